/*
 * Drives the help browser end to end. The first item of the main frame's second help menu opens a
 * HelpBrowserFrame, which the test finds among the showing frames. The test then activates the
 * first anchor of the loaded index page and presses Back, waiting with waitForPage after each step
 * because a page's URL and text can arrive after the call that requests them. A last check runs
 * findInPane on a separate text pane and requires it to return.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.net.URL;

import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.Test;

public class HelpBrowserTest {

    /**
     * Polls up to 100 times at 100 ms intervals, about ten seconds. It succeeds only when the
     * shown URL's path ends with name and the document already holds text, so a URL set before its
     * content has loaded does not count.
     */
    static boolean waitForPage(HelpBrowserFrame browser, String name) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            URL page = browser.mainPane.getPage();
            if (page != null && page.getPath().endsWith(name) && browser.mainPane.getDocument().getLength() > 0)
                return true;
            Thread.sleep(100);
        }
        return false;
    }

    /** Help opens the index page; its link opens the next page, and Back returns to the index. */
    @Test
    public void helpMenuOpensPageAndLinkOpensNext() throws Exception {
        MainFrame frame = MainTest.start();
        SwingUtilities.invokeAndWait(() -> frame.helpMenu2.getItem(0).doClick());
        HelpBrowserFrame browser = null;
        for (Frame f : Frame.getFrames())
            if (f instanceof HelpBrowserFrame && f.isShowing())
                browser = (HelpBrowserFrame) f;
        assertNotNull(browser);
        assertTrue(waitForPage(browser, "index.html"));

        HTMLDocument doc = (HTMLDocument) browser.mainPane.getDocument();
        HTMLDocument.Iterator link = doc.getIterator(HTML.Tag.A);
        // Anchors may not be parsed yet when the text first appears, so a fresh iterator is taken
        // every 100 ms until one is valid.
        for (int i = 0; i < 100 && !link.isValid(); i++) {
            Thread.sleep(100);
            link = doc.getIterator(HTML.Tag.A);
        }
        // The href may be relative, so it is resolved against the document's base URL.
        URL target = new URL(doc.getBase(), (String) link.getAttributes().getAttribute(HTML.Attribute.HREF));
        HelpBrowserFrame b = browser;
        SwingUtilities.invokeAndWait(() -> b.mainPane.fireHyperlinkUpdate(
                new HyperlinkEvent(b.mainPane, HyperlinkEvent.EventType.ACTIVATED, target)));
        assertTrue(waitForPage(browser, "start.html"));

        SwingUtilities.invokeAndWait(() -> b.backButton.doClick());
        assertTrue(waitForPage(browser, "index.html"));

        // A one-letter whole-word search loses its last letter as a trailing marker; highlighting still ends
        javax.swing.JTextPane pane = new javax.swing.JTextPane();
        pane.setText("a word");
        b.searchTerms = new String[] {"w"};
        // A daemon thread with a bounded join turns a search that never ends into a failed
        // assertion instead of a hung run.
        Thread search = new Thread(() -> b.findInPane(pane, true, true, false, true));
        search.setDaemon(true);
        search.start();
        search.join(5000);
        assertFalse(search.isAlive());
    }
}
