package unnamed;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JTextField;

/**
 * An editable combo box that keeps track of previously selected entries.
 */
public class HistoryComboBox extends BaseComponent {
    private int maxEntries = 10;
    private int maxEntryLength = 40;
    private int fixedCount;
    private static String documentProperty = xorDecode(toXorChars(""));

    /**
     * Constructs a new <code>HistoryComboBox</code>.
     * @param addEmpty If <code>true</code>, an empty entry will initially
     *                 be added.
     */
    public HistoryComboBox(boolean addEmpty) {
        setEditable(true);
        if (addEmpty) {
            addItem("");
        }
    }

    /**
     * Constructs a new <code>HistoryComboBox</code>.
     * @param maxLength The maximum length of each entry.
     * @param maxEntries The maximum number of entries in the history.
     * @param addEmpty If <code>true</code>, an empty entry will initially
     *                 be added.
     */
    public HistoryComboBox(int maxLength, int maxEntries, boolean addEmpty) {
        this(maxLength, maxEntries, addEmpty, null);
    }

    /**
     * Constructs a new <code>HistoryComboBox</code>.
     * @param maxLength The maximum length of each entry.
     * @param maxEntries The maximum number of entries in the history.
     * @param addEmpty If <code>true</code>, an empty entry will initially
     *                 be added.
     * @param toAdd A list of entries to initially add.
     */
    public HistoryComboBox(int maxLength, int maxEntries, boolean addEmpty,
            String[] toAdd) {
        this(addEmpty);
        maxEntryLength = maxLength;
        this.maxEntries = maxEntries;
        setMaximumRowCount(Math.max(this.maxEntries, 10));
        if (toAdd != null) {
            fixedCount = Math.min(toAdd.length, maxEntries / 2);
            for (int i = 0; i < fixedCount; i++) {
                addItem(toAdd[i]);
            }
        }
    }

    @Override
    public void updateUI() {
        super.updateUI();
        JTextField textField = (JTextField)getEditor().getEditorComponent();
        textField.getDocument().putProperty(documentProperty, Boolean.FALSE);
    }

    /**
     * Saves the currently selected entry in the list's history.
     */
    public void saveCurrentEntry() {
        String entry;
        int index, size;
        entry = (String)getEditor().getItem();
        if (entry == null) {
            return;
        }
        index = ((DefaultComboBoxModel)getModel()).getIndexOf(entry);
        size = getItemCount();
        if (index < 0) {
            if (entry.length() < maxEntryLength && entry.length() > 0) {
                if (size >= maxEntries) {
                    removeItemAt(size - 1 - fixedCount);
                }
                insertItemAt(entry, 0);
            }
        } else if (index != 0 && index < size - fixedCount) {
            Object temp = getItemAt(index);
            removeItemAt(index);
            insertItemAt(temp, 0);
        }
        setSelectedItem(entry);
    }

    /**
     * Gets the text of the combo box.
     */
    public String getEditorText() {
        String result = (String)getEditor().getItem();
        if (result == null) {
            return "";
        }
        return result;
    }

    /**
     * Sets the text of the combo box.
     */
    public void setEditorText(String text) {
        getEditor().setItem(text);
    }

    /**
     * Gets the contents of the combo box's history buffer.
     */
    public String[] getHistory() {
        int count;
        String result[];
        count = getItemCount();
        result = new String[count - fixedCount];
        for (int i = 0; i < count - fixedCount; i++) {
            result[i] = (String)getItemAt(i);
        }
        return result;
    }

    /**
     * Sets the contents of the combo box's history buffer.
     */
    public void setHistory(String[] history) {
        int insertCount, deleteCount;
        insertCount = Math.min(history.length, maxEntries - fixedCount);
        deleteCount = Math.max(getItemCount() + insertCount - maxEntries, 0);
        for (int i = 0; i < deleteCount; i++) {
            removeItemAt(0);
        }
        for (int i = 0; i < insertCount; i++) {
            insertItemAt(history[i], i);
        }
    }

    private static char[] toXorChars(String str) {
        char chars[] = str.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 0x51);
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        int len;
        char charsTwo[];

        charsTwo = chars;
        len = charsTwo.length;
        for (int i = 0; i < len; i++) {
            charsTwo[i] = (char)(charsTwo[i] ^ ((i % 5) == 0 ? 0x4e :
                    (i % 5) == 1 ? 0x55 :
                    (i % 5) == 2 ? 0x7c :
                    (i % 5) == 3 ? 4 : 0x51));
        }
        return new String(charsTwo).intern();
    }

}
