package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameListener;

public abstract class ManagedWindow {

    /**
     * Flag for constructor: always create an external window.
     */
    public static final int FLAG_ONE = 1;

    public static final int FLAG_TWO = 2;

    public static final int FLAG_FOUR = 4;

    public static final int MODE_FIVE = 5;

    public static final int MODE_SIX = 6;

    /**
     * The external frame, or <code>null</code> in internal mode.
     */
    protected NativeWindowFrame windowFrame;
    protected MaximizableInternalFrame internalFrame;

    /**
     * The external frame, or the main frame if in internal mode.
     */
    protected JFrame topFrame;

    /**
     * Frame icon.
     */
    ImageIcon icon;

    private String title;
    private String frameTitle;

    protected boolean closing;
    protected JMenuItem[] menuItems;
    protected static JDesktopPane desktop;
    protected static JFrame mainFrame;

    /**
     * Windows start out internal, unless explicitly set external.
     */
    protected static boolean internalMode = true;
    protected static List windows = new ArrayList();
    protected boolean maximizeOnShow;
    protected Dimension savedSize;
    protected Point savedLocation;
    public static WindowListener windowCloser = new DeiconifyRelayoutListener();

    public static final int DEFAULT_STATE = 1;

    private ActionListener menuListener;

    protected List menus;
    private static int cascadeX;

    private static int cascadeY;

    public static Comparator windowOrder = new ComponentOrderComparator();

    /**
     * Indicates that window needs to restore the iconified state when visible.
     */
    protected boolean restoreIcon;

    /**
     * The most recently activated internal window.
     */
    protected static ManagedWindow activeWindow;
    boolean selectedFlag;
    FocusTraversalPolicy focusPolicy = new DefaultComponentFocusPolicy(this);
    private WindowListener frameListener = new DialogWindowAdapter(this);
    private InternalFrameListener internalListener = new FrameStateListener(this);

    private static boolean suspended;
    protected static Comparator titleOrder = new GroupComparator();
    private Project contextHelper;

    public static final int STATE_NORMAL = 1;

    public static final int STATE_ICONIFIED = 2;

    public static final int STATE_MAXIMIZED = 4;

    private static int menuMode;
    private static int toolMode;
    private static IconSize iconSize;
    private static int windowMode;
    private static ActionListener dispatcher;
    private static LayoutConstants sizeMenu;
    private static ButtonGroup sizeGroup;
    private static LayoutConstants zoomMenu;
    private static ButtonGroup zoomGroup;
    private static LayoutConstants layoutMenu;
    private static ButtonGroup layoutGroup;
    private static LayoutConstants styleMenu;
    private static ButtonGroup styleGroup;
    private DockablePanel listener = new WindowStateAdapter(this);
    private static String[] labels = {
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars(""))};

    static {
        ComponentUpdater.addUpdatable(new TaskRunner());
        menuMode = 1;
        toolMode = 1;
        iconSize = IconSize.ICON;
        windowMode = 1;
    }

    public static void setDesktop(JDesktopPane pane, JFrame frame) {
        desktop = pane;
        mainFrame = frame;
    }

    public ManagedWindow(final int flags, final ImageIcon icon,
                         final String title, final int menuCount) {
        this.icon = icon;
        this.title = title;
        frameTitle = title + labels[9];
        menuItems = new MaskedMenuItem[menuCount];

        for (int i = 0; i < menuCount; i++) {
            menuItems[i] = new MaskedMenuItem(labels[8]);
        }

        boolean fixed = (flags & FLAG_ONE) != 0;

        if (internalMode && !fixed) {
            internalFrame = new MaximizableInternalFrame(
                    this, "", true, true, true, true);
            internalFrame.setFrameIcon(icon);
            internalFrame.setVisible(false);
            internalFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            topFrame = mainFrame;
        } else {
            windowFrame = new NativeWindowFrame(this, frameTitle);
            IconLoader.setFrameIcons(windowFrame, this.title);
            windowFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            topFrame = windowFrame;
        }

        if (windowFrame != null) {

            for (int i = 0; i < menuItems.length; i++) {
                menuItems[i].setText(labels[7]);

                if (!internalMode) {
                    menuItems[i].setEnabled(false);
                }
            }
        }

        ((JComponent) getContentContainer()).setOpaque(true);
        windows.add(this);

        if (internalFrame != null) {
            internalFrame.addInternalFrameListener(internalListener);
        } else {
            windowFrame.addWindowListener(frameListener);
        }

        menuListener = new MenuActionListener(this);

        for (int i = 0; i < menuItems.length; i++) {
            menuItems[i].addActionListener(menuListener);
        }

        if (internalFrame != null) {
            MouseFocusTracker.register(internalFrame);
        }
    }

    /**
     * The window containing the content, either the external window or the
     * internal window.
     *
     * @return the window containing the content
     */
    protected Container getWindow() {
        if (windowFrame != null) {
            return windowFrame;
        } else {
            return internalFrame;
        }
    }

    /**
     * Container for the content.
     *
     * @return the container for the content
     */
    protected Container getContentContainer() {
        if (windowFrame != null) {
            return windowFrame.getContentPane();
        } else {
            return internalFrame.getContentPane();
        }
    }

    /**
     * Content area.
     *
     * @return the container for the content area
     */
    public Container getContentArea() {
        return getContentContainer();
    }

    /**
     * Sets the menus. Internal windows only get a menu bar in window mode 2.
     *
     * @param menus the menus
     */
    protected void setMenus(final List menus) {
        this.menus = menus;

        if (internalFrame == null) {
            JMenuBar bar = windowFrame.getJMenuBar();

            if (bar == null) {
                bar = new JMenuBar();
                windowFrame.setJMenuBar(bar);
            } else {
                bar.removeAll();
            }

            for (int i = 0; i < menus.size(); i++) {

                if (menus.get(i) instanceof JMenu) {
                    JMenu menu = (JMenu) menus.get(i);
                    LayoutConstants.applyHideMask(menu, 2);
                    bar.add(menu);
                }
            }

            LayoutConstants.applyHideMask(bar, 2);
        } else {
            if (windowMode == 2) {
                JMenuBar bar = internalFrame.getJMenuBar();

                if (bar == null) {
                    bar = new JMenuBar();
                    internalFrame.setJMenuBar(bar);
                } else {
                    bar.removeAll();
                }

                for (int i = 0; i < menus.size(); i++) {

                    if (menus.get(i) instanceof JMenu) {
                        JMenu menu = (JMenu) menus.get(i);
                        LayoutConstants.applyHideMask(menu, 4);
                        bar.add(menu);
                    }
                }

                LayoutConstants.applyHideMask(bar, 4);
            } else {
                internalFrame.setJMenuBar(null);
            }
        }
    }

    /**
     * Updates the toolbar.
     */
    protected void updateToolBar() {
        JToolBar bar = getToolBar();

        if ((bar != null) && bar instanceof OverflowBar) {

            int mode;

            if (windowFrame != null) {
                mode = 2;
            } else if (toolMode == 2) {
                mode = 4;
            } else {
                mode = 5;
            }

            final OverflowBar toolBar = (OverflowBar) bar;
            toolBar.setCheckedByMask(mode);
        }
    }

    /**
     * The available size: the desk top for internal windows, limited to the
     * screen size if <code>fitToScreen</code> is <code>true</code>, and the
     * screen size for external windows.
     *
     * @param fitToScreen determines if the size is limited to the screen size
     * @return the dimension of the available size
     */
    protected Dimension getAvailableSize(final boolean fitToScreen) {
        Dimension result;

        if (internalFrame != null) {
            result = desktop.getSize();

            if (!fitToScreen) {
                return result;
            }

            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

            if (d.width < result.width) {
                result.width = d.width;
            }

            if (d.height < result.height) {
                result.height = d.height;
            }
        } else {
            result = Toolkit.getDefaultToolkit().getScreenSize();
        }

        return result;
    }

    /**
     * Adjusts size to fit in the available area, and moves the window back
     * into it if it lies outside.
     *
     * @return <code>true</code> if repositioned
     */
    public boolean keepOnScreen() {
        Point location = getWindow().getLocation();
        Dimension desktopSize = getAvailableSize(false);
        Dimension size = getWindow().getSize();

        if ((size.width <= 0) || (size.height <= 0)) {
            packWindow();
        }

        if ((size.width > desktopSize.width)
                || (size.height > desktopSize.height)) {
            getWindow().setSize(Math.min(size.width, desktopSize.width),
                                Math.min(size.height, desktopSize.height));
            size = getWindow().getSize();
        }

        boolean result = false;
        int scrap = 10;

        if ((location.y > desktopSize.height - scrap)
                || ((location.x + size.width) < scrap)
                || (location.x > desktopSize.width - scrap)) {
            cascade();
            result = true;
        } else if (location.y < 0) {
            getWindow().setLocation(location.x, 0);
            result = true;
        }

        return result;
    }

    /**
     * Moves the window to the next cascade position.
     */
    protected void cascade() {
        Dimension desktopSize = getAvailableSize(false);
        Dimension size = getWindow().getSize();
        int maxWidth = desktopSize.width - size.width;
        int maxHeight = desktopSize.height - size.height;

        if (maxWidth <= 0) {
            maxWidth = 1;
        }

        if (maxHeight <= 0) {
            maxHeight = 1;
        }

        int cascadeMove = 2 * getContentContainer().getFont().getSize();
        getWindow().setLocation(cascadeX % maxWidth, cascadeY % maxHeight);
        cascadeX += cascadeMove;
        cascadeY += cascadeMove;

        if (cascadeX < 0) {
            cascadeX = 0;
        }

        if (cascadeY < 0) {
            cascadeY = 0;
        }
    }

    /**
     * Arranges windows to default sizes and locations.
     *
     * @param changeSize modifies size
     */
    public static void arrangeWindows(final boolean changeSize) {
        cascadeX = 0;
        cascadeY = 0;
        Collections.sort(windows, windowOrder);

        for (int i = 0; i < windows.size(); i++) {
            ManagedWindow win = (ManagedWindow) windows.get(i);

            if ((win.internalFrame != null) && !win.closing
                    && !win.internalFrame.isIcon()) {
                if (!win.internalFrame.isMaximum() || win.setMaximizedState(false)) {
                    if (changeSize) {
                        win.resizeToDefault();
                    }

                    win.cascade();
                }
            }
        }
    }

    /**
     * Sets the size to 3/4 of the available size, but not below the minimum
     * size.
     */
    protected void resizeToDefault() {
        Dimension desktopSize = getAvailableSize(true);
        int width = 3 * desktopSize.width / 4;
        int height = 3 * desktopSize.height / 4;
        Dimension minSize = getWindow().getMinimumSize();

        if (width < minSize.width) {
            width = minSize.width;
        }

        if (height < minSize.height) {
            height = minSize.height;
        }

        getWindow().setSize(width, height);
    }

    /**
     * Sets iconified state.
     *
     * @param value the state
     */
    protected void setIconified(final boolean value) {
        if (internalFrame.getDesktopPane() == null) {
            restoreIcon = value; // Will apply after added to desktop
            return;
        }

        restoreIcon = false;

        try {
            internalFrame.setIcon(value);
        } catch (PropertyVetoException e) {
            // Ignored
        }
    }

    /**
     * Makes window visible.
     *
     * @param value sets visibility
     */
    public void setVisible(final boolean value) {
        if (windowFrame != null) {
            windowFrame.setVisible(value);
        } else {
            if (value) {
                if (internalFrame.getDesktopPane() == null) {
                    desktop.add(internalFrame);
                }

                if (maximizeOnShow) {
                    setMaximizedState(true);
                }

                if (restoreIcon) { // Restore icon if previously iconified
                    boolean result = MaximizableInternalFrame.getNormalMaximizedFlag(internalFrame);
                    setIconified(true);
                    MaximizableInternalFrame.setNormalMaximizedFlag(internalFrame, result);
                }

                internalFrame.setVisible(true);
                internalFrame.validate();
                internalFrame.toFront();

                try {
                    internalFrame.setSelected(value);
                } catch (PropertyVetoException e) {
                    // Ignored
                }
            } else {
                desktop.getDesktopManager().closeFrame(internalFrame);
                internalFrame.setVisible(false);
            }
        }
    }

    /**
     * Brings window to front.
     */
    public void bringToFront() {
        if (windowFrame != null) {
            windowFrame.toFront();
        } else {
            internalFrame.toFront();

            try {
                internalFrame.setSelected(true);
            } catch (PropertyVetoException e) {
                // Ignored
            }
        }
    }

    /**
     * Sends window to back.
     */
    public void sendToBack() {
        if (windowFrame != null) {
            windowFrame.toBack();
        } else {
            internalFrame.toBack();

            try {
                internalFrame.setSelected(false);
            } catch (PropertyVetoException e) {
                // Ignored
            }

            activateTopWindow();
        }
    }

    /**
     * Brings an internal window to front unless it is already the top-most
     * one; otherwise sends the window to back.
     */
    public void toggleStacking() {
        if ((internalFrame != null)
                && (internalFrame.getDesktopPane().getPosition(internalFrame) != 0)) {
            bringToFront();
        } else {
            sendToBack();
        }
    }

    /**
     * Converts an external window to an internal window.
     */
    public void convertToInternal() {
        if (internalFrame != null) { // Nothing to do

            return;
        }

        boolean visible = windowFrame.isVisible();

        for (int i = 0; i < menuItems.length; i++) {
            menuItems[i].setText(labels[8]);
            menuItems[i].setEnabled(true);
        }

        internalFrame = new MaximizableInternalFrame(this, "", true, true,
                                                     true, true);
        internalFrame.setFrameIcon(icon);
        internalFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        internalFrame.setContentPane(windowFrame.getContentPane());
        internalFrame.addInternalFrameListener(internalListener);
        windowFrame.setJMenuBar(null);
        reapplyMenus();
        onToolModeChanged();
        onWindowModeChanged();
        topFrame = mainFrame;

        if (maximizeOnShow) {
            if (savedSize == null) {
                Dimension d = desktop.getSize();
                d.width = 2 * d.width / 3;
                d.height = 2 * d.height / 3;
                internalFrame.setNormalSize(d);
            } else {
                internalFrame.setNormalSize(savedSize);
            }
        } else {
            internalFrame.setNormalSize(windowFrame.getSize());
        }

        if (maximizeOnShow) {
            if (savedLocation == null) {
                internalFrame.setLocation(0, 0);
            } else {
                internalFrame.setLocation(savedLocation);
            }
        } else {
            Point p = windowFrame.getLocation();
            Point off = SwingUtils.getOffsetToWindow(desktop);
            int newX = p.x - off.x;
            int newY = p.y - off.y;
            internalFrame.setLocation(newX, newY);
        }

        internalFrame.setTitle(windowFrame.getTitle());
        internalFrame.validate();
        desktop.add(internalFrame);

        boolean iconify = windowFrame.getState() == Frame.ICONIFIED;
        windowFrame.setContentPane(new JLabel());
        windowFrame.removeWindowListener(frameListener);
        windowFrame.dispose();
        windowFrame = null;
        keepOnScreen();

        if (maximizeOnShow) {
            setMaximizedState(true);
        }

        if (iconify) {
            setIconified(true);
        }

        if (visible) {
            setVisible(true);
        }

        MouseFocusTracker.register(internalFrame);
    }

    /**
     * Converts an internal window to an external window. A maximized window
     * keeps its normal size and location for a later conversion back.
     */
    public void convertToExternal() {

        if (windowFrame != null) {
            return;
        }

        MouseFocusTracker.unregister(internalFrame);

        for (int i = 0; i < menuItems.length; i++) {

            if (!internalMode) {
                menuItems[i].setEnabled(false);
            }

            menuItems[i].setText(labels[7]);
        }

        maximizeOnShow = internalFrame.isMaximum();
        boolean visible = internalFrame.isVisible();
        windowFrame = new NativeWindowFrame(this, frameTitle);
        windowFrame.addWindowListener(frameListener);
        IconLoader.setFrameIcons(windowFrame, title);
        windowFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        windowFrame.setContentPane(internalFrame.getContentPane());
        windowFrame.setAlwaysOnTop(SwingUtilities.getWindowAncestor(desktop).isAlwaysOnTop());
        topFrame = windowFrame;

        if (maximizeOnShow) {
            windowFrame.setSize(internalFrame.getSize());
            savedSize = internalFrame.getNormalSize();
        } else {
            windowFrame.setSize(internalFrame.getNormalSize());
        }

        Point off = SwingUtils.getOffsetToWindow(desktop);

        if (maximizeOnShow) {
            windowFrame.setLocation(off.x + 10, off.y + 10);
            savedLocation = internalFrame.getNormalLocation();
        } else {
            Point p = internalFrame.getNormalLocation();
            windowFrame.setLocation(p.x + off.x, p.y + off.y);
        }

        windowFrame.setTitle(internalFrame.getTitle());
        windowFrame.validate();
        windowFrame.setState(internalFrame.isIcon() ? Frame.ICONIFIED
                             : Frame.NORMAL);
        setIconified(false);

        internalFrame.setContentPane(new JLabel());
        closing = true;
        desktop.getDesktopManager().closeFrame(internalFrame);

        // dispose may throw a NullPointerException
        try {
            internalFrame.dispose();
        } catch (NullPointerException e) {
            // Ignored
        }

        closing = false;
        internalFrame.removeInternalFrameListener(internalListener);
        internalFrame = null;
        reapplyMenus();
        onToolModeChanged();
        onWindowModeChanged();

        if (visible) {
            setVisible(true);
        }
    }

    /**
     * Minimizes or restores an internal or external window.
     *
     * @param value <code>true</code> to minimize
     */
    public void setMinimized(final boolean value) {
        if (windowFrame != null) {
            windowFrame.setState(value ? Frame.ICONIFIED : Frame.NORMAL);
        } else {
            setIconified(value);
        }
    }

    /**
     * Maximizes an internal or external window.
     */
    public void maximize() {
        if (windowFrame != null) {
            windowFrame.setExtendedState(Frame.MAXIMIZED_BOTH);
        } else {
            try {
                internalFrame.setMaximum(true);
            } catch (PropertyVetoException e) {
                // Ignored
            }
        }
    }

    /**
     * Restores an internal or external window.
     */
    public void restore() {
        if (windowFrame != null) {
            windowFrame.setExtendedState(Frame.NORMAL);
        } else {
            try {
                internalFrame.setIcon(false);
                internalFrame.setMaximum(false);
            } catch (PropertyVetoException e) {
                // Ignored
            }
        }
    }

    /**
     * Determines if the window is minimized.
     *
     * @return <code>true</code> if the window is minimized
     */
    public boolean isMinimized() {
        if (windowFrame != null) {
            return windowFrame.getState() == Frame.ICONIFIED;
        }

        return internalFrame.isIcon();
    }

    /**
     * Gets the window state as a frame extended state.
     *
     * @return the window state
     */
    public int getFrameState() {

        if (windowFrame != null) {
            return windowFrame.getExtendedState();
        } else {

            if (internalFrame.isMaximum()) {
                return Frame.MAXIMIZED_BOTH;
            }

            return internalFrame.isIcon() ? Frame.ICONIFIED
                   : Frame.NORMAL;
        }
    }

    /**
     * Returns the allowed states as a sum of frame states.
     *
     * @return the window states
     */
    public int getAllowedStates() {

        if (windowFrame != null) {
            Toolkit tk = Toolkit.getDefaultToolkit();
            return (tk.isFrameStateSupported(Frame.ICONIFIED) ? Frame.ICONIFIED
                    : Frame.NORMAL)
                    + (tk.isFrameStateSupported(Frame.MAXIMIZED_BOTH) ? Frame.MAXIMIZED_BOTH
                       : Frame.NORMAL);
        }

        return (internalFrame.isIconifiable() ? Frame.ICONIFIED
                : Frame.NORMAL)
                + (internalFrame.isMaximizable() ? Frame.MAXIMIZED_BOTH
                   : Frame.NORMAL);
    }

    /**
     * Sets window title.
     *
     * @param title the title
     */
    public void setTitle(final String title) {
        if (windowFrame != null) {
            windowFrame.setTitle(title);
        } else {
            internalFrame.setTitle(title);
        }

        if (activeWindow == this) {
            MainFrame.getInstance().updateWindowTitle(this, selectedFlag);
        }
    }

    /**
     * Closes the window.
     */
    protected void close() {
        if (internalFrame != null) {
            MouseFocusTracker.unregister(internalFrame);
        }

        windows.remove(this);

        if (windowFrame != null) {
            windowFrame.setContentPane(new JLabel());
            windowFrame.setJMenuBar(null);
            windowFrame.removeWindowListener(frameListener);
            windowFrame.dispose();
            windowFrame = null;
        } else {
            internalFrame.setVisible(false);
            internalFrame.setContentPane(new JLabel());
            internalFrame.setJMenuBar(null);
            closing = true;
            desktop.getDesktopManager().closeFrame(internalFrame);
            desktop.remove(internalFrame);
            internalFrame.removeInternalFrameListener(internalListener);

            // dispose may throw a NullPointerException
            try {
                internalFrame.dispose();
            } catch (NullPointerException e) {
                // Ignored
            }

            closing = false;
            internalFrame = null;
        }
    }

    /**
     * Clears the active window and attempts to find another active window.
     */
    public static void clearActive() {
        activeWindow = null;
        activateTopWindow();
    }

    /**
     * If there is no active window, selects the top-most visible, non-iconified
     * internal window.
     */
    public static void activateTopWindow() {

        if (activeWindow != null) { // Nothing to do

            return;
        }

        ManagedWindow top = null;
        int topIndex = 10000;

        for (int i = 0; i < windows.size(); i++) {
            ManagedWindow win = (ManagedWindow) windows.get(i);

            if ((win.internalFrame != null) && !win.closing && !win.internalFrame.isIcon()
                    && win.internalFrame.isVisible()) {
                int index = desktop.getIndexOf(win.internalFrame);

                if (index < topIndex) {
                    top = win;
                    topIndex = index;
                }
            }
        }

        if (top != null) {
            if (top.internalFrame.isSelected()) {
                activeWindow = top;
            }

            try {
                top.internalFrame.setSelected(true);
            } catch (PropertyVetoException e) {
                // Ignored
            }
        }
    }

    /**
     * Gets the active window.
     *
     * @return the active window
     */
    public static ManagedWindow getActiveWindow() {
        return activeWindow;
    }

    /**
     * Sets internal mode and converts all windows accordingly.
     *
     * @param mode the mode
     */
    public static void setInternalMode(final boolean mode) {
        internalMode = mode;

        for (int i = 0; i < windows.size(); i++) {
            if (internalMode) {
                ((ManagedWindow) windows.get(i)).convertToInternal();
            } else {
                ((ManagedWindow) windows.get(i)).convertToExternal();
            }
        }
    }

    /**
     * Packs the interior of the window to size of contents.
     */
    public void packWindow() {
        if (internalFrame != null) {
            internalFrame.pack();
        } else {
            windowFrame.pack();
        }
    }

    /**
     * Restores the window and brings it to front if needed.
     *
     * @param arrange keeps an internal window on screen
     */
    public void reselect(final boolean arrange) {
        boolean wasMinimized = isMinimized();
        setMinimized(false);

        if (arrange && (internalFrame != null)) {
            keepOnScreen();
        }

        if (wasMinimized || (internalFrame == null) || !internalFrame.isSelected()) {
            bringToFront();
        }
    }

    /**
     * Determines if pending select.
     *
     * @return <code>true</code> if pending select
     */
    protected boolean isPendingSelect() {
        return selectedFlag;
    }

    /**
     * Gets focus component.
     *
     * @return the focus component
     */
    protected Component getFocusComponent() {
        return null;
    }

    /**
     * Minimizes the window and marks an internal window's flag.
     */
    public void setMinimizedSticky() {
        setMinimized(true);

        if (internalFrame != null) {
            MaximizableInternalFrame.setNormalMaximizedFlag(internalFrame,
                                                            true);
        }
    }

    /**
     * Determines if an internal window is iconified and has its flag set.
     *
     * @return <code>true</code> if states are restorable
     */
    public boolean isRestorable() {
        return (internalFrame != null) && internalFrame.isIcon()
               && MaximizableInternalFrame.getNormalMaximizedFlag(internalFrame);
    }

    /**
     * Called when the frame is shown.
     */
    protected void onShow() {
    }

    /**
     * Called when the frame is hidden.
     */
    protected void onHide() {
    }

    /**
     * Called when the frame is activated.
     */
    protected void onActivate() {
        activeWindow = this;
        MainFrame.getInstance().updateDockable(listener);
        MainFrame.getInstance().setActiveWindow(this);
    }

    /**
     * Called when the frame is deactivated.
     */
    protected void onDeactivate() {
        activeWindow = null;
        MainFrame.getInstance().updateDockable(listener);
        MainFrame.getInstance().setActiveWindow(null);
    }

    /**
     * Sets the maximized state of the window, or remembers it for when the
     * window is shown.
     *
     * @param value the maximized state
     * @return <code>true</code> if able to set
     */
    protected boolean setMaximizedState(final boolean value) {
        if ((internalFrame == null) || (internalFrame.getDesktopPane() == null)) {
            maximizeOnShow = value;
            return true;
        }

        maximizeOnShow = false;

        try {
            internalFrame.setMaximum(value);
            return true;
        } catch (PropertyVetoException e) {
            return false;
        }
    }

    /**
     * Determines if the window is visible.
     *
     * @return <code>true</code> if visible
     */
    public boolean isWindowVisible() {
        return getWindow().isVisible();
    }

    /**
     * Restores the window, keeps it on screen and brings it to front.
     */
    public void activateAndFocus() {
        reselect(true);
    }

    /**
     * Sets the suspended state.
     *
     * @param value sets the suspended state
     */
    public static void setSuspended(final boolean value) {
        if (suspended == value) {
            return;
        }

        suspended = value;
    }

    /**
     * Determines if suspended.
     *
     * @return <code>true</code> if suspended
     */
    public static boolean isSuspended() {
        return suspended;
    }

    /**
     * Gets the size for the frame.
     *
     * @return the size
     */
    public Dimension getWindowSize() {
        if (windowFrame != null) {
            return windowFrame.getSize();
        } else {
            return internalFrame.getNormalSize();
        }
    }

    /**
     * Sets the window size.
     *
     * @param dimension the size
     */
    public void setWindowSize(final Dimension dimension) {
        if (windowFrame != null) {
            windowFrame.setSize(dimension);
        } else {
            internalFrame.setNormalSize(dimension);
        }
    }

    /**
     * Explicitly sets the dimensions.
     *
     * @param width  the width
     * @param height the height
     */
    public void setDimensions(final int width, final int height) {
        if (windowFrame != null) {
            windowFrame.setSize(width, height);
        } else {
            internalFrame.setNormalSize(width, height);
        }
    }

    /**
     * Gets the icon.
     *
     * @return the icon
     */
    public Icon getIcon() {
        return icon;
    }

    /**
     * Gets the title.
     *
     * @return the title
     */
    public String getTitle() {
        if (windowFrame != null) {
            return windowFrame.getTitle();
        } else {
            return internalFrame.getTitle();
        }
    }

    /**
     * Determines if the component is selected.
     *
     * @return <code>true</code> if the component is selected
     */
    public boolean isInternalFrameSelected() {
        return (internalFrame != null) && internalFrame.isSelected();
    }

    public abstract void setStatus(boolean status);

    /**
     * Gets the window bounds as a string.
     *
     * @return the bounds
     */
    public String getBoundsString() {

        if (windowFrame != null) {
            return IntPacker.encodeFourInts(windowFrame.getX(),
                                            windowFrame.getY(),
                                            windowFrame.getWidth(),
                                            windowFrame.getHeight());
        } else {
            Rectangle r = internalFrame.getNormalBounds();
            return IntPacker.encodeFourInts(r.x, r.y, r.width, r.height);
        }
    }

    /**
     * Sets the window bounds from a string.
     *
     * @param bounds the desired bounds
     */
    public void setBoundsString(final String bounds) {
        Component c = windowFrame;

        if (c == null) {
            c = internalFrame;
        }

        c.setBounds(IntPacker.decodeFour(bounds, 0),
                    IntPacker.decodeFour(bounds, 4),
                    IntPacker.decodeFour(bounds, 8),
                    IntPacker.decodeFour(bounds, 12));
    }

    /**
     * Gets the sorted titles of all windows that have a title buffer. Returns
     * <code>null</code> if no eligible windows are available.
     *
     * @return a set of window titles
     */
    public static String[] getWindowTitles() {
        final List temp = new ArrayList();

        for (int i = 0; i < windows.size(); i++) {
            ManagedWindow deskWin = (ManagedWindow) windows.get(i);

            if (deskWin.getTitleBuffer() != null) {
                temp.add(deskWin);
            }
        }

        if (temp.size() == 0) {
            return null;
        }

        Collections.sort(temp, titleOrder);
        String[] choices = new String[temp.size()];
        int idx = 0;

        for (int i = 0; i < temp.size(); i++) {
            ManagedWindow deskWin = (ManagedWindow) temp.get(i);
            choices[idx++] = new String(deskWin.getTitleBuffer());
        }

        return choices;
    }

    /**
     * Gets the title buffer.
     *
     * @return the title buffer
     */
    protected StringBuffer getTitleBuffer() {
        return null;
    }

    /**
     * Frees listeners.
     */
    public void releaseListeners() {
        internalListener = null;
        frameListener = null;

        for (int i = 0; i < menuItems.length; i++) {
            menuItems[i].removeActionListener(menuListener);
        }

        menuListener = null;
    }

    /**
     * Gets the header component.
     *
     * @return the panel containing header components
     */
    protected JComponent getHeaderComponent() {
        return null;
    }

    /**
     * Gets the tool bar.
     *
     * @return the tool bar
     */
    protected JToolBar getToolBar() {
        return null;
    }

    /**
     * Return active window.
     *
     * @return the active window
     */
    public static ManagedWindow peekActive() {
        return activeWindow;
    }

    /**
     * Tells all windows to update their UI.
     */
    static void refreshAll() {
        for (int i = 0; i < windows.size(); i++) {
            ((ManagedWindow) windows.get(i)).updateUI();
        }
    }

    /**
     * Updates UI for menus and the tool bar.
     */
    protected void updateUI() {

        if (menus != null) {
            for (int i = 0; i < menus.size(); i++) {
                Object obj = menus.get(i);

                if (obj instanceof JMenu) {
                    SwingUtilities.updateComponentTreeUI((JMenu) obj);
                }
            }
        }

        JToolBar bar = getToolBar();

        if (bar != null) {
            SwingUtilities.updateComponentTreeUI(bar);
        }
    }

    /**
     * Registers keyboard shortcuts.
     *
     * @param listener the listener
     */
    protected void registerShortcuts(final ActionListener listener) {
        JComponent node = (JComponent) getContentContainer();

        for (int i = 0; i < menus.size(); i++) {
            registerItem(node, listener, (JMenuItem) menus.get(i));
        }
    }

    /**
     * Registers an item with key-strokes.
     *
     * @param node the registering node
     * @param listener  the listener
     * @param item the menu item
     */
    private void registerItem(final JComponent node, final ActionListener listener, final JMenuItem item) {
        KeyStroke ks = item.getAccelerator();

        if (ks != null) {
            node.registerKeyboardAction(listener, item.getActionCommand(), ks,
                                        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        }

        if (!(item instanceof JMenu)) {

            return;
        }

        JMenu menu = (JMenu) item;
        int count = menu.getMenuComponentCount();

        for (int i = 0; i < count; i++) {
            Component c = menu.getMenuComponent(i);

            if (c instanceof JMenuItem) {
                registerItem(node, listener, (JMenuItem) c);
            }
        }
    }

    /**
     * Returns the helper.
     *
     * @return the helper
     */
    protected Project getHelper() {
        return contextHelper;
    }

    /**
     * Sets the helper and passes it to the main frame if this window is
     * active.
     *
     * @param helper the helper
     */
    protected void setHelper(final Project helper) {
        if (contextHelper == helper) {
            return;
        }

        contextHelper = helper;

        if (activeWindow == this) {
            MainFrame.getInstance().setActiveProject(contextHelper);
        }
    }

    /**
     * Converts a window mode to menu label.
     *
     * @param mode the window mode
     * @return the label
     */
    private static String modeToLabel(final int mode) {
        if (mode == 1) {
            return labels[2];
        } else if (mode == 2) {
            return labels[4];
        } else {
            return labels[0];
        }
    }

    /**
     * Converts a label to a window mode.
     *
     * @param text the menu label
     * @return the corresponding window mode
     */
    static int labelToMode(final String text) {
        if (text.startsWith(labels[2])) {
            return 1;
        } else if (text.startsWith(labels[4])) {
            return 2;
        } else {
            return 4;
        }
    }

    /**
     * Gets the menu mode.
     *
     * @return the menu mode
     */
    public static int getMenuMode() {
        return menuMode;
    }

    /**
     * Sets the menu mode.
     *
     * @param mode the menu mode
     */
    public static void setMenuMode(final int mode) {
        menuMode = mode;

        for (int i = 0; i < windows.size(); i++) {
            ((ManagedWindow) windows.get(i)).onWindowModeChanged();
        }

        MainFrame.getInstance().onMenuModeChanged();
        String name = modeToLabel(mode);
        SwingUtils.selectButtonByText(zoomGroup, name);
    }

    /**
     * Checks if menu allowed in this mode.
     *
     * @return <code>true</code> if allowed
     */
    public boolean isMenuAllowed() {
        if (menuMode == 4) {
            return false;
        }

        return internalFrame == null || menuMode == 2;
    }

    /**
     * Gets the tool mode.
     *
     * @return the tool mode
     */
    public static int getToolMode() {
        return toolMode;
    }

    /**
     * Sets the tool mode.
     *
     * @param mode the tool mode
     */
    public static void setToolMode(final int mode) {
        toolMode = mode;

        for (int i = 0; i < windows.size(); i++) {
            ((ManagedWindow) windows.get(i)).onToolModeChanged();
        }

        MainFrame.getInstance().onToolModeChanged();
        String name = modeToLabel(mode);
        SwingUtils.selectButtonByText(sizeGroup, name);
    }

    /**
     * Checks if tool allowed in this mode.
     *
     * @return <code>true</code> if allowed
     */
    public boolean isToolAllowed() {
        if (toolMode == 4) {

            return false;
        }

        return internalFrame == null || toolMode == 2;
    }

    /**
     * Gets the tool bar icon size.
     *
     * @return the tool bar icon size
     */
    public static IconSize getIconSize() {
        return iconSize;
    }

    /**
     * Sets the tool bar icon size.
     *
     * @param size the icon size
     */
    public static void setIconSize(final IconSize size) {
        iconSize = size;

        for (int i = 0; i < windows.size(); i++) {
            JToolBar bar = ((ManagedWindow) windows.get(i)).getToolBar();

            if ((bar != null) && bar instanceof OverflowBar) {
                OverflowBar toolBar = (OverflowBar) bar;
                toolBar.setDisplayMode(size);
                toolBar.revalidate();
            }
        }

        MainFrame.getInstance().setIconSize(size);
        SwingUtils.selectButtonByText(styleGroup, size.getLabel());
    }

    /**
     * Gets the window mode.
     *
     * @return the window mode
     */
    public static int getWindowMode() {
        return windowMode;
    }

    /**
     * Sets the window mode.
     *
     * @param mode the window mode
     */
    public static void setWindowMode(final int mode) {
        windowMode = mode;

        for (int i = 0; i < windows.size(); i++) {
            ((ManagedWindow) windows.get(i)).reapplyMenus();
        }

        MainFrame.getInstance().onWindowModeChanged();
        String name = modeToLabel(mode);
        SwingUtils.selectButtonByText(layoutGroup, name);
    }

    /**
     * Gets the shared listener of the mode menus.
     *
     * @return the menu listener
     */
    private static ActionListener getMenuListener() {
        if (dispatcher == null) {
            dispatcher = new ActionDispatcher();
        }

        return dispatcher;
    }

    /**
     * Gets the size menu.
     *
     * @return the size menu
     */
    public static JMenu getSizeMenu() {
        if (sizeMenu == null) {
            JMenuItem[] items = {createMenuItem(labels[2], labels[16], true),
                                 createMenuItem(labels[4], labels[15], false),
                                 createMenuItem(labels[0], labels[17], false)};
            sizeMenu = new LayoutConstants(65535,
                                           labels[14], (char) 0,
                                           null, false, items,
                                           getMenuListener());
            sizeGroup = new ButtonGroup();

            for (int i = 0; i < items.length; i++) {
                sizeGroup.add(items[i]);
            }
        }

        return sizeMenu;
    }

    /**
     * Returns the menu item.
     *
     * @param name the name
     * @param cmd  the command
     * @param on  the on/off flag
     * @return the menu item
     */
    private static RadioMenuItem createMenuItem(final String name, final String cmd, final boolean on) {
        RadioMenuItem zoom = new RadioMenuItem(name, on);
        zoom.setActionCommand(cmd);
        return zoom;
    }

    /**
     * Gets the zoom menu.
     *
     * @return the zoom menu
     */
    public static JMenu getZoomMenu() {
        if (zoomMenu == null) {
            JMenuItem[] items = {createMenuItem(labels[2], labels[6], true),
                                 createMenuItem(labels[4], labels[1], false),
                                 createMenuItem(labels[0], labels[5], false)};
            zoomMenu = new LayoutConstants(65535,
                                           labels[3],
                                           (char) 0,
                                           null, false,
                                           items, getMenuListener());
            zoomGroup = new ButtonGroup();

            for (int i = 0; i < items.length; i++) {
                zoomGroup.add(items[i]);
            }
        }

        return zoomMenu;
    }

    /**
     * Gets the layout menu.
     *
     * @return the layout menu
     */
    public static JMenu getLayoutMenu() {
        if (layoutMenu == null) {
            JMenuItem[] items = {createMenuItem(labels[2], labels[19], true),
                                 createMenuItem(labels[4], labels[20], false)};
            layoutMenu = new LayoutConstants(65535,
                                             labels[18],
                                             (char) 0,
                                             null, false,
                                             items,
                                             getMenuListener());
            layoutGroup = new ButtonGroup();

            for (int i = 0; i < items.length; i++) {
                layoutGroup.add(items[i]);
            }
        }

        return layoutMenu;
    }

    /**
     * Gets the style menu.
     *
     * @return the style menu
     */
    public static JMenu getStyleMenu() {
        if (styleMenu == null) {
            JMenuItem[] items = {
                new RadioMenuItem(labels[12], true),
                new RadioMenuItem(labels[11], false),
                new RadioMenuItem(labels[13], false)};
            styleMenu = new LayoutConstants(65535,
                                            labels[10],
                                            (char) 0,
                                            null, false, items,
                                            getMenuListener());
            styleGroup = new ButtonGroup();

            for (int i = 0; i < items.length; i++) {
                styleGroup.add(items[i]);
            }
        }

        return styleMenu;
    }

    /**
     * Updates the UI of the mode menus.
     */
    public static void refreshMenus() {
        if (sizeMenu != null) {
            SwingUtilities.updateComponentTreeUI(sizeMenu);
        }

        if (zoomMenu != null) {
            SwingUtilities.updateComponentTreeUI(zoomMenu);
        }

        if (layoutMenu != null) {
            SwingUtilities.updateComponentTreeUI(layoutMenu);
        }

        if (styleMenu != null) {
            SwingUtilities.updateComponentTreeUI(styleMenu);
        }
    }

    /**
     * Reapply the menus.
     */
    public void reapplyMenus() {
        setMenus(menus);
    }

    /**
     * Called when the tool mode changes.
     */
    public void onToolModeChanged() {
    }

    public void onWindowModeChanged() {
    }

    /**
     * Gets the listener for this component.
     *
     * @return the listener
     */
    public DockablePanel getListener() {
        return listener;
    }

    /**
     * Gets the type name.
     *
     * @return the type name
     */
    public abstract String getTypeName();

    /**
     * Converts a string to characters for decoding.
     *
     * @return the characters
     */
    private static char[] encodeChars(final String in) {
        char[] array = in.toCharArray();

        if (array.length == 1) {

            array[0] ^= (char) 71;
        }

        return array;
    }

    /**
     * Decodes the characters into an interned string.
     *
     * @return the decoded string
     */
    private static String decodeChars(final char[] buf) {
        for (int i = 0, len = buf.length; i < len; i++) {
            switch (i % 5) {
              case 0:
                buf[i] ^= (char) 116;
                break;
              case 1:
                buf[i] ^= (char) 60;
                break;
              case 2:
                buf[i] ^= (char) 82;
                break;
              case 3:
                buf[i] ^= (char) 39;
                break;
              default:
                buf[i] ^= (char) 71;
                break;
            }
        }

        return new String(buf).intern();
    }
}
