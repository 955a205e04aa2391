/*
 * A square button that paints a FileIcon stretched to fill its interior. Its side is taken from
 * the preferred height of another component, so it always lines up with that component. Preferred,
 * minimum and maximum sizes all agree, and the border is always a bevel, whatever is passed in.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.border.Border;

public class IconButton extends JButton {
	private FileIcon itsIcon;
	private Component sizeSource;

	final MainFrame frame;

	public IconButton(MainFrame main, FileIcon icon, Component src, String command, String helpText) {
		super(icon);
		frame = main;
		itsIcon = icon;
		sizeSource = src;
		setBorder(null);
		setActionCommand(command);
		setToolTipText(helpText);
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension dim = sizeSource.getPreferredSize();
		// Width is set to the height, so a source 24 pixels tall gives a 24x24 button.
		dim.width = dim.height;
		return dim;
	}

	@Override
	public Dimension getMaximumSize() {
		return getPreferredSize();
	}

	@Override
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	@Override
	public Insets getMargin() {
		return new Insets(1,1,1,1);
	}

	@Override
	public void setBorder(Border border) {
		// The argument is ignored, so even the constructor's setBorder(null) ends up with a raised
		// bevel border.
		super.setBorder(BorderFactory.createBevelBorder(0));
	}

	@Override
	public boolean isOpaque() {
		return false;
	}

	@Override
	public void update(Graphics g) {
		// Painting directly, without clearing the background first, fits with isOpaque returning
		// false.
		paint(g);
	}

	@Override
	public void paintComponent(Graphics g) {
		Insets insets = getInsets();
		// The icon is resized on every paint to the area inside the insets.
		itsIcon.setSize(getWidth() - insets.left - insets.right , getHeight() - insets.top - insets.bottom);
		itsIcon.paintIcon(this, g, insets.left, insets.top);
	}
}
