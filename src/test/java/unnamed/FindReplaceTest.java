/*
 * Runs find and replace-all on panels built by EditorPanelTest.panel. Each find starts from the
 * current selection and returns false when nothing matches. Selections read back as start
 * line:column-end line:column with the end column inclusive, so two at columns 4 to 6 reads
 * 0:4-0:6.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Find and replace in the editor, with the flags the find panel's handler (ByteEditActionHandler) sets:
 * 1 backwards, 2 whole word, 0x40 ignore case, 0x200 regular expression (Perl5), 0x400 with it the awk engine.
 */
public class FindReplaceTest {

    @BeforeClass
    public static void display() {
        EditorPanelTest.display();
    }

    private static EditorPanel editor(String text) {
        return EditorPanelTest.panel(text);
    }

    private static String selection(EditorPanel ed) {
        return ed.selStartLine + ":" + ed.selStartCol + "-" + ed.selEndLine + ":" + ed.selEndCol;
    }

    @Test
    public void plainFindForwardsBackwardsAndIgnoringCase() {
        EditorPanel ed = editor("one two One\ntwo one\n");
        assertTrue(ed.find("two".getBytes(), 0));
        assertEquals("0:4-0:6", selection(ed));
        assertTrue(ed.find("two".getBytes(), 0));
        assertEquals("1:0-1:2", selection(ed));
        assertTrue(ed.find("two".getBytes(), 1));
        assertEquals("0:4-0:6", selection(ed));
        assertTrue(ed.find("One".getBytes(), 0));
        assertEquals("0:8-0:10", selection(ed));
        assertTrue(ed.find("One".getBytes(), 0x40));
        assertEquals("1:4-1:6", selection(ed));
        assertFalse(ed.find("three".getBytes(), 0));
    }

    @Test
    public void wholeWordSkipsPartsOfWords() {
        EditorPanel ed = editor("phone one\n");
        assertTrue(ed.find("one".getBytes(), 2));
        assertEquals("0:6-0:8", selection(ed));
        // Columns count characters, so té after été and a space spans columns 4 to 5.
        ed = editor("\u00e9t\u00e9 t\u00e9\n");
        assertTrue(ed.find(CharMapper.toBytes("t\u00e9"), 2));
        assertEquals("0:4-0:5", selection(ed));
    }

    @Test
    public void replaceAllReplacesEveryMatch() {
        EditorPanel ed = editor("one two one\nOne\n");
        ed.replaceAllBytes("one".getBytes(), 3, "1".getBytes(), 1, 0);
        ByteSequence text = ed.layoutAll();
        assertEquals("1 two 1\nOne\n", new String(text.bytes, 0, text.length));
    }

    @Test
    public void regexFindSelectsTheGroupOnBothEngines() {
        // Runs once with the default Perl5 engine (awk 0) and once with 0x400; only the default
        // engine selects just the group 22.
        for (int awk = 0; awk <= 0x400; awk += 0x400) {
            EditorPanel ed = editor("a = 1;\nbb = 22;\n");
            assertTrue(ed.find("b+ = ([0-9]+)".getBytes(), 0x200 | awk));
            assertEquals(awk == 0 ? "1:5-1:6" : "1:0-1:6", selection(ed));
        }
    }

    @Test
    public void matchPatternComparesCharsByTheirCount() {
        // The pattern length 4 counts chars, so only the four-char array matches.
        MatchPattern pattern = new MatchPattern("caf\u00e9", 4);
        assertTrue(pattern.matchesChars("caf\u00e9".toCharArray(), 4));
        assertFalse(pattern.matchesChars("caf\u00e9!".toCharArray(), 5));
    }
}
