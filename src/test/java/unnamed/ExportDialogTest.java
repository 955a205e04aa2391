/*
 * Tests the regex tester dialog by filling its two text areas and reading the result built by
 * ExportDialog.resultOf.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTextArea;

import org.junit.Test;

/** The regex tester: runs the pattern on the text and lists the groups of each match. */
public class ExportDialogTest {

    /**
     * Collects text areas depth first in component order, which lets run treat index 0 as the
     * pattern and index 1 as the text.
     */
    private static void collectAreas(Component c, List areas) {
        if (c instanceof JTextArea)
            areas.add(c);
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                collectAreas(child, areas);
    }

    private static String run(String pattern, String text, boolean single) {
        ExportDialog dialog = new ExportDialog(new JFrame());
        List areas = new ArrayList();
        collectAreas(dialog.getContentPane(), areas);
        ((JTextArea) areas.get(0)).setText(pattern);
        ((JTextArea) areas.get(1)).setText(text);
        String result = ExportDialog.resultOf(dialog, single);
        dialog.dispose();
        return result;
    }

    @Test
    public void showsTheGroupsOfEachMatch() {
        // With two matches each match number gets its own line, followed by its groups as number
        // then text, e.g. 1bob2home.
        assertEquals("1\n1bob2home\n2\n1amy2work\n", run("(\\w+)@(\\w+)", "to bob@home, amy@work", false));
        assertEquals("1bob2home", run("(\\w+)@(\\w+)", "bob@home", true));
    }

    @Test
    public void anInvalidPatternIsReportedWithTheParserMessage() {
        String result = run("(\\w+", "x", false);
        // A parse error gives a non-empty message that does not start with a match number.
        assertTrue(result, result.length() > 0 && !result.startsWith("1"));
    }
}
