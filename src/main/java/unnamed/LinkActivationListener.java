package unnamed;

import java.net.URL;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

/**
 * Hyperlink listener for an editor pane which can render html
 * content.
 * 
 */
class LinkActivationListener implements HyperlinkListener {
  final HelpBrowserFrame browser;

  LinkActivationListener(HelpBrowserFrame b) {
    browser = b;
  }
  public void hyperlinkUpdate(HyperlinkEvent e) {
    if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
      return;
    // frame links are ignored
    if (e instanceof HTMLFrameHyperlinkEvent)
      return;

    URL url = e.getURL();
    browser.mainPane.navigate(url, null, true, false, false,
        -1);
  }
}; // class LinkActivationListener
