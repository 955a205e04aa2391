/*
 * Opens a color dialog when the owning CheckEditor is clicked, starting from its current swatch
 * color, and stores the chosen color in the editor's setting as an Integer.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ColorPickListener extends MouseAdapter
{

	final CheckEditor owner;

	public void mouseClicked(MouseEvent e)
	{
		// Clicks on a disabled editor open nothing.
		if(!owner.isEnabled())
			return;
		Color newColor = ColorPicker.showColorDialog(owner, ColorPickListener.dialogTitle, owner.swatchColor);
		// A null result leaves the setting untouched; getRGB packs alpha, red, green and blue into
		// one int.
		if(newColor != null)
			owner.setSettingValue(Integer.valueOf(newColor.getRGB()));
	}

	ColorPickListener(CheckEditor propertysheet)
	{
		this.owner = propertysheet;
	}

    // Decodes the obfuscated string constants.
    private static char[] toXorChars(final String a) {
        final char[] xs = a.toCharArray();
        if (xs.length == 1) xs[0] ^= 90;
        return xs;
    }

    private static String xorDecode(final char[] x) {
        for(int i=0, n=x.length; i < n; i++)
            x[i] ^= (i%5 == 0) ? 20 : ((i%5 == 1) ? 107
                                                   : ((i%5 == 2) ? 46
                                                                 : ((i%5 == 3) ? 14
                                                                               : 90)));
        return new String(x).intern();
    }

    private static String dialogTitle = xorDecode(toXorChars(""));

}
