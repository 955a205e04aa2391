/*
 * Runs commands through the shared CommandLauncher and checks their effects in the main window's
 * consoles. startProgram starts the program once and creates one temporary folder shared by every
 * test. launch starts a command on the event thread and stores the exit code reported by its
 * callback in exit. waitForEnd polls isActive until the launcher is idle. showing polls the
 * EditorBase components under MainFrame until one contains the given text. The last tests check
 * LogPanel line handling and opening a console link directly, without launching anything.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Compile and run through CommandLauncher, ProcessLauncher and the stand-in launcher (stubs/launcher), with the
 * output in the main window's consoles.
 */
public class CommandLauncherTest {
    private static File dir;
    /**
     * This is volatile because the exit callback may run on a thread other than the test's. JUnit
     * creates a new instance for each test, so each test starts with -1 until a launch reports its
     * exit code.
     */
    private volatile int exit = -1;

    @BeforeClass
    public static void startProgram() throws Exception {
        MainTest.start();
        MainTest.installLauncher();
        // Every launch runs in this folder and passes Hello.java in it as its file argument, even
        // when another source is compiled.
        dir = Files.createTempDirectory("src").toFile();
    }

    private File source(String name, String text) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    /** Launches a command in dir; options 4 runs it with the run console as its input and output. */
    private void launch(String command, String errorFormat, int options) throws Exception {
        boolean[] launched = new boolean[1];
        // The launch runs on the event thread, and the one-element array carries its boolean
        // result back out of the lambda. The callback's second argument is the exit code stored in
        // exit.
        SwingUtilities.invokeAndWait(() -> launched[0] = CommandLauncher.getInstance().launch(command, "x", "x", "", "",
                null, null, new File(dir, "Hello.java").getPath(), "", null, dir.getPath(), "", "", null, null,
                errorFormat, "", "", "", options, (changed, value, aborted) -> exit = value, 0, null, null, null,
                null, null));
        assertTrue(launched[0]);
    }

    private static void waitUntil(java.util.function.BooleanSupplier done) throws Exception {
        // The wait is bounded at 30 seconds and returns quietly on timeout, so callers must check
        // the outcome themselves: waitForEnd asserts, and showing returns null for assertNotNull
        // to catch.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
    }

    private static void waitForEnd() throws Exception {
        waitUntil(() -> !CommandLauncher.getInstance().isActive());
        assertFalse(CommandLauncher.getInstance().isActive());
    }

    /**
     * The walk is depth-first and keeps recursing after a match, so EditorBase components nested
     * inside other containers are also collected.
     */
    private static void consoles(Component c, List<EditorBase> found) {
        if (c instanceof EditorBase) {
            found.add((EditorBase) c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                consoles(child, found);
            }
        }
    }

    private static List<EditorBase> consoles() {
        List<EditorBase> found = new ArrayList<>();
        consoles(MainFrame.getInstance(), found);
        return found;
    }

    private static String text(EditorBase console) {
        StringBuilder sb = new StringBuilder();
        // Each line is rebuilt from its byte buffer up to its used length and ended with '\n', so
        // a search string may span lines.
        for (int i = 0; i < console.getLineCount(); i++) {
            sb.append(EditorPanel.bytesToString(console.lines[i].bytes, 0, console.lines[i].length)).append('\n');
        }
        return sb.toString();
    }

    /** The console showing the text, or null. */
    private static EditorBase showing(String text) throws Exception {
        EditorBase[] console = new EditorBase[1];
        waitUntil(() -> {
            try {
                // The component tree is read on the event thread during each poll. Checked
                // exceptions are rethrown unchecked because BooleanSupplier cannot throw them. If
                // several consoles match, the last one found wins.
                SwingUtilities.invokeAndWait(() -> {
                    for (EditorBase c : consoles()) {
                        if (text(c).contains(text)) {
                            console[0] = c;
                        }
                    }
                });
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return console[0] != null;
        });
        return console[0];
    }

    @Test
    public void compileRunsJavac() throws Exception {
        File hello = source("Hello.java", "public class Hello { public static void main(String[] a) { } }");
        launch("javac " + hello.getPath(), "", 0);
        waitForEnd();
        assertEquals(0, exit);
        assertTrue(new File(dir, "Hello.class").isFile());
        // The console must also show the launched command line itself.
        assertNotNull(showing("javac " + hello.getPath()));
    }

    @Test
    public void runShowsOutputAndTakesInput() throws Exception {
        File echo = source("Echo.java", "public class Echo { public static void main(String[] a) throws Exception {"
                + " System.out.print(\"Name? \"); System.out.flush();"
                + " System.out.println(\"Hi \" + new java.io.BufferedReader(new java.io.InputStreamReader(System.in))"
                + ".readLine()); System.exit(3); } }");
        // Compiling first matters because `java Echo` needs Echo.class in dir. Options 4 then
        // connects the run to the run console for input and output.
        launch("javac " + echo.getPath(), "", 0);
        waitForEnd();
        launch("java Echo", "", 4);
        // Waiting for the prompt ensures Echo has printed it and is about to read a line before
        // any keys are typed.
        TextEditor console = (TextEditor) showing("Name? ");
        assertNotNull(console);
        SwingUtilities.invokeAndWait(() -> {
            // The caret moves to the end of the last line, after the prompt, before keys are sent
            // to the first view's canvas. Enter then submits "Bob", and Echo answers "Hi Bob" and
            // exits with 3.
            EditorView pane = ((EditorPanel) console).markers[0];
            int last = console.getLineCount() - 1;
            console.setCaretPosition(last, console.lines[last].length);
            for (char c : "Bob".toCharArray()) {
                pane.keyTyped(new KeyEvent(pane.canvas, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
            }
            pane.keyPressed(new KeyEvent(pane.canvas, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        });
        waitForEnd();
        assertEquals(3, exit);
        assertNotNull(showing("Hi Bob"));
    }

    @Test
    public void stopEndsALoopingProgram() throws Exception {
        File loop = source("Loop.java", "public class Loop { public static void main(String[] a) { while (true) { } } }");
        launch("javac " + loop.getPath(), "", 0);
        waitForEnd();
        launch("java Loop", "", 0);
        // The pause lets the launched program start before its process is read and checked for
        // being alive.
        Thread.sleep(500);
        Process process = CommandLauncher.getInstance().process;
        assertTrue(process.isAlive());
        SwingUtilities.invokeAndWait(() -> CommandLauncher.getInstance().stop());
        waitForEnd();
        // waitFor returns true only if the process really ended within 10 seconds after stop.
        assertTrue(process.waitFor(10, java.util.concurrent.TimeUnit.SECONDS));
    }

    @Test
    public void sessionMessagesReachTheOutputUntilDone() throws Exception {
        MessageQueue[] queue = new MessageQueue[1];
        SwingUtilities.invokeAndWait(() -> queue[0] = CommandLauncher.getInstance().startSession("x", "x"));
        // The message is queued before logEnabled is set, and the test still expects it in a
        // console once the launcher goes idle.
        queue[0].enqueue("checked 3 files\n", 2, false);
        queue[0].logEnabled = true;
        waitForEnd();
        assertNotNull(showing("checked 3 files"));
    }

    @Test
    public void anEmptyCompileCommandShowsAnAlertAndRunsNothing() throws Exception {
        File empty = source("Empty.java", "class Empty { }");
        SwingUtilities.invokeAndWait(() -> {
            SettingsStore settings = DocumentWindow.openWithFlags(empty.getPath(), 0, 0, null, 0, 0, 0, 0, 0L).settings;
            // Index 3 of the current tab's entries is the compile command; emptying it makes the
            // compile action find nothing to run.
            settings.entryCurrent[settings.getTabIndex()][3] = ""; // its compile command: empty, as by default
        });
        // invokeLater, not invokeAndWait, leaves the test thread free to wait for the alert while
        // the action runs on the event thread.
        SwingUtilities.invokeLater(() -> MainFrame.getInstance().actionPerformed(
                new java.awt.event.ActionEvent(MainFrame.getInstance(), 0, "compile")));
        java.awt.Window[] alert = {MainTest.shownMessage()};
        assertNotNull(alert[0]);
        assertFalse(CommandLauncher.getInstance().isActive());
        SwingUtilities.invokeAndWait(() -> {
            alert[0].dispose();
            DocumentWindow.findOpen(empty.getPath()).dispose();
        });
    }

    @Test
    public void logPanelWritesCharsFromAnOffset() throws Exception {
        String[] shown = new String[2];
        SwingUtilities.invokeAndWait(() -> {
            LogPanel chars = new LogPanel("");
            // Offset 2 and length 6 select "ab\ncd\n" from "--ab\ncd\n", so this panel must show
            // the same text as the one given that string directly.
            chars.writeChars("--ab\ncd\n".toCharArray(), 2, 6, 0);
            LogPanel string = new LogPanel("");
            string.write("ab\ncd\n", 0);
            shown[0] = text(chars.console);
            shown[1] = text(string.console);
        });
        assertTrue(shown[1], shown[1].contains("cd"));
        assertEquals(shown[1], shown[0]);
    }

    @Test
    public void logPanelKeepsALineBreakAfterACarriageReturnWasPaired() throws Exception {
        List<String> appended = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            for (int chars = 0; chars < 2; chars++) {
                LogPanel log = new LogPanel("");
                log.console = new ConsolePanel() { // the pane shows all messages on one line (hidden prefixes)
                    @Override
                    public void appendFormatted(String content, int style) {
                        // The override records each piece handed to the pane, so the assertion
                        // sees exactly how the output was split into lines.
                        appended.add(content);
                    }
                };
                // The first chunk ends with "\r" and the next starts with "\n"; the pair must
                // count as one break, and the later "\n" must still end "b". Pass 0 uses write and
                // pass 1 uses writeChars, and both must give a, b, c.
                for (String chunk : new String[] {"a\r", "\nb", "\nc\n"}) {
                    if (chars == 0) {
                        log.write(chunk, 0);
                    } else {
                        log.writeChars(chunk.toCharArray(), 0, chunk.length(), 0);
                    }
                }
            }
        });
        assertEquals(java.util.Arrays.asList("a", "b", "c", "a", "b", "c"), appended);
    }

    @Test
    public void runConsoleOpensTheLinkOnItsUnfinishedLastLine() throws Exception {
        File linked = source("Linked.java", "class Linked { }\n");
        DocumentWindow[] opened = new DocumentWindow[1];
        SwingUtilities.invokeAndWait(() -> {
            TextEditor console = new TextEditor(false);
            // The pattern's two groups capture a path and a line number, and relative paths would
            // resolve against dir.
            console.setBase(dir, "f1-(\\S+):([0-9]+)");
            // No newline is appended, so the link sits on an unfinished last line.
            byte[] out = (linked.getPath() + ":1").getBytes();
            console.insertText(out, out.length, 0);
            opened[0] = console.openLinkAt(console.getLineCount() - 1);
        });
        assertNotNull(opened[0]);
        SwingUtilities.invokeAndWait(() -> opened[0].dispose());
    }

    @Test
    public void missingCompilerIsReported() throws Exception {
        launch("nojavac Hello.java", "", 0);
        waitForEnd();
        // 127 together with "command not found" is the exit code and message a POSIX shell gives
        // for an unknown command.
        assertEquals(127, exit);
        assertNotNull(showing("nojavac: command not found"));
    }
}
