/*
 * On hovering over a link in the help browser, shows its URL in the frame's status and records it
 * on the source editor pane. On leaving, clears both. Other event types are ignored.
 */
package unnamed;

import java.net.URL;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class LinkHoverListener implements HyperlinkListener {
	final HelpBrowserFrame frame;

	LinkHoverListener(HelpBrowserFrame ctx) {
		frame = ctx;
	}

	public void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
			URL url = e.getURL();
			frame.setStatusUrl(url);

			HistoryEditorPane pane = HelpBrowserFrame.getSourceEditor(e);
			if (pane != null) {
				// The hovered URL is kept on the pane until an EXITED event resets it to null.
				pane.baseUrl = url;
			}
		} else if (e.getEventType() == HyperlinkEvent.EventType.EXITED) {
			frame.clearStatus();

			HistoryEditorPane pane = HelpBrowserFrame.getSourceEditor(e);
			if (pane != null) {
				pane.baseUrl = null;
			}
		}
	}
}
