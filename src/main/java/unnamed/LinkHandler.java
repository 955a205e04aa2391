/*
 * Opens a help topic in the browser's main pane when that topic is selected.
 */
package unnamed;

import java.net.MalformedURLException;
import java.net.URL;

class LinkHandler implements SelectionListener2 {
        
        final HelpBrowserFrame owner;
        LinkHandler(HelpBrowserFrame owner) {
            this.owner = owner;
        }

        public void onSelect(HelpTopic node) {
            try {
                // Resolves the page, then '#', then the anchor against baseUrl; if the URL is
                // malformed, the exception is caught and nothing is shown.
                owner.mainPane.navigate(
                                  new URL(owner.baseUrl, node.getPage()+"#"
                                          +node.getAnchor()),
                                  node.getTitle(), true, false, true, -1);
            } catch (MalformedURLException e1) {
            }
        }
        
    }
