package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.jdi.Bootstrap;
import com.sun.jdi.Location;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.connect.LaunchingConnector;
import com.sun.jdi.event.BreakpointEvent;
import com.sun.jdi.event.ClassPrepareEvent;
import com.sun.jdi.event.Event;
import com.sun.jdi.event.EventSet;
import com.sun.jdi.request.ClassPrepareRequest;

import java.io.File;
import java.io.FileWriter;
import java.util.Map;

import javax.tools.ToolProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The expression evaluator, in a frame of a JVM started by the test and stopped at a breakpoint. */
public class JdiHelperTest {
    static final String SOURCE = "import java.util.*;\npublic class Target {\n"
            + "  static int counter = 7;\n  int field = 3;\n"
            + "  public static void main(String[] a) {\n"
            + "    List<String> list = new ArrayList<>(); list.add(\"a\"); list.add(\"b\");\n"
            + "    String s = \"hello\"; int[] arr = {1, 2, 3, 4}; int i = 2; long big = 10L;\n"
            + "    Integer boxed = 42; char c = 'x'; Target t = new Target();\n"
            + "    System.out.println(t.field + i);\n" // line 9: the breakpoint
            + "  }\n  static long twice(long v) { return v * 2; }\n}\n";
    /**
     * Set once by stopAtBreakpoint and read by every test; thread stays suspended at the
     * breakpoint, which reading its frames requires.
     */
    static VirtualMachine vm;
    static ThreadReference thread;

    @BeforeClass
    public static void stopAtBreakpoint() throws Exception {
        File dir = new File(System.getProperty("java.io.tmpdir"), "jdihelpertest");
        dir.mkdirs();
        File src = new File(dir, "Target.java");
        FileWriter w = new FileWriter(src);
        w.write(SOURCE);
        w.close();
        // -g keeps the local variable tables, without which main's locals could not be looked up
        // by name; a non-zero result means compilation failed.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-g", "-d", dir.getPath(), src.getPath()));
        LaunchingConnector lc = Bootstrap.virtualMachineManager().defaultConnector();
        Map args = lc.defaultArguments();
        ((Connector.Argument) args.get("main")).setValue("Target");
        ((Connector.Argument) args.get("options")).setValue("-cp " + dir.getPath());
        vm = lc.launch(args);
        // Target is not loaded yet, so the breakpoint can only be placed once its class is
        // prepared; the filter limits the request to that class.
        ClassPrepareRequest cpr = vm.eventRequestManager().createClassPrepareRequest();
        cpr.addClassFilter("Target");
        cpr.enable();
        // The default connector starts the VM suspended, so nothing runs until this resume.
        vm.resume();
        while (thread == null) {
            EventSet es = vm.eventQueue().remove();
            for (Event e : es) {
                if (e instanceof ClassPrepareEvent) {
                    ReferenceType rt = ((ClassPrepareEvent) e).referenceType();
                    vm.eventRequestManager().createBreakpointRequest((Location) rt.locationsOfLine(9).get(0)).enable();
                } else if (e instanceof BreakpointEvent) {
                    thread = ((BreakpointEvent) e).thread();
                }
            }
            if (thread == null) {
                es.resume();
            }
        }
    }

    @AfterClass
    public static void stop() {
        // Ends the target JVM so that it does not outlive the test run.
        vm.exit(0);
    }

    static String eval(String expr) {
        // Evaluates in the top frame of the suspended thread and keeps only the label, the text
        // the assertions compare.
        return JdiHelper.evaluate(null, expr, new StackFrameInfo2(thread, 0), vm, null, null, 0, null, null).label;
    }

    @Test(timeout = 120000)
    public void evaluatesCallsArraysAndWatches() {
        assertEquals("4", eval("list.size() + i"));
        assertEquals("\"ello\"", eval("s.substring(1)"));
        assertEquals("9", eval("arr[2] * 3"));
    }

    @Test(timeout = 120000)
    public void assignmentChangesTheVariableInTheProgram() {
        assertEquals("5", eval("t.field = 5"));
        assertEquals("5", eval("t.field"));
        // counter starts at 7, so the assignment yields 8 and leaves counter at 8 in the target.
        assertEquals("8", eval("counter = counter + 1"));
    }

    @Test(timeout = 120000)
    public void promotesUnboxesAndConcatenates() {
        // big is 10, and 10 shifted left by 2 is 40.
        assertEquals("40", eval("big << 2"));
        assertEquals("43", eval("boxed + 1"));
        // 'x' is 120, so the char promotes to int and gives 121, as the cast check below confirms.
        assertEquals("121", eval("c + 1"));
        assertEquals("\"hello2\"", eval("s + i"));
        // A float divided by the int 4 stays floating point: 1.0 / 4 is 0.25, not 0.
        assertEquals("0.25", eval("1.0f / 4"));
        // i is 2, so i > 2 is false, and arr[0] is 1, so the second test is false too and the else
        // branch is chosen.
        assertEquals("\"no\"", eval("i > 2 || arr[0] != 1 ? \"yes\" : \"no\""));
        assertEquals("120", eval("(int) c"));
        // The int argument 2 widens to twice's long parameter, giving 4.
        assertEquals("4", eval("twice(i)"));
    }

    @Test(timeout = 120000)
    public void failuresComeBackAsText() {
        assertTrue(eval("nothere + 1").contains("nothere"));
        // arr holds 4 elements, so index 4 is one past the end.
        assertTrue(eval("arr[4]").startsWith("(Index 4"));
        assertTrue(eval("i / 0").contains("by zero"));
        assertTrue(eval("s.nope()").contains("nope"));
        assertTrue(eval("(Integer) s").contains("ClassCastException"));
    }

    /** Types of values as viewers compare them (a null value's type against another) and scopes of one frame. */
    @Test(timeout = 120000)
    public void typesAndScopesCompareBothWaysAndEqualOnesHashAlike() throws Exception {
        solsavo.viewer.jgrdi.Type string = new ValueWrapper(thread.frame(0).getValue(thread.frame(0).visibleVariableByName("s"))).getType(null);
        solsavo.viewer.jgrdi.Type none = new ValueWrapper(null).getType(null);
        assertFalse(none.equals(string));
        assertFalse(string.equals(none));
        JdiType map = new JdiType(vm.classesByName("java.util.Map").get(0));
        JdiType entry = new JdiType(vm.classesByName("java.util.Map$Entry").get(0));
        // Checks the equals/hashCode contract: two interface types either differ or hash alike.
        assertTrue(!map.equals(entry) || map.hashCode() == entry.hashCode());
        // Two scope objects built separately for the same frame must be equal and hash alike to
        // collapse into one set entry.
        assertEquals(1, new java.util.HashSet<>(java.util.Arrays.asList(new StackFrameInfo2(thread, 0).getScope(),
                new StackFrameInfo2(thread, 0).getScope())).size());
    }
}
