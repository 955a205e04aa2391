package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.jdi.ThreadReference;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Debugging from the editor as a user does: a breakpoint set in the editor's gutter, the main window's Debug
 * command (the command set's run command with a JDWP agent, through CommandLauncher and the launcher), the
 * debug panel's frames and variables at the stop, step into/out/over, resume to the next breakpoint, a breakpoint
 * moved in the gutter while the program is stopped, and Suspend and Resume of the running thread.
 */
public class GlobalsDebugTest {
    static final String SOURCE = "public class Prog {\n"
            + "  static int total;\n"
            + "  static int add(int a, int b) {\n"
            + "    return a + b;\n"                        // line 4
            + "  }\n"
            + "  public static void main(String[] args) throws Exception {\n"
            + "    for (int i = 0; i < 3; i++) {\n"
            + "      total = add(total, i);\n"             // line 8
            + "    }\n"
            + "    System.out.println(total);\n"          // line 10
            + "    Thread.sleep(2000);\n"
            + "  }\n}\n";

    static File dir;
    DocumentWindow window;
    Globals globals;

    @BeforeClass
    public static void startProgram() throws Exception {
        dir = start(SOURCE);
    }

    /**
     * Starts the program once, puts the stand-in launcher where ProcessLauncher looks for it, and compiles the
     * source (class Prog, with debug information) into a new folder, which it returns.
     */
    public static File start(String source) throws Exception {
        MainTest.start();
        MainTest.installLauncher();
        File folder = Files.createTempDirectory("debug").toFile();
        File src = new File(folder, "Prog.java");
        Files.write(src.toPath(), source.getBytes());
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-g", "-d", folder.getPath(), src.getPath()));
        return folder;
    }

    @After
    public void stop() throws Exception {
        end(window, globals);
    }

    /** Closes the editor, ends the debugged program and waits until its run has ended. */
    public static void end(DocumentWindow window, Globals globals) throws Exception {
        if (window != null) {
            SwingUtilities.invokeAndWait(() -> window.dispose());
        }
        if (globals != null) {
            try {
                globals.vm.exit(0);
            } catch (RuntimeException e) {
                // already gone
            }
        }
        waitFor(() -> !CommandLauncher.getInstance().isActive());
    }

    public interface Check {
        boolean done() throws Exception;
    }

    public static void waitFor(Check check) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!check.done()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /** A click in the editor's gutter beside line (from 0). */
    static void clickGutter(DocumentWindow window, int line) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            EditorView view = window.view.activeMarker;
            view.canvas.dispatchEvent(new MouseEvent(view.canvas, MouseEvent.MOUSE_PRESSED, 0L, 0, 1,
                    view.lineToY(line) + 2, 1, false, MouseEvent.BUTTON1));
        });
    }

    /** Opens Prog.java, sets a breakpoint on line 8 in the gutter and starts the Debug command. */
    void debug() throws Exception {
        window = debug(dir, 7);
        assertEquals(Arrays.asList(7), window.getItems());
        globals = (Globals) MainFrame.getInstance().getActiveHandler();
    }

    /**
     * Opens Prog.java of folder, sets breakpoints beside lines (from 0) in the editor's gutter and starts the main
     * window's Debug command; returns the editor once the debugger runs.
     */
    public static DocumentWindow debug(File folder, int... lines) throws Exception {
        DocumentWindow[] window = new DocumentWindow[1];
        SwingUtilities.invokeAndWait(() -> {
            window[0] = DocumentWindow.openWithFlags(new File(folder, "Prog.java").getPath(), 0, 0, null, 0, 0, 0, 0, 0L);
            window[0].settings.entryCurrent[window[0].settings.getTabIndex()][13] = "java Prog";
        });
        for (int line : lines) {
            clickGutter(window[0], line);
        }
        SwingUtilities.invokeAndWait(() -> MainFrame.getInstance().actionPerformed(
                new ActionEvent(MainFrame.getInstance(), 0, "debug")));
        waitFor(() -> MainFrame.getInstance().getActiveHandler() != null);
        return window[0];
    }

    /** Waits (the debug panel's timer polling the debugger) until main stops at line, then shows its state. */
    public static ThreadReference stopAt(Globals globals, int line) throws Exception {
        ThreadReference[] main = new ThreadReference[1];
        waitFor(() -> {
            for (ThreadReference t : globals.vm.allThreads()) {
                try {
                    if (t.name().equals("main") && t.isSuspended() && t.frameCount() > 0
                            && t.frame(0).location().lineNumber() == line) {
                        main[0] = t;
                    }
                } catch (com.sun.jdi.IncompatibleThreadStateException e) {
                    // it runs on
                }
            }
            return main[0] != null;
        });
        SwingUtilities.invokeAndWait(() -> globals.refresh());
        return main[0];
    }

    /** Resumes main as the debug panel's Resume does. */
    public static void resume(Globals globals, ThreadReference main) throws Exception {
        call(globals, "requestSuspend", new Class[] {com.sun.jdi.ObjectReference.class, boolean.class}, main, true);
    }

    StackFrameInfo topFrame() {
        return (StackFrameInfo) MainFrame.getInstance().projectTabsAccessor().getListView().getModel().getElementAt(0);
    }

    static Object call(Globals globals, String name, Class[] types, Object... values) throws Exception {
        Method m = Globals.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        Object[] result = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = m.invoke(globals, values);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return result[0];
    }

    @Test(timeout = 120000)
    public void debugStopsAtTheGutterBreakpointShowsAVariableStepsAndResumes() throws Exception {
        debug();
        ThreadReference main = stopAt(globals, 8);
        assertEquals("main", topFrame().methodName);
        TreeModel model = MainFrame.getInstance().projectTabsAccessor().getVariableTree().getModel();
        assertEquals("0", find(model, model.getRoot(), "i").value.toString());
        Class[] step = {ThreadReference.class, int.class, int.class, boolean.class};
        call(globals, "requestStep", step, main, 1, -2, true); // step into
        stopAt(globals, 4);
        assertEquals("add", topFrame().methodName);
        call(globals, "requestStep", step, main, 3, -2, true); // step out
        stopAt(globals, 8);
        assertEquals("main", topFrame().methodName);
        assertEquals(3, model.getChildCount(model.getRoot())); // this, arguments, locals: add's a and b are gone
        assertEquals(null, DebugWatchTest.find(model, model.getRoot(), "a"));
        resume(globals, main);
        stopAt(globals, 8);
        assertEquals("1", find(model, model.getRoot(), "i").value.toString());
        call(globals, "requestStep", step, main, 2, -2, true); // step over: to the loop's i++, not into add
        stopAt(globals, 7);
    }

    @Test(timeout = 120000)
    public void breakpointMovedWhileStoppedTakesEffectThenSuspendAndResumeActOnTheRunningThread() throws Exception {
        debug();
        ThreadReference main = stopAt(globals, 8);
        clickGutter(window, 7);
        clickGutter(window, 9);
        assertEquals(Arrays.asList(9), window.getItems());
        call(globals, "applyToObject", new Class[] {com.sun.jdi.ObjectReference.class, boolean.class, boolean.class},
                main, false, true);
        stopAt(globals, 10);
        assertEquals(10, topFrame().lineNumber);
        resume(globals, main); // into the sleep
        waitFor(() -> main.status() == ThreadReference.THREAD_STATUS_SLEEPING);
        call(globals, "applyToObject", new Class[] {com.sun.jdi.ObjectReference.class, boolean.class, boolean.class},
                main, true, true); // Suspend the running thread
        assertEquals(1, call(globals, "getSuspendCount", new Class[] {ThreadReference.class}, main));
        resume(globals, main); // runs to the end
        waitFor(() -> MainFrame.getInstance().getActiveHandler() == null);
    }

    @Test(timeout = 120000)
    public void stopWhileStoppedEndsTheRunAndTheSession() throws Exception {
        debug();
        stopAt(globals, 8);
        SwingUtilities.invokeAndWait(() -> CommandLauncher.getInstance().stop());
        waitFor(() -> !CommandLauncher.getInstance().isActive());
        assertEquals(null, MainFrame.getInstance().getActiveHandler());
        // In the next session a busy spell (a viewer's animation) still disables the debug panel's command buttons.
        end(window, null);
        debug();
        stopAt(globals, 8);
        EditorCallback panel = MainFrame.getInstance().projectTabsAccessor();
        OverflowBar toolBar = DebugWatchTest.field(panel, "toolBar");
        SwingUtilities.invokeAndWait(() -> panel.setBusy(true));
        assertEquals(0, Arrays.stream(toolBar.getComponents())
                .filter(c -> c instanceof ToolbarButton && ((ToolbarButton) c).getMask() != 0 && c.isEnabled()).count());
        SwingUtilities.invokeAndWait(() -> panel.setBusy(false));
    }

    /** The variable of that name in the tree, found as DebugWatchTest finds it. */
    static LocalVariableItem find(TreeModel model, Object node, String name) {
        return (LocalVariableItem) DebugWatchTest.find(model, node, name).getUserObject();
    }
}
