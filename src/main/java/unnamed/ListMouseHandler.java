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
			int offset = view.list.locationToIndex(evt.getPoint());
			if (offset < 0) return;

			MemberSignature token;

			Object item = view.list.getModel().getElementAt(offset);
			if (item instanceof MemberSignature) {
				token = (MemberSignature) item;
			} else if (((MemberNode) item).depth <= 0) {
				token = ((MemberNode) item).signature;
			} else {
				return;
			}

			if (MemberSignature._access$700(token)) return;

			GraphView.access$800(view, token);
		}
	}

	@Override
	public void showPopup(Component component, int x, int y) {
		GraphView.access$900(view, x, y);
	}
}
