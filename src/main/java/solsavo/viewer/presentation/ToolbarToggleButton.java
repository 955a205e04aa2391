package solsavo.viewer.presentation;

import java.awt.Insets;

import javax.swing.JToggleButton;
import javax.swing.border.Border;

class ToolbarToggleButton extends JToggleButton {
	
	public ToolbarToggleButton () {
		super();
		setMargin(new Insets(0, 0, 0, 0));
		setBorder(BasicPresentationHashView.compoundBorder);
	}
	
	// Ensure that whatever the L&F object did, a set value does not change
	/** {@inheritDoc} */
	@Override
	public Border getBorder () {
		return BasicPresentationHashView.compoundBorder;
	}
}
