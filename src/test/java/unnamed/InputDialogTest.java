package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class InputDialogTest {
    /** OK on an empty name shows the alert; closing the dialog then gives no name to the caller. */
    @Test
    public void closingAfterARejectedNameGivesNoName() throws Exception {
        InputDialog dialog = new InputDialog(new JFrame());
        String[] answer = {"unset"};
        Thread ask = new Thread(() -> answer[0] = dialog.ask(null, ""));
        ask.start();
        for (int i = 0; i < 100 && !dialog.isShowing(); i++)
            Thread.sleep(100);
        SwingUtilities.invokeLater(() -> dialog.actionPerformed(new ActionEvent(dialog, 0, "")));
        Window alert = MainTest.shownMessage();
        assertNotNull(alert);
        alert.dispose();
        SwingUtilities.invokeAndWait(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
        ask.join(5000);
        assertFalse(ask.isAlive());
        assertNull(answer[0]);
    }
}
