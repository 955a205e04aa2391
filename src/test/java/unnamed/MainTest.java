package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.Test;

public class MainTest {
    /** Starts the program through Main.main once and waits until its main window shows. */
    static MainFrame start() throws Exception {
        if (MainFrame.getInstance() == null) {
            File user = File.createTempFile("user", "");
            user.delete();
            System.setProperty("ide.userdir", user.getPath());
            System.setIn(new ByteArrayInputStream(new byte[0]));
            Main.main(new String[] {new File("data").getAbsolutePath()});
        }
        long end = System.currentTimeMillis() + 30000;
        while ((MainFrame.getInstance() == null || !MainFrame.getInstance().isShowing())
                && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        return MainFrame.getInstance();
    }

    @Test
    public void mainShowsTheMainWindowAfterTheSplash() throws Exception {
        MainFrame frame = start();
        assertTrue(frame.isShowing());
        assertTrue(frame.desktop.isShowing());
        assertTrue(frame.getTabbedPane().isShowing());
        assertTrue(Main.primaryLockFile.exists());
        assertTrue(new File(AppDirs.getUserDir(), "cache").isDirectory());
    }
}
