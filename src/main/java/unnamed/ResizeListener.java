/*
 * On resize, saves the host's new size unless it equals host.preferredSize. A different size
 * clears preferredSize before saving, so a later return to the old size is saved too.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeListener extends ComponentAdapter {
	final LayoutHost host;

	ResizeListener(LayoutHost host) {
		super();
		this.host = host;
	}

	@Override
	public void componentResized(ComponentEvent event) {
		Dimension size = host.getSize();

		if (size.equals(host.preferredSize)) {
			return;
		}

		host.preferredSize = null;
		host.saveSize(size);
	}
}
