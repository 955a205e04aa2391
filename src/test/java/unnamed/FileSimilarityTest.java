/*
 * Checks that FileSimilarity.compareFiles ranks two near copies as the closest pair, by reading
 * the report it prints.
 */
package unnamed;

import static org.junit.Assert.assertTrue;
import static unnamed.FileScanThreadTest.write;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/** File similarity: of three files, the two near copies are printed first, as the top pair. */
public class FileSimilarityTest {

    @BeforeClass
    public static void data() {
        // The data root is set only if no earlier test did, and the word index is built after the
        // file ending is set.
        if (PathSetup.getRoot() == null) {
            PathSetup.initialize(new File("data").getAbsoluteFile());
        }
        // the languages' file endings are hidden in the defaults: Java (3) takes .java
        SettingsStore.getGlobalStore().setEntryString(3, 49, "java");
        TokenCategory.buildWordIndex();
    }

    @Test
    public void theNearCopiesAreTheTopPair() throws Exception {
        File dir = Files.createTempDirectory("sim").toFile();
        String body = "public class A {\n  int sum(int[] v) {\n    int s = 0;\n    for (int i = 0; i < v.length; i++)\n"
                + "      s += v[i] * 2;\n    return s;\n  }\n  String name() { return \"x\" + sum(new int[] {1, 2}); }\n}\n";
        String a = write(dir, "A.java", body).getAbsolutePath();
        // B differs from A only by renamed identifiers, while C is an unrelated interface.
        String b = write(dir, "B.java", body.replace("class A", "class B").replace("sum", "total")).getAbsolutePath();
        String c = write(dir, "C.java", "interface C {\n  void run();\n  double SCALE = 1.5;\n}\n").getAbsolutePath();
        // without a main window the messages go to standard output
        MainFrame frame = MainFrame.instance;
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // With no main frame and standard output redirected, the report lands in out; finally
        // restores both for later tests.
        MainFrame.instance = null;
        System.setOut(new PrintStream(out, true));
        try {
            // C is passed first, so the top pair cannot come from argument order alone.
            FileSimilarity.compareFiles(new String[] { c, a, b }, null, false);
        } finally {
            System.setOut(old);
            MainFrame.instance = frame;
        }
        String printed = out.toString();
        // The first printed line holding the folder's path is taken as the top pair and must name
        // both A and B.
        int first = printed.indexOf(dir.getAbsolutePath());
        assertTrue(printed, first >= 0);
        String top = printed.substring(first, printed.indexOf('\n', first));
        assertTrue(top, top.contains(a) && top.contains(b));
    }
}
