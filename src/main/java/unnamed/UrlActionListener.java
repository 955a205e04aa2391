/*
 * Loads the help browser's search-field text as a URL. The text is first tried as a full URL. If
 * it does not parse, urlPrefix is put in front of it and the result is tried again.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

class UrlActionListener implements ActionListener {
    final HelpBrowserFrame helpBrowserFrame;
    /**
     * The prefix put before text that does not parse as a URL on its own.
     */
    private static String urlPrefix = decode(prepare(""));

    UrlActionListener(HelpBrowserFrame frame) {
        helpBrowserFrame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        URL url = null;
        String query = helpBrowserFrame.searchField.getText();
        try {
            // A MalformedURLException leaves url null, so the prefixed form is tried next; a bare
            // word with no protocol, for example, fails here.
            url = new URL(query);
        } catch (MalformedURLException ex) {
        }
        if (url == null) {
            try {
                url = new URL(urlPrefix + query);
            } catch (MalformedURLException ex) {
            }
        }
        // If both attempts fail, loadUrl receives null.
        helpBrowserFrame.loadUrl(url);
    }

    /**
     * Converts the text to a char array and XORs the character with a constant only when the text
     * is exactly one character long.
     */
    private static char[] prepare(String s) {
        char chars[] = s.toCharArray();
        if (chars.length == 1)
            chars[0] = (char) (chars[0] ^ 0x68);
        return chars;
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 5, then returns the
     * interned result.
     */
    private static String decode(char chars[]) {
        int i = chars.length;
        for (int j = 0; i > j; j++) {
            char c = chars[j];
            byte key;
            switch (j % 5) {
                default:
                    key = 104;
                    break;

                case 0:
                    key = 85;
                    break;

                case 1:
                    key = 58;
                    break;

                case 2:
                    key = 101;
                    break;

                case 3:
                    key = 42;
                    break;
            }
            chars[j] = (char) (c ^ key);
        }

        return (new String(chars)).intern();
    }
}
