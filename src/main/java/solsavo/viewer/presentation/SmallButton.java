/*
 * Compact icon button with zero margin and one etched, padded border that every instance shares.
 */
package solsavo.viewer.presentation;

import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.border.Border;

import solsavo.viewer.gui.ViewIcons;

public class SmallButton extends JButton {
	private static Border border = BorderFactory.createCompoundBorder(
	BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(2, 2, 2, 2));
	private String toolTip;

	public SmallButton(String toolTip, String iconName) {
		setMargin(new Insets(0, 0, 0, 0));
		setBorder(border);
		setToolTipText(toolTip);
		setIcon(ViewIcons.getIcon(iconName));
	}


	/**
	 * Always returns the shared border, so whatever setBorder later installs, this method still
	 * reports the shared one.
	 */
	@Override
	public Border getBorder() {
		return border;
	}
}
