package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class WindowModeTest {
    DocumentWindow window;

    @Test
    public void windowMenuItemMovesWindowsOutOfTheDesktopAndBack() throws Exception {
        final MainFrame frame = MainTest.start();
        final File file = File.createTempFile("mode", ".txt");
        file.deleteOnExit();
        // Opening the window and clicking the menu item touch Swing, so both run on the event
        // thread. invokeAndWait makes the asserts follow them.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                window = DocumentWindow.openWithFlags(file.getPath(), 0, 0, null, 0, 0, 0, 0, 0L);
            }
        });
        assertTrue(window.internalFrame.isShowing());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.internalWindowsItem.doClick();
            }
        });
        // Leaving the desktop drops internalFrame to null and shows windowFrame. The second click
        // reverses both.
        assertNull(window.internalFrame);
        assertTrue(window.windowFrame.isShowing());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.internalWindowsItem.doClick();
            }
        });
        assertNotNull(window.internalFrame);
        assertNull(window.windowFrame);
    }
}
