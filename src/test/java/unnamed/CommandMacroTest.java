/*
 * Checks the static text helpers used for command templates: separator macros in expandString,
 * section choice in expandMacros and argument splitting in splitArguments. One test also checks
 * ProfileStore.getSearchPath after temporarily replacing ProfileStore's static state and restoring
 * it in a finally block.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

/** The % macros of command templates (CommandLauncher). */
public class CommandMacroTest {

    @Test
    public void separatorMacrosExpand() {
        ErrorHolder error = new ErrorHolder();
        // In the Java string, both "%;" and "%<:>" must become File.pathSeparator, and both "%/"
        // and "%\" must become File.separator. For example, "a%;b" becomes "a:b" where the path
        // separator is ':'.
        String expanded = CommandLauncher.expandString("-cp a%;b%<:>c %/tmp%\\x", new SourceFile("/src/Hello.java", "", null),
                null, "", "", "", "", "", "", false, new IntBox(), error, "", null);
        assertEquals("-cp a" + File.pathSeparator + "b" + File.pathSeparator + "c " + File.separator + "tmp" + File.separator + "x",
                expanded);
        // A null message means the expansion reported no error.
        assertEquals(null, error.message);
    }

    @Test
    public void sectionMarkersKeepOneBranch() {
        assertEquals("java -ea Hello", CommandLauncher.expandMacros("java %K-g%K%I-ea%I Hello", false));
        assertEquals("java -g Hello", CommandLauncher.expandMacros("java %K-g%K%I-ea%I Hello", true));
        assertEquals("java -ea Hello", CommandLauncher.expandMacros("java %K-g%;x%K%I-ea%I Hello", false));
    }

    /** A profile folder with outgoing files only and no primary file chosen: the search path is the outgoing one. */
    @Test
    public void searchPathWithoutPrimaryFileIsTheOutgoingOne() {
        File dir = new File("/tmp"), out = new File(dir, "outfile1.dat");
        String name = ProfileStore.currentName;
        File currentDir = ProfileStore.currentDir;
        EdgeLists store = ProfileStore.currentStore;
        try {
            ProfileStore.currentName = dir.getPath();
            ProfileStore.currentDir = dir;
            ProfileStore.currentStore = new EdgeLists();
            ProfileStore.currentStore.outgoingHead = new NamedFile3(out);
            assertEquals(out.getAbsolutePath(), ProfileStore.getSearchPath());
        } finally {
            ProfileStore.currentName = name;
            ProfileStore.currentDir = currentDir;
            ProfileStore.currentStore = store;
        }
    }

    @Test
    public void quotedArgumentsStayWhole() {
        // Runs of spaces and a tab each separate arguments, while the quotes group "a b" into one
        // argument and are removed.
        assertEquals(Arrays.asList("java", "-cp", "a b", "Hello"),
                CommandLauncher.splitArguments("java  -cp \"a b\"\tHello", null, null));
    }
}
