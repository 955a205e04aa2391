/*
 * Handles mouse input on a graph view's node list: a double click opens the clicked member, and
 * popup triggers open the view's menu.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;

class ListMouseHandler extends PopupMouseAdapter {
	final GraphView view;

	ListMouseHandler(GraphView ctx) {
		view = ctx;
	}

	@Override
	public void mouseClicked(MouseEvent evt) {
		if (evt.getClickCount() == 2) {
			int offset = view.nodeList.locationToIndex(evt.getPoint());
			// locationToIndex gives -1 when the list is empty, so the click is ignored.
			if (offset < 0) return;

			MemberSignature token;

			Object item = view.nodeList.getModel().getElementAt(offset);
			if (item instanceof MemberSignature) {
				token = (MemberSignature) item;
			} else if (((MemberNode) item).count <= 0) {
				token = ((MemberNode) item).node;
			} else {
				return;
			}

			// External members are never activated.
			if (token.external) return;

			view.activateItem(token);
		}
	}

	@Override
	public void showPopup(Component component, int x, int y) {
		view.showPopupMenu(x, y);
	}
}
