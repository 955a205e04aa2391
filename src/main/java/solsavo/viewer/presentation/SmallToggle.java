/*
 * Compact toggle button with a shared border, whose icon and tooltip follow its selected state.
 */
package solsavo.viewer.presentation;

import java.awt.Insets;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JToggleButton;
import javax.swing.border.Border;

import solsavo.viewer.gui.ViewIcons;

public class SmallToggle extends JToggleButton {
	private static Border border = BorderFactory.createCompoundBorder(
	BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(2, 2, 2, 2));
	
	private String selectedToolTip;
	private String toolTip;

	public SmallToggle(String selectedToolTip, String toolTip,
	 String selectedIcon, String unselectedIcon) {

		this.selectedToolTip = selectedToolTip;
		this.toolTip = toolTip;

		setMargin(new Insets(0, 0, 0, 0));
		setBorder(border);

		setIcon(ViewIcons.getIcon(unselectedIcon));
		setSelectedIcon(ViewIcons.getIcon(selectedIcon));

		// Setting non-null tooltip text registers the button with Swing's ToolTipManager, which
		// then asks getToolTipText(MouseEvent) for the text; when both tooltips are null, no
		// tooltip appears.
		if (selectedToolTip != null || toolTip != null) {
			setToolTipText("");
		}
	}


	@Override
	public Border getBorder() {
		return border;
	}


	/**
	 * Picks the tooltip from the current selection each time it is asked, so the text follows the
	 * toggle.
	 */
	@Override
	public String getToolTipText(MouseEvent e) {
		if (isSelected()) {
			return selectedToolTip;
		}

		return toolTip;
	}
}
