/*
 * Installs the crash reporter against a local report server and lets a thread die with an uncaught
 * exception. It then drives the report dialog and the answer that follows, and checks that the
 * server got exactly one report carrying the exception message and this test's own frames.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

import stubserver.UpdateReportServer;

public class CrashReportTest {

    /**
     * Polls every 100 ms for up to ten seconds and returns the first showing window of the type,
     * or null.
     */
    static JDialog findDialog(Class<?> type) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    return (JDialog) w;
        }
        return null;
    }

    /** An uncaught exception shows the report dialog; Send posts the report with the stack trace. */
    @Test
    public void uncaughtExceptionIsReportedToServer() throws Exception {
        UpdateReportServer server = new UpdateReportServer(0, "");
        try {
            CrashReporter.install(null, "", "", server.getBaseUrl(), "/", "", Long.MAX_VALUE);
            Thread failing = new Thread(() -> { throw new IllegalStateException("crash-test-marker"); });
            failing.start();
            JDialog report = findDialog(MinimalDialog.class);
            assertNotNull(report);
            JButton send = report.getRootPane().getDefaultButton();
            // Presses the dialog's default button, taken as Send, on the event dispatch thread and
            // waits for the click to finish.
            SwingUtilities.invokeAndWait(send::doClick);
            JDialog answer = findDialog(MessageDialog.class);
            assertNotNull(answer);
            answer.dispose();
            failing.join(5000);
            assertEquals(1, server.getReports().size());
            String text = server.getReports().get(0);
            assertTrue(text.contains("crash-test-marker"));
            assertTrue(text.contains("CrashReportTest"));
        } finally {
            // Stops the server even when an assertion or a wait fails.
            server.stop();
        }
    }
}
