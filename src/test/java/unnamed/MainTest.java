package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.Test;

public class MainTest {
    @Test
    public void mainShowsTheMainWindowAfterTheSplash() throws Exception {
        File user = File.createTempFile("user", "");
        user.delete();
        System.setProperty("ide.userdir", user.getPath());
        System.setIn(new ByteArrayInputStream(new byte[0]));
        Main.main(new String[] {new File("data").getAbsolutePath()});
        long end = System.currentTimeMillis() + 30000;
        while ((MainFrame.getInstance() == null || !MainFrame.getInstance().isShowing())
                && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertTrue(MainFrame.getInstance().isShowing());
        assertTrue(MainFrame.getInstance().desktop.isShowing());
        assertTrue(Main.primaryLockFile.exists());
        assertTrue(new File(user, "cache").isDirectory());
    }
}
