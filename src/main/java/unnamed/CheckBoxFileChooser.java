package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;

/**
 * A file chooser that also offers a check box.
 */
class CheckBoxFileChooser extends FileChooser2 {
    private JCheckBox checkBox;
    private static String checkBoxText = xorDecode(toXorChars(""));

    /**
     * Constructs a new <code>CheckBoxFileChooser</code>.
     * @param owner The owning component
     */
    public CheckBoxFileChooser(Component owner) {
        super(5, owner, null, null, null, false);
        setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        setMultiSelectionEnabled(true);
        GBLPanel panel = getButtonPanel();
        checkBox = new JCheckBox(checkBoxText, false);
        panel.add(checkBox, 33817);
    }

    /**
     * Gets the check box selection state.
     * @return <code>true</code> if the check box is selected, else
     *         <code>false</code>.
     */
    public boolean isCheckBoxSelected() {
        return checkBox.isSelected();
    }

    private static char[] toXorChars(String str) {
        char chars[] = str.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 0x4e);
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        int len;
        char charsTwo[];

        charsTwo = chars;
        len = charsTwo.length;
        for (int i = 0; i < len; i++) {
            charsTwo[i] = (char)(charsTwo[i] ^ ((i % 5) == 0 ? 0x58 :
                    (i % 5) == 1 ? 0x57 :
                    (i % 5) == 2 ? 0xb :
                    (i % 5) == 3 ? 0xe : 0x4e));
        }
        return new String(charsTwo).intern();
    }

}
