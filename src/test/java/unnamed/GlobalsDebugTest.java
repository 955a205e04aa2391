package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.jdi.Bootstrap;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.connect.LaunchingConnector;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Test;

/**
 * Debugging a program the test starts with a JDWP agent (suspended at start): the debugger stops
 * at a breakpoint set the way an editor window sets it, shows the frames and variables, steps,
 * runs on, and edits a value and evaluates in the stopped frame.
 */
public class GlobalsDebugTest {
    static final String SOURCE = "public class Prog {\n"
            + "  static int total;\n"
            + "  static int add(int a, int b) {\n"
            + "    return a + b;\n"                        // line 4
            + "  }\n"
            + "  public static void main(String[] args) {\n"
            + "    for (int i = 0; i < 3; i++) {\n"
            + "      total = add(total, i);\n"             // line 8: the breakpoint
            + "    }\n"
            + "    System.out.println(total);\n"
            + "  }\n}\n";

    VirtualMachine vm;
    Globals globals;
    EditorCallback panel;

    @After
    public void stop() {
        if (vm != null) {
            try {
                vm.exit(0);
            } catch (RuntimeException e) {
                // already gone
            }
        }
    }

    /** The debugger works inside the main window, which is started as the program starts it. */
    static void startMainWindow() throws Exception {
        if (MainFrame.getInstance() != null) {
            return;
        }
        File user = File.createTempFile("user", "");
        user.delete();
        System.setProperty("ide.userdir", user.getPath());
        System.setIn(new java.io.ByteArrayInputStream(new byte[0]));
        Main.main(new String[] {new File("data").getAbsolutePath()});
        long end = System.currentTimeMillis() + 30000;
        while ((MainFrame.getInstance() == null || !MainFrame.getInstance().isShowing())
                && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
    }

    void start(final List lines) throws Exception {
        startMainWindow();
        File dir = new File(System.getProperty("java.io.tmpdir"), "globalsdebugtest");
        dir.mkdirs();
        final File src = new File(dir, "Prog.java");
        FileWriter w = new FileWriter(src);
        w.write(SOURCE);
        w.close();
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-g", "-d", dir.getPath(), src.getPath()));
        LaunchingConnector lc = Bootstrap.virtualMachineManager().defaultConnector();
        Map args = lc.defaultArguments();
        ((Connector.Argument) args.get("main")).setValue("Prog");
        ((Connector.Argument) args.get("options")).setValue("-cp " + dir.getPath());
        vm = lc.launch(args);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                panel = new EditorCallback();
                globals = new Globals(vm, panel);
                FileGroup group = new FileGroup();
                FileEntry entry = new FileEntry();
                entry.name = "Prog";
                group.includes.add(entry);
                globals.showCollection(src.getAbsolutePath(), new SaveListener() {
                    public List getItems() {
                        return lines;
                    }
                }, group, lines);
            }
        });
    }

    /** Polls the debugger as the panel's timer does until the main thread stops at line. */
    ThreadReference waitForStop(final int line) throws Exception {
        for (int n = 0; n < 500; n++) {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    globals.getCount();
                }
            });
            for (Object o : vm.allThreads()) {
                ThreadReference t = (ThreadReference) o;
                if (t.name().equals("main") && t.isSuspended() && t.frameCount() > 0
                        && t.frame(0).location().lineNumber() == line && t.isAtBreakpoint() == (line == 8)) {
                    return t;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no stop at line " + line);
    }

    Object call(String name, Class[] types, Object[] values) throws Exception {
        Method m = Globals.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(globals, values);
    }

    @Test
    public void stopsAtBreakpointStepsAndRunsOn() throws Exception {
        List lines = new ArrayList();
        lines.add(Integer.valueOf(7));
        start(lines);
        final ThreadReference main = waitForStop(8);
        // The frame list of the panel shows main at the breakpoint's line.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                globals.refresh();
            }
        });
        JList frames = panel.getListView();
        assertTrue(frames.getModel().getSize() > 0);
        StackFrameInfo top = (StackFrameInfo) frames.getModel().getElementAt(0);
        assertEquals("main", top.methodName);
        assertEquals(8, top.lineNumber);
        // Step into the call moves the current line into add.
        call("requestStep", new Class[] {ThreadReference.class, int.class, int.class, boolean.class},
                new Object[] {main, Integer.valueOf(1), Integer.valueOf(-2), Boolean.TRUE});
        waitForStop(4);
        // Step out returns to main; resume runs to the breakpoint's next hit with i == 1.
        call("requestStep", new Class[] {ThreadReference.class, int.class, int.class, boolean.class},
                new Object[] {main, Integer.valueOf(3), Integer.valueOf(-2), Boolean.TRUE});
        waitForStop(8);
        call("applyToObject", new Class[] {com.sun.jdi.ObjectReference.class, boolean.class, boolean.class},
                new Object[] {main, Boolean.FALSE, Boolean.TRUE});
        ThreadReference again = waitForStop(8);
        assertEquals("1", JdiHelper.evaluate(null, "i", new StackFrameInfo2(again, 0), vm, globals, null, 0, null, null).label);
    }

    @Test
    public void variablesTreeShowsLocalsAndAnEditedValueReachesTheProgram() throws Exception {
        List lines = new ArrayList();
        lines.add(Integer.valueOf(7));
        start(lines);
        ThreadReference main = waitForStop(8);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                globals.refresh();
            }
        });
        TreeModel model = panel.getVariableTree().getModel();
        String text = dump(model, model.getRoot());
        assertTrue(text, text.contains("i"));
        assertEquals("5", JdiHelper.evaluate(null, "total = 5", new StackFrameInfo2(main, 0), vm, globals, null, 0, null, null).label);
        assertEquals("5", main.frame(0).location().declaringType()
                .getValue(main.frame(0).location().declaringType().fieldByName("total")).toString());
    }

    static String dump(TreeModel model, Object node) {
        StringBuffer sb = new StringBuffer(String.valueOf(((DefaultMutableTreeNode) node).getUserObject()));
        for (int i = 0; i < model.getChildCount(node); i++) {
            sb.append('\n').append(dump(model, model.getChild(node, i)));
        }
        return sb.toString();
    }
}
