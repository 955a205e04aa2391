/*
 * Accepts a drop at every point and queues a DeferredLoadTask for the owning MainFrame with the
 * dropped file list on the Swing event thread.
 */
package unnamed;

import java.awt.Point;
import java.util.List;

import javax.swing.SwingUtilities;

// 功能：拖放处理器

class DropHandler implements PointListener {
	final MainFrame owner;

	DropHandler(MainFrame owner) {
		this.owner = owner;
	}

	public boolean isHit(Point point) {
		return true;
	}
	
	public void collectAt(List fileList, Point point) {
		// The point is ignored, and loading runs only after the drop handling returns.
		SwingUtilities.invokeLater(new DeferredLoadTask(owner, fileList));
	}
}
