/*
 * Shows a dialog built from a flat list of alternating title and value strings. Each pair becomes
 * two labels in a scrolling grid, and a single close button sits below it. After packing, the
 * width is capped at half the screen width, and the dialog is centred on its owner frame.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class DialogFrame extends AutoPositionDialog {

    private static String closeText = decrypt(toChars(""));

    public DialogFrame(JFrame con, List infoList, String _title) {
        super(con);

        addWindowListener(new DialogCloseListener3(this));

        setTitle(_title);

        GBLPanel panel = new GBLPanel();

        Iterator e = infoList.iterator();
        boolean _first = true;

        // The iterator is read two entries per pass, so the list must have an even length. With an
        // odd length, the second next() throws NoSuchElementException.
        while(e.hasNext()) {
            String title = (String)e.next();

            // Only the first pair gets flag 512 added to its labels. Value labels also carry flags
            // 1 and 0x80.
            panel.addLabel(title, (_first ? 512 : 0) | 0x8000);

            panel.addLabel((String)e.next(), (_first ? 512 : 0)
                    | 1
                    | 0x8000
                    | 0x80);

            _first = false;
        }

        GBLPanel panel2 = new GBLPanel();

        panel2.add(new JScrollPane(panel), 543);

        getContentPane().add(panel2);

        CloseListener closeListener = new CloseListener(this);

        panel2.addButtonPanel(closeText, closeText,
                515, closeListener);

        // The inner panel is finished only after all label pairs are added, and pack follows so
        // the measured size includes them.
        panel.finish();

        pack();
        
        Dimension d1 = getSize();
        Dimension d2 = Toolkit.getDefaultToolkit().getScreenSize();

        // Example: on a 1920-pixel-wide screen, a dialog packed 1200 wide is cut to 960. Its
        // packed height is kept.
        if(d1.width > d2.width / 2) {
            d1.width = d2.width / 2;
            setSize(d1);
        }

        setLocationRelativeTo(con);
    }

    /**
     * Only for one-character input, that character is XORed once here before decrypt applies its
     * own key. Longer strings pass through unchanged, and an empty string yields an empty array.
     */
    private static char[] toChars(String s) {
    	char[] chars = s.toCharArray();
    	if(chars.length == 1) {
    		chars[0] = (char)(chars[0] ^ '\016');
    	}
    	return chars;
    }

    // XOR-decodes the string constant with a repeating five-character key
    private static String decrypt(char[] chars) {
    for(int i = 0; chars.length > i; i++) {
    	chars[i] = (char)(chars[i] ^ switch(i % 5) {
        case 0: yield '\"';
        case 1: yield 'e';
        case 2: yield '%';
        case 3: yield 'u';
        default: yield '\016';
        });
    }

    return (new String(chars)).intern();
    }
}
