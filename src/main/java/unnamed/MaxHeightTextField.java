/*
 * Text field that is never laid out taller than its preferred height; any extra height offered is
 * dropped, and the field stays at the given y.
 */
package unnamed;

import java.awt.Dimension;

class MaxHeightTextField extends InputField
{
	public void setBounds(int x, int y, int width, int height)
	{
		Dimension size = getPreferredSize();
		if(size.height < height)
			height = size.height;
		super.setBounds(x, y, width, height);
	}
}
