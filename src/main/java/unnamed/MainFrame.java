package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.dnd.DropTarget;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import solsavo.viewer.jgrdi.Scope;

/**
 * The main window: the desktop of internal windows with the window bar, the left tabs (projects,
 * files), the message and run panes below the desktop, the menu bar and the tool bar.
 * Keep this class compiling: a member that uses another part's class is added once that class
 * compiles (see /work/shared/mainframe-hooks.md, which holds such members until then).
 */
public class MainFrame extends JFrame implements ActionListener, ChangeListener2 {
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
    /** The view a file from the standard input refreshes first when marked so (RepaintTask); none is marked yet. */
    static StaleView activeView = new StaleView();
    /** Whether commands from the standard input are taken. */
    boolean enabled;

    final AppConfig appConfig;
    final CommandLine options;
    JPanel mainPanel;
    HidingDesktopPane desktop;
    TabStripPanel windowBar;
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
    JCheckBoxMenuItem internalWindowsItem;
    JMenu helpMenu2;
    /** The compiled pattern MessageHandler matches console lines with. */
    ParseNode parseNode;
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
    private static OutputStream processInput;
    private String runTitle = "";
    private boolean[] running = new boolean[3];
    private boolean debugging;
    private int outputMode;
    private boolean consoleFlag;
    private float fontScale = 1.0F;
    private List recentFiles = new ArrayList();
    private boolean loading = true;
    private Map windowItems = new HashMap();
    /** The message pane (compiler and tool messages, links to error lines). */
    LogPanel messages;
    /** The run console: a program's output, and the input typed for it. */
    TextEditor runConsole;
    /** The debug panel in the left tabs (threads, frames, variables, workbench). */
    EditorCallback debugPanel;
    /** The file browser in the left tabs. */
    DetailsPanel detailsPanel;
    /** The project tree's scroll pane in the left tabs (TableHeightPanel fits the tree's rows into it). */
    JScrollPane scrollPane;
    /** The menu item that shows the window bar's selected state (CheckBoxSyncListener); no menu holds one. */
    JCheckBoxMenuItem aboutAction;
    /** The chooser of the file tools (file similarity), made on first use. */
    FileChooser2 fileChooser;
    /** The find in files dialog, made on first use. */
    FileSearchDialog fileSearch;
    private boolean externalBrowser;
    private String docBase = "";

    MainFrame(AppConfig appConfig, CommandLine options, JFrame dummyFrame) {
        super("");
        instance = this;
        this.appConfig = appConfig;
        this.options = options;
        // Font metrics and off-screen images come from the launcher's frame: displayable, never shown.
        dummyFrame.addNotify();
        GraphicsUtil.setComponent(dummyFrame);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        desktop = new HidingDesktopPane(this);
        desktop.setDesktopManager(new DraggingDesktopManager(this));
        ManagedWindow.setDesktop(desktop, this);

        projectTree = new TreeNodeTextRenderer(this, new DefaultMutableTreeNode());
        projectTree.setRootVisible(false);
        new PassThroughPolicy(projectTree, new SelectedFileCollector(this));
        treeView = projectTree;
        initProjectTree();
        leftTabs = new JTabbedPane();
        leftTabs.addTab("", scrollPane = new JScrollPane(projectTree));
        detailsPanel = new DetailsPanel();
        detailsPanel.addListener(this);
        leftTabs.addTab("", detailsPanel);
        debugPanel = new EditorCallback();
        leftTabs.addTab("", debugPanel);
        leftTabs.addTab("", debugPanel.getTabPanel());

        bottomTabs = new JTabbedPane();
        bottomTabs.setPreferredSize(new Dimension(200, 150));
        messages = new LogPanel("");
        bottomTabs.addTab(messages.getTitle(), messages);
        runConsole = new TextEditor(false);
        runConsole.addTextListener(new LogLineListener(this));
        runConsole.addCompleter(new MessageHandler(this));
        bottomTabs.addTab("", runConsole);

        windowBar = new TabStripPanel();
        JPanel desktopPanel = new JPanel(new BorderLayout());
        desktopPanel.add(desktop, BorderLayout.CENTER);
        desktopPanel.add(windowBar, BorderLayout.SOUTH);

        rightSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, desktopPanel, bottomTabs);
        rightSplit.setResizeWeight(1.0);
        leftSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, leftTabs, rightSplit);
        leftSplit.setDividerLocation(220);
        treeSplit = leftSplit;

        mainPanel = new JPanel(new BorderLayout());
        toolBar = ButtonFactory.createIcons();
        toolBar.setFloatable(false);
        mainPanel.add(toolBar, BorderLayout.NORTH);
        mainPanel.add(leftSplit, BorderLayout.CENTER);
        setContentPane(mainPanel);
        new DropTarget(mainPanel, new FileDropListener(new DropHandler(this)));

        exitListener = this;
        loadUpdateSchedule();
        setJMenuBar(createMenuBar());
        focusComponent = desktop;

        setSize(900, 650);
        setLocationRelativeTo(null);
        enabled = true;
        Thread stdinReader = new Thread(new StdinCommandReader(this));
        stdinReader.setDaemon(true);
        stdinReader.start();
        loading = false;
        themeFileName = SettingsStore.getGlobalStore().getString(89);
        SettingsStore.getGlobalStore().addListener(new SettingsListener(this));
        appConfig.setComponent(this);
    }

    private JMenuBar createMenuBar() {
        JMenuBar bar = new JMenuBar();
        fileMenu = new JMenu("");
        DocumentWindow.addFileItems(fileMenu);
        final JMenu recentMenu = new JMenu("");
        recentMenu.addMenuListener(new javax.swing.event.MenuListener() {
            public void menuSelected(javax.swing.event.MenuEvent e) {
                recentMenu.removeAll();
                for (int i = 0; i < recentFiles.size(); i++) {
                    File file = (File) recentFiles.get(i);
                    JMenuItem item = new ObjectMenuItem(file.getName(), '\u0000', file.getPath(), new NamedFile(file.getName(), file));
                    item.addActionListener(new SelectionActionListener(MainFrame.this));
                    recentMenu.add(item);
                }
            }

            public void menuDeselected(javax.swing.event.MenuEvent e) {
            }

            public void menuCanceled(javax.swing.event.MenuEvent e) {
            }
        });
        fileMenu.add(recentMenu);
        JMenuItem metrics = new JMenuItem("");
        metrics.setActionCommand("metrics");
        metrics.addActionListener(this);
        fileMenu.add(metrics);
        JMenuItem exit = new JMenuItem("");
        exit.setActionCommand("exit");
        exit.addActionListener(exitListener);
        fileMenu.add(exit);
        bar.add(fileMenu);
        bar.add(commandMenu(new String[] {"settings"}));
        bar.add(commandMenu(new String[] {"compile", "run", "debug", "stop"}));
        bar.add(commandMenu(new String[] {"archive", "regex", "findfiles", "similarity"}));
        bar.add(commandMenu(new String[] {"newproject", "openproject", "saveproject", "closeproject", "addfiles", "gendoc", "createjar"}));
        windowMenu = new JMenu("");
        internalWindowsItem = new JCheckBoxMenuItem("", true);
        internalWindowsItem.setActionCommand("internal");
        internalWindowsItem.addActionListener(this);
        windowMenu.add(internalWindowsItem);
        windowMenu.add(ManagedWindow.getLayoutMenu());
        windowMenu.add(ManagedWindow.getZoomMenu());
        windowMenu.add(ManagedWindow.getSizeMenu());
        windowMenu.add(ManagedWindow.getStyleMenu());
        windowMenu.addSeparator();
        bar.add(windowMenu);
        helpMenu2 = commandMenu(new String[] {"help", "updates"});
        JMenu schedule = new JMenu("");
        ButtonGroup scheduleGroup = new ButtonGroup();
        for (int i = 0; i < UpdateChecker.getModeCount(); i++) {
            JRadioButtonMenuItem mode = new JRadioButtonMenuItem(UpdateChecker.getModeName(i), i == UpdateChecker.getMode());
            mode.addActionListener(new ButtonActionListener5(this));
            scheduleGroup.add(mode);
            schedule.add(mode);
        }
        helpMenu2.add(schedule);
        bar.add(helpMenu2);
        return bar;
    }

    /** A menu of items, one for each command, that this window carries out. */
    private JMenu commandMenu(String[] commands) {
        JMenu menu = new JMenu("");
        for (int i = 0; i < commands.length; i++) {
            JMenuItem item = new JMenuItem("");
            item.setActionCommand(commands[i]);
            item.addActionListener(this);
            menu.add(item);
        }
        return menu;
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == fileChooser) {
            // the chooser approves with JFileChooser's command; FileOpenListener waits for its own
            if (JFileChooser.APPROVE_SELECTION.equals(event.getActionCommand())) {
                fileChooser.setDialogVisible(false);
                new FileOpenListener(this).actionPerformed(
                    new ActionEvent(fileChooser, event.getID(), FileOpenListener.openCommand));
            }
        } else if ("exit".equals(event.getActionCommand())) {
            requestExit();
        } else if ("internal".equals(event.getActionCommand())) {
            ManagedWindow.setInternalMode(internalWindowsItem.isSelected());
        } else if ("settings".equals(event.getActionCommand())) {
            SettingsStore.getGlobalStore().showWindow(this, 0);
        } else if ("compile".equals(event.getActionCommand())) {
            launchActive(3, 0);
        } else if ("run".equals(event.getActionCommand())) {
            launchActive(8, 4);
        } else if ("debug".equals(event.getActionCommand())) {
            launchDebug();
        } else if ("stop".equals(event.getActionCommand())) {
            CommandLauncher.getInstance().confirmStop(this);
        } else if ("help".equals(event.getActionCommand())) {
            showHelpPage("index.html", this);
        } else if ("updates".equals(event.getActionCommand())) {
            UpdateChecker.checkForUpdates(this);
        } else if ("metrics".equals(event.getActionCommand())) {
            showMetrics();
        } else if ("archive".equals(event.getActionCommand())) {
            ArchiveFrame archive = new ArchiveFrame(this);
            archive.setVisible(true);
            archive.showOpenDialog();
        } else if ("regex".equals(event.getActionCommand())) {
            new ExportDialog(this).setVisible(true);
        } else if ("findfiles".equals(event.getActionCommand())) {
            if (fileSearch == null) {
                fileSearch = new FileSearchDialog(this);
            }
            fileSearch.setDialogVisible(true);
        } else if ("similarity".equals(event.getActionCommand())) {
            showSimilarityChooser();
        } else if ("newproject".equals(event.getActionCommand()) || "openproject".equals(event.getActionCommand())) {
            showProjectChooser("newproject".equals(event.getActionCommand()));
        } else if (menuProject() == null) {
            return;
        } else if ("saveproject".equals(event.getActionCommand())) {
            menuProject().save();
        } else if ("closeproject".equals(event.getActionCommand())) {
            Project project = menuProject();
            Project.closeProject(project);
            if (project == getActiveProject())
                setActiveProject(null);
            projectChanged(project);
        } else if ("addfiles".equals(event.getActionCommand())) {
            menuProject().showOpen(this);
        } else if ("gendoc".equals(event.getActionCommand())) {
            menuProject().showSettingsPanel(null);
        } else if ("createjar".equals(event.getActionCommand())) {
            menuProject().showTextWindow();
        }
    }

    /** File similarity: the files and folders chosen in fileChooser are compared (FileOpenListener). */
    void showSimilarityChooser() {
        if (fileChooser == null) {
            fileChooser = new FileChooser2(FileChooser.MODE_SELECT, this, null, null, null, false, true,
                FileChooser.OPTION_TOGGLE);
            fileChooser.setMultiSelectionEnabled(true);
            fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            fileChooser.setupChooser();
            fileChooser.addActionListener(this);
        }
        fileChooser.setDialogVisible(true);
    }

    @Override
    protected void processWindowEvent(WindowEvent event) {
        super.processWindowEvent(event);
        if (event.getID() == WindowEvent.WINDOW_CLOSING) {
            requestExit();
        }
    }

    /**
     * Compiles or runs the active editor's file with the command its language's command set holds in
     * entry <code>entry</code> (3 compile, 8 run), in the file's folder; the entry after it is the error line
     * format the message links follow. Options 4 runs it with the run console as its input and output.
     */
    private void launchActive(int entry, int options) {
        DocumentWindow window = DocumentWindow.activeDocument();
        if (window == null || window.file == null) {
            return;
        }
        SettingsStore store = window.settings;
        String command = store.getStoredText(entry, store.getTabIndex());
        String errorFormat = store.getStoredText(entry + 1, store.getTabIndex());
        if (command.trim().length() == 0) { // the alert names the command's setting
            MessageDialog.showAlert(this, SettingsStore.entryTypes[entry].label);
            return;
        }
        CommandLauncher.getInstance().launch(command, "", window.file.getName(), "", "", null, null,
            window.file.getPath(), "", this, window.file.getParent(), "", "", null, null, errorFormat, "", "", "",
            options, null, 0, null, null, null, null, null);
    }

    /**
     * Debugs the active editor's file: the debug command of its command set (entry 13, its error line
     * format after it; the run command, entry 8, when that is empty) runs with a JDWP agent on its
     * first word's command line (suspended at start) that connects to a debugger listening here; once
     * it has connected, a Globals on the connection with the debug panel becomes the session's debugger.
     */
    private void launchDebug() {
        DocumentWindow window = DocumentWindow.activeDocument();
        if (window == null || window.file == null || debugger != null) {
            return;
        }
        SettingsStore store = window.settings;
        int entry = store.getStoredText(13, store.getTabIndex()).trim().length() > 0 ? 13 : 8;
        String command = store.getStoredText(entry, store.getTabIndex()).trim();
        String errorFormat = store.getStoredText(entry + 1, store.getTabIndex());
        if (command.length() == 0) {
            MessageDialog.showAlert(this, SettingsStore.entryTypes[entry].label);
            return;
        }
        final com.sun.jdi.connect.ListeningConnector connector = listeningConnector();
        if (connector == null) {
            return;
        }
        final Map arguments = connector.defaultArguments();
        String address;
        try {
            address = connector.startListening(arguments);
        } catch (Exception e) {
            MessageDialog.showAlert(this, e.getMessage());
            return;
        }
        int space = command.indexOf(' ');
        String agent = " -agentlib:jdwp=transport=dt_socket,server=n,suspend=y,address=" + address;
        command = space < 0 ? command + agent : command.substring(0, space) + agent + command.substring(space);
        // a run that ends before its agent connected leaves nothing to wait for
        BooleanCallback ended = new BooleanCallback() {
            public void accept(boolean running) {
                if (!running) {
                    stopListening(connector, arguments);
                }
            }
        };
        if (!CommandLauncher.getInstance().launch(command, "", window.file.getName(), "", "", null, null,
                window.file.getPath(), "", this, window.file.getParent(), "", "", null, null, errorFormat, "", "",
                "", 5, null, 0, ended, null, null, null, null)) {
            stopListening(connector, arguments);
            return;
        }
        Thread accept = new Thread() {
            public void run() {
                try {
                    final com.sun.jdi.VirtualMachine vm = connector.accept(arguments);
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            setDebugger(new Globals(vm, debugPanel));
                        }
                    });
                } catch (Exception e) {
                    // the program ended or was stopped before its agent connected
                } finally {
                    stopListening(connector, arguments);
                }
            }
        };
        accept.setDaemon(true);
        accept.start();
    }

    /** The JDI connector that listens on a socket for a debuggee to connect, or null. */
    static com.sun.jdi.connect.ListeningConnector listeningConnector() {
        Iterator it = com.sun.jdi.Bootstrap.virtualMachineManager().listeningConnectors().iterator();
        while (it.hasNext()) {
            com.sun.jdi.connect.ListeningConnector connector = (com.sun.jdi.connect.ListeningConnector) it.next();
            if (connector.transport().name().equals("dt_socket")) {
                return connector;
            }
        }
        return null;
    }

    static void stopListening(com.sun.jdi.connect.ListeningConnector connector, Map arguments) {
        try {
            connector.stopListening(arguments);
        } catch (Exception e) {
            // not listening any more
        }
    }

    /** Lays the main window out anew after a settings change; true when that changed its layout. */
    public boolean setupLayout(boolean force, boolean initial) {
        mainPanel.revalidate();
        return false;
    }

    /** Asks to end the program; ends it. */
    void requestExit() {
        shutdown();
    }

    /** Saves the settings now (DelayedRunner); shutdown saves them with the update schedule at exit. */
    void saveData(boolean first, boolean second) {
        SettingsStore.saveAll();
    }

    /** Ends the program. */
    public void shutdown() {
        SettingsStore.saveAll();
        try {
            Files.write(updateFile().toPath(), UpdateChecker.toSettingsString().getBytes("UTF-8"));
        } catch (IOException e) {
        }
        dispose();
        System.exit(0);
    }

    public static MainFrame getInstance() {
        return instance;
    }

    /** The viewer registry: finds viewer classes on the viewer class path (settings list 89). */
    ClassFinder themeWatcher;

    public ClassFinder getTypeResolver() {
        if (themeWatcher == null) {
            themeWatcher = new ClassFinder(new PathProvider(this));
        }
        return themeWatcher;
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
        if (index == 0) {
            messages.setControlsEnabled(on);
        }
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

    // ---- debugger hooks (Globals; added by the debugger part) ----

    /** The debugger of the debug session, or null. */
    private Globals debugger;
    /** Told when a debug session starts (start) and ends (stop). */
    private List debugListeners = new ArrayList();

    /** Makes g the debugger of the session (the debug panel polls it). */
    public void setDebugger(Globals g) {
        debugger = g;
        debugging = true;
        Object[] listeners = debugListeners.toArray();
        for (int i = 0; i < listeners.length; i++) {
            ((Lifecycle) listeners[i]).start();
        }
    }

    public ViewerHandler getActiveHandler() {
        return debugger;
    }

    public boolean hasActiveSession() {
        return debugger != null;
    }

    public boolean isSessionActive() {
        return debugging;
    }

    public void addListener(Lifecycle listener) {
        debugListeners.add(listener);
    }

    /** Removes a listener; the debugger removes itself when its VM has gone. */
    public void removeListener(Object listener) {
        debugListeners.remove(listener);
        if (listener == debugger) {
            debugger = null;
            finishDebugRun();
        }
    }

    /** A debug session ended: the run it watched ends too, now or when its process has ended. */
    private static void finishDebugRun() {
        if (CommandLauncher.getInstance().isActive()) {
            CommandLauncher.getInstance().finishRun(false, null);
        }
    }

    /** The debug session has ended: the debugger is dropped and the listeners told. */
    public static void flushSession() {
        MainFrame frame = instance;
        if (frame == null) {
            return;
        }
        frame.debugger = null;
        frame.debugging = false;
        Object[] listeners = frame.debugListeners.toArray();
        for (int i = 0; i < listeners.length; i++) {
            ((Lifecycle) listeners[i]).stop();
        }
        finishDebugRun();
    }

    /**
     * A value dragged from a variable tree or a viewer was dropped outside any target: the debugger opens
     * it in a window of its own at the drop point.
     */
    public void handleDrop(String title, Object value, String bookmark, Point location, Scope scope) {
        if (debugger != null && value instanceof ValueTreeNode) {
            debugger.openValueTree((ValueTreeNode) value, this, title, false, bookmark, location, scope);
        }
    }

    /** Workbench invocations run at once, not at the debuggee's next stop. */
    public boolean isInvocationDeferred() {
        return false;
    }

    /** The debug panel of the left tabs. */
    public EditorCallback projectTabsAccessor() {
        return debugPanel;
    }

    /** Whether a project is open. */
    public boolean hasProject() {
        return activeProject != null;
    }

    /** The project the debug panel works for: the active one. */
    public Project getCurrentProject() {
        return activeProject;
    }

    /** A debugger action begins: the debug tab is no longer marked as changed. */
    public void beginAction() {
        debugChanged = false;
    }

    /** The debuggee stopped where the user did not ask it to: the debug tab comes to the front. */
    public void markChanged() {
        debugChanged = true;
        leftTabs.setSelectedComponent(debugPanel);
    }

    /** Runs the tasks that waited for the main window (files named on the standard input). */
    public void flushPending() {
        List tasks;
        synchronized (lock) {
            tasks = pendingTasks;
            pendingTasks = null;
        }
        for (int i = 0; tasks != null && i < tasks.size(); i++) {
            ((Runnable) tasks.get(i)).run();
        }
    }

    /** Whether a tool session runs (slot 2): the workbench then invokes nothing. */
    public static boolean isFeatureEnabled() {
        return instance != null && instance.running[2];
    }

    /** The debuggee's frame is gone: the status text it showed is cleared. */
    public static void clearDisplayState() {
        setStatusText("");
    }

    /** The folder the debugged program runs in; sources of its classes are looked up from there. */
    public static File getBaseDirectory() {
        return getWorkingDirectory();
    }

    /** The folder below getBaseDirectory() to look in; none is set here. */
    public static String getSubdirectory() {
        return null;
    }

    /** Whether the debug tab shows a stop the user has not looked at yet. */
    private boolean debugChanged;

    // ---- window modes (ManagedWindow) ----

    /** The active internal or external window, or null. */
    private ManagedWindow activeWindow;
    /** The project of the active window, or null. */
    private Project activeProject;
    /** The active internal window's menus shown in the main menu bar. */
    private List windowMenus = new ArrayList();

    /** Notes the active window and shows its menus in the main menu bar when the window mode says so. */
    public void setActiveWindow(ManagedWindow window) {
        activeWindow = window;
        rebuildMenuBar();
        rebuildToolBar();
    }

    public void setActiveProject(Project project) {
        activeProject = project;
    }

    public Project getActiveProject() {
        return activeProject;
    }

    /** A project's settings or files changed: the project tree and the title show it anew. */
    public void projectChanged(Project project) {
        refreshTree();
        updateTitle(false, true);
    }

    /** Puts the active internal window's menus before the window menu in window mode 1. */
    private void rebuildMenuBar() {
        JMenuBar bar = getJMenuBar();
        for (int i = 0; i < windowMenus.size(); i++) {
            bar.remove((Component) windowMenus.get(i));
        }
        windowMenus.clear();
        if (activeWindow != null && activeWindow.internalFrame != null && activeWindow.menus != null
                && ManagedWindow.getWindowMode() == 1) {
            int index = bar.getComponentIndex(windowMenu);
            for (int i = 0; i < activeWindow.menus.size(); i++) {
                if (activeWindow.menus.get(i) instanceof JMenu) {
                    bar.add((JMenu) activeWindow.menus.get(i), index++);
                    windowMenus.add(activeWindow.menus.get(i));
                }
            }
        }
        bar.revalidate();
        bar.repaint();
    }

    public void onMenuModeChanged() {
        rebuildMenuBar();
    }

    public void onWindowModeChanged() {
        rebuildMenuBar();
    }

    public void onToolModeChanged() {
        rebuildToolBar();
    }

    /** Holds the active internal window's tool bar in tool mode 1, where the window shows none of its own. */
    private void rebuildToolBar() {
        toolBar.removeAll();
        JToolBar bar = activeWindow == null || activeWindow.internalFrame == null ? null : activeWindow.getToolBar();
        if (bar != null && ManagedWindow.getToolMode() == 1) {
            bar.setVisible(true);
            toolBar.add(bar);
        }
        toolBar.revalidate();
        toolBar.repaint();
    }

    /** Sets what the main tool bar's buttons show. */
    public void setIconSize(IconSize size) {
        if (toolBar instanceof OverflowBar) {
            ((OverflowBar) toolBar).setDisplayMode(size);
            toolBar.revalidate();
        }
    }

    public void setOutputMode(int mode) {
        outputMode = mode;
    }

    public void setConsoleFlag(boolean flag) {
        consoleFlag = flag;
    }

    /** Sets the folder and the error line format (label) the links of the message pane or run console resolve. */
    public static void setWorkingDir(File dir, String label, boolean local) {
        workingDir = dir;
        workingLabel = label;
        if (instance != null && local) {
            instance.messages.loadFile(dir, label);
        } else if (instance != null) {
            instance.runConsole.setBase(dir, label);
        }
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

    public static void setFile(File file) {
        recordRecent(file);
    }

    public static void setStatusText(String text) {
        statusText = text;
    }

    /**
     * Writes to the message pane. Flags: 1 starts a message, 2 ends it.
     */
    public static void printToConsole(final String text, final int flags) {
        if (instance == null) {
            System.out.print(text);
        } else if (SwingUtilities.isEventDispatchThread()) {
            instance.messages.write(text, flags);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    instance.messages.write(text, flags);
                }
            });
        }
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

    /** Lists a window in the window menu (and on the window bar) under its bar item. */
    public void addWindow(String title, Object window, DockablePanel item) {
        ObjectMenuItem menuItem = new ObjectMenuItem(title, (char) 0, null, window);
        windowItems.put(item, menuItem);
        windowMenu.add(menuItem);
        windowBar.addItem(item);
    }

    /** Lists a window, or renames it if it is listed. */
    public void addOrUpdateItem(String title, Object window, DockablePanel item) {
        ObjectMenuItem menuItem = (ObjectMenuItem) windowItems.get(item);
        if (menuItem == null) {
            addWindow(title, window, item);
        } else {
            menuItem.setText(title);
            windowBar.repaintItem(item);
        }
    }

    public void addEntry(String title, Object window, DockablePanel item) {
        addWindow(title, window, item);
    }

    public void updateEntry(String title, Object window, DockablePanel item) {
        addOrUpdateItem(title, window, item);
    }

    /** Takes a window off the window menu and the window bar. */
    public void removeWindow(Object window, DockablePanel item) {
        ObjectMenuItem menuItem = (ObjectMenuItem) windowItems.remove(item);
        if (menuItem != null) {
            windowMenu.remove(menuItem);
        }
        windowBar.removeItem(item);
    }

    /** Redraws a window's item on the window bar after its state changed. */
    public void updateDockable(DockablePanel item) {
        windowBar.repaintItem(item);
    }

    public void removeEntry(Object window, DockablePanel item) {
        removeWindow(window, item);
    }

    /** Runs a menu command of the main window. */
    public static void dispatchCommand(String command, MainFrame frame) {
        frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, command));
    }

    /** Repaints the main window and what it holds. */
    public static void updateAll() {
        if (instance != null) {
            instance.repaint();
        }
    }

    /** Applies the look and feel anew to the main window. */
    public void updateAllUI() {
        SwingUtilities.updateComponentTreeUI(this);
    }

    /** Redraws the project tree from its model. */
    public void refreshTree() {
        refreshProjectTree();
    }

    /** Whether the main window is still being built. */
    public boolean isLoading() {
        return loading;
    }

    /** Writes to the run console: a program's output. Flags: 1 starts a run on a new line, 2 ends it. */
    public static void appendOutput(String text, int flags) {
        byte[] data = CharMapper.toBytes(text);
        appendOutput(data, data.length, flags);
    }

    public static void appendOutput(byte[] data, final int length, final int flags) {
        if (instance == null) {
            System.out.print(new String(data, 0, length));
            return;
        }
        final byte[] copy = new byte[length];
        System.arraycopy(data, 0, copy, 0, length);
        if (SwingUtilities.isEventDispatchThread()) {
            instance.runConsole.insertText(copy, length, flags);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    instance.runConsole.insertText(copy, length, flags);
                }
            });
        }
    }

    /** Writes to the message pane: a compiler's or tool's output. */
    public static void appendLocalOutput(String text, int flags) {
        printToConsole(text, flags);
    }

    public static void appendLocalOutput(byte[] data, int offset, int length, int flags) {
        appendLocalOutput(new String(data, offset, length), flags);
    }

    /** Sets where the text typed into the run pane goes: the running program's input, or none. */
    public static void setProcessInput(OutputStream stream) {
        processInput = stream;
        if (instance != null) {
            instance.runConsole.setOutput(stream);
        }
    }

    /** Brings the title in line with what runs. */
    public static void updateRunState() {
        if (instance != null) {
            instance.updateTitle(false, false);
        }
    }

    // ---- compile and run hooks (CommandLauncher) ----

    /** Whether Stop asks before it ends a running program. */
    public boolean isConfirmStopEnabled() {
        return false;
    }

    /** Whether a run's messages start with the time it started. */
    public boolean isTimestampEnabled() {
        return false;
    }

    /** After a run here: repaints what the run may have changed. */
    public static void refreshAfterRun() {
        updateAll();
    }

    /** Puts a split's divider back where the user last had it. */
    public static void restoreDividerPosition(JSplitPane split) {
        int last = split.getLastDividerLocation();
        if (last > 0) {
            split.setDividerLocation(last);
        }
    }

    /** Opens a page of the help (data/help) in the help browser; an unknown (empty) name opens the index. */
    public static void showHelpPage(String page, Object parent) {
        File dir = new File(PathSetup.getDataDir(), "help");
        HelpLauncher.openFile(new File(dir, page.isEmpty() ? "index.html" : page), false,
                parent instanceof Component ? (Component) parent : null);
    }

    /** The file in the user's folder that keeps the update check's schedule. */
    static File updateFile() {
        return new File(AppDirs.getUserDir(), "update");
    }

    /** Reads back the update check's schedule and plans the next check by it. */
    void loadUpdateSchedule() {
        try {
            UpdateChecker.loadSettings(new String(Files.readAllBytes(updateFile().toPath()), "UTF-8"));
        } catch (IOException e) {
        }
        UpdateChecker.rescheduleCheck();
    }

    /** Shows the metrics view of the active editor's text, or the analysis's message when it finds none. */
    void showMetrics() {
        DocumentWindow window = DocumentWindow.activeDocument();
        if (window == null) {
            return;
        }
        ByteSequence text = window.view.layoutWithTabs(window.view.getTabSize());
        String path = window.file == null ? "" : window.file.getAbsolutePath();
        Object result = TokenCategory.parseScoped(window.settings, text.bytes, text.length, path);
        if (result instanceof MatrixData) {
            new PerfmatView((MatrixData) result, true, "", "", FlagAnalyzer.getNames(), FlagAnalyzer.getColors(),
                    FlagAnalyzer.getWeights(), window, path, null).setVisible(true);
        } else {
            MessageDialog.showAlert(this, String.valueOf(result));
        }
    }

    /** Whether help and documentation pages open in the system's browser. */
    public boolean useExternalBrowser() {
        return externalBrowser;
    }

    /** Where the class documentation lives, as set in the documentation dialog. */
    public String getDocBase() {
        return docBase;
    }

    // ---- opening files in editor windows (DocumentWindow) ----

    /** A file opened in the file browser: it opens in an editor window. */
    public void fileActivated(File file) {
        openFile(file);
    }

    /** Files chosen in the file browser: each opens in an editor window. */
    public void filesChosen(File[] files) {
        for (int i = 0; i < files.length; i++) {
            openFile(files[i]);
        }
    }

    /**
     * The file browser's popup on files: an item for each command of FileActionListener, and one to add the
     * files to each open project; its tag holds the files.
     */
    public void popupRequested(File[] files, Component component, int x, int y) {
        List items = new ArrayList();
        for (int i = 0; i < FileActionListener.strings.length; i++) {
            items.add(new MaskedMenuItem("", FileActionListener.strings[i]));
        }
        for (int i = 0; i < Project.getOpenCount(); i++) {
            items.add(new TypedEntry("", FileActionListener.strings[3], Project.getOpenProject(i)));
        }
        ObjectPopupMenu popup = new ObjectPopupMenu(items.toArray(), new FileActionListener(this));
        popup.tag = files;
        popup.show(component, x, y);
    }

    /** The popup an item's event comes from. */
    ObjectPopupMenu findPanelFromEvent(ActionEvent event) {
        return (ObjectPopupMenu) SwingUtilities.getAncestorOfClass(ObjectPopupMenu.class, (Component) event.getSource());
    }

    /** The file popup's open item: each file opens in an editor window. */
    public void openFiles(File[] files) {
        filesChosen(files);
    }

    /** The file popup's other open items: each file opens in an editor window too (the editor has no other mode). */
    public void openFilesWith(boolean readOnly, boolean show, File[] files) {
        filesChosen(files);
    }

    /** The file popup's add items: the files join the project; with none given, the project chooser asks for one. */
    public void addFilesTo(boolean show, File[] files, Project project) {
        if (project == null) {
            project = Project.chooseProject(this, files[0], new boolean[1]);
        }
        if (project != null) {
            processFiles(project, java.util.Arrays.asList(files), true);
        }
    }

    /** The file popup's delete item: each file is deleted once the user confirms it. */
    public void deleteFiles(File[] files) {
        for (int i = 0; i < files.length; i++) {
            detailsPanel.removeEntry(new FileItem2(files[i]));
        }
    }

    /** Opens the file in an editor window, or brings its window to the front. */
    public static void openFile(File file) {
        DocumentWindow.openWithFlags(file.getPath(), 0, 0, null, 0, 0, 0, 0, 0L);
    }

    /** Opens the file of a recent-files item in an editor window; with none, the Open dialog asks for one. */
    public boolean openFile(File file, boolean readOnly, boolean show, MainFrame frame) {
        if (file == null) {
            return DocumentWindow.openChosen(frame) != null;
        }
        return DocumentWindow.openWithFlags(file.getPath(), 0, 0, null, 0, 0, 0, 0, 0L) != null;
    }

    /** Opens each of the files (File or path) in an editor window. */
    public void openFiles(List files, boolean show) {
        for (int i = 0; i < files.size(); i++) {
            Object file = files.get(i);
            DocumentWindow.openWithFlags(file instanceof File ? ((File) file).getPath() : String.valueOf(file), 0,
                    show ? 0 : 0x200, null, 0, 0, 0, 0, 0L);
        }
    }

    /** Opens the files named on the command line or the standard input. */
    public void openNamedFiles(String name, List paths) {
        openNamedFiles(name, paths, true);
    }

    public void openNamedFiles(String name, List paths, boolean show) {
        openFiles(paths, show);
    }

    /** Opens the file with the caret on the line (from 1). */
    public void openNamedAt(String path, int line) {
        DocumentWindow.openAtLine(path, this, line, 0, null, null, null);
    }

    /** Shows an archive the program wrote (a jar) in the archive viewer. */
    public static void showFile(File file) {
        ArchiveFrame archive = new ArchiveFrame(instance);
        if (archive.openArchive(file)) {
            archive.setVisible(true);
        }
    }

    // ---- the project menu ----

    /** The chooser of the New project item (OpenFileListener2), made on first use. */
    FileChooserDialog openFileChooser;
    /** The chooser of the Open project item (OpenFileListener), made on first use. */
    FileChooserDialog projectChooser;

    /** Shows the chooser of a project file to create (New; a missing file is created) or to open (Open). */
    void showProjectChooser(boolean newProject) {
        if (!newProject) {
            if (projectChooser == null) {
                projectChooser = new FileChooserDialog(0, this);
                projectChooser.setupChooser();
                projectChooser.setCurrentDirectory(getStartDirectory());
                DocumentWindow.addApproval(projectChooser, new OpenFileListener(this), OpenFileListener.command);
            }
            projectChooser.setDialogVisible(true);
            return;
        }
        if (openFileChooser == null) {
            openFileChooser = new FileChooserDialog(2, this);
            openFileChooser.setupChooser();
            openFileChooser.setCurrentDirectory(getStartDirectory());
            DocumentWindow.addApproval(openFileChooser, new OpenFileListener2(this), OpenFileListener2.actionCommand);
        }
        openFileChooser.setSelectedFile(new File(openFileChooser.getCurrentDirectory(), Project.getExtension()));
        openFileChooser.setDialogVisible(true);
    }

    /** The catalog of named files (FileCatalog, whose owner is a ProjectSourceListener); nothing makes one yet. */
    FileCatalog sourceList;

    /** A file new in the catalog of named files: it joins the active project, when there is one. */
    boolean addToProject(File file, String name, boolean exto, boolean projeo) {
        if (getActiveProject() != null) {
            processFiles(getActiveProject(), java.util.Collections.singletonList(file), true);
        }
        return true;
    }

    /** The catalog's named files changed; no part of the main window lists them. */
    void setEntries(NamedFile[] files) {
    }

    /** The project the project items work on: the one selected in the project tree, else the active one. */
    Project menuProject() {
        javax.swing.tree.TreePath path = projectTree.getSelectionPath();
        return path != null ? treeProject(path) : getActiveProject();
    }

    /** Opens the project file, first creating it when it is missing unless it must exist; the project tree shows it. */
    public boolean openFile(File file, Component parent, boolean show, boolean mustExist, boolean select) {
        Project project = Project.findByFile(file);
        if (project == null) {
            if (!file.exists() && (mustExist || !Project.openOrCreate(file, parent, false))) {
                return false;
            }
            Object opened = Project.openProject(file, parent, show);
            if (opened instanceof String) {
                MessageDialog.showAlert(parent, (String) opened);
                return false;
            }
            project = (Project) opened;
        }
        projectChanged(project, select);
        scrollToNode(project, false, select);
        return true;
    }

    // ---- the project tree (TreeNodeTextRenderer in the left tabs, its listeners and popups) ----

    /** The popup on files in the project tree; its tag holds the selected paths. */
    ObjectPopupMenu selection;
    /** The popup on a project's class diagram entry; its tag holds the selected paths. */
    ObjectPopupMenu treeViewPanel;
    /** The popup on projects; its tag holds the selected projects. */
    ObjectPopupMenu projectPopup;

    /** Gives the project tree its renderer, its mouse, key and drop handling and its popups. */
    void initProjectTree() {
        projectTree.setCellRenderer(new ProjectCellRenderer(this));
        projectTree.addMouseListener(new TreeMouseListener(this, projectTree));
        projectTree.addKeyListener(new TreeKeyAdapter(this));
        projectTree.addKeyListener(new EnterKeyListener2(this));
        new java.awt.dnd.DropTarget(projectTree, new FileDropListener(new ProjectTreeDropTarget(this)));
        selection = new ObjectPopupMenu(new JMenuItem(""), new TreeActionListener(this));
        treeViewPanel = new ObjectPopupMenu(new JMenuItem(""), new TreePathActionListener(this));
        projectPopup = new ObjectPopupMenu(new JMenuItem(""), new ButtonActionListener3(this));
    }

    /** Shows the open projects in the project tree, each with its class diagram entry and its files. */
    public void refreshProjectTree() {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) projectTree.getModel().getRoot();
        root.removeAllChildren();
        for (int i = 0; i < Project.getOpenCount(); i++) {
            Project project = Project.getOpenProject(i);
            List items = new ArrayList(new java.util.TreeSet(project.getFileSet()));
            items.add(0, new ItemWrapper(project));
            root.add(new JTree.DynamicUtilTreeNode(project, items.toArray()));
        }
        ((DefaultTreeModel) projectTree.getModel()).reload();
        for (int row = projectTree.getRowCount() - 1; row >= 0; row--) {
            projectTree.expandRow(row);
        }
    }

    /** The item a project tree path leads to: a project, its class diagram entry or a file. */
    private static Object treeItem(javax.swing.tree.TreePath path) {
        return ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
    }

    /** The project a project tree path lies in. */
    private static Project treeProject(javax.swing.tree.TreePath path) {
        return (Project) ((DefaultMutableTreeNode) path.getPathComponent(1)).getUserObject();
    }

    /** A double click in the project tree: a file opens in an editor window, a diagram entry opens the diagram. */
    static void openTreePath(MainFrame frame, javax.swing.tree.TreePath path) {
        Object item = path == null ? null : treeItem(path);
        if (item instanceof ItemWrapper) {
            ((ItemWrapper) item).item.showView();
        } else if (item instanceof File) {
            openFile((File) item);
        }
    }

    /** Opens what each of the paths leads to, as a double click on it does. */
    void processPaths(javax.swing.tree.TreePath[] paths) {
        for (int i = 0; i < paths.length; i++) {
            openTreePath(this, paths[i]);
        }
    }

    /** Removes the files on the paths from their projects; with closeProjects the projects on the paths close. */
    void removeTreePaths(javax.swing.tree.TreePath[] paths, boolean closeProjects) {
        for (int i = 0; i < paths.length; i++) {
            Object item = treeItem(paths[i]);
            if (item instanceof File) {
                processFiles(treeProject(paths[i]), java.util.Collections.singleton(item), false);
            } else if (closeProjects && item instanceof Project) {
                Project.closeProject((Project) item);
                projectChanged((Project) item);
            }
        }
    }

    /** Keeps the files on the paths relative to their project's file, or by their absolute paths. */
    void setPathsRelative(javax.swing.tree.TreePath[] paths, boolean relative) {
        for (int i = 0; i < paths.length; i++) {
            Object item = treeItem(paths[i]);
            if (item instanceof File && treeProject(paths[i]).updateEntryFlag((File) item, relative)) {
                markModified(treeProject(paths[i]));
            }
        }
    }

    /** The popup on the project tree's selection: for projects, for a class diagram entry or for files. */
    static void showMainPopup(MainFrame frame, int x, int y) {
        JTree tree = frame.projectTree;
        javax.swing.tree.TreePath path = tree.getPathForLocation(x, y);
        if (path == null) {
            return;
        }
        if (!tree.isPathSelected(path)) {
            tree.setSelectionPath(path);
        }
        javax.swing.tree.TreePath[] paths = tree.getSelectionPaths();
        Object item = treeItem(path);
        ObjectPopupMenu menu = item instanceof Project ? frame.projectPopup
            : item instanceof ItemWrapper ? frame.treeViewPanel : frame.selection;
        menu.tag = paths;
        if (item instanceof Project) {
            List projects = new ArrayList();
            for (int i = 0; i < paths.length; i++) {
                if (treeItem(paths[i]) instanceof Project) {
                    projects.add(treeItem(paths[i]));
                }
            }
            menu.tag = projects.toArray(new Project[projects.size()]);
        }
        menu.show(tree, x, y);
    }

    /** Scrolls the project tree to the project's row, at the top of the view when asked, and selects it when asked. */
    void scrollToNode(Project project, boolean top, boolean select) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) projectTree.getModel().getRoot();
        for (int i = 0; i < root.getChildCount(); i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(i);
            if (node.getUserObject() == project) {
                javax.swing.tree.TreePath path = new javax.swing.tree.TreePath(node.getPath());
                java.awt.Rectangle bounds = projectTree.getPathBounds(path);
                if (bounds != null && top) {
                    bounds.height = projectTree.getVisibleRect().height;
                }
                if (bounds != null) {
                    projectTree.scrollRectToVisible(bounds);
                }
                if (select) {
                    projectTree.setSelectionPath(path);
                }
            }
        }
    }

    /** Scrolls the project tree to the active project's row. */
    void scrollToActiveProject(boolean top, boolean select) {
        scrollToNode(getActiveProject(), top, select);
    }

    /** What the active window shows, marked in the project tree: an editor's file or a diagram's project. */
    Object selectedGraph() {
        if (activeWindow instanceof DocumentWindow) {
            return ((DocumentWindow) activeWindow).file;
        }
        return activeWindow instanceof GraphView ? ((GraphView) activeWindow).document : null;
    }

    /** The start of the address of a library class's documentation page: the documentation base. */
    public String getSearchPattern() {
        return docBase;
    }

    /** Takes the documentation dialog's settings. */
    public void applyUrlSettings(boolean external, String url) {
        externalBrowser = external;
        docBase = url;
    }

    /** Removes the item with the given text from a menu, and its listener. */
    public static void removeMenuItemByName(JMenu menu, String name, ActionListener listener) {
        for (int i = menu.getItemCount() - 1; i >= 0; i--) {
            JMenuItem item = menu.getItem(i);
            if (item != null && name.equals(item.getText())) {
                item.removeActionListener(listener);
                menu.remove(i);
            }
        }
    }

    // ---- projects (Project, GraphView) ----

    /** The user's help links, shown at the end of each project window's help menu. */
    final NameValueEditor helpLinks = new NameValueEditor("", "", "", 2);
    /** Whether project windows offer to close their project. */
    boolean closeEnabled = true;

    public void projectChanged(Project project, boolean select) {
        if (select)
            setActiveProject(project);
        projectChanged(project);
    }

    /** Files were added to or removed from a project: the tree and its open diagram follow. */
    public void markModified(Project project) {
        projectChanged(project);
        project.populateView(false, false, false, true);
    }

    /** A project's node in the project tree: redrawn, and the project refreshed when it changed. */
    public void updateProjectNode(Project project, JTree.DynamicUtilTreeNode node, boolean changed, boolean select) {
        ((DefaultTreeModel) projectTree.getModel()).nodeChanged(node);
        if (changed)
            markModified(project);
        if (select)
            setActiveProject(project);
    }

    /** Adds the files to the project, or removes them from it. */
    public void processFiles(Project project, Collection files, boolean add) {
        for (Iterator it = files.iterator(); it.hasNext();) {
            File file = (File) it.next();
            if (add)
                project.updateEntry(file, true);
            else
                project.removeEntry(file);
        }
        markModified(project);
    }

    /** A project window's command: it runs as the main window's command for that project. */
    public void handleAction(String command, Project[] projects, BooleanCallback callback) {
        if (projects.length > 0) {
            setActiveProject(projects[0]);
            projectTree.clearSelection();
        }
        dispatchCommand(command, this);
    }

    /** A project was saved under a new file. */
    public void saveAs(Project project, File file, File oldFile) {
        recordRecent(file);
        projectChanged(project);
    }

    public boolean isCloseEnabled() {
        return closeEnabled;
    }

    /** A project window became active and shows its own panel in the left tabs: the debug panel's second tab goes. */
    public void removeSecondaryTab() {
        leftTabs.remove(debugPanel.getTabPanel());
    }

    /** The active project window went to the background: the debug panel's second tab comes back. */
    public void restoreSecondaryTab() {
        if (leftTabs.indexOfComponent(debugPanel.getTabPanel()) < 0) {
            leftTabs.addTab("", debugPanel.getTabPanel());
        }
    }

    /** What is known of a class that is no file of the project: nothing beyond its name. */
    public static String describeItem(Project project, boolean full, String className, Object context) {
        return null;
    }

    /** A view that can be marked to be refreshed before a file opens (activeView). */
    static class StaleView extends JPanel {
        boolean needsRefresh;

        void refresh() {
        }
    }
}
