package unnamed;

import static org.junit.Assert.*;

import java.awt.Window;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubserver.UpdateReportServer;

public class UpdateCheckTest {
    private UpdateReportServer server;

    @Before
    public void startServer() throws Exception {
        server = new UpdateReportServer(0, "9.9.9");
        System.setProperty("ide.update.host", server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Closes the modal message the check shows, waiting for it up to 10 seconds. */
    static boolean closeMessage() throws InterruptedException {
        Window message = MainTest.shownMessage();
        if (message != null)
            message.dispose();
        return message != null;
    }

    /** Check for updates asks the stand-in and tells the user the result. */
    @Test
    public void checkOnDemandAsksServerAndTellsUser() throws Exception {
        Thread check = new Thread(() -> UpdateChecker.checkForUpdates(null));
        check.start();
        assertTrue(closeMessage());
        check.join(5000);
        assertTrue(server.getVersionRequests() >= 1);
    }

    /** The reader takes the version text without its end mark; an unreachable server reads as null. */
    @Test
    public void readsServedVersionOrNullWhenUnreachable() {
        server.setVersion("1.2.3:1.3.0");
        assertEquals("1.2.3:1.3.0", UpdateChecker.fetchRemoteVersion());
        server.stop();
        assertNull(UpdateChecker.fetchRemoteVersion());
    }

    /** The never mode plans no background check (a name other than the two schedules' names means never). */
    @Test
    public void neverModeRunsNoBackgroundCheck() throws Exception {
        UpdateChecker.setMode("?");
        assertEquals(UpdateChecker.MODE_NEVER, UpdateChecker.getMode());
        Thread.sleep(2000);
        assertEquals(0, server.getVersionRequests());
    }
}
