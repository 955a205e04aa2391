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
        String expanded = CommandLauncher.expandString("-cp a%;b%<:>c %/tmp%\\x", new SourceFile("/src/Hello.java", "", null),
                null, "", "", "", "", "", "", false, new IntBox(), error, "", null);
        assertEquals("-cp a" + File.pathSeparator + "b" + File.pathSeparator + "c " + File.separator + "tmp" + File.separator + "x",
                expanded);
        assertEquals(null, error.message);
    }

    @Test
    public void sectionMarkersKeepOneBranch() {
        assertEquals("java -ea Hello", CommandLauncher.expandMacros("java %K-g%K%I-ea%I Hello", false));
        assertEquals("java -g Hello", CommandLauncher.expandMacros("java %K-g%K%I-ea%I Hello", true));
        assertEquals("java -ea Hello", CommandLauncher.expandMacros("java %K-g%;x%K%I-ea%I Hello", false));
    }

    @Test
    public void quotedArgumentsStayWhole() {
        assertEquals(Arrays.asList("java", "-cp", "a b", "Hello"),
                CommandLauncher.splitArguments("java  -cp \"a b\"\tHello", null, null));
    }
}
