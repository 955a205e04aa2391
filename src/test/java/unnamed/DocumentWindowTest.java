/*
 * Drives DocumentWindow against real files in a temporary folder and checks what lands on disk or
 * in the window. Where a message window is expected, the blocking call runs on a second thread
 * while the test thread finds the alert, dismisses it and joins.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Opening, saving and reloading files through the editor window. */
public class DocumentWindowTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void display() {
        EditorPanelTest.display();
    }

    /**
     * Writes the bytes exactly as given, so CRLF endings reach the editor unchanged;
     * TemporaryFolder deletes the file after each test.
     */
    File file(String name, byte[] content) throws Exception {
        File f = folder.newFile(name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(content);
        out.close();
        return f;
    }

    static DocumentWindow open(File f) {
        return DocumentWindow.openWithFlags(f.getPath(), 0, 0x200, null, 0, 0, 0, 0, 0L);
    }

    @Test
    public void openEditSave() throws Exception {
        File f = file("A.java", "class A {\r\n}\r\n".getBytes());
        DocumentWindow w = open(f);
        // findDocument returns this same instance, so the window opened above is registered under
        // its path.
        assertSame(w, DocumentWindow.findDocument(f.getPath(), -1, 0x200, null, 0L));
        // Row 0, column 6 is just after "class ", so inserting B gives "class BA"; the save keeps
        // the CRLF endings.
        w.view.setCaretPosition(0, 6);
        w.view.insertBytes("B".getBytes(), 1);
        assertTrue(w.save());
        assertEquals("class BA {\r\n}\r\n", new String(Files.readAllBytes(f.toPath())));
        assertFalse(w.view.hasDirty());
    }

    @Test
    public void saveAsChooserSavesInTheChosenEncoding() throws Exception {
        DocumentWindow w = open(file("F.txt", new byte[] {'x', (byte) 0xE9, '\n'}));
        File target = new File(folder.getRoot(), "G.txt");
        FileChooser chooser = w.saveAsChooser();
        chooser.setSelectedFile(target);
        chooser.setFileFilter(chooser.getChoosableFileFilters()[1]);
        chooser.approveSelection();
        // The single non-ASCII byte read from F.txt is written as two bytes once the second filter
        // is chosen, and the window then holds encoding 1 and the target file.
        assertArrayEquals(new byte[] {'x', (byte) 0xC3, (byte) 0xA9, '\n'}, Files.readAllBytes(target.toPath()));
        assertEquals(1, w.encoding);
        assertEquals(target, w.file);
    }

    @Test
    public void reloadTakesTheTextOnDisk() throws Exception {
        File f = file("D.txt", "old\n".getBytes());
        DocumentWindow w = open(f);
        // Right after opening, nothing on disk has changed.
        assertFalse(w.checkForChange());
        Files.write(f.toPath(), "new text\n".getBytes());
        assertTrue(w.reload());
        assertEquals("new text\n", w.getDocumentText());
    }

    @Test
    public void gotoLineOnOpen() throws Exception {
        File f = file("E.txt", "a\nb\nc\n".getBytes());
        DocumentWindow w = DocumentWindow.openWithFlags(f.getPath(), 3, 0x200, null, 0, 0, 0, 0, 0L);
        assertEquals(2, w.activeRow());
    }

    @Test
    public void aFontSizeSetInTheSettingsDialogRefitsAnOpenEditor() {
        SettingsStore settings = new SettingsStore(1), store = new SettingsStore(4);
        // The window reads from store, whose parent is the settings the dialog edits, so a value
        // saved there reaches the open window.
        store.setParent(settings);
        DocumentWindow w = new DocumentWindow(null, store);
        int height = w.view.lineHeight;
        StyleOptionsDialog dialog = new StyleOptionsDialog(settings, null);
        dialog.refresh(true);
        dialog.singleControls[35].setSelected(false);
        // Entry 35 is set to twice what the window's store reads now, which should raise the line
        // height.
        dialog.singleControls[35].setOffValue(Integer.valueOf(store.getInt(35) * 2));
        dialog.saveValues();
        assertTrue(w.view.lineHeight > height);
        dialog.dispose();
    }

    @Test
    public void missingFileShowsTheCodesError() throws Exception {
        final File f = new File(folder.getRoot(), "missing.txt");
        final DocumentWindow[] opened = new DocumentWindow[1];
        Thread t = new Thread() {
            public void run() {
                // open blocks while its alert shows, so it runs here while the test thread closes
                // the alert; it then returns null.
                opened[0] = open(f);
            }
        };
        t.start();
        java.awt.Window alert = MainTest.shownMessage();
        assertTrue(alert != null);
        alert.dispose();
        t.join(5000);
        assertFalse(t.isAlive());
        assertEquals(null, opened[0]);
    }

    @Test
    public void closingKeepsTheWindowWhenTheSaveFails() throws Exception {
        File dir = folder.newFolder("gone");
        File f = new File(dir, "H.txt");
        Files.write(f.toPath(), "h\n".getBytes());
        final DocumentWindow w = open(f);
        w.view.insertBytes("x".getBytes(), 1);
        f.delete();
        // Deleting the folder makes the save on close fail.
        dir.delete();
        Thread close = new Thread(w::onHide);
        close.start();
        java.awt.Window confirm = MainTest.shownMessage();
        PostScriptPrinterTest.firstButton(confirm).doClick();
        java.awt.Window alert = MainTest.shownMessage();
        // shownMessage can still return the confirm window until it closes, so this waits for a
        // different one, the failure alert.
        while (alert == confirm) {
            alert = MainTest.shownMessage();
        }
        alert.dispose();
        close.join(5000);
        assertTrue(DocumentWindow.documents.contains(w));
    }
}
