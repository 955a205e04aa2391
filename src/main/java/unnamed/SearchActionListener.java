/*
 * Runs the help browser's find dialog. One command hides the dialog, and two others search with
 * the text typed in the find field. The search text is remembered so the browser can tell a new
 * search from a repeat of the last one. The dialog gets an alert for empty text and for a search
 * that finds nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SearchActionListener implements ActionListener {
    
    final HelpBrowserFrame frame;

    private static String[] strings = new String[] {
        xorDecode(toXorArray("")),
        xorDecode(toXorArray("")),
        xorDecode(toXorArray("")),
        xorDecode(toXorArray("")),
        xorDecode(toXorArray("")),
    };
    
    SearchActionListener(HelpBrowserFrame hw) {
        frame = hw;
    }
    
    public void actionPerformed(ActionEvent ev) {
        
        String command = ev.getActionCommand();
        // Closes the dialog without touching the remembered text.
        if (command.equals(strings[1])) {
            frame.findDialog.setVisible(false);

        } else if (   command.equals(strings[4])
                   || command.equals(strings[3])
                  )
        {
            String terms = frame.findField.getText();
            
            // The text is lower-cased when wrapBox is unchecked. lastMatchText is compared with
            // that result.
            if (! frame.wrapBox.isSelected()) terms = terms.toLowerCase();
            
            // Worked out before the empty check. A repeat of the last text gives false, so the
            // frame can continue from the last match.
            boolean firstTry = ! terms.equals(frame.lastMatchText);

            if (terms.length() == 0) {
                MessageDialog.showAlert(frame.findDialog, strings[2]);
                return;
            }

            frame.searchTerms = new String[] { terms };
            // The third argument is true only for the strings[3] command. The last argument is
            // always true.
            if (! frame.find(    frame.caseSensitiveBox.isSelected()
                              , frame.wrapBox.isSelected()
                              , command.equals(strings[3])
                              , firstTry
                              , true
                            )
                )
            {
                MessageDialog.showAlert(frame.findDialog, strings[0]);
            }
            // Stored even when nothing is found, so searching the same text again counts as a
            // repeat.
            frame.lastMatchText = terms;
        }
    }
    
    /**
     * A one-character input is XORed with '-' before xorDecode.
     */
    private static char[] toXorArray(String s) {
        char[] array = s.toCharArray();
        if (array.length == 1) {
            array[0] ^= '-';
        }
        return array;
    }
    
    /**
     * XORs each char in place with one of five keys by index mod 5 and interns the result.
     */
    private static String xorDecode(final char[] encodedChars) {
        char[] decoded = encodedChars;
        for (int i = 0, n = decoded.length; i < n; ++i) {
            int key;
            switch (i % 5) {
            case 0:
                key = 'y';
                break;
            case 1:
                key = ':';
                break;
            case 2:
                key = 'L';
                break;
            case 3:
                key = '\"';
                break;
            default:
                key = '-';
                break;
            }
            decoded[i] ^= key;
        }
        return new String(decoded).intern();
    }    
}
