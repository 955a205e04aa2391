/*
 * Handles activated links in a help browser's HTML pane. For frame-target links it finds the frame
 * element to change, records the old and new frame URLs in the editor's history, and lets the
 * document load the new frame. It then refreshes the navigation buttons and reruns the browser's
 * search. Other links go to editor.navigate.
 */
package unnamed;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

class HtmlHyperlinkListener implements HyperlinkListener {
    final HelpBrowserFrame frame;

    final HistoryEditorPane editor;

    private static String[] strings = {decodeString(encodeChars("")), decodeString(encodeChars(""))};

    HtmlHyperlinkListener(HistoryEditorPane editor, HelpBrowserFrame frame) {
        super();
        this.editor = editor;
        this.frame = frame;
    }

    public void hyperlinkUpdate(HyperlinkEvent event) {
        Element htmlElement = null;
        // Only ACTIVATED events are handled; entered and exited events fall through with no
        // effect.
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            if (event instanceof HTMLFrameHyperlinkEvent) {
                JEditorPane htmlPane = (JEditorPane) event.getSource();
                HTMLDocument doc = (HTMLDocument) htmlPane.getDocument();
                HTMLFrameHyperlinkEvent frameEvent = (HTMLFrameHyperlinkEvent) event;
                String target = frameEvent.getTarget();
                // A target equal to strings[0] means the source element itself, strings[1] means
                // its parent, and any other target is looked up by name with findAnchorElement.
                if (target.equals(strings[0])) {
                    htmlElement = frameEvent.getSourceElement();
                } else if (target.equals(strings[1])) {
                    htmlElement = frameEvent.getSourceElement().getParentElement();
                } else {
                    htmlElement = HelpBrowserFrame.findAnchorElement(doc, frameEvent.getTarget());
                }

                // Nothing happens when no element matches the target.
                if (htmlElement == null) return;
                // The frame's current SRC is read from a copy of its attributes before
                // processHTMLFrameHyperlinkEvent replaces it, so the history gets the URL being
                // left.
                AttributeSet srcAttrs = htmlElement.getAttributes().copyAttributes();
                Object src = srcAttrs.getAttribute(HTML.Attribute.SRC);
                URL currentUrlCopy = null;
                // A malformed SRC leaves currentUrlCopy null, and that null is still passed to
                // recordFrameHistory.
                try {
                    currentUrlCopy = new URL(doc.getBase(), (String) src);
                } catch (MalformedURLException e) {
                }
                editor.recordFrameHistory(htmlElement, currentUrlCopy, frameEvent.getURL());
                doc.processHTMLFrameHyperlinkEvent(frameEvent);
                // The navigation buttons are refreshed only when the editor has a back stack.
                if (editor.backStack != null) editor.updateNavButtons();
                editor.browser.findNext(false);
                return;
            }
            URL url = event.getURL();
            // Links that give no URL, for example ones that could not be resolved, are dropped.
            if (url == null) {
                return;
            }
            editor.navigate(url, null, true, false, false, -1);
        }
    }

    private static char[] encodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 'z';
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int charCount = chars.length;
        for (int index = 0; index < charCount; index++) {
            char current = chars[index];
            switch (index % 5) {
            case 0:
                current ^= '5';
                break;
            case 1:
                current ^= '\'';
                break;
            case 2:
                current ^= 'd';
                break;
            case 3:
                current ^= '/';
                break;
            default:
                current ^= 'z';
                break;
            }
            chars[index] = current;
        }
        return new String(chars).intern();
    }
}
