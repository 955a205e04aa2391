/*
 * Exercises the PostScriptPrinter singleton on a four-line Java text through its save, export,
 * selection, print-command and print-job paths, checking written files by substring. Paths that
 * show a dialog or ask a question run on a worker thread. Meanwhile the test finds and closes the
 * window through MainTest.shownMessage or a scan of showing windows, then joins the worker with a
 * timeout. Print-job tests call print while renderDocument's print dialog is up. A final test
 * switches CharMapper's code page and restores it afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Printing source text to a PostScript file and exporting it (PostScriptPrinter), and the code page. */
public class PostScriptPrinterTest {
    /**
     * Each test gets its own empty folder, deleted afterwards, so written files never clash
     * between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void dataFolder() {
        // Sets up the data folder only once per JVM, so other test classes that already did so
        // keep their setting.
        if (PathSetup.getRoot() == null) {
            PathSetup.initialize(new File("data").getAbsoluteFile());
        }
    }

    /**
     * Line index 1 is "  int first;", 12 characters with its indent, which the selection test
     * relies on.
     */
    private static final String TEXT = "class A {\n  int first;\n  int second;\n}\n";

    private static String render(int target, File file) {
        // ISO-8859-1 gives one byte per character, so bytes.length equals the text length and
        // sizes the char buffer.
        byte[] bytes = TEXT.getBytes(StandardCharsets.ISO_8859_1);
        return PostScriptPrinter.getInstance().renderDocument(bytes, new char[bytes.length], bytes.length,
                new SettingsStore(4), "A.java", target, file, null);
    }

    /**
     * Reads with the same one-byte charset, so each written byte comes back as exactly one
     * character.
     */
    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void postScriptFileHoldsTheLines() throws Exception {
        // Ctrl+E: the file approved in the printer's chooser is written and the chooser closes
        File file = new File(folder.getRoot(), "a.ps");
        EditorPanelTest.display();
        FileChooser[] chooser = new FileChooser[1];
        // The chooser is built and approved on the event thread; approving writes the file before
        // invokeAndWait returns, so the checks below see it.
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            chooser[0] = PostScriptPrinter.getInstance().getFileDialog(null, null, folder.getRoot(),
                    new SettingsStore(4), EditorPanelTest.panel(TEXT), "A.java", PostScriptPrinter.MODE_SAVE_PS);
            chooser[0].setSelectedFile(file);
            chooser[0].approveSelection();
        });
        assertFalse(chooser[0].getDialog().isVisible());
        String written = read(file);
        // PostScript wraps string literals in parentheses, so each source line appears as its own
        // literal, leading spaces kept.
        assertTrue(written.contains("(  int first;)"));
        assertTrue(written.contains("(  int second;)"));
    }

    @Test
    public void encodedExportHoldsTheText() throws Exception {
        File file = folder.newFile("a.rtf");
        render(PostScriptPrinter.MODE_SAVE_ENCODED, file);
        String written = read(file);
        assertTrue(written.contains("int first;"));
        // Checks order as well as presence: the first field must come before the second in the
        // export.
        assertTrue(written.indexOf("int first;") < written.indexOf("int second;"));
    }

    @Test
    public void printingASelectionPrintsOnlyIt() throws Exception {
        final File file = folder.newFile("sel.ps");
        EditorPanelTest.display();
        final EditorPanel editor = EditorPanelTest.panel(TEXT);
        // Because "  int first;" is 12 characters long, 1,0 to 1,12 covers exactly that line. The
        // output must then hold it, and "second" must be absent.
        editor.selectRange(1, 0, 1, 12, true);
        // The export blocks on its question dialog, so it runs on a worker while this thread
        // answers the dialog.
        Thread export = new Thread() {
            public void run() {
                PostScriptPrinter.getInstance().exportToFile(PostScriptPrinter.MODE_SAVE_PS, file, null, false,
                        new SettingsStore(4), editor, "A.java");
            }
        };
        export.start();
        // the code asks whether to print the selection only; its first button says yes
        firstButton(MainTest.shownMessage()).doClick();
        // Waits at most ten seconds; the file is read afterwards either way.
        export.join(10000);
        String written = read(file);
        assertTrue(written.contains("(  int first;)"));
        assertTrue(!written.contains("second"));
    }

    @Test
    public void aPrintCommandThatFailsIsReported() throws Exception {
        EditorPanelTest.display();
        final EditorPanel editor = EditorPanelTest.panel(TEXT);
        final SettingsStore store = new SettingsStore(4);
        store.setString(85, "false"); // the print command: exits with status 1
        // The failing command leads to an alert, so the run happens on a worker while this thread
        // waits for the alert and disposes it.
        Thread print = new Thread(() -> PostScriptPrinter.getInstance().runConversion(null, store, editor, "A.java"));
        print.start();
        java.awt.Window alert = MainTest.shownMessage();
        assertNotNull(alert);
        alert.dispose();
        print.join(10000);
    }

    @Test
    public void printedPageShowsHeaderAndFooter() throws Exception {
        SettingsStore headed = new SettingsStore(4);
        headed.setString(81, "Heading");
        headed.setBoolean(11, true); // the document name as footer
        // Page pixels with and without a heading and footer must differ, which shows that both
        // settings reach the drawing.
        assertFalse(java.util.Arrays.equals(printedPage(new SettingsStore(4)), printedPage(headed)));
    }

    @Test
    public void aLaterPagePrintedFirstIsScaledAsWhenPrintedInTurn() throws Exception {
        // a page range: the print job asks for the second page before the first
        java.awt.Graphics2D[] g = new java.awt.Graphics2D[2];
        // A hundred copies of the text make enough lines that print reports page 1 as existing.
        // The job asks for page 1 before page 0.
        whilePrinting(TEXT.repeat(100), new SettingsStore(4), () -> {
            for (int page = 1; page >= 0; page--) {
                g[page] = new java.awt.image.BufferedImage(10, 10, java.awt.image.BufferedImage.TYPE_INT_RGB)
                        .createGraphics();
                // 0 is Printable.PAGE_EXISTS: each requested page must be reported as present.
                assertEquals(0, PostScriptPrinter.getInstance().print(g[page], new java.awt.print.PageFormat(), page));
            }
        });
        // Equal transforms mean the scale does not depend on which page was printed first.
        assertEquals(g[0].getTransform(), g[1].getTransform());
    }

    /** The first page as the print job draws it, taken while the print dialog is up. */
    private static int[] printedPage(SettingsStore store) throws Exception {
        // The image is filled white first, so pixels the job leaves untouched compare equal
        // between the two calls.
        java.awt.image.BufferedImage page = new java.awt.image.BufferedImage(612, 792,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = page.getGraphics();
        g.setColor(java.awt.Color.white);
        g.fillRect(0, 0, 612, 792);
        // The job draws page 0 into this image while the dialog is up; the whole pixel array is
        // returned for comparison.
        whilePrinting(TEXT, store, () -> PostScriptPrinter.getInstance().print(g, new java.awt.print.PageFormat(), 0));
        return page.getRGB(0, 0, 612, 792, null, 0, 612);
    }

    /** Starts printing the text and runs the job while the print dialog is up, then closes the dialog. */
    private static void whilePrinting(String text, SettingsStore store, Runnable job) throws Exception {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        Thread print = new Thread(() -> PostScriptPrinter.getInstance().renderDocument(bytes, new char[bytes.length],
                bytes.length, store, "A.java", PostScriptPrinter.MODE_PRINT, null, null));
        print.start();
        java.awt.Window dialog = null;
        // Takes any showing Dialog as the print dialog, checking every 100 ms for about ten
        // seconds.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(100);
            for (java.awt.Window w : java.awt.Window.getWindows())
                if (w instanceof java.awt.Dialog && w.isShowing())
                    dialog = w;
        }
        // Runs on the test thread while the print dialog is still up, before the dialog is closed
        // below.
        job.run();
        final java.awt.Window shown = dialog;
        // Disposing on the event thread lets renderDocument's worker continue; joining then waits
        // up to ten seconds for it to finish.
        javax.swing.SwingUtilities.invokeAndWait(shown::dispose);
        print.join(10000);
    }

    /**
     * Searches depth first in component order and returns the first JButton found, or null when
     * the tree has none.
     */
    static javax.swing.AbstractButton firstButton(java.awt.Container c) {
        for (java.awt.Component child : c.getComponents()) {
            javax.swing.AbstractButton b = child instanceof javax.swing.JButton ? (javax.swing.JButton) child
                    : child instanceof java.awt.Container ? firstButton((java.awt.Container) child) : null;
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    @Test
    public void unwritableFileIsReported() {
        // The missing folders make the file unwritable; render must then return a message instead
        // of null.
        assertNotNull(render(PostScriptPrinter.MODE_SAVE_PS, new File(folder.getRoot(), "no/such/dir/a.ps")));
    }

    @Test
    public void codePageMapsBytesBothWays() {
        try {
            assertTrue(CharMapper.select("windows-1252", true));
            // In windows-1252, byte 0x80 is the euro sign, and the mapping must also work from
            // character back to byte.
            assertEquals('\u20AC', CharMapper.toChar((byte) 0x80));
            assertEquals((byte) 0x80, CharMapper.toBytes("\u20AC")[0]);
            // A character the code page cannot encode becomes '?'.
            assertEquals('?', CharMapper.toBytes("\u4E00")[0]);
        } finally {
            // Restoring in finally keeps the changed code page from leaking into other tests even
            // when an assertion fails.
            CharMapper.select("", true);
        }
        assertEquals('\u0080', CharMapper.toChar((byte) 0x80));
    }
}
