/*
 * Drives TokenCategory.tokenizeLine and CodeFormatter through small helpers: store sets up a
 * SettingsStore for one language mode, bytes encodes text as ISO-8859-1 so each char becomes one
 * byte, colour tokenizes one Java line and hands back its per-character attributes and end state,
 * and diagram keeps only the generated diagram cells of each line. The tests read token classes
 * from the low five bits of each attribute. They check flags on diagram cells, that stripping the
 * diagram restores the text, undo in the editor, and the error message returned for bad input.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/** Colouring (TokenCategory.tokenizeLine) and the control structure diagram (CodeFormatter). */
public class SyntaxDiagramTest {

    @BeforeClass
    public static void display() {
        EditorPanelTest.display();
    }
    /**
     * Mode indexes for setMode; the file-ending test expects getTabIndex to give the same index
     * for Java.
     */
    private static final int ADA = 0, JAVA = 3;

    private static SettingsStore store(int language) {
        SettingsStore store = new SettingsStore(4);
        store.setMode(language);
        return store;
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static char[] colour(String line, int state, int[] endState) {
        char[] attrs = new char[line.length() + 1];
        // The return value is the lexer state at the end of the line; passing it as the next
        // call's state carries an open comment onto that line.
        endState[0] = TokenCategory.tokenizeLine(store(JAVA), bytes(line), attrs, 0, line.length(), state, null);
        return attrs;
    }

    @Test
    public void javaTokensAreClassified() {
        String line = "int x = 10; s = \"a//b\"; // note";
        char[] attrs = colour(line, 0, new int[1]);
        // Indexes into the line: 'int' gets 1, 'x' gets 0, and the '1' of 10 gets 4. indexOf finds
        // the '//' inside the quoted "a//b" first, which gets 3, while the last char, in the
        // trailing comment, gets 2, so slashes inside quotes do not start a comment.
        assertEquals(1, attrs[0] & 31);
        assertEquals(0, attrs[4] & 31);
        assertEquals(4, attrs[8] & 31);
        assertEquals(3, attrs[line.indexOf("//")] & 31);
        assertEquals(2, attrs[line.length() - 1] & 31);
    }

    @Test
    public void blockCommentRunsOnToTheNextLine() {
        int[] state = new int[1];
        colour("x = 1; /* open", 0, state);
        assertEquals(1, state[0]);
        char[] attrs = colour("still */ int y;", state[0], state);
        assertEquals(0, state[0]);
        assertEquals(2, attrs[0] & 31);
        assertEquals(1, attrs[9] & 31);
    }

    @Test
    public void javaFilesOpenAsJavaByTheirEnding() throws Exception {
        File file = File.createTempFile("lang", ".java");
        file.deleteOnExit();
        // The temp file is created empty, so its contents cannot decide the mode the assertion
        // checks.
        DocumentWindow window = DocumentWindow.openWithFlags(file.getPath(), 0, 0x200, null, 0, 0, 0, 0, 0L);
        assertEquals(JAVA, window.settings.getTabIndex());
    }

    private static String[] diagram(int language, String text) {
        ByteCharBuffer result = (ByteCharBuffer) CodeFormatter.generate(store(language), bytes(text), null, text.length(), "T");
        StringBuilder cells = new StringBuilder();
        for (int i = 0; i < result.count; i++) {
            // Only cells whose chars entry has bit 0x80 set keep their byte. Other bytes become
            // '.', except newlines, which stay so the result can be split into lines. Dropping the
            // dots leaves, for each line, just its diagram characters.
            cells.append((result.chars[i] & 0x80) != 0 ? (char) (result.bytes[i] & 0xFF) : result.bytes[i] == '\n' ? '\n' : '.');
        }
        return cells.toString().replace(".", "").split("\n");
    }

    /**
     * Lines count from 0: 2 is the for, 3 the if, 4 g(), 5 the else, 9 the while, 10 its
     * single-statement body, and 12 the class's closing brace.
     */
    private static final String SOURCE = "class A {\n  void f(int n) {\n    for (int i = 0; i < n; i++) {\n"
            + "      if (i > 2) {\n        g();\n      } else {\n        h();\n      }\n    }\n"
            + "    while (n > 0)\n      n--;\n  }\n}\n";

    @Test
    public void diagramIsGeneratedAndRemovedLeavingTheText() {
        byte[] text = bytes(SOURCE);
        ByteCharBuffer generated = (ByteCharBuffer) CodeFormatter.generate(store(JAVA), text, null, text.length, "A.java");
        assertTrue(generated.count > text.length);
        // Comparing the first count bytes of the stripped result with the input shows that
        // generation only inserted cells and changed no source byte.
        ByteCharBuffer removed = CodeFormatter.strip(generated.bytes, generated.chars, generated.count);
        byte[] back = new byte[removed.count];
        System.arraycopy(removed.bytes, 0, back, 0, removed.count);
        assertArrayEquals(text, back);
        // positions maps a source offset to its offset in the output; the entry one past the end
        // of the text equals the output's count.
        assertEquals(generated.count, generated.positions[text.length]);
    }

    @Test
    public void blocksNestWithBranchesAndLoops() {
        String[] lines = diagram(JAVA, SOURCE);
        // g() sits inside class, method, for and if and gets 12 diagram cells, while the class's
        // closing brace gets 3.
        assertEquals(12, lines[4].length());
        assertTrue(CharClasses.hasFlag(lines[1].charAt(4), 2));
        assertTrue(CharClasses.hasFlag(lines[2].charAt(7), 8));
        assertTrue(CharClasses.hasFlag(lines[2].charAt(7), 2));
        char elseBar = lines[5].charAt(10);
        assertTrue(CharClasses.hasFlag(elseBar, 1) && !CharClasses.hasFlag(elseBar, 6));
        assertTrue(CharClasses.hasFlag(lines[7].charAt(10), 4));
        assertTrue(CharClasses.hasFlag(lines[10].charAt(7), 4 | 8));
        assertEquals(3, lines[12].length());
    }

    @Test
    public void editorTakesTheDiagramAsOneUndoableEdit() throws Exception {
        File file = File.createTempFile("csd", ".java");
        file.deleteOnExit();
        Files.write(file.toPath(), bytes(SOURCE));
        DocumentWindow window = new DocumentWindow(file, store(JAVA));
        assertTrue(window.load(0));
        window.generateDiagram();
        ByteCharBuffer expected = (ByteCharBuffer) CodeFormatter.generate(store(JAVA), bytes(SOURCE), null, SOURCE.length(), "A.java");
        // The editor's wrapped layout must hold as many cells as CodeFormatter produces for the
        // same text. A single undo then gives the plain text back, so the diagram went in as one
        // edit. After redo, removeDiagram must restore the text too.
        assertEquals(expected.count, window.view.layoutWrapped(true).length);
        window.view.undo();
        assertEquals(SOURCE, window.getDocumentText());
        window.view.redo();
        window.removeDiagram();
        assertEquals(SOURCE, window.getDocumentText());
    }

    @Test
    public void syntaxErrorIsReportedWithItsLine() {
        byte[] text = bytes("class B {\n  void f() {\n  }\n  )\n}\n");
        Object result = CodeFormatter.generate(store(JAVA), text, null, text.length, "B.java");
        // The stray ')' is on the fourth line counted from 1, and generate returns this message
        // string instead of a buffer.
        assertEquals("B.java:4: unexpected ')'", result);
    }

    @Test
    public void adaBlocksEndAtEnd() {
        String[] lines = diagram(ADA, "procedure P is\nbegin\n   loop\n      if X then\n         null;\n"
                + "      elsif Y then\n         exit;\n      end if;\n   end loop;\nend P;\n");
        // Lines here: 1 is begin, 5 elsif, 8 end loop, 9 end P.
        assertTrue(CharClasses.hasFlag(lines[1].charAt(1), 1) && !CharClasses.hasFlag(lines[1].charAt(1), 6));
        assertEquals(9, lines[5].length());
        assertTrue(CharClasses.hasFlag(lines[8].charAt(4), 4 | 8));
        assertTrue(CharClasses.hasFlag(lines[9].charAt(1), 4));
        String[] unit = diagram(ADA, "package body Q is\n   procedure P (A : Integer; B : Integer) is\n   begin\n"
                + "      null;\n   end P;\nend Q;\n");
        // The nested procedure's first and last lines repeat, at column 4, the diagram characters
        // that the package's opening and closing lines have at column 1.
        assertEquals(unit[0].charAt(1), unit[1].charAt(4));
        assertEquals(unit[5].charAt(1), unit[4].charAt(4));
    }
}
