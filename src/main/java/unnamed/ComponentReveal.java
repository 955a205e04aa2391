/*
 * Makes a component visible by walking up its parent chain and, at each ancestor, exposing the
 * child on the path. Depending on the ancestor, it widens the child's split-pane side, selects its
 * tab, hands it to a ComponentConsumer or brings an internal frame forward. The walk stops at the
 * first Window, which can then be deiconified, shown and raised.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.JInternalFrame;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

public class ComponentReveal {

	public static void reveal(Component c) {
		revealComponent(c, true);
	}

	/**
	 * If c is itself a Window, no ancestors are touched. If no Window ancestor exists, nothing is
	 * raised even when bRaiseWindow is true.
	 */
	public static void revealComponent(Component c, boolean bRaiseWindow) {
		Component oldc = c;
		int dispCount;
		Window win = null;
		if (c instanceof Window)
			win = (Window) c;
		else for (dispCount = 0, c = c.getParent(); c != null; c = c.getParent()) {
			// oldc is always the direct child of c on the path, so each container acts on the
			// branch that leads to the target.
			if (c instanceof JSplitPane && oldc instanceof Sizeable) {
				Dimension prefSize = ((Sizeable) oldc).getPreferredSize();
				JSplitPane splitPane = (JSplitPane) c;
				boolean bHoriz = splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT;
				int curSize = (bHoriz ? oldc.getWidth() : oldc.getHeight());
				int prefPixSize = bHoriz ? prefSize.width : prefSize.height;
				double factor = ((Sizeable) oldc).getWidthRatio();
				if (curSize < prefPixSize*factor) {
					int pixelsNeeded = (int) (prefPixSize*factor);
					double heightPar = ((Sizeable) oldc).getHeightRatio();
					boolean bFirst = (splitPane.getLeftComponent() == oldc);
					Insets insets = splitPane.getInsets();
					// Example: usable 500, height ratio 0.6, need 400. As first component the need
					// is capped to 300, and the divider only ever moves up to 300. As second,
					// 500-400=100 is raised to the floor 500*0.4=200, and the divider only ever
					// moves down to 200.
					int splitPaneHeight = splitPane.getHeight() - splitPane.getDividerSize() - insets.top;
	
					if (bFirst) {
						// increase divider location
						if (pixelsNeeded > splitPaneHeight * heightPar)
							pixelsNeeded = (int) (splitPaneHeight * heightPar);
						if (splitPane.getDividerLocation() < pixelsNeeded)
							splitPane.setDividerLocation(pixelsNeeded);
					} else {
						// decrease divider location
						int dividerLoc = splitPaneHeight - pixelsNeeded;
						if (dividerLoc < splitPaneHeight * (1-heightPar))
							dividerLoc = (int) (splitPaneHeight * (1-heightPar));
						if (splitPane.getDividerLocation() > dividerLoc)
							splitPane.setDividerLocation(dividerLoc);
					}
				}
			} else if (c instanceof ComponentConsumer)
				((ComponentConsumer) c).accept(oldc);
			else if (c instanceof JTabbedPane)
				((JTabbedPane) c).setSelectedComponent(oldc);
			else if (c instanceof JInternalFrame)
				((JInternalFrame) c).toFront();
			else if (c instanceof Window) {
				win = (Window) c;
				break;
			}
			oldc = c;
		}

		if (win != null && bRaiseWindow) {
			boolean bNeedShow = !win.isVisible();
			if (win instanceof Frame
					&& (((Frame) win).getState() == Frame.ICONIFIED))
				((Frame) win).setState(Frame.NORMAL);

			if (bNeedShow)
				win.setVisible(true);
			win.toFront();
		}
	}
};
