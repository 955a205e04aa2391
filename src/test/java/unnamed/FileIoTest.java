package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.awt.Window;
import java.io.File;
import java.net.URL;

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

    /** An absolute path stays absolute when normalized, the root alone included; a path with no components
     *  left is the empty path. */
    @Test
    public void normalizedAbsolutePathKeepsItsRoot() {
        assertEquals("/tmp/a", FileIo.normalizePath("/tmp/a"));
        assertEquals("/", FileIo.normalizePath("/"));
        assertEquals("", FileIo.normalizePath(""));
    }

    /** A resource URL's encoded bytes are UTF-8: an encoded non-ASCII letter comes back as that letter. */
    @Test
    public void encodedUrlPathDecodesAsUtf8() throws Exception {
        assertEquals("/tmp/\u00e9t\u00e9 x/a.jar", UrlPathUtil.toFilePath(new URL("file:/tmp/%C3%A9t\u00e9%20x/a.jar!/p")));
    }
}
