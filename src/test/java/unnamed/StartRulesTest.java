/*
 * Checks start-up and shutdown behaviour: a window handed to AppConfig stays hidden until flush,
 * or shows at once if flush came first; CaretState fires its listener once, on the event thread,
 * no earlier than its delay; shutdown cleanup deletes the lock files named by Main; an unknown
 * command-line option is refused; and ErrorReporter chooses SEND or DO_NOTHING for two exception
 * types. The only shared state is Main's static lock-file fields, which one test sets.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class StartRulesTest {
    @Test
    public void mainWindowWaitsForTheSplashTime() {
        JPanel window = new JPanel();
        // Hidden first, so a visible window afterwards can only come from AppConfig showing it.
        window.setVisible(false);
        AppConfig config = new AppConfig();
        config.setComponent(window);
        assertFalse(window.isVisible());
        config.flush();
        assertTrue(window.isVisible());
    }

    @Test
    public void mainWindowBuiltAfterTheSplashTimeShowsAtOnce() {
        JPanel window = new JPanel();
        window.setVisible(false);
        AppConfig config = new AppConfig();
        config.flush();
        config.setComponent(window);
        assertTrue(window.isVisible());
    }

    @Test
    public void timerFiresOnceOnTheEventThreadAfterItsDelay() throws Exception {
        final int[] fired = new int[1];
        final boolean[] onEventThread = new boolean[1];
        long start = System.currentTimeMillis();
        CaretState timer = new CaretState(300, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fired[0]++;
                onEventThread[0] = SwingUtilities.isEventDispatchThread();
            }
        });
        timer.schedule();
        // Sleeping four times the 300 ms delay leaves room for a late or a second firing. The
        // empty invokeAndWait then waits until already queued events have run, so the counts are
        // read after any firing.
        Thread.sleep(1200);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
        timer.cancel();
        assertEquals(1, fired[0]);
        assertTrue(onEventThread[0]);
        assertFalse(timer.isPending());
        // The start time is taken before the timer is built, so the deadline must lie at least the
        // full 300 ms after it.
        assertTrue(timer.getDeadline() - start >= 300);
    }

    @Test
    public void cleanupRemovesBothLockFiles() throws Exception {
        // createTempFile creates real files, so the two false exists() checks show that the
        // cleanup deleted both.
        Main.primaryLockFile = File.createTempFile("lock", "");
        Main.secondaryLockFile = File.createTempFile("lock", "");
        new ShutdownCleanupThread().run();
        assertFalse(Main.primaryLockFile.exists());
        assertFalse(Main.secondaryLockFile.exists());
    }

    @Test
    public void unknownOptionIsRefused() {
        assertFalse(CommandLine.parseArgs(new String[] {"-x"}));
    }

    @Test
    public void unknownErrorsAreSentAndKnownOnesIgnored() {
        ErrorReporter reporter = new ErrorReporter(17, 0);
        RuntimeException unknown = new RuntimeException("x");
        // Both exceptions get the same message and an empty stack trace, so their type is the only
        // difference between the two cases.
        unknown.setStackTrace(new StackTraceElement[0]);
        assertEquals(ReportAction.SEND, reporter.getReportAction(unknown));
        NullPointerException known = new NullPointerException("x");
        known.setStackTrace(new StackTraceElement[0]);
        assertEquals(ReportAction.DO_NOTHING, reporter.getReportAction(known));
    }
}
