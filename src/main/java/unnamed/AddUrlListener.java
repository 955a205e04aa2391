/*
 * Handles actions from the dialog's file chooser. When the command equals the second decoded
 * message, it turns the selected file into a URL, writes that URL into the dialog's URL field and
 * hides the chooser. A failed conversion shows an alert made of the first decoded message plus the
 * exception text, and leaves the chooser open. Both messages are decoded once, when the class
 * loads.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

class AddUrlListener
    implements ActionListener
{
    final UrlChooserDialog dialog;

    AddUrlListener(UrlChooserDialog urlchooserdialog)
    {
        dialog = urlchooserdialog;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        // Any other command is ignored, and the chooser stays as it is.
        if(actionevent.getActionCommand().equals(messages[1]))
        {
            File file = dialog.fileChooser.getSelectedFile();
            // With no selected file nothing happens.
            if(file != null)
            {
                URL url = null;
                try
                {
                    // Either exception returns before the field is touched, so the URL field only
                    // ever gets a successfully built URL.
                    url = file.toURI().toURL();
                }
                catch(MalformedURLException malformedurlexception)
                {
                    MessageDialog.showAlert(dialog.fileChooser, messages[0] + malformedurlexception.getMessage());
                    return;
                }
                catch(IllegalArgumentException illegalargumentexception)
                {
                    MessageDialog.showAlert(dialog.fileChooser, messages[0] + illegalargumentexception.getMessage());
                    return;
                }
                dialog.urlField.setEditorText(url.toString());
                // The chooser is hidden only on the success path.
                dialog.fileChooser.setDialogVisible(false);
            }
        }
    }

    private static final String messages[];

    static 
    {
        messages = new String[2];
        messages[0] = xorDecode(toXorChars(""));
        messages[1] = xorDecode(toXorChars(""));
    }

    /**
     * Only a one-character input is XORed here, with 0x34. Longer inputs pass through unchanged,
     * so a single character is XORed with 0x34 here and again with 0x15 in xorDecode.
     */
    private static char[] toXorChars(String word)
    {
        char[] word1 = word.toCharArray();
        if (word1.length == 1)
            word1[0] ^= 0x34;

        return  word1;
    }

    private static String xorDecode(char[] word)
    {
        char[] word1;
        int len;
        word1 = word;
        len = word1.length;
        for(int i = 0; len > i; i++)
        {
            // The key repeats every five positions and the array is changed in place. For example,
            // index 7 uses 7 % 5 = 2, so that character is XORed with 96.
            word1[i] ^= switch(i % 5) {
                case 0 -> 0x15;
                case 1 -> 66;
                case 2 -> 96;
                case 3 -> 96;
                default -> 0x34;
            };
        }
        return new String(word1).intern();
    }
}
