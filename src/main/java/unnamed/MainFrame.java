package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The main window: the desktop of internal windows with the window bar, the left tabs (projects,
 * files), the message and run panes below the desktop, the menu bar and the tool bar.
 */
public class MainFrame extends JFrame implements ActionListener {
    /** The one main window. */
    static MainFrame instance;
    /** Whether the main window fills the screen. */
    static boolean fullScreen;
    /** Size of an empty panel. */
    static final Dimension EMPTY_SIZE = new Dimension(0, 0);
    /** The encodings files can be opened and saved in, by name and by code; the first is the default. */
    static String[] encodingNames = {"", "UTF-8", "UTF-16", "ISO-8859-1", "US-ASCII"};
    static int[] encodingValues = {0, 1, 2, 3, 4};

    /** Guards the tasks that arrive before the window shows. */
    final Object lock = new Object();
    /** Tasks waiting for the window to show. */
    List pendingTasks;
    /** Whether commands from the standard input are taken. */
    boolean enabled;

    final AppConfig appConfig;
    final CommandLine options;
    JPanel mainPanel;
    HidingDesktopPane desktop;
    JTabbedPane leftTabs;
    JTabbedPane bottomTabs;
    JTree projectTree;
    JTree treeView;
    JSplitPane treeSplit;
    JSplitPane leftSplit;
    JSplitPane rightSplit;
    JToolBar toolBar;
    JMenu fileMenu;
    JMenu windowMenu;
    JMenu helpMenu2;
    ActionListener exitListener;
    Component focusComponent;
    ButtonGroup buttonGroup = new ButtonGroup();
    ButtonModel currentSelection;
    String themeFileName;

    private static File workingDir;
    private static String workingLabel;
    private static String outputPath;
    private static File lastDirectory;
    private static String statusText = "";
    private String runTitle = "";
    private boolean[] running = new boolean[3];
    private boolean debugging;
    private int outputMode;
    private boolean consoleFlag;
    private float fontScale = 1.0F;
    private List recentFiles = new ArrayList();

    MainFrame(AppConfig appConfig, CommandLine options, JFrame dummyFrame) {
        super("");
        instance = this;
        this.appConfig = appConfig;
        this.options = options;
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        desktop = new HidingDesktopPane(this);
        desktop.setDesktopManager(new DraggingDesktopManager(this));

        projectTree = new JTree(new DefaultMutableTreeNode(""));
        projectTree.setRootVisible(false);
        treeView = projectTree;
        leftTabs = new JTabbedPane();
        leftTabs.addTab("", new JScrollPane(projectTree));

        bottomTabs = new JTabbedPane();
        bottomTabs.setPreferredSize(new Dimension(200, 150));

        rightSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, desktop, bottomTabs);
        rightSplit.setResizeWeight(1.0);
        leftSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, leftTabs, rightSplit);
        leftSplit.setDividerLocation(220);
        treeSplit = leftSplit;

        mainPanel = new JPanel(new BorderLayout());
        toolBar = new JToolBar();
        toolBar.setFloatable(false);
        mainPanel.add(toolBar, BorderLayout.NORTH);
        mainPanel.add(leftSplit, BorderLayout.CENTER);
        setContentPane(mainPanel);

        exitListener = this;
        setJMenuBar(createMenuBar());
        focusComponent = desktop;

        setSize(900, 650);
        setLocationRelativeTo(null);
        dummyFrame.dispose();
        enabled = true;
        appConfig.setComponent(this);
    }

    private JMenuBar createMenuBar() {
        JMenuBar bar = new JMenuBar();
        fileMenu = new JMenu("");
        JMenuItem exit = new JMenuItem("");
        exit.setActionCommand("exit");
        exit.addActionListener(exitListener);
        fileMenu.add(exit);
        bar.add(fileMenu);
        windowMenu = new JMenu("");
        bar.add(windowMenu);
        helpMenu2 = new JMenu("");
        bar.add(helpMenu2);
        return bar;
    }

    public void actionPerformed(ActionEvent event) {
        if ("exit".equals(event.getActionCommand())) {
            requestExit();
        }
    }

    @Override
    protected void processWindowEvent(WindowEvent event) {
        super.processWindowEvent(event);
        if (event.getID() == WindowEvent.WINDOW_CLOSING) {
            requestExit();
        }
    }

    /** Asks to end the program; ends it. */
    void requestExit() {
        shutdown();
    }

    /** Ends the program. */
    public void shutdown() {
        dispose();
        System.exit(0);
    }

    public static MainFrame getInstance() {
        return instance;
    }

    public static MainFrame getMainWindow() {
        return instance;
    }

    public static JFrame getFrame() {
        return instance;
    }

    public static MainFrame getWindowState() {
        return instance;
    }

    public static Component getMainComponent() {
        return instance;
    }

    /** Whether the main window has been built. */
    public static boolean isStarted() {
        return instance != null;
    }

    public JTabbedPane getTabbedPane() {
        return leftTabs;
    }

    public JToolBar getToolBar() {
        return toolBar;
    }

    public float getFontScale() {
        return fontScale;
    }

    /** The text added to the titles of the program's windows. */
    public String getTitleSuffix() {
        return "";
    }

    /** Shows in the title which internal window is maximized. */
    public void updateWindowTitle(Object window, boolean maximized) {
        updateTitle(maximized, false);
    }

    void updateTitle(boolean maximized, boolean changed) {
        setTitle(runTitle.length() > 0 ? runTitle + getTitleSuffix() : getTitleSuffix());
    }

    /** Marks run or debug slot <code>index</code> (0 local, 1 remote, 2 tool) as running or not. */
    public void setRunning(int index, boolean on, boolean debug) {
        running[index] = on;
        debugging = on && debug;
    }

    public void setRunTitle(String title, int index) {
        runTitle = title;
        updateTitle(false, false);
    }

    public void setDebugging(boolean on) {
        debugging = on;
    }

    public boolean isDebugSession() {
        return debugging;
    }

    public void setOutputMode(int mode) {
        outputMode = mode;
    }

    public void setConsoleFlag(boolean flag) {
        consoleFlag = flag;
    }

    public static void setWorkingDir(File dir, String label, boolean local) {
        workingDir = dir;
        workingLabel = label;
    }

    public static File getWorkingDirectory() {
        return (workingDir != null) ? workingDir : getStartDirectory();
    }

    public static File workingDirectory() {
        return getWorkingDirectory();
    }

    public static String getCurrentLabel() {
        return workingLabel;
    }

    public static void setOutputPath(String path) {
        outputPath = path;
    }

    /** The folder file choosers start in: the last one used, else the current folder. */
    public static File getStartDirectory() {
        return (lastDirectory != null) ? lastDirectory : new File(System.getProperty("user.dir"));
    }

    public static File getDefaultDirectory() {
        return getStartDirectory();
    }

    public static File defaultDirectory() {
        return getStartDirectory();
    }

    public static File getLastDirectory() {
        return getStartDirectory();
    }

    public static File getCurrentDirectory() {
        return getStartDirectory();
    }

    /** Remembers a file opened or saved, and its folder for the next file chooser. */
    public static void recordRecent(File file) {
        lastDirectory = file.getParentFile();
        if (instance != null) {
            instance.recentFiles.remove(file);
            instance.recentFiles.add(0, file);
        }
    }

    public static void addRecentFile(File file) {
        recordRecent(file);
    }

    public static void noteFile(File file) {
        recordRecent(file);
    }

    public static void setFile(File file) {
        recordRecent(file);
    }

    public static void setStatusText(String text) {
        statusText = text;
    }

    public static void showStatus(String text) {
        setStatusText(text);
    }

    /**
     * Writes to the message pane. Flags: 1 starts a message, 2 ends it.
     */
    public static void printToConsole(String text, int flags) {
        System.out.print(text);
    }

    public static void log(String text, int flags) {
        printToConsole(text, flags);
    }

    public static void appendMessage(String text, int flags) {
        printToConsole(text, flags);
    }

    public static void printLine(String text, int flags) {
        printToConsole(text, flags);
    }

    public static void printLine(String text, int flags, boolean scroll) {
        printToConsole(text, flags);
    }

    public static void print(String text, int flags, boolean scroll) {
        printToConsole(text, flags);
    }

    public static void println(String text) {
        printToConsole(text + "\n", 3);
    }

    public static void reportWarning(String text, int flags) {
        printToConsole(text + "\n", 3);
    }

    public static void clearMessage() {
    }
}
