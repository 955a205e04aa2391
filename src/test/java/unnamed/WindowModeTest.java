/*
 * Tests the main frame's menu item that moves document windows between frames inside the desktop
 * and separate windows, including a window opened without being shown, plus selecting a radio
 * button by name. Swing work goes through invokeAndWait so each assert sees the finished result,
 * and the tests click the item twice to end in the mode they started in.
 */
package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class WindowModeTest {
    /**
     * Kept as a field because the anonymous Runnable assigns it, which it cannot do to a local
     * variable of the test method.
     */
    DocumentWindow window;

    @Test
    public void windowMenuItemMovesWindowsOutOfTheDesktopAndBack() throws Exception {
        final MainFrame frame = MainTest.start();
        final File file = File.createTempFile("mode", ".txt");
        file.deleteOnExit();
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
        // After the switch the internal frame is dropped and a separate frame shows; the second
        // click swaps them back.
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

    /** A window opened without showing it (flag 0x200) is off the desktop; it is converted with the others all the same. */
    @Test
    public void windowNeverShownMovesOutOfTheDesktopToo() throws Exception {
        final MainFrame frame = MainTest.start();
        final File file = File.createTempFile("hidden", ".txt");
        file.deleteOnExit();
        // One-element array so the Runnable can hand its result to the assert after invokeAndWait
        // returns.
        final boolean[] external = new boolean[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                DocumentWindow hidden = DocumentWindow.openWithFlags(file.getPath(), 0, 0x200, null, 0, 0, 0, 0, 0L);
                frame.internalWindowsItem.doClick();
                // Though never shown, the window gets a separate frame on the switch, and that
                // frame must stay invisible.
                external[0] = hidden.windowFrame != null && !hidden.windowFrame.isVisible();
                frame.internalWindowsItem.doClick();
                hidden.close();
            }
        });
        assertTrue(external[0]);
    }

    /** A button with no name before the wanted one is passed over, and the wanted one is selected. */
    @Test
    public void buttonIsSelectedByNamePastAnUnnamedOne() {
        ButtonGroup group = new ButtonGroup();
        JRadioButton unnamed = new JRadioButton(), wanted = new JRadioButton();
        wanted.setName("b");
        // Adding the unnamed button first puts it ahead of b in the group's order of elements.
        group.add(unnamed);
        group.add(wanted);
        SwingUtils.selectButtonByName(group, "b");
        assertTrue(wanted.isSelected());
    }
}
