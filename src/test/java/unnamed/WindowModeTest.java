package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class WindowModeTest {
    static class Window extends ManagedWindow {
        Window() {
            super(0, null, "w", 1);
            setMenus(new ArrayList());
        }

        public void setStatus(boolean status) {
        }

        public String getTypeName() {
            return "w";
        }
    }

    Window window;

    @Test
    public void windowMenuItemMovesWindowsOutOfTheDesktopAndBack() throws Exception {
        final MainFrame frame = MainTest.start();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                window = new Window();
                window.setDimensions(200, 100);
                window.setVisible(true);
                frame.addWindow("w", window, window.getListener());
            }
        });
        assertTrue(window.internalFrame.isShowing());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.internalWindowsItem.doClick();
            }
        });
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
