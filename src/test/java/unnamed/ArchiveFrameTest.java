/*
 * Builds a small jar in a temporary folder, opens it in ArchiveFrame, checks the row order under
 * two view modes and extracts the one selected row. A second test opens a plain text file instead,
 * finds and closes the alert the frame shows, and expects openArchive to return false.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.swing.JFrame;

import org.junit.Test;

/** The archive viewer: open a jar, sort its entries, extract the selected one; a non-archive is reported. */
public class ArchiveFrameTest {

    /**
     * Entries go in as Beta, Alpha, Gamma with 30, 10 and 20 zero bytes, so name order and size
     * order each differ from insertion order and from one another.
     */
    private static File jarOfThree(File dir) throws Exception {
        File jar = new File(dir, "three.jar");
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
        String[] names = { "b/Beta.class", "a/Alpha.class", "c/Gamma.class" };
        int[] sizes = { 30, 10, 20 };
        for (int i = 0; i < names.length; i++) {
            out.putNextEntry(new ZipEntry(names[i]));
            out.write(new byte[sizes[i]]);
            out.closeEntry();
        }
        out.close();
        return jar;
    }

    /**
     * Joins the first model column of each row with spaces; trim drops the trailing space, and an
     * empty table gives an empty string.
     */
    private static String column0(ArchiveFrame frame) {
        StringBuilder b = new StringBuilder();
        for (int r = 0; r < frame.table.getRowCount(); r++)
            b.append(frame.table.getModel().getValueAt(r, 0)).append(' ');
        return b.toString().trim();
    }

    @Test
    public void opensSortsAndExtractsTheSelectedEntry() throws Exception {
        File dir = Files.createTempDirectory("arc").toFile();
        ArchiveFrame frame = new ArchiveFrame(new JFrame());
        assertTrue(frame.openArchive(jarOfThree(dir)));
        assertEquals("Beta.class Alpha.class Gamma.class", column0(frame));
        frame.setViewMode(1);
        assertEquals("Alpha.class Beta.class Gamma.class", column0(frame));
        // The expected order matches ascending size: Alpha 10, Gamma 20, Beta 30.
        frame.setViewMode(4);
        assertEquals("Alpha.class Gamma.class Beta.class", column0(frame));

        File out = new File(dir, "out");
        out.mkdir();
        // Row 1 in this order is Gamma, so only c/Gamma.class, with its 20 bytes, may appear under
        // out.
        frame.table.setRowSelectionInterval(1, 1);
        assertTrue(frame.extractSelected(out, true));
        assertEquals(20, new File(out, "c/Gamma.class").length());
        assertFalse(new File(out, "a/Alpha.class").exists());
        assertFalse(new File(out, "b/Beta.class").exists());
    }

    @Test
    public void aFileThatIsNoArchiveIsReported() throws Exception {
        File dir = Files.createTempDirectory("arc").toFile();
        final File text = new File(dir, "notes.txt");
        FileWriter w = new FileWriter(text);
        w.write("not a zip");
        w.close();
        final ArchiveFrame frame = new ArchiveFrame(new JFrame());
        final boolean[] result = { true };
        // openArchive runs on its own thread, so this thread stays free to find the alert and
        // dispose it; result starts true, so an open that never returns fails the last check.
        Thread opener = new Thread() {
            public void run() {
                result[0] = frame.openArchive(text);
            }
        };
        opener.start();
        Dialog alert = null;
        // Polls for up to about ten seconds, taking any showing dialog other than the frame.
        for (int i = 0; i < 100 && alert == null; i++) {
            Thread.sleep(100);
            for (Window win : Window.getWindows())
                if (win instanceof Dialog && win != frame && win.isShowing())
                    alert = (Dialog) win;
        }
        assertTrue(alert != null);
        alert.dispose();
        opener.join(5000);
        assertFalse(result[0]);
    }
}
