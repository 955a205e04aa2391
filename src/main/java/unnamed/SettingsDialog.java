/*
 * Builds a dialog for editing the profile settings kept in ProfileStore's static fields. It offers
 * a folder history box with a browse button, three combo boxes filled from the chosen folder, and
 * a text field that must hold an integer. restore copies ProfileStore into the widgets, and
 * refreshFiles refills the three boxes whenever the folder text resolves to a new path.
 * actionPerformed either opens the chooser, checks and writes the values back, or just hides the
 * dialog. Listener classes reach the private state through the static accessors at the end.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SettingsDialog extends AutoPositionDialog implements ActionListener
{
    private HistoryComboBox folderBox;
    private FileChooser fileChooser;
    private JComboBox fileBox;
    private JComboBox nameBox;
    private JComboBox extraBox;
    private JTextField valueField;
    /**
     * The last resolved folder path; refreshFiles returns early while the path is unchanged.
     */
    private String lastDir;
    /**
     * Memoizes listSubdirectories for lastFile, so reselecting the same folder does not list it
     * again.
     */
    private List cachedNames;
    private File lastFile;
    /**
     * Filled once by the static initializer; the same entries serve as labels, layout keys and
     * action commands.
     */
    private static String[] strings;
    
    public SettingsDialog() {
        super(MainFrame.getFrame());
        this.setTitle(SettingsDialog.strings[8]);
        final GBLPanel gblPanel = new GBLPanel();
        this.getContentPane().add(gblPanel);
        gblPanel.addLabel(SettingsDialog.strings[9], 1563);
        final JPanel comp = new JPanel(false);
        comp.setLayout(new BorderLayout());
        gblPanel.add(comp, 27);
        // The entries are loaded on first use so the history box can start with them.
        if (ProfileStore.entries == null) {
            ProfileStore.loadEntries();
        }
        // Slot 0 holds a fixed entry ahead of the absolute paths of the stored entries.
        final String[] array = new String[1 + ProfileStore.entries.size()];
        array[0] = SettingsDialog.strings[11];
        for (int i = 0; i < ProfileStore.entries.size(); ++i) {
            array[i + 1] = ((WeightedFile)ProfileStore.entries.get(i)).file.getAbsolutePath();
        }
        this.folderBox = new HistoryComboBox(Integer.MAX_VALUE, 10, false, array);
        this.folderBox.addItemListener(new CheckStateListener(this));
        comp.add(new ComponentWrapper(this.folderBox), SettingsDialog.strings[13]);
        final JButton button;
        (button = new JButton(SettingsDialog.strings[0])).addActionListener(this);
        comp.add(button, SettingsDialog.strings[14]);
        final GBLPanel gblPanel2 = new GBLPanel();
        gblPanel.add(gblPanel2, 35);
        gblPanel2.addLabel(SettingsDialog.strings[16], 16640);
        gblPanel2.add(this.fileBox = new BaseComponent(), 11);
        this.fileBox.addItem(SettingsDialog.strings[11]);
        gblPanel2.addLabel(SettingsDialog.strings[6], 16640);
        this.nameBox = new BaseComponent();
        gblPanel2.add(this.nameBox, 11);
        // The empty NamedFile3 is the same placeholder that fillBox puts at index 0, so restore
        // and fillBox can fall back to it.
        this.nameBox.addItem(new NamedFile3(""));
        gblPanel2.addLabel(SettingsDialog.strings[15], 16640);
        this.extraBox = new BaseComponent();
        gblPanel2.add(this.extraBox, 11);
        this.extraBox.addItem(new NamedFile3(""));
        final JPanel comp2 = new JPanel(false);
        comp2.setLayout(new BorderLayout());
        comp2.add(new JLabel(SettingsDialog.strings[10]), SettingsDialog.strings[7]);
        comp2.add(this.valueField = new InputField(), SettingsDialog.strings[13]);
        gblPanel.add(comp2, 35);
        gblPanel.addSpacer(97);
        gblPanel.addButtonPanel(SettingsDialog.strings[12], SettingsDialog.strings[3], 515, this);
        gblPanel.finish();
        this.pack();
    }
    
    private void restore() {
        this.folderBox.setEditorText(ProfileStore.currentName);
        this.folderBox.saveCurrentEntry();
        // The folder text must be set and the lists rebuilt first, so the stored values are
        // present when they are selected.
        this.refreshFiles();
        // If the stored value did not become the selection, the box falls back to its placeholder
        // rather than keep a stale choice; the same check follows for the other two boxes.
        this.fileBox.setSelectedItem(ProfileStore.lastName);
        if (!ProfileStore.lastName.equals(this.fileBox.getSelectedItem())) {
            this.fileBox.setSelectedItem(SettingsDialog.strings[11]);
        }
        this.nameBox.setSelectedItem(ProfileStore.primaryFile);
        if (!ProfileStore.primaryFile.equals(this.nameBox.getSelectedItem())) {
            this.nameBox.setSelectedItem(ProfileStore.emptyFile);
        }
        this.extraBox.setSelectedItem(ProfileStore.secondaryFile);
        if (!ProfileStore.secondaryFile.equals(this.extraBox.getSelectedItem())) {
            this.extraBox.setSelectedItem(ProfileStore.emptyFile);
        }
        this.valueField.setText(ProfileStore.title);
    }
    
    private void refreshFiles() {
        final String resolvePath = ProfileStore.resolvePath(this.folderBox.getEditorText());
        if (resolvePath.equals(this.lastDir)) {
            return;
        }
        this.lastDir = resolvePath;
        final List listNames = this.listNames(new File(resolvePath));
        // The current selection is read before the items are removed, so it can be restored if the
        // new list still holds it.
        final String s = (String)this.fileBox.getSelectedItem();
        final ArrayList<String> list = new ArrayList<String>();
        list.add(SettingsDialog.strings[11]);
        if (listNames != null) {
            list.addAll(listNames);
        }
        this.fileBox.removeAllItems();
        for (int i = 0; i < list.size(); ++i) {
            this.fileBox.addItem(list.get(i));
        }
        if (s != null && list.contains(s)) {
            this.fileBox.setSelectedItem(s);
        }
        else {
            this.fileBox.setSelectedItem(SettingsDialog.strings[11]);
        }
        final File file = new File(resolvePath);
        EdgeLists edgeLists;
        // When the path is the current directory the loaded store is reused instead of scanning
        // the folder again.
        if (file.equals(ProfileStore.currentDir)) {
            edgeLists = ProfileStore.currentStore;
        }
        else {
            edgeLists = ProfileStore.scanDirectory(file);
        }
        fillBox(this.nameBox, edgeLists.incoming);
        fillBox(this.extraBox, edgeLists.outgoing);
    }
    
    public static void fillBox(final JComboBox comboBox, final List list) {
        // The selection is kept if the rebuilt list still contains an equal item; otherwise index
        // 0, the empty placeholder, is selected.
        final NamedFile3 namedFile3 = (NamedFile3)comboBox.getSelectedItem();
        final ArrayList<NamedFile3> list2 = new ArrayList<NamedFile3>();
        list2.add(new NamedFile3(""));
        if (list != null) {
            list2.addAll(list);
        }
        comboBox.removeAllItems();
        for (int i = 0; i < list2.size(); ++i) {
            comboBox.addItem(list2.get(i));
        }
        if (namedFile3 != null && list2.contains(namedFile3)) {
            comboBox.setSelectedItem(namedFile3);
        }
        else {
            comboBox.setSelectedIndex(0);
        }
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        final String actionCommand;
        if ((actionCommand = actionEvent.getActionCommand()).equals(SettingsDialog.strings[0])) {
            // The chooser is built once and reused: it is modal, stays on top, starts in the main
            // frame's last directory, and its result is handled by ChooserOpenListener.
            if (this.fileChooser == null) {
                (this.fileChooser = new FileChooser(6, this, SettingsDialog.strings[2], 0, null)).setDialogTitle(SettingsDialog.strings[5]);
                this.fileChooser.getDialog().setModal(true);
                this.fileChooser.getDialog().setAlwaysOnTop(true);
                this.fileChooser.setCurrentDirectory(MainFrame.getLastDirectory());
                this.fileChooser.setFileSelectionMode(1);
                this.fileChooser.addActionListener(new ChooserOpenListener(this));
            }
            this.fileChooser.setDialogVisible(true);
        }
        else if (actionCommand.equals(SettingsDialog.strings[3])) {
            // The text is only checked for being an integer; it is stored as text. On failure an
            // alert is shown, nothing is written and the dialog stays open.
            final String text = this.valueField.getText();
            try {
                Integer.parseInt(text);
            }
            catch (NumberFormatException ex) {
                MessageDialog.showAlert(this, SettingsDialog.strings[4]);
                return;
            }
            // The folder name is written and ProfileStore refreshed before the selections are
            // copied from the boxes.
            ProfileStore.currentName = this.folderBox.getEditorText();
            ProfileStore.refresh();
            this.folderBox.saveCurrentEntry();
            ProfileStore.lastName = (String)this.fileBox.getSelectedItem();
            ProfileStore.primaryFile = (NamedFile3)this.nameBox.getSelectedItem();
            ProfileStore.secondaryFile = (NamedFile3)this.extraBox.getSelectedItem();
            ProfileStore.title = text;
            this.setVisible(false);
        }
        else if (actionCommand.equals(SettingsDialog.strings[1])) {
            this.setVisible(false);
        }
    }
    
    private List listNames(final File file) {
        // A null folder gives a null list, which refreshFiles treats as having no extra entries.
        if (file == null) {
            return null;
        }
        if (file.equals(this.lastFile)) {
            return this.cachedNames;
        }
        this.cachedNames = ProfileStore.listSubdirectories(file);
        this.lastFile = file;
        return this.cachedNames;
    }
    
    // accessors used by the listener classes
    static void triggerRefreshFiles(final SettingsDialog dialog) {
        dialog.refreshFiles();
    }
    
    static FileChooser getFileChooser(final SettingsDialog dialog) {
        return dialog.fileChooser;
    }
    
    static HistoryComboBox getFolderBox(final SettingsDialog dialog) {
        return dialog.folderBox;
    }
    
    static void triggerRestore(final SettingsDialog dialog) {
        dialog.restore();
    }
    
    static {
        // Each table entry passes through xorChars and then xorString; the array order fixes the
        // index used elsewhere.
        final char[] charArray = xorChars("");
        final char[] charArray2 = xorChars("");
        final char[] charArray3 = xorChars("");
        final char[] charArray4 = xorChars("");
        final char[] charArray5 = xorChars("");
        final char[] charArray6 = xorChars("");
        final char[] charArray7 = xorChars("");
        final char[] charArray8 = xorChars("");
        final char[] charArray9 = xorChars("");
        final char[] charArray10 = xorChars("");
        final char[] charArray11 = xorChars("");
        final char[] charArray12 = xorChars("");
        final char[] charArray13 = xorChars("");
        final char[] charArray14 = xorChars("");
        final char[] charArray15 = xorChars("");
        final char[] charArray16 = xorChars("");
        final char[] charArray17 = xorChars("");
        SettingsDialog.strings = new String[] { xorString(charArray), xorString(charArray2), xorString(charArray3), xorString(charArray4), xorString(charArray5), xorString(charArray6), xorString(charArray7), xorString(charArray8), xorString(charArray9), xorString(charArray10), xorString(charArray11), xorString(charArray12), xorString(charArray13), xorString(charArray14), xorString(charArray15), xorString(charArray16), xorString(charArray17) };
    }
    
    // first step of decoding the string table
    private static char[] xorChars(final String s) {
        final char[] value = s.toCharArray();
        // Only a one-character string is changed here; longer strings pass through as they are.
        if (value.length == 1) {
            final char[] array = value;
            final int n = 0;
            array[n] ^= 'x';
        }
        return value;
    }
    
    // second step of decoding: xor with a repeating five-value key
    private static String xorString(final char[] array) {
        for (int i = 0, length = 0, n = (length = array.length); i < n; ++i) {
            // The key value is chosen by i % 5, so it repeats every five characters; the result is
            // interned, so equal entries share one instance.
            array[i] ^= (char)((i % 5 == 0) ? 54 : ((i % 5 == 1) ? 49 : ((i % 5 == 2) ? 17 : ((i % 5 == 3) ? 79 : 120))));
        }
        return new String(array).intern();
    }
}
