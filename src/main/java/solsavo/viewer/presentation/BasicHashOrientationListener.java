package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollBar;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;

/**
 * Listener of the orientation toggle of a {@link BasicPresentationHashView}: lays the items out
 * vertically or horizontally and keeps the choice in the global settings.
 */
class BasicHashOrientationListener implements ActionListener
{
	final BasicPresentationHashView view;
	final JToggleButton toggle;

	BasicHashOrientationListener(BasicPresentationHashView view, JToggleButton toggle)
	{
		this.view = view;
		this.toggle = toggle;
	}

	public void actionPerformed(ActionEvent event)
	{
		// Does nothing when the toggle already matches the view, so a repeated event causes no
		// relayout.
		if (view.vertical == toggle.isSelected()) return;
		view.vertical = toggle.isSelected();
		// Labels are shown exactly when the layout is vertical.
		view.normalMenuState.showLabels = view.vertical;
		view.scrollBar.setOrientation(view.vertical ? JScrollBar.VERTICAL : JScrollBar.HORIZONTAL);
		if (view.splitPane != null)
			view.splitPane.setOrientation(view.vertical ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT);
		view.updateLayout(true);
	}
}
