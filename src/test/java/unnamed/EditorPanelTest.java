/*
 * Drives EditorPanel through caret, selection and key calls on a panel sized to a 400 by 300 view,
 * then reads its whole text back with layoutAll to check edits, undo and redo, folds, marks,
 * indentation and the clipboard. The class setup, which other test classes reuse, sets the path
 * root once and gives GraphicsUtil a displayable, unshown frame.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.swing.JFrame;
import org.junit.BeforeClass;
import org.junit.Test;

/** The editor jobs on EditorPanel, and the undo record and fold bookkeeping they rest on. */
public class EditorPanelTest {
    @BeforeClass
    public static void display() {
        // Only the first call sets the root; other test classes call this method again.
        if (PathSetup.getRoot() == null) {
            PathSetup.initialize(new java.io.File("data").getAbsoluteFile());
        }
        JFrame frame = new JFrame();
        // addNotify makes the frame displayable without showing it on screen.
        frame.addNotify();
        GraphicsUtil.setComponent(frame);
    }

    /**
     * Text bounds are computed for the sized canvas before the text is loaded, so layout uses the
     * 400 by 300 view.
     */
    static EditorPanel panel(String text) {
        EditorPanel p = new EditorPanel(null, null);
        p.activeMarker.canvas.setSize(400, 300);
        p.activeMarker.updateTextBounds();
        byte[] bytes = CharMapper.toBytes(text);
        p.setText(bytes, null, bytes.length, null, 0, 0, true, false, true, true);
        return p;
    }

    /**
     * Only the first length bytes are text, and they are decoded with the default charset.
     */
    static String text(EditorPanel p) {
        ByteSequence b = p.layoutAll();
        return new String(b.bytes, 0, b.length);
    }

    @Test
    public void settingsChangeWithoutEditorsCompletes() {
        // the first test in JUnit's order: no editor has yet added itself to the font cache's listeners
        FontCache.refreshAll();
    }

    /**
     * Column 4 sits between the space and x, so y goes in before x; undoing back to the loaded
     * text clears the dirty flag.
     */
    @Test
    public void typingUndoAndRedo() {
        EditorPanel p = panel("int x;\n");
        p.setCaretPosition(0, 4);
        p.insertBytes("y".getBytes(), 1);
        assertEquals("int yx;\n", text(p));
        assertTrue(p.hasDirty());
        p.undo();
        assertEquals("int x;\n", text(p));
        assertFalse(p.hasDirty());
        p.redo();
        assertEquals("int yx;\n", text(p));
    }

    @Test
    public void keysOnTheViewEditAndUndo() {
        EditorPanel p = panel("ab\n");
        javax.swing.JComponent c = p.activeMarker.canvas;
        p.setCaretPosition(0, 1);
        p.activeMarker.keyTyped(new java.awt.event.KeyEvent(c, java.awt.event.KeyEvent.KEY_TYPED, 0, 0,
                java.awt.event.KeyEvent.VK_UNDEFINED, 'x'));
        assertEquals("axb\n", text(p));
        p.activeMarker.keyPressed(new java.awt.event.KeyEvent(c, java.awt.event.KeyEvent.KEY_PRESSED, 0,
                java.awt.event.InputEvent.CTRL_MASK, java.awt.event.KeyEvent.VK_Z, 'z'));
        assertEquals("ab\n", text(p));
    }

    /**
     * Inserting d after undoing c discards the redo step, so redo adds no c.
     */
    @Test
    public void newEditDropsRedo() {
        EditorPanel p = panel("ab\n");
        p.setCaretPosition(0, 2);
        p.insertBytes("c".getBytes(), 1);
        p.undo();
        p.setCaretPosition(0, 0);
        p.insertBytes("d".getBytes(), 1);
        p.redo();
        assertEquals("dab\n", text(p));
    }

    @Test
    public void goToLine() {
        EditorPanel p = panel("a\nb\nc\n");
        p.setCaretLine(3, true);
        assertEquals(2, p.caretRow);
        assertEquals(2, p.getCaretLine());
    }

    @Test
    public void bookmarkToggleAndJump() {
        EditorPanel p = panel("a\nb\nc\n");
        p.setCaretPosition(2, 0);
        p.toggleCurrentMark();
        p.setCaretPosition(0, 0);
        p.gotoMark(false);
        assertEquals(2, p.caretRow);
        p.toggleCurrentMark();
        assertFalse(p.isFlagSet(2, 2));
    }

    @Test
    public void foldHidesLinesAndUnfoldShowsThem() {
        EditorPanel p = panel("a\nb\nc\nd\ne\n");
        p.setSelection(2, 1, 4, 1, false);
        p.indentSelection(false);
        assertEquals(4, p.rowCount);
        assertEquals(-1, p.lines[2].index);
        assertEquals(2, p.lines[4].index);
        assertEquals(4, p.lineIndex[2]);
        p.setCaretPosition(1, 0);
        p.toggleFold(false);
        assertEquals(6, p.rowCount);
        assertEquals(2, p.lines[2].index);
    }

    @Test
    public void foldKeepsLineNumbers() {
        EditorPanel p = panel("a\nb\nc\nd\n");
        p.setSelection(1, 1, 3, 1, false);
        p.indentSelection(false);
        assertEquals(3, Line.getNumber(p.lines[3]));
        p.setCaretLine(4, true);
        assertEquals(3, p.caretRow);
    }

    @Test
    public void indentAndUnindent() {
        EditorPanel p = panel("a\nb\nc\n");
        p.setSelection(1, 1, 2, 1, false);
        p.indentSelection();
        assertEquals("\ta\n\tb\nc\n", text(p));
        p.unindentSelection();
        assertEquals("a\nb\nc\n", text(p));
    }

    /**
     * Selecting row 0 up to column 3 copies the word one with its newline. The last paste takes
     * text placed on the system clipboard directly.
     */
    @Test
    public void cutCopyPaste() {
        EditorPanel p = panel("one\ntwo\n");
        p.selectRange(0, 0, 0, 3, true);
        assertTrue(p.copySelection());
        assertEquals("one\n", ClipboardUtil2.getClipboardText());
        p.clearSelection();
        p.setCaretPosition(2, 0);
        p.paste();
        assertEquals("one\ntwo\none\n", text(p));
        p.selectRange(2, 0, 2, 3, true);
        p.cutSelection();
        assertEquals("one\ntwo\n", text(p));
        java.awt.Toolkit.getDefaultToolkit().getSystemClipboard()
                .setContents(new java.awt.datatransfer.StringSelection("three\n"), null);
        p.setCaretPosition(2, 0);
        p.paste();
        assertEquals("one\ntwo\nthree\n", text(p));
    }

    /**
     * Setting wordWrap turns this selection into a block, and its copy holds one line per row.
     */
    @Test
    public void blockSelectionCopiesColumns() {
        EditorPanel p = panel("abcd\nefgh\n");
        p.wordWrap = true;
        p.setSelection(1, 2, 2, 3, false);
        assertNotNull(p.getBlockSelection());
        p.copySelection();
        assertEquals("bcd\nfgh", ClipboardUtil2.getClipboardText().trim());
    }

    /**
     * The three inserted lines reach past the last text row, so the single undo must also drop the
     * rows they added.
     */
    @Test
    public void undoOfABlockInsertRemovesTheLinesItAppended() {
        EditorPanel p = panel("ab\ncd\n");
        p.wordWrap = true;
        p.setCaretPosition(1, 1);
        p.insertBytes("1\n2\n3\n".getBytes(), 6);
        p.undo();
        assertEquals("ab\ncd\n", text(p));
    }

    @Test
    public void lineNumbersWidenTheGutter() {
        EditorPanel p = panel("a\nb\n");
        int before = p.activeMarker.textOrigin.x;
        p.setShowLineNumbers(true);
        p.activeMarker.updateTextBounds();
        assertTrue(p.activeMarker.textOrigin.x > before);
    }

    /**
     * Each entry is measured, then the buffer is allocated, then the same entries are written in
     * the same order. The value 70000 is beyond a short's range and reads back whole with readInt
     * at offset 18.
     */
    @Test
    public void changeBuilderKeepsEachEntry() {
        ChangeBuilder builder = new ChangeBuilder();
        builder.measureEntry(1, 2, 3, 4, 5, 6);
        builder.measureEntry(1, 70000, 3, 4, 5, 6);
        builder.allocate();
        builder.writeEntry(1, 2, 3, 4, 5, 6);
        builder.writeEntry(1, 70000, 3, 4, 5, 6);
        assertEquals(2, builder.getCount());
        assertEquals(35, builder.getSize());
        byte[] b = builder.getBuffer();
        assertArrayEquals(new byte[] {0, 1, 0, 2, 3, 4, 0, 5, 6, 0}, java.util.Arrays.copyOf(b, 10));
        assertEquals(1, b[34]);
        assertEquals(70000, EditorPanel.readInt(b, 18));
    }

    /**
     * TextEditor(false) stands in for the run console here; Page Down must move the caret off row
     * 0, and Ctrl+End must reach getLastLineIndex.
     */
    @Test
    public void pageDownAndControlEndInTheRunConsoleMove() {
        TextEditor console = new TextEditor(false);
        console.activeMarker.canvas.setSize(400, 300);
        console.activeMarker.updateTextBounds();
        byte[] out = "1\n2\n3\n4\n5\n6\n7\n8\n9\n10\n11\n12\n13\n14\n15\n16\n17\n18\n19\n20\n21\n22\n23\n24\n".getBytes();
        console.insertText(out, out.length, 0);
        console.setCaretPosition(0, 0);
        console.activeMarker.keyPressed(new java.awt.event.KeyEvent(console.activeMarker.canvas,
                java.awt.event.KeyEvent.KEY_PRESSED, 0, 0,
                java.awt.event.KeyEvent.VK_PAGE_DOWN, java.awt.event.KeyEvent.CHAR_UNDEFINED));
        assertTrue(console.caretRow > 0);
        console.activeMarker.keyPressed(new java.awt.event.KeyEvent(console.activeMarker.canvas,
                java.awt.event.KeyEvent.KEY_PRESSED, 0, java.awt.event.InputEvent.CTRL_MASK,
                java.awt.event.KeyEvent.VK_END, java.awt.event.KeyEvent.CHAR_UNDEFINED));
        assertEquals(console.getLastLineIndex(), console.caretRow);
    }
}
