/*
 * Square swatch that paints a stored color as a gradient inside a black line border with two
 * pixels of padding. Its size follows the height of a shared empty label that is never shown, so
 * swatches track the text height of the current look and feel. updateUI refreshes that label
 * before the panel itself. The gradient comes from ColorUtil, using the mode set through setMode.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

class ColorSwatchPanel extends JPanel
{
	private Color color;
	private int mode;

	private static JComponent sizeProbe = new JLabel("");

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	public Dimension getPreferredSize()
	{
		// Copying the height into the width makes the swatch square.
		Dimension size = sizeProbe.getPreferredSize();
		size.width = size.height;
		return size;
	}

	public Dimension getMinimumSize()
	{
		Dimension size = sizeProbe.getMinimumSize();
		size.width = size.height;
		return size;
	}

	public void paintComponent(Graphics g)
	{
		// With no color nothing is painted, not even the background.
		if(color == null)
			return;

		// getBounds is in parent coordinates, so x and y are reset to paint from the panel's own
		// origin.
		Rectangle r = getBounds();
		r.x = 0;
		r.y = 0;

		g.setColor(getBackground());
		g.fillRect(r.x, r.y, r.width, r.height);

		Insets i = getInsets();
		r.x = i.left;
		r.y = i.top;
		r.width -= i.left + i.right;
		r.height -= i.top + i.bottom;

		Graphics2D g2 = (Graphics2D)g;
		g2.setPaint(ColorUtil.createScaledGradientPaint(color, r.x, r.y, r.width, r.height, mode));
		g.fillRect(r.x, r.y, r.width, r.height);
	}

	public void updateUI()
	{
		sizeProbe.updateUI();
		super.updateUI();
	}

	public ColorSwatchPanel(Color color)
	{
		super(false);
		this.color = color;
		setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createEmptyBorder(2, 2, 2, 2),
			BorderFactory.createLineBorder(Color.black)));
	}
}
