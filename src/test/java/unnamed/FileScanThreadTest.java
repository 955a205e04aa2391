/*
 * Runs FileScanThread over a temporary folder and drains the MessageQueue it fills; only entries
 * that start with the folder's path are counted as hits.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

import org.junit.Test;

/** Find in files: FileScanThread lists each matching line of a folder's files in the message queue. */
public class FileScanThreadTest {

    static File write(File dir, String name, String text) throws IOException {
        File f = new File(dir, name);
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    /**
     * The folder is the only entry and the filter accepts every file, so each file in it is
     * scanned; run is called directly, so the queue is complete when it returns.
     */
    private static List scan(File dir, ParseNode pattern, boolean awk, int max) {
        List files = new ArrayList();
        files.add(dir);
        FileFilter all = new FileFilter() {
            public boolean accept(File f) { return true; }
            public String getDescription() { return ""; }
        };
        MessageQueue queue = new MessageQueue();
        queue.echoEnabled = false;
        new FileScanThread(files, all, false, awk, pattern, max, queue, "").run();
        List lines = new ArrayList();
        PendingAction a;
        while ((a = queue.dequeue()) != null)
            lines.add(a.text);
        return lines;
    }

    @Test
    public void listsEachMatchingLineOfAFolder() throws Exception {
        File dir = Files.createTempDirectory("scan").toFile();
        File a = write(dir, "a.txt", "alpha\nfind me here\nand find me too\n");
        write(dir, "b.txt", "nothing to see\n");
        for (int k = 0; k < 2; k++) {
            // Pass 0 parses the pattern with parseWith and scans in awk mode, pass 1 uses parseAt
            // without it; both must give the same two hits, none from b.txt.
            List lines = scan(dir, k == 0 ? ParserRegistry.parseWith("find", 0) : ParserRegistry.parseAt("find", 0), k == 0, 0);
            List hits = new ArrayList();
            for (Object o : lines)
                if (((String) o).startsWith(dir.getAbsolutePath()))
                    hits.add(o);
            assertEquals(2, hits.size());
            assertTrue(((String) hits.get(0)).startsWith(a.getAbsolutePath() + "21"));
            assertTrue(((String) hits.get(0)).endsWith("find me here\n"));
            assertTrue(((String) hits.get(1)).startsWith(a.getAbsolutePath() + "35"));
        }
    }

    @Test
    public void stopsAtTheMatchLimit() throws Exception {
        File dir = Files.createTempDirectory("scan").toFile();
        write(dir, "a.txt", "x x x x\n");
        // Four matches on one line with a limit of 2 give two hits, so the limit counts matches
        // rather than lines.
        List lines = scan(dir, ParserRegistry.parseAt("x", 0), false, 2);
        int hits = 0;
        for (Object o : lines)
            if (((String) o).startsWith(dir.getAbsolutePath()))
                hits++;
        assertEquals(2, hits);
    }
}
