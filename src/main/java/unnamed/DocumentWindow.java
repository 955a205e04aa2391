package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.ImageIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;

/**
 * The editor window: a ManagedWindow holding one EditorPanel as its view, with the file it
 * edits, the encoding it was read in, and the open, save, save as, reload and close commands.
 */
public class DocumentWindow extends ManagedWindow implements SaveListener, RowListener {
    /** Open editor windows, oldest first. */
    static List documents = new ArrayList();
    /** Save As formats offered in the file chooser, by name and by encoding code. */
    static String[] choiceNames = MainFrame.encodingNames;
    static int[] choiceValues = MainFrame.encodingValues;
    /** Tool bar items: their action commands, their bits, and the bits shown. */
    static int count;
    static String[] keys = new String[0];
    static int[] indices = new int[0];
    /**
     * Starts at -1, which getMode reports as shown, as it does any value other than 0.
     */
    static int limit = -1;
    static JDialog pickerDialog;
    static Map sharedContextCache = new HashMap();

    EditorPanel view;
    File file;
    /** Encoding code the file was read in: 0 the current code page, else MainFrame.encodingNames. */
    int encoding;
    long lastModified;
    SettingsStore settings;
    FileChooser2 fileChooser;
    FileChooser firstChoice;
    DocumentHandle documentHandle;
    Component parentComponent;
    JComponent overlay;
    boolean popupPressed;
    JPopupMenu popupMenu;
    /** The find and replace panel of this window, made on the first Find. */
    EditorPane findPanel;
    /** Refits the view when its settings change, as the message pane's does. */
    StatusListener fontListener;

    public DocumentWindow(File file, SettingsStore settings) {
        // An untitled window gets an empty title, and updateTitle leaves it that way while file is
        // null.
        super(0, (ImageIcon) null, file == null ? "" : file.getName(), 1);
        this.file = file;
        this.settings = settings;
        view = new EditorPanel(settings, null);
        // The listener is kept so that dispose can remove it from the shared settings again.
        settings.addListener(fontListener = new StatusListener(view));
        view.addSelectionListener(new BoardEventHandler(this));
        view.addPageListener(this);
        parentComponent = view;
        getContentContainer().add(view, BorderLayout.CENTER);
        setMenus(new ArrayList()); // its commands stand in the main window's menus (addFileItems)
        // Every constructed window is registered here, even one whose load then fails, so each one
        // must be disposed to leave documents.
        documents.add(this);
    }

    // ------------------------------------------------------------------ opening

    /** The window showing the file, or null. */
    static DocumentWindow findOpen(String path) {
        // File.equals compares path strings, so two spellings of one file that still differ after
        // getAbsoluteFile, such as one containing "..", do not match.
        File wanted = new File(path).getAbsoluteFile();
        for (int i = 0; i < documents.size(); i++) {
            DocumentWindow window = (DocumentWindow) documents.get(i);
            if (window.file != null && window.file.getAbsoluteFile().equals(wanted)) {
                return window;
            }
        }
        return null;
    }

    /**
     * Opens the file in an editor window, or brings its window to the front; the caret goes to
     * the given line (from 1, or 0 to leave it). Returns null when the file cannot be read, after
     * showing why.
     */
    public static DocumentWindow openWithFlags(String path, int line, int flags, String className,
            int startLine, int startCol, int endLine, int endCol, long timestamp) {
        DocumentWindow window = findOpen(path);
        if (window == null) {
            File file = new File(path);
            // isFile is false for folders as well as for missing files; both get the missing-file
            // message.
            if (!file.isFile()) {
                MessageDialog.showAlert(MainFrame.getMainComponent(), FileIo.describeMissingFile(file));
                return null;
            }
            SettingsStore settings = SettingsStore.getUserStore();
            List categories = TokenCategory.findCategories(file.getName());
            if (categories != null) {
                // the language comes from the file's ending, as the other readers of source files pick it
                settings = new SettingsStore(4);
                settings.setParent(SettingsStore.getUserStore());
                // The first category found gives the mode.
                settings.setMode(((Integer) categories.get(0)).intValue());
            }
            window = new DocumentWindow(file, settings);
            // The constructor already added the window to documents; dispose takes it out again.
            if (!window.load(0)) {
                window.dispose();
                return null;
            }
            // With flag 0x200 the window is not sized, placed or shown, and an already open window
            // is not brought to the front. The file is still recorded as recent.
            if ((flags & 0x200) == 0) {
                window.resizeToDefault();
                window.cascade();
                window.setVisible(true);
            }
            MainFrame.recordRecent(file);
        } else if ((flags & 0x200) == 0) {
            window.bringToFront();
        }
        // A positive startLine wins over line. With neither, the caret stays where it is.
        int target = startLine > 0 ? startLine : line;
        if (target > 0) {
            window.goToLine(target);
        }
        return window;
    }

    public static DocumentWindow openFile(String path, int type, int flags, FileChooser chooser, long timestamp) {
        return openWithFlags(path, 0, flags, null, 0, 0, 0, 0, timestamp);
    }

    public static DocumentWindow openFile(String path, String options, int flags, Object context,
            SettingsStore settings, int mode) {
        return openWithFlags(path, 0, flags, null, 0, 0, 0, 0, 0L);
    }

    public static DocumentWindow openFileWithOptions(String path, String options, int flags,
            Object owner, Object listener, Object callback, Object document) {
        return openWithFlags(path, 0, flags, null, 0, 0, 0, 0, 0L);
    }

    public static DocumentWindow openAtLine(String path, Component parent, int line, int mode,
            SettingsStore settings, String className, Object context) {
        return openWithFlags(path, line, 0, className, line, 0, 0, 0, 0L);
    }

    public static DocumentWindow open(String path, int startLine, int mode, MainFrame frame,
            int endLine, int row, int column, int depth, String message, long timestamp, int level) {
        return openWithFlags(path, startLine, 0, null, startLine, column, endLine, 0, timestamp);
    }

    /** The open window of the file; with flag 0x200 none is opened when there is none. */
    public static DocumentWindow findDocument(String path, int line, int flags, String className, long timestamp) {
        DocumentWindow window = findOpen(path);
        // An existing window is returned unchanged, so line is applied only when a new window is
        // opened.
        if (window != null || (flags & 0x200) != 0) {
            return window;
        }
        return openWithFlags(path, line, flags, className, line, 0, 0, 0, timestamp);
    }

    /** The open window whose file holds the named class, or null. */
    public static DocumentWindow forClassName(String className) {
        // Example: "pkg.Outer$Inner" gives "Outer", which matches "Outer.java". A name without a
        // dot is taken whole, because lastIndexOf gives -1.
        String name = className.substring(className.lastIndexOf('.') + 1);
        int nested = name.indexOf('$');
        if (nested >= 0) {
            name = name.substring(0, nested);
        }
        for (int i = 0; i < documents.size(); i++) {
            DocumentWindow window = (DocumentWindow) documents.get(i);
            // Any file ending matches, and the oldest matching window wins.
            if (window.file != null && window.file.getName().startsWith(name + ".")) {
                return window;
            }
        }
        return null;
    }

    /** Reads the file into the view in the given encoding; false after showing why it failed. */
    boolean load(int encodingCode) {
        FileContent content = FileIo.readAllBytes(file);
        if (content.error != null) {
            MessageDialog.showAlert(MainFrame.getMainComponent(), content.error);
            return false;
        }
        byte[] bytes = content.data;
        int length = content.length;
        // Code 0 takes the bytes as read. Any other code decodes them by that entry of choiceNames
        // and maps the characters back to the view's bytes.
        if (encodingCode != 0) {
            try {
                bytes = CharMapper.toBytes(new String(bytes, 0, length, choiceNames[encodingCode]));
                length = bytes.length;
            } catch (UnsupportedEncodingException e) {
                // On failure the view, encoding and stamp keep their earlier values.
                MessageDialog.showAlert(MainFrame.getMainComponent(), e.getMessage());
                return false;
            }
        }
        encoding = encodingCode;
        view.setText(bytes, null, length, null, 0, 0, true, true, true, true);
        // Cleared after setText so that undo cannot step back across a load.
        view.clearHistory();
        // checkForChange compares the file's time against this stamp.
        lastModified = file.lastModified();
        updateTitle();
        return true;
    }

    void goToLine(int line) {
        view.setCaretLine(line, true);
        view.activeMarker.refresh();
    }

    /** Adds Open, Save, Save As, Reload, Close and Find for the editor windows to the menu. */
    public static void addFileItems(JMenu menu) {
        // commands and keys are read in step by index and must stay the same length. This local
        // keys hides the static field.
        String[] commands = {"open", "save", "saveas", "reload", "close", "find", "csd", "nocsd", "print", "printfile",
                "rtf"};
        int[] keys = {KeyEvent.VK_O, KeyEvent.VK_S, KeyEvent.VK_S, KeyEvent.VK_R, KeyEvent.VK_W, KeyEvent.VK_F,
                KeyEvent.VK_D, KeyEvent.VK_U, KeyEvent.VK_P, KeyEvent.VK_E, KeyEvent.VK_T};
        // One listener serves every item; only the action command tells the items apart.
        DocumentMenuListener listener = new DocumentMenuListener();
        for (int i = 0; i < commands.length; i++) {
            JMenuItem item = new JMenuItem("");
            item.setActionCommand(commands[i]);
            // Only Save As (index 2) adds Shift, so Ctrl+S saves and Ctrl+Shift+S saves as.
            item.setAccelerator(KeyStroke.getKeyStroke(keys[i],
                    InputEvent.CTRL_MASK | (i == 2 ? InputEvent.SHIFT_MASK : 0)));
            item.addActionListener(listener);
            menu.add(item);
        }
        menu.addSeparator();
    }

    /** Generates the control structure diagram of the text, or reports why it cannot. */
    void generateDiagram() {
        ByteSequence text = view.layoutWrapped(true);
        Object result = CodeFormatter.generate(settings, text.bytes, text.chars, text.length, file.getPath());
        // The generator answers with either an error text or the new text.
        if (result instanceof String) {
            MessageDialog.showAlert(view, (String) result);
        } else {
            view.applyMapping((ByteCharBuffer) result);
        }
    }

    /** Removes the control structure diagram, leaving the text as it was. */
    void removeDiagram() {
        ByteSequence text = view.layoutWrapped(true);
        view.applyMapping(CodeFormatter.strip(text.bytes, text.chars, text.length));
    }

    /** Prints the text (PostScriptPrinter.MODE_PRINT), or saves it as PostScript or encoded (RTF) through a chooser. */
    void print(int target) {
        PostScriptPrinter printer = PostScriptPrinter.getInstance();
        if (target == PostScriptPrinter.MODE_PRINT) {
            printer.runConversion(view, settings, view, file.getName());
        } else {
            printer.getFileDialog(null, (javax.swing.JFrame) javax.swing.SwingUtilities.getWindowAncestor(view),
                    file.getParentFile(), settings, view, file.getName(), target);
        }
    }

    /**
     * A modal FileChooser of the mode (FileChooser.MODE_OPEN or MODE_SAVE) in the folder of the file; after the
     * filter showing every file (code 0) its filters are named by the encodings of MainFrame.encodingNames.
     */
    static FileChooser chooser(int mode, Component owner, File current) {
        FileChooser chooser = new FileChooser(mode, owner, "");
        chooser.setupChooser();
        // Starts at 1 because entry 0 (the current code page) has no filter of its own. The
        // filters accept every file; only their names carry the encoding choice.
        for (int i = 1; i < choiceNames.length; i++) {
            final String name = choiceNames[i];
            chooser.addFilter(new FileFilter() {
                public boolean accept(File f) {
                    return true;
                }

                public String getDescription() {
                    return name;
                }
            });
        }
        // With no file, the main frame's last folder is used.
        chooser.setCurrentDirectory(current != null ? current.getParentFile() : MainFrame.getLastDirectory());
        // The dialog is modal, so setDialogVisible(true) blocks until it closes. openChosen and
        // saveAs read their results after that call.
        chooser.getDialog().setModal(true);
        return chooser;
    }

    /** Hands the chooser's approval on to the listener under the command the listener waits for. */
    static void addApproval(final FileChooser chooser, final ActionListener listener, final String command) {
        chooser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Cancel and other commands are dropped. The listener sees the chooser as the
                // source, with its own command.
                if (JFileChooser.APPROVE_SELECTION.equals(event.getActionCommand())) {
                    listener.actionPerformed(new ActionEvent(chooser, event.getID(), command));
                }
            }
        });
    }

    /** Asks for a file and its encoding and opens it. */
    public static DocumentWindow openChosen(Component parent) {
        final FileChooser chooser = chooser(FileChooser.MODE_OPEN, parent, null);
        // An array is used because the anonymous listener cannot assign a local variable.
        final DocumentWindow[] opened = new DocumentWindow[1];
        chooser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                File chosen = chooser.getSelectedFile();
                if (!JFileChooser.APPROVE_SELECTION.equals(event.getActionCommand()) || chosen == null) {
                    return;
                }
                // The file opens first in code 0; if an encoding was chosen, it is reloaded in
                // that encoding below.
                DocumentWindow window = openWithFlags(chosen.getAbsolutePath(), 0, 0, null, 0, 0, 0, 0, 0L);
                int code = 0;
                // There is no break, so the last matching name wins. The all-files filter matches
                // none and leaves code 0.
                for (int i = 1; i < choiceNames.length; i++) {
                    if (chooser.getSelectedFilterName().equals(choiceNames[i])) {
                        code = choiceValues[i];
                    }
                }
                // This also switches the encoding of a window that was already open.
                if (window != null && code != window.encoding && window.load(code)) {
                    window.view.repaintIfReady();
                }
                // When the file could not be opened, the dialog stays up for another choice.
                if (window != null) {
                    opened[0] = window;
                    chooser.setDialogVisible(false);
                }
            }
        });
        chooser.setDialogVisible(true);
        // A new chooser is made on each call, so its dialog is disposed here.
        chooser.getDialog().dispose();
        return opened[0];
    }

    /** The Save As chooser of this window (firstChoice): FileChooserApproveListener2 saves in the chosen encoding. */
    FileChooser saveAsChooser() {
        // The chooser is made once per window and reused. Its folder and file are set anew each
        // time, because Save As may have changed the file.
        if (firstChoice == null) {
            firstChoice = chooser(FileChooser.MODE_SAVE, view, file);
            addApproval(firstChoice, new FileChooserApproveListener2(this), FileChooserApproveListener2.expectedCommand);
        }
        firstChoice.setCurrentDirectory(file.getParentFile());
        firstChoice.setSelectedFile(file);
        // The filter at position encoding is taken to be the one named choiceNames[encoding]. This
        // holds only while exactly one filter precedes those added in chooser().
        firstChoice.setFileFilter(firstChoice.getChoosableFileFilters()[encoding]);
        return firstChoice;
    }

    /** Asks for a file name and an encoding and saves the text there; true when it was saved. */
    public boolean saveAs() {
        File before = file;
        long stamp = lastModified;
        saveAsChooser().setDialogVisible(true);
        // saveToFile sets both file and lastModified, so a change in either shows that a save
        // happened. A cancelled dialog changes neither.
        return file != before || lastModified != stamp;
    }

    // ------------------------------------------------------------------ saving

    /** The text of the view as bytes of the file, in its line ends and encoding. */
    byte[] encodedText(int encodingCode) throws UnsupportedEncodingException {
        ByteSequence text = view.layoutWithTabs(view.getTabSize());
        // text.bytes may be longer than the text, so exactly text.length bytes are copied.
        if (encodingCode == 0) {
            byte[] bytes = new byte[text.length];
            System.arraycopy(text.bytes, 0, bytes, 0, text.length);
            return bytes;
        }
        // Each view byte becomes one character, and the string is then encoded by the name for the
        // code. An unknown name throws UnsupportedEncodingException, which is an IOException
        // handled by saveToFile.
        char[] chars = new char[text.length];
        for (int i = 0; i < text.length; i++) {
            chars[i] = CharMapper.toChar(text.bytes[i]);
        }
        return new String(chars).getBytes(choiceNames[encodingCode]);
    }

    /** Writes the text to the file in the encoding; the window then edits that file. */
    public boolean saveToFile(File target, int encodingCode) {
        FileOutputStream out = null;
        try {
            // Encoding happens before the stream is opened, because opening truncates the target.
            // An encoding failure therefore leaves the file untouched.
            byte[] bytes = encodedText(encodingCode);
            out = new FileOutputStream(target);
            out.write(bytes);
            out.close();
            // Cleared after a good close, so the catch only closes a stream that failed.
            out = null;
        } catch (IOException e) {
            FileIo.closeOutputStream(out);
            MessageDialog.showAlert(view, FileIo.describeFileFailure(e, target));
            return false;
        }
        // Reached only after a full write; on failure, file, encoding and stamp stay as they were.
        file = target;
        encoding = encodingCode;
        lastModified = target.lastModified();
        view.clearDirtyCount();
        view.fireLineEvent(0);
        updateTitle();
        MainFrame.recordRecent(target);
        return true;
    }

    public boolean save() {
        return saveToFile(file, encoding);
    }

    /** Save As through a file chooser in the file's encoding, asking (when confirm) before a file is overwritten. */
    boolean saveAs(File target, boolean confirm, boolean resolve, FileChooser chooser, boolean record,
            boolean activate) {
        // With confirm set, the chooser argument is ignored and the file's own encoding is kept.
        return confirm ? saveAs(target, encoding, chooser) : saveToFile(target, encoding);
    }

    /** Save As in the encoding chosen in the file chooser. */
    boolean saveAs(File target, int encodingCode, FileChooser chooser) {
        // There is no question for a new file or for the window's own file. Declining writes
        // nothing.
        if (target.exists() && !target.equals(file) && !MessageDialog.confirmFileAction(view, target)) {
            return false;
        }
        return saveToFile(target, encodingCode);
    }

    /** Saves the file when it has unsaved changes. */
    public void autoSave() {
        if (file != null && view.hasDirty()) {
            save();
        }
    }

    // ------------------------------------------------------------------ changes on disk

    /** Offers to reload each open file that changed on disk since it was read or saved. */
    public static void checkAllForChanges() {
        for (int i = 0; i < documents.size(); i++) {
            ((DocumentWindow) documents.get(i)).checkForChange();
        }
    }

    /** Reloads the file when it changed on disk and the user agrees; true when reloaded. */
    public boolean checkForChange() {
        // A file that was deleted is not reported.
        if (file == null || !file.exists() || file.lastModified() == lastModified) {
            return false;
        }
        // The new stamp is taken before asking, so a user who declines is not asked again about
        // the same change on every activation.
        lastModified = file.lastModified();
        if (!MessageDialog.confirm(view, file.getAbsolutePath())) {
            return false;
        }
        return reload();
    }

    public boolean reload() {
        // caretRow counts from 0 and setCaretLine from 1. The caret is restored only if that row
        // still exists.
        int line = view.caretRow;
        if (!load(encoding)) {
            return false;
        }
        if (line < view.lineCount) {
            view.setCaretLine(line + 1, true);
        }
        return true;
    }

    /**
     * Before a local launch, saves the editors' unsaved text, so the command works on the files as
     * shown; returns the path of a file that could not be saved (the launch stops), or null.
     */
    public static String renameForRevert() {
        for (int i = 0; i < documents.size(); i++) {
            DocumentWindow window = (DocumentWindow) documents.get(i);
            // Stops at the first failed save; windows saved before it stay saved.
            if (window.file != null && window.view.hasDirty() && !window.save()) {
                return window.file.getPath();
            }
        }
        return null;
    }

    /** After a local launch: the files saved before it stay as they are. */
    public static void restoreRenamed() {
    }

    // ------------------------------------------------------------------ settings and state

    public static SettingsStore loadSettings(String path, String name, boolean create) {
        // A file that is not open, or open without settings, gets the user store. name and create
        // are not used.
        DocumentWindow window = findOpen(path);
        if (window != null && window.settings != null) {
            return window.settings;
        }
        return SettingsStore.getUserStore();
    }

    public static SettingsStore findDocumentState(String path, String name, boolean create) {
        DocumentWindow window = findOpen(path);
        return window == null ? null : window.settings;
    }

    public static String readHeaderText(SettingsStore store) {
        return store == null ? null : store.getRawString(20);
    }

    public static String readFooterText(SettingsStore store) {
        return store == null ? null : store.getRawString(21);
    }

    public static String labelToMode(SettingsStore store) {
        return store == null ? "" : store.getString(2);
    }

    /** 1 when the tool bars of the editor windows show, else 0. */
    public static int getMode() {
        return limit != 0 ? 1 : 0;
    }

    public static void refreshToolBars() {
        for (int i = 0; i < documents.size(); i++) {
            ((DocumentWindow) documents.get(i)).updateToolBar();
        }
    }

    public static Map mapOpenFiles() {
        Map map = new HashMap();
        for (int i = 0; i < documents.size(); i++) {
            DocumentWindow window = (DocumentWindow) documents.get(i);
            if (window.file != null) {
                // Keyed by absolute path. Windows without a file are left out, and if two windows
                // share a path, the later one in documents is kept.
                map.put(window.file.getAbsolutePath(), window);
            }
        }
        return map;
    }

    static DocumentWindow activeDocument() {
        ManagedWindow active = ManagedWindow.getActiveWindow();
        if (active instanceof DocumentWindow) {
            return (DocumentWindow) active;
        }
        // When no editor window is active, the one opened last is used.
        return documents.isEmpty() ? null : (DocumentWindow) documents.get(documents.size() - 1);
    }

    /** Path and caret line (from 1) of the active editor window, or null. */
    public static NamedCode getActiveDocumentInfo(boolean save) {
        DocumentWindow window = activeDocument();
        if (window == null || window.file == null) {
            return null;
        }
        if (save) {
            window.autoSave();
        }
        // the class of the file (its package from the source) and the caret's line counted from 0, as breakpoints are
        String name = window.file.getName().replaceFirst("\\.[^.]*$", "");
        ByteSequence text = window.view.layoutAll();
        // The package is parsed from the text in the view, not from the file on disk. Without a
        // package, the bare name is used.
        String group = SourcePaths.parseClass(window.settings, text.bytes, text.length, window.file.getName()).directory;
        return new NamedCode(group == null ? name : group + '.' + name, window.view.getCaretLine());
    }

    /** The launch last started from an editor window, or null (debugger part). */
    static PendingTask pendingTask;

    public static PendingTask getPendingTask() {
        return pendingTask;
    }

    /** Starts the given launch again, if there is one. */
    public static void resumeTask(java.awt.Component requestor, PendingTask task) {
        if (task != null) {
            task.launch.run();
        }
    }

    /**
     * Runs a class of a project (the class diagram's run commands): the run command of the project's
     * command set (entry 8, its error line format after it) in the class file's folder, with the run
     * console as input and output; the input text, when given, is typed in first.
     */
    public static void exportDocument(String path, String className, int mode, int flags, Project project,
            boolean secondary, String input, java.awt.Container parent, BooleanCallback callback) {
        SettingsStore store = project.getSettings();
        File file = new File(path);
        // Entries 8 and 9 are read under the store's current tab index. The command runs in the
        // folder holding the file, and null input is sent as empty text.
        CommandLauncher.getInstance().launch(store.getStoredText(8, store.getTabIndex()), "", className, "", "",
            null, null, file.getPath(), className, parent, file.getParent(), "", "", null, null,
            store.getStoredText(9, store.getTabIndex()), "", "", input == null ? "" : input, 4, null, 0, callback,
            null, null, project, null);
    }

    /** Runs a class of a project, as {@link #exportDocument}, from the diagram's read-only view. */
    public static void shareDocument(String path, String className, int mode, int flags, Project project,
            boolean secondary, String input, java.awt.Container parent, BooleanCallback callback) {
        exportDocument(path, className, mode, flags, project, secondary, input, parent, callback);
    }

    /** Runs the named class of a project with the given input, as {@link #exportDocument}. */
    public static void startTaskFull(String className, String input, Project project, SettingsStore store,
            Object context, boolean secondary, Component parent, boolean withInput) {
        File file = project.getFile();
        // A parent that is not a Container is passed as null. Input is sent only when withInput is
        // set.
        exportDocument(file.getPath(), className, 3, 0, project, secondary, withInput ? input : null,
            parent instanceof java.awt.Container ? (java.awt.Container) parent : null, null);
    }

    /**
     * Gives the debugger each editor window's breakpoints: the classes its text declares and the
     * lines (from 0) that carry a breakpoint.
     */
    public static void forEachWindow(ViewerHandler handler) {
        for (int i = 0; i < documents.size(); i++) {
            DocumentWindow window = (DocumentWindow) documents.get(i);
            window.view.repaintIfReady();
            window.showBreakpoints(handler);
        }
    }

    void showBreakpoints(ViewerHandler handler) {
        // Untitled windows have no breakpoints to report.
        if (file == null) {
            return;
        }
        ByteSequence text = view.layoutAll();
        handler.showCollection(file.getAbsolutePath(), this,
            SourcePaths.parseClass(settings, text.bytes, text.length, file.getName()), getItems());
    }

    /** The lines (from 0) that carry a breakpoint. */
    public List getItems() {
        return view.getMarkedRanges();
    }

    /** A breakpoint was set or cleared in the gutter: the debugger, when one runs, is told. */
    public void rowChanged(int row, boolean state) {
        ViewerHandler handler = MainFrame.getInstance() == null ? null : MainFrame.getInstance().getActiveHandler();
        // Without a running debugger or a file nothing is sent; the gutter change stands either
        // way.
        if (handler != null && file != null) {
            handler.showNumber(file.getAbsolutePath(), row, state);
        }
    }

    /** All breakpoints were cleared: the debugger drops this window's and takes the rest anew. */
    public void rowsRefreshed() {
        ViewerHandler handler = MainFrame.getInstance() == null ? null : MainFrame.getInstance().getActiveHandler();
        if (handler != null && file != null) {
            handler.showMessage(file.getAbsolutePath());
            showBreakpoints(handler);
        }
    }

    // ------------------------------------------------------------------ window

    void updateTitle() {
        if (file != null) {
            // A leading "*" marks unsaved changes.
            setTitle((view.hasDirty() ? "*" : "") + file.getName());
        }
    }

    public String getDocumentText() {
        ByteSequence text = view.layoutAll();
        char[] chars = new char[text.length];
        for (int i = 0; i < text.length; i++) {
            // One character per view byte, the inverse of CharMapper.toBytes in load.
            chars[i] = CharMapper.toChar(text.bytes[i]);
        }
        return new String(chars);
    }

    public String getSourcePath() {
        return file == null ? null : file.getAbsolutePath();
    }

    public boolean isFrontmost() {
        return ManagedWindow.getActiveWindow() == this;
    }

    public void activate(boolean focus) {
        setVisible(true);
        bringToFront();
        if (focus) {
            view.activeMarker.canvas.requestFocus();
        }
    }

    public int activeRow() {
        return view.caretRow;
    }

    public int activeCol() {
        return view.caretCol;
    }

    /** Selects the lines whose numbers (from 1) are given, from the first to the last. */
    public void selectRow(double[] rows, boolean scroll) {
        if (rows == null || rows.length == 0) {
            view.clearSelection();
            return;
        }
        int first = (int) rows[0] - 1;
        int last = (int) rows[rows.length - 1] - 1;
        // The end column is the length of the last row, read from the last existing line when the
        // row number runs past the text.
        view.selectRange(first, 0, last, view.lines[Math.min(last, view.lineCount - 1)].length, scroll);
    }

    public int getSelectionStart() {
        return view.selStartLine;
    }

    public int getSelectionEnd() {
        return view.selEndLine;
    }

    public void selectRange(int startRow, int startCol, int endRow, int endCol, boolean fire) {
        view.selectRange(startRow, startCol, endRow, endCol, fire);
    }

    public void releaseSelection() {
        view.clearSelection();
    }

    public void showPopup(int x, int y) {
        if (popupMenu != null) {
            popupMenu.show(view.activeMarker.canvas, x, y);
        }
    }

    public void addGadgetTypeNode(String name) {
        // name.length() is passed as the byte count, which relies on CharMapper giving one byte
        // per character.
        view.insertBytes(CharMapper.toBytes(name), name.length());
    }

    public void removeSelectedGadget() {
        view.deleteSelection();
    }

    /** Coming to the front offers to reload the file if it changed on disk. */
    protected void onActivate() {
        super.onActivate();
        // Runs on every activation, so a file changed on disk is offered for reload whenever its
        // window comes to the front.
        checkForChange();
    }

    /** Closing asks to save unsaved changes; a save that fails keeps the window open. */
    protected void onHide() {
        // Only a dirty window with a file is asked. Declining closes without saving, and only a
        // save that fails keeps the window open.
        if (view.hasDirty() && file != null && MessageDialog.confirm(view, file.getAbsolutePath()) && !save()) {
            return;
        }
        dispose();
    }

    /** Shows the find and replace panel, its commands going to this window's view. */
    public void showFindPanel() {
        String path = file == null ? null : file.getAbsolutePath();
        // The panel is made once. Later calls only update its title and state, since Save As may
        // have changed the file.
        if (findPanel == null) {
            findPanel = new EditorPane(javax.swing.JOptionPane.getFrameForComponent(view), path,
                new ByteEditActionHandler(this));
        } else {
            findPanel.updateTitle(path);
            findPanel.refreshState();
        }
        findPanel.showDialog(view);
    }

    public void dispose() {
        // Teardown order: the find panel goes first, then the window leaves documents and its
        // listener is removed from settings, and only then is the view disposed.
        if (findPanel != null) {
            findPanel.disposeDialog();
        }
        documents.remove(this);
        settings.removeListener(fontListener);
        view.dispose();
        close();
    }

    public void setStatus(boolean status) {
        view.setActive(status);
    }

    public String getTypeName() {
        return "";
    }
}
