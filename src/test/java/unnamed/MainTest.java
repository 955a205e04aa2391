/*
 * Helpers the other tests share, plus tests of the running program. start runs Main.main in this
 * JVM only when no main window exists yet, giving it a new user folder and an empty standard
 * input. It then polls up to 30 seconds for the main window, so tests and classes share one
 * started program. shownMessage polls for a MessageDialog, and installLauncher copies a launcher
 * file into the program's temp folder. The tests cover startup, ending the program through a piped
 * input line, dropped files, the main tool bar, the recent-files menu and the file browser's
 * popup.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class MainTest {
    /** The message dialog the program shows, waited for up to 10 seconds; null when none shows. */
    static java.awt.Window shownMessage() throws InterruptedException {
        // The 100 sleeps of 100 ms each set the ten-second limit; the first showing MessageDialog
        // found is returned.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            for (java.awt.Window w : java.awt.Window.getWindows())
                if (w instanceof MessageDialog && w.isShowing())
                    return w;
        }
        return null;
    }

    /** Starts the program through Main.main once and waits until its main window shows. */
    static MainFrame start() throws Exception {
        if (MainFrame.getInstance() == null) {
            // Creating a temp file and deleting it gives a unique path that does not exist, which
            // the program gets as its user folder through ide.userdir.
            File user = File.createTempFile("user", "");
            user.delete();
            System.setProperty("ide.userdir", user.getPath());
            // An empty standard input ends at once, so no line arrives to be read as a command.
            System.setIn(new ByteArrayInputStream(new byte[0]));
            Main.main(new String[] {new File("data").getAbsolutePath()});
        }
        // Polling also runs when the program was already started. On timeout the method returns
        // getInstance's value as it stands, which may be null or not yet showing.
        long end = System.currentTimeMillis() + 30000;
        while ((MainFrame.getInstance() == null || !MainFrame.getInstance().isShowing())
                && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        return MainFrame.getInstance();
    }

    /** What the start does: the stand-in launcher in the install's temp folder, where ProcessLauncher looks. */
    static void installLauncher() throws Exception {
        File target = new File(PathSetup.getTempDir(), "launcher");
        // The copy is made only once; it is made executable and deleted when the JVM exits.
        if (!target.exists()) {
            Files.copy(Paths.get("stubs", "launcher"), target.toPath());
            target.setExecutable(true);
            target.deleteOnExit();
        }
    }

    @Test
    public void mainShowsTheMainWindowAfterTheSplash() throws Exception {
        MainFrame frame = start();
        assertTrue(frame.isShowing());
        assertTrue(frame.desktop.isShowing());
        assertTrue(frame.getTabbedPane().isShowing());
        // The lock file and the cache folder inside the user folder show that startup finished.
        assertTrue(Main.primaryLockFile.exists());
        assertTrue(new File(AppDirs.getUserDir(), "cache").isDirectory());
    }

    /** A line on a piped standard input is a command; all command names are hidden, so it is the first: exit. */
    @Test
    public void aLineOnTheStandardInputPipeEndsTheProgram() throws Exception {
        File user = Files.createTempDirectory("user").toFile();
        // A separate JVM with the same class path and its own user folder. Its output is
        // discarded, but its standard input stays a pipe this test writes to.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dide.userdir=" + user, "-cp",
                System.getProperty("java.class.path"), "unnamed.Main", new File("data").getAbsolutePath())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        File lock = new File(user, ".lock");
        // The .lock file in the user folder marks the end of startup; the wait lasts up to 30
        // seconds (300 × 100 ms).
        for (int i = 0; i < 300 && !lock.exists(); i++) {
            Thread.sleep(100);
        }
        assertTrue(p.isAlive());
        // One newline is written and flushed. The process must then exit with 0 within 30 seconds
        // and remove its lock.
        p.getOutputStream().write('\n');
        p.getOutputStream().flush();
        assertTrue(p.waitFor(30, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue());
        assertFalse(lock.exists());
    }

    /** Files dropped on the main window open in editor windows. */
    @Test
    public void filesDroppedOnTheMainWindowOpen() throws Exception {
        MainFrame frame = start();
        final File file = File.createTempFile("drop", ".txt");
        // Offers only the file-list flavour, holding the single temp file.
        final Transferable files = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] {DataFlavor.javaFileListFlavor};
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.javaFileListFlavor.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) {
                return Collections.singletonList(file);
            }
        };
        final DropTarget target = frame.mainPanel.getDropTarget();
        // The event overrides isDataFlavorSupported and getTransferable, so the drop target's
        // listener gets the files without a real drag; the call runs on the event thread.
        SwingUtilities.invokeAndWait(() -> target.drop(new DropTargetDropEvent(target.getDropTargetContext(),
                new Point(5, 5), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return files.isDataFlavorSupported(flavor);
            }

            public Transferable getTransferable() {
                return files;
            }
        }));
        // The empty task on the event thread runs only after anything the drop queued, so the
        // check comes after it.
        SwingUtilities.invokeAndWait(() -> { });
        assertNotNull(DocumentWindow.findOpen(file.getPath()));
    }

    /** In tool mode 1 the active internal window shows no tool bar of its own: the main tool bar holds it. */
    @Test
    public void theMainToolBarHoldsTheActiveWindowsToolBar() throws Exception {
        MainFrame frame = start();
        final JToolBar bar = new JToolBar();
        SwingUtilities.invokeAndWait(() -> new ManagedWindow(0, null, "w", 1) {
            public void setStatus(boolean status) {
            }

            public String getTypeName() {
                return "w";
            }

            protected JToolBar getToolBar() {
                return bar;
            }
        }.setVisible(true));
        // The window hands back bar from getToolBar; the test passes when bar ends up inside the
        // main frame's tool bar.
        assertSame(frame.toolBar, bar.getParent());
    }

    /** A file opened and closed again comes back from the File menu's recent-files list. */
    @Test
    public void recentFilesMenuReopensAClosedFile() throws Exception {
        final MainFrame frame = start();
        final File file = File.createTempFile("recent", ".txt");
        file.deleteOnExit();
        // The file is opened and its editor disposed on the event thread; closing it should add it
        // to the recent list.
        SwingUtilities.invokeAndWait(() -> {
            MainFrame.openFile(file);
            DocumentWindow.findOpen(file.getPath()).dispose();
        });
        assertEquals(null, DocumentWindow.findOpen(file.getPath()));
        SwingUtilities.invokeAndWait(() -> {
            // Each submenu of the File menu is selected and its first item clicked; the
            // recent-files list is expected to be such a submenu.
            for (java.awt.Component item : frame.fileMenu.getMenuComponents()) {
                if (item instanceof javax.swing.JMenu) {
                    ((javax.swing.JMenu) item).setSelected(true);
                    ((javax.swing.JMenuItem) ((javax.swing.JMenu) item).getMenuComponent(0)).doClick();
                }
            }
        });
        assertNotNull(DocumentWindow.findOpen(file.getPath()));
    }

    /** A right-click on a file in the file browser shows its popup; the commands are hidden, so an item browses to the file. */
    @Test
    public void fileBrowserPopupOnAFolderBrowsesIntoIt() throws Exception {
        final MainFrame frame = start();
        // The canonical form makes the equality checks against the popup's tag and the current
        // folder hold even when the temp path has links.
        final File sub = new File(Files.createTempDirectory("browse").toFile(), "sub").getCanonicalFile();
        sub.mkdir();
        SwingUtilities.invokeAndWait(() -> {
            frame.leftTabs.setSelectedComponent(frame.detailsPanel);
            frame.detailsPanel.browseTo(sub.getParentFile());
        });
        SwingUtilities.invokeAndWait(() -> {
            Rectangle row = frame.detailsPanel.fileList.getCellBounds(0, 0);
            // A right-button press on the first row, flagged as a popup trigger.
            frame.detailsPanel.fileList.dispatchEvent(new MouseEvent(frame.detailsPanel.fileList, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, row.x + 5, row.y + 2, 1, true, MouseEvent.BUTTON3));
            // The shown popup is the first element of the menu selection path; its tag holds the
            // clicked files, the first of which must be sub.
            ObjectPopupMenu popup = (ObjectPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
            assertEquals(sub, ((File[]) popup.tag)[0]);
            ((JMenuItem) popup.getComponent(0)).doClick();
        });
        assertEquals(sub, frame.detailsPanel.getCurrentDir());
    }
}
