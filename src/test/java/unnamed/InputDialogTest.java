package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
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
        closeAfterAlert(dialog, ask);
        assertNull(answer[0]);
    }

    /** Disposes the alert that the refused entry showed, closes the dialog and waits for its caller to return. */
    private static void closeAfterAlert(Window dialog, Thread caller) throws Exception {
        Window alert = MainTest.shownMessage();
        assertNotNull(alert);
        alert.dispose();
        SwingUtilities.invokeAndWait(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
        caller.join(5000);
        assertFalse(caller.isAlive());
    }

    private static JTextField field(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JTextField)
                return (JTextField) child;
            if (child instanceof Container && field((Container) child) != null)
                return field((Container) child);
        }
        return null;
    }

    /** Asks for a number, enters the text and confirms it (refused, so an alert shows), then closes the dialog. */
    private static int closedAfterRefusal(Class type, java.util.function.IntSupplier ask, String text) throws Exception {
        int[] answer = {-2};
        Thread t = new Thread(() -> answer[0] = ask.getAsInt());
        t.start();
        JDialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    dialog = (JDialog) w;
        }
        JDialog shown = dialog;
        SwingUtilities.invokeLater(() -> {
            field(shown.getContentPane()).setText(text);
            ((javax.swing.JButton) shown.getRootPane().getDefaultButton()).doClick();
        });
        closeAfterAlert(shown, t);
        return answer[0];
    }

    /** Closing a number dialog, after a refused entry too, gives the cancel value -1, not the refused number or 0. */
    @Test
    public void closingANumberDialogAfterARefusedEntryCancels() throws Exception {
        assertEquals(-1, closedAfterRefusal(IntegerInputDialog.class, () -> IntegerInputDialog.prompt(new JFrame(), 5), "12"));
        assertEquals(-1, closedAfterRefusal(IntegerInputDialog2.class, () -> IntegerInputDialog2.showDialog(new JFrame()), "x"));
    }
}
