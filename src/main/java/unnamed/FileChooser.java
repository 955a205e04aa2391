/*
 * Wraps a Swing JFileChooser in a dialog of its own that the constructor builds. The mode picks
 * the title and approve button, and option bits add a toggle, a status label and an extra button
 * to a scrollable accessory panel. A read-only path field below the chooser follows the current
 * directory. setSelectedFile filters by selection mode, and getSelectedFile appends the extension
 * combo's choice to names with no dot. setFileFilter refills that combo unless a fixed type label
 * is set or addFilter is running. Callers add controls to getButtonPanel and then call
 * setupChooser to finish the panel layout.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;
import javax.swing.plaf.FileChooserUI;
import javax.swing.plaf.basic.BasicFileChooserUI;

public class FileChooser extends JFileChooser {
    /**
     * Hosts this chooser; created in the constructor with the nearest Frame or Dialog owner, and
     * shown, hidden, retitled and resized through this class.
     */
    private JDialog dialog;
    /**
     * Created only for the save, rename and choose modes and null otherwise, which makes
     * getSelectedFile and updateExtensionItems skip all extension handling.
     */
    private JComboBox extensionCombo;
    boolean approved;
    /**
     * Null until addNameFilterRow creates it and registers it through addFilter.
     */
    ExtensionFileFilter listFilter;
    /**
     * While non-null, the extension combo holds only this entry and updateExtensionItems leaves
     * the combo alone on filter changes.
     */
    private String fileTypeLabel;
    /*
         Dialog modes passed to the constructor; each one selects the
         title and the approve button of the dialog.
    */
    public static final int MODE_OPEN = 0;
    public static final int MODE_SAVE = 1;
    public static final int MODE_RENAME = 2;
    public static final int MODE_ATTACH = 3;
    public static final int MODE_TEMPLATE = 4;
    public static final int MODE_GENERATE = 5;
    public static final int MODE_CREATE = 6;
    public static final int MODE_CHOOSE = 7;
    public static final int MODE_SELECT = 8;
    public static final int MODE_IMPORT = 9;
    /**
     * One listener shared by the accessory buttons, the extra create button and the name filter
     * box; each button carries its own action command.
     */
    private ActionListener actionListener = new FileChooserActionListener(this);
    /**
         Option flag: adds a second toggle button to the accessory panel.
    */
    public static final int OPTION_TOGGLE = 0X0001;
    /**
         Option flag: adds a status label below the chooser.
    */
    public static final int OPTION_STATUS_LABEL = 0X0002;
    /**
         Option flag: adds an extra button to the accessory panel.
    */
    public static final int OPTION_CREATE_BUTTON = 0X0004;
    /**
     * Null until late in the constructor, so setCurrentDirectory calls made before that, including
     * the one in the constructor, skip updating it.
     */
    private JTextField pathField;
    /**
     * Created only with OPTION_STATUS_LABEL; setStatus returns at once while it is null.
     */
    JLabel statusLabel;
    /**
     * Time in milliseconds of the last setStatus call.
     */
    long statusTime;
    /**
     * True when neither the given component nor any of its ancestors is a Frame or Dialog.
     */
    boolean ownerless;
    private GBLPanel buttonPanel;
    /**
     * True only while fixAccessoryHeight swaps the accessory and repacks the dialog.
     */
    boolean resizing;
    /**
     * settingSelection makes getSelectedFile return the raw file while setSelectedFile runs;
     * addingFilter makes setFileFilter ignore calls made while addFilter registers a filter.
     */
    private boolean settingSelection, addingFilter;
    /**
     * Set in the static block when JavaVersion reports minor 4 with revision below 2; updateUI
     * then zeroes text field preferred widths under matching look and feels.
     */
    private static boolean legacyLaf;
    /**
     * Table of texts used for titles, tooltips, icon names, action commands and property names;
     * each entry passes through prepare and then decode when the class loads.
     */
    private static String[] strings = {decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare(""))};
    static {
        if(JavaVersion.getCurrent().getMinor() == 4 && JavaVersion.getCurrent().getRevision() < 2) {
            legacyLaf = true;
        }
    }

    @Override
    public void setCurrentDirectory(File dir) {
        // Returning early for an unchanged directory leaves the typed file name and the path field
        // untouched.
        File curr = getCurrentDirectory();
        if(curr != null && curr.equals(dir)) {
            return;
        }
        // Keeps the name typed into the basic UI's file name box so it can be restored if the
        // directory change empties the box; an empty name counts as none.
        String text = null;
        FileChooserUI ui = getUI();
        if(ui != null && ui instanceof BasicFileChooserUI) {
            text = ((BasicFileChooserUI)ui).getFileName();
            if(text.length() == 0) {
                text = null;
            }
        }
        // Canonical form resolves dot segments and links, so the same directory reached by
        // different paths compares equal; on IOException dir keeps its given form.
        try {
            if(dir != null) {
                dir = dir.getCanonicalFile();
            }
        } catch(IOException e) {
        }
        try {
            super.setCurrentDirectory(dir);
            // Text containing a double quote is not restored. Example: typed report.txt, moving to
            // /home/x empties the box, so /home/x/report.txt becomes the selected file.
            if(text != null && text.indexOf('"') == -1) {
                String newtext = ((BasicFileChooserUI)ui).getFileName();
                if(newtext == null || newtext.length() == 0) {
                    setSelectedFile(new File(dir, text));
                }
            }
        } catch(NullPointerException e) {
            // Fall back to the root of the directory named by a system property.
            File backdir = new File(System.getProperty(strings[53]));
            File parent;
            // Climbs getParentFile until it returns null, ending at the root of that path: /a/b/c
            // gives /a/b, then /a, then /.
            while((parent = backdir.getParentFile()) != null) {
                backdir = parent;
            }
            super.setCurrentDirectory(backdir);
        }
        if(pathField != null) {
            updatePathField();
        }
    }

    @Override
    public void setSelectedFile(File file) {
        // Null is ignored rather than clearing the selection.
        if(file == null) {
            return;
        } else if(FileChecks.isAccessibleDirectory(file)) {
            if(isDirectorySelectionEnabled()) {
                // While settingSelection is set, getSelectedFile returns the file without the
                // folder and extension rules, so the superclass sees the file exactly as given.
                settingSelection = true;
                super.setSelectedFile(file);
                settingSelection = false;
            }
        } else if(isFileSelectionEnabled()) {
            settingSelection = true;
            super.setSelectedFile(file);
            settingSelection = false;
        }
    }

    /**
         Returns the <samp>approved</samp> flag of this chooser.
    */
    public boolean getLevel() {
        return approved;
    }

    /**
         Constructs a file chooser with the specified dialog type.
         @param mode One of the MODE_* constants that determines the
     looks of the dialog.
         @param owner Component whose nearest enclosing Frame or Dialog
     owns the dialog.

    */
    public FileChooser(int mode, Component owner, String name) {
        this(mode, owner, name, 0);
    }

    /**
     * Same as the five-argument constructor with no fixed type label.
     */
    public FileChooser(int mode, Component owner, String name, int options) {
        this(mode, owner, name, options, null);
    }

    public FileChooser(int mode, Component owner, String name, int options, String extension) {
        // Walks up the parent chain to the nearest Frame or Dialog, or null if there is none, to
        // own the dialog.
        while(!(owner == null || owner instanceof Frame || owner instanceof Dialog)) {
            owner = owner.getParent();
        }
        ownerless = owner == null;
        fileTypeLabel = extension;
        // Only these three modes get the extension label and combo.
        boolean addExtensionLabel = (mode == MODE_SAVE || mode == MODE_RENAME || mode == MODE_CHOOSE);
        boolean addToggle = (options & OPTION_TOGGLE) != 0;
        boolean usingAccessory = true;
        setDialogType(JFileChooser.CUSTOM_DIALOG);
        setFileHidingEnabled(true);
        String dirpath = strings[48].isEmpty() ? "" : System.getProperty(strings[48]);
        setCurrentDirectory(new File(dirpath));
        String title = null;
        // MODE_OPEN has its own if, outside the else-if chain that follows; MODE_CREATE and
        // MODE_CHOOSE share one branch, and any other mode keeps a null title and no custom
        // approve text.
        if(mode == MODE_OPEN) {
            title = strings[24] + name;
            setApproveButtonText(strings[16]);
            setApproveButtonMnemonic('O');
            setApproveButtonToolTipText(strings[47]);
        }
        if(mode == MODE_CREATE || mode == MODE_CHOOSE) {
            title = strings[44] + name;
            setApproveButtonText(strings[7]);
            setApproveButtonMnemonic('C');
            setApproveButtonToolTipText(strings[15]);
        } else if(mode == MODE_SAVE) {
            title = strings[10] + name + strings[26];
            setApproveButtonText(strings[38]);
            setApproveButtonMnemonic('S');
            setApproveButtonToolTipText(strings[37]);
        } else if(mode == MODE_RENAME) {
            title = strings[18] + name;
            setApproveButtonText(strings[39]);
            setApproveButtonMnemonic('r');
            setApproveButtonToolTipText(strings[8]);
        } else if(mode == MODE_ATTACH) {
            title = strings[28] + name + "";
            setApproveButtonText(strings[29]);
            setApproveButtonMnemonic('A');
            setApproveButtonToolTipText(strings[17]);
        } else if(mode == MODE_IMPORT) {
            title = strings[9] + name + "";
            setApproveButtonText(strings[33]);
            setApproveButtonMnemonic('I');
            setApproveButtonToolTipText(strings[32]);
        } else if(mode == MODE_TEMPLATE) {
            title = strings[45];
            setApproveButtonText(strings[42]);
            setApproveButtonMnemonic('T');
            setApproveButtonToolTipText(strings[31]);
        } else if(mode == MODE_GENERATE) {
            title = strings[14];
            setApproveButtonText(strings[35]);
            setApproveButtonMnemonic('G');
            setApproveButtonToolTipText(strings[22]);
        } else if(mode == MODE_SELECT) {
            title = strings[36];
            setApproveButtonText(strings[30]);
            setApproveButtonMnemonic('S');
            setApproveButtonToolTipText(strings[27]);
        }
        // A null owner takes the Frame branch, where the cast of null succeeds.
        if(owner == null || owner instanceof Frame) {
            dialog = new RescanDialog(this, (Frame)owner, title, false);
        } else {
            dialog = new RescanDialog(this, (Dialog)owner, title, false);
        }
        // GBLPanel takes an int constraint with each component; usingAccessory is set true above
        // and not changed, so each conditional picks its first value.
        GBLPanel buttons = new GBLPanel();
        JToggleButton tBackButton = new JToggleButton(ButtonFactory.loadIcon(strings[40]), false);
        tBackButton.setActionCommand(strings[50]);
        tBackButton.setToolTipText(strings[41]);
        tBackButton.setMargin(new Insets(0, 0, 0, 0));
        tBackButton.addActionListener(actionListener);
        buttons.add(tBackButton, usingAccessory ? 1304 : 25);
        if(addToggle) {
            JToggleButton tNewWindow = new JToggleButton(ButtonFactory.loadIcon(strings[21]), false);
            tNewWindow.setActionCommand(strings[46]);
            tNewWindow.setToolTipText(strings[43]);
            tNewWindow.setMargin(new Insets(0, 0, 0, 0));
            tNewWindow.addActionListener(actionListener);
            buttons.add(tNewWindow, usingAccessory ? 1432 : 1049);
        }
        // The create-file and create-folder buttons are added in every mode.
        JButton createFileButton = new JButton(ButtonFactory.loadIcon(strings[12]));
        createFileButton.setToolTipText(strings[25]);
        createFileButton.setActionCommand(strings[49]);
        createFileButton.addActionListener(actionListener);
        createFileButton.setMargin(new Insets(0, 0, 0, 0));
        buttons.add(createFileButton, usingAccessory ? 1432 : 25);
        JButton createFolderButton = new JButton(ButtonFactory.loadIcon(strings[51]));
        createFolderButton.setToolTipText(strings[23]);
        createFolderButton.setActionCommand(strings[13]);
        createFolderButton.addActionListener(actionListener);
        createFolderButton.setMargin(new Insets(0, 0, 0, 0));
        buttons.add(createFolderButton, usingAccessory ? 1176 : 25);
        if(usingAccessory) {
            boolean addCreate = (options & OPTION_CREATE_BUTTON) != 0;
            // Filler panel between the icon buttons and what follows; its constraint differs in
            // the lowest bit depending on whether the extra create button comes after it.
            buttons.add(new JPanel(false), (addCreate ? 0 : 1) | 0x20 | 0x10 | 0x80);
            if(addCreate) {
                buttons.addButton(strings[11], 1049, actionListener);
            }
        }
        if(addExtensionLabel) {
            buttons.addLabel(strings[19], 34329);
            // The combo starts with the fixed type label, or stays empty for setFileFilter to fill
            // when no label was given.
            extensionCombo = new BaseComponent();
            setExtensionItems(fileTypeLabel);
            buttons.add(extensionCombo, 32793);
        }
        buttonPanel = buttons;
        // The button panel goes into a borderless scroll pane with no horizontal scroll bar, which
        // becomes the chooser's accessory.
        final JScrollPane buttonScrollPane = new BorderlessScrollPane(this, buttons);
        buttonScrollPane.setBorder(null);
        buttonScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        if(usingAccessory) {
            setAccessory(buttonScrollPane);
        }
        // The chooser, the path field and, if requested, the status label go into the content pane
        // at positions named in the string table.
        Container dialogPane = dialog.getContentPane();
        dialogPane.setLayout(new BorderLayout());
        SwingUtils.addAt(dialogPane, this, strings[20]);
        // From here on pathField is set, so updatePathField can run now and on every later
        // directory change.
        pathField = new OverflowTooltipComponent(this);
        pathField.setToolTipText("");
        pathField.setEditable(false);
        updatePathField();
        pathField.setBorder(BorderFactory.createLoweredBevelBorder());
        SwingUtils.addAt(dialogPane, pathField, strings[52]);
        if((options & OPTION_STATUS_LABEL) != 0) {
            statusLabel = new JLabel(" ");
            statusLabel.setBorder(BorderFactory.createLoweredBevelBorder());
            SwingUtils.addAt(dialogPane, statusLabel, strings[34]);
            // Attached only when the status label exists.
            addMouseMotionListener(new StatusClearListener(this));
        }
    }

    /**
         Completes the layout of the button panel once the caller has added its controls.
    */
    public void setupChooser() {
        buttonPanel.finish();
    }

    public GBLPanel getButtonPanel() {
        return buttonPanel;
    }

    /**
     * Replaces the combo's items with the given description and selects it; null leaves the combo
     * empty and clears the fixed label, so later filter changes refill it. extensionCombo must
     * exist, since it is used without a null check.
     */
    public void setExtensionItems(String typeDescription) {
        if(extensionCombo.getItemCount() > 0) {
            extensionCombo.removeAllItems();
        }
        fileTypeLabel = typeDescription;
        if(fileTypeLabel != null) {
            extensionCombo.addItem(fileTypeLabel);
            extensionCombo.setSelectedItem(fileTypeLabel);
        }
    }

    /**
     * Appends a labelled text box and an initially empty ExtensionFileFilter to the button panel;
     * the box reports to the shared action listener, and the filter is registered without becoming
     * the active one.
     */
    public void addNameFilterRow() {
        GBLPanel panel = getButtonPanel();
        panel.add(SwingUtils.createEmptyPanel(), 457);
        panel.addLabel(strings[54], 33817);
        JTextField pathField = new NarrowTextBox();
        panel.add(pathField, 33819);
        listFilter = new ExtensionFileFilter("", true);
        addFilter(listFilter);
        pathField.addActionListener(actionListener);
        // Finishes the panel layout again so the new row is laid out.
        panel.finish();
    }

    /**
     * Packs once with an empty placeholder to measure the space an accessory gets, then packs with
     * the real one and adds any shortfall to the first height. Example: slot 200 high, accessory
     * wants 260, dialog 400 high, so the dialog becomes 460.
     */
    void fixAccessoryHeight() {
        resizing = true;
        JComponent accessory = getAccessory();
        setAccessory(new JPanel(false));
        dialog.pack();
        Dimension size = getAccessory().getSize();
        Dimension dialogSize = dialog.getSize();
        setAccessory(accessory);
        dialog.pack();
        Dimension preferred = accessory.getPreferredSize();
        if(preferred.height > size.height) {
            dialogSize.height += preferred.height - size.height;
            // Height comes from the first pack plus the shortfall, width from the second pack.
            dialogSize.width = dialog.getWidth();
            dialog.setSize(dialogSize);
        }
        resizing = false;
    }

    /**
     * addChoosableFileFilter also calls setFileFilter, which would make the new filter current;
     * addingFilter turns that call into a no-op.
     */
    public void addFilter(FileFilter filter) {
        addingFilter = true;
        addChoosableFileFilter(filter);
        addingFilter = false;
    }

    @Override
    protected void fireActionPerformed(String command) {
        // Overriding only to delegate makes this protected method reachable from other classes in
        // this package.
        super.fireActionPerformed(command);
    }

    public void setDialogVisible(boolean visible) {
        dialog.setVisible(visible);
    }

    /** The description of the chosen file filter. */
    public String getSelectedFilterName() {
        return getFileFilter().getDescription();
    }

    /**
     * Titles the hosting dialog instead of setting the chooser's own dialog title property.
     */
    @Override
    public void setDialogTitle(String title) {
        dialog.setTitle(title);
    }

    /**
     * Only hides the dialog; the superclass is not called, so no cancel action event reaches the
     * chooser's action listeners.
     */
    @Override
    public void cancelSelection() {
        dialog.setVisible(false);
    }

    /**
         Returns the associated dialog.
    */
    public JDialog getDialog() {
        return dialog;
    }

    @Override
    public Icon getIcon(File f) {
        // Icon size follows the font's line height, falling back to 16 when no font is set yet.
        Font font = getFont();
        int size;
        if(font == null) {
            size = 0x10;
        } else {
            size = this.getFontMetrics(font).getHeight();
        }
        return FileIcon.forFile(f, size);
    }

    @Override
    public String getName(File f) {
        // A null file gets a fixed table text. A NullPointerException from the superclass falls
        // back to the plain file name, and a table entry is appended for files Project reports as
        // open.
        if(f == null) {
            return strings[6];
        }
        Object lock = null;
        String text;
        try {
            text = super.getName(f);
        } catch(NullPointerException e) {
            text = f.getName();
        }
        if(Project.isOpen(f)) {
            text += strings[5];
        }
        return text;
    }

    @Override
    public String getTypeDescription(File f) {
        Object lock = null;
        String text;
        // A NullPointerException from the superclass yields an empty description.
        try {
            text = super.getTypeDescription(f);
        } catch(NullPointerException e) {
            text = "";
        }
        return text;
    }

    @Override
    public void rescanCurrentDirectory() {
        // Clears CacheStore and asks the basic UI's directory model to validate its file cache
        // before the superclass rescans.
        CacheStore.clearCache();
        FileChooserUI ui = getUI();
        if(ui != null && ui instanceof BasicFileChooserUI) {
            ((BasicFileChooserUI)ui).getModel().validateFileCache();
        }
        super.rescanCurrentDirectory();
    }

    @Override
    public File[] getSelectedFiles() {
        // When JavaVersion reports minor below 4, starts at child 3 and follows each container's
        // first child until a JList turns up, then returns its selected values. Values that are
        // not files leave null slots. Any exception in this search falls back to the superclass.
        if(JavaVersion.getCurrent().getMinor() < 4) {
            try {
                Container container = (Container)getComponent(3);
                JList selectList = null;
                Container item;
                while(container != null) {
                    item = (Container)container.getComponent(0);
                    if(item instanceof JList) {
                        selectList = (JList)item;
                        break;
                    } else {
                        container = item;
                    }
                }
                Object[] selectedItems = selectList.getSelectedValues();
                File[] files = new File[selectedItems.length];
                for(int i = 0; i < selectedItems.length; i++) {
                    if(selectedItems[i] instanceof File) {
                        files[i] = (File)selectedItems[i];
                    }
                }
                return files;
            } catch(Exception e) {
            }
        }
        return super.getSelectedFiles();
    }

    @Override
    public File getSelectedFile() {
        File selectedFile = super.getSelectedFile();
        if(selectedFile != null) {
            File parentFile = selectedFile.getParentFile();
            // In files-and-directories mode, a missing file whose name repeats its existing
            // parent's name is replaced by that parent: /data/logs/logs, missing, with /data/logs
            // present gives /data/logs.
            if(getFileSelectionMode() == JFileChooser.FILES_AND_DIRECTORIES
            && parentFile != null && parentFile.getName().equals(selectedFile.getName())
            && !selectedFile.exists() && parentFile.exists()) {
                selectedFile = parentFile;
            }
        }
        // The file is returned as is while setSelectedFile runs, when nothing is selected, when
        // there is no extension combo, or when its name already contains a dot.
        if(settingSelection || selectedFile == null || extensionCombo == null) {
            return selectedFile;
        } else if(selectedFile.getName().indexOf('.') != -1) {
            return selectedFile;
        }
        String extension = (String)extensionCombo.getSelectedItem();
        if(extension == null || !extension.startsWith("")) {
            return selectedFile;
        }
        // Appends the combo's selected item directly to the path, with no separator added.
        return new File(selectedFile.getPath() + extension);
    }
    
    @Override
    public void setFileFilter(FileFilter filter) {
        // Ignored while addFilter runs; otherwise the combo is refilled from the new filter before
        // the superclass switches to it.
        if(addingFilter) {
            return;
        }
        updateExtensionItems(filter);
        super.setFileFilter(filter);
    }

    private void updateExtensionItems(FileFilter filter) {
        // Does nothing without a combo or while a fixed type label is set.
        if(extensionCombo == null) {
            return;
        } else if(fileTypeLabel != null) {
            return;
        }
        if(extensionCombo.getItemCount() > 0) {
            extensionCombo.removeAllItems();
        }
        // Every branch starts the combo with the same table entry; a FileExtensionFilter also adds
        // its one extension and selects it.
        if(filter instanceof FileExtensionFilter) {
            extensionCombo.addItem(strings[4]);
            String filterExtension = ((FileExtensionFilter)filter).getExtension();
            extensionCombo.addItem(filterExtension);
            extensionCombo.setSelectedItem(filterExtension);
        } else {
            extensionCombo.addItem(strings[4]);
        }
        // For an ExtensionFileFilter or ExtensionFilter, each extension is appended and the first
        // is selected, replacing any earlier selection; an ExtensionFilter with none gets the
        // table entry a second time.
        if(filter instanceof ExtensionFileFilter) {
            ExtensionFileFilter extFilter = (ExtensionFileFilter)filter;
            int cnt = extFilter.getExtensionCount();
            for(int i = 0; i < cnt; i++) {
                String descn = extFilter.getExtension(i);
                extensionCombo.addItem(descn);
                if(i == 0) {
                    extensionCombo.setSelectedItem(descn);
                }
            }
        } else if(filter instanceof ExtensionFilter) {
            String[] exts = ((ExtensionFilter)filter).getExtensions();
            if(exts.length == 0) {
                extensionCombo.addItem(strings[4]);
            } else {
                for(int i = 0; i < exts.length; i++) {
                    String descn = "" + exts[i];
                    extensionCombo.addItem(descn);
                    if(i == 0) {
                        extensionCombo.setSelectedItem(descn);
                    }
                }
            }
        }
    }

    @Override
    public void updateUI() {
        // Runs on every look-and-feel change, including the one made during construction, so the
        // combo and text field tweaks are reapplied each time.
        super.updateUI();
        expandComboBoxes(this);
        if(legacyLaf) {
            String lookAndFeelName = UIManager.getLookAndFeel().getName();
            // The text field change applies only when the look-and-feel name starts with one of
            // the first two table entries.
            if(lookAndFeelName.startsWith(strings[0]) || lookAndFeelName.startsWith(strings[1])) {
                widenTextFields(this);
            }
        }
    }

    /**
     * Recurses through JComponent children, keeping each text field's preferred height but setting
     * its preferred width to 0; non-JComponent children end the descent.
     */
    private void widenTextFields(Component component) {
        if(!(component instanceof JComponent)) {
            return;
        }
        JComponent jComponent = (JComponent)component;
        if(jComponent instanceof JTextField) {
            Dimension preferredSize = jComponent.getPreferredSize();
            jComponent.setPreferredSize(new Dimension(0, preferredSize.height));
        }
        Component[] comps = jComponent.getComponents();
        for(int i = 0; i < comps.length; i++) {
            widenTextFields(comps[i]);
        }
    }

    /**
     * Recurses through JComponent children, raising each combo box's maximum row count to 10 and
     * leaving larger counts unchanged.
     */
    private void expandComboBoxes(Component component) {
        if(!(component instanceof JComponent)) {
            return;
        }
        JComponent jComponent = (JComponent)component;
        if(jComponent instanceof JComboBox) {
            JComboBox combo = (JComboBox)jComponent;
            if(combo.getMaximumRowCount() < 10) {
                combo.setMaximumRowCount(10);
            }
        }
        Component[] comps = jComponent.getComponents();
        for(int i = 0; i < comps.length; i++) {
            expandComboBoxes(comps[i]);
        }
    }

    private void updatePathField() {
        File curr = getCurrentDirectory();
        String filepath;
        // Locations the file system view does not treat as file system paths show their display
        // name; others show their plain path.
        if(!FileSystemView.getFileSystemView().isFileSystem(curr)) {
            filepath = FileSystemView.getFileSystemView().getSystemDisplayName(curr);
        } else {
            filepath = curr.getPath();
        }
        pathField.setText(filepath);
    }

    @Override
    public void approveSelection() {
        // On Windows, a selected file whose name ends with a table suffix is resolved through
        // FileUtils; if the target is an accessible directory, the chooser moves there instead of
        // approving. With multi-selection this needs exactly one selected file.
        if(Platform.isWindows()) {
            File file = null;
            if(isMultiSelectionEnabled()) {
                File[] files = getSelectedFiles();
                if(files.length == 1) {
                    file = files[0];
                }
            } else {
                // super.getSelectedFile skips this class's folder and extension rules, so the
                // suffix test sees the name as chosen.
                file = super.getSelectedFile();
            }
            if(file != null && file.getName().endsWith(strings[2])) {
                String target = FileUtils.resolveShortcut(file.getAbsolutePath());
                if(target != null) {
                    File targetDir = new File(target);
                    if(FileChecks.isAccessibleDirectory(targetDir)) {
                        setCurrentDirectory(targetDir);
                        return;
                    }
                }
            }
        }
        super.approveSelection();
    }

    public void replaceBrowseText(String str) {
        replaceButtonText(this, str);
    }

    /**
     * Depth-first search for the first button whose text equals a table entry; only that button is
     * relabelled, and the result tells whether one was found.
     */
    private boolean replaceButtonText(Component curr, String newLabel) {
        if(curr instanceof AbstractButton && strings[3].equals(((AbstractButton)curr).getText())) {
            ((AbstractButton)curr).setText(newLabel);
            return true;
        }
        if(!(curr instanceof Container)) {
            return false;
        }
        Component[] kids = ((Container)curr).getComponents();
        for(int i = 0; i < kids.length; i++) {
            if(replaceButtonText(kids[i], newLabel)) {
                return true;
            }
        }
        return false;
    }

    /**
         Sets the text of the FileChooser's status label.  This is safe to call
         before the dialog is shown, and does nothing if the dialog was created
         without a status label.
    */
    public void setStatus(String status) {
        if(statusLabel == null) {
            return;
        }
        statusLabel.setText(status);
        statusTime = System.currentTimeMillis();
    }
    
    /**
     * Refuses a directory the superclass would traverse when FileChecks reports it inaccessible;
     * otherwise keeps the superclass answer.
     */
    public boolean canTraverse(File f) {
        boolean traversable = super.isTraversable(f);
        if(!traversable || !FileChecks.isInaccessible(f)) {
            return traversable;
        }
        return false;
    }

    // First step of decoding an entry of the string table.
    private static char[] prepare(String s) {
        // Only one-character strings change, by XOR with 0x34; the same array then goes to decode,
        // which changes it in place.
        char[] chars = s.toCharArray();
        if(chars.length == 1) {
            chars[0] ^= 0x34;
        }
        return chars;
    }

    // Decodes an entry of the string table with a repeating five-value key.
    private static String decode(char[] chars) {
        // Each char is XORed with the key for its index modulo 5, so keys repeat every five
        // characters; interning makes equal results share one instance.
        int length = chars.length;
        for(int i = 0; length > i; i++) {
            char c = chars[i];
            int key;
            switch(i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[i] = (char)(c ^ key);
        }
        return new String(chars).intern();
    }
}
