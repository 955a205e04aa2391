package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.awt.Window;
import java.io.File;

import org.junit.Test;

public class FileIoTest {
    /** A write that fails (the device is full) shows the alert and reports that the file was not written. */
    @Test
    public void failedWriteIsReportedAsFailure() throws Exception {
        boolean[] written = {true};
        Thread write = new Thread(() -> written[0] = FileIo.writeFile(new File("/dev/full"), new byte[] {'a'}, 1, false, null));
        write.start();
        Window alert = MainTest.shownMessage();
        assertNotNull(alert);
        alert.dispose();
        write.join(5000);
        assertFalse(written[0]);
    }
}
