package unnamed;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The launcher. Shows the splash; on its first paint reads the command line, sets up the install's
 * folders, the lock files and the crash reporter, then builds the main window. The first argument
 * names the install's data folder (the current folder if none); the others are the program's options.
 */
public class Main {
    static boolean started;
    static LauncherWindow window;
    static CaretState config;
    static AppConfig appConfig = new AppConfig();
    static File primaryLockFile;
    static File secondaryLockFile;
    static boolean ready;
    static File root;
    static JFrame frame;

    public static void main(String[] args) {
        String[] options = args;
        root = new File(System.getProperty("user.dir"));
        // The first argument is taken as the data folder and dropped from the options. For
        // example, "dir -x" gives root dir and options {"-x"}. With no arguments, the working
        // folder is used.
        if (args.length > 0) {
            root = new File(args[0]);
            options = new String[args.length - 1];
            System.arraycopy(args, 1, options, 0, options.length);
        }
        frame = new JFrame();
        window = new LauncherWindow(frame, "", BuildInfo.getVersion(), new String[0], new Rectangle(20, 30, 360, 140),
            new File(root, "splash.png").getPath(), new Rectangle(0, 0, 400, 200), options);
        window.addWindowListener(new CloseHandler());
        // This is deferred to the event thread so the splash window exists before startup work
        // starts.
        SwingUtilities.invokeLater(new StartupTask());
    }

    /** Runs the start once the splash shows. */
    static void invokeRunner(String[] args) {
        // Bad options end the process with status 1 before any folder or lock file is set up.
        if (!CommandLine.parseArgs(args)) {
            System.exit(1);
        }
        PathSetup.initialize(root);
        AppDirs.initialize();
        Runtime.getRuntime().addShutdownHook(new ShutdownCleanupThread());
        primaryLockFile = createLockFile(AppDirs.getUserDir());
        secondaryLockFile = createLockFile(PathSetup.getTempDir());
        JavaVersion version = JavaVersion.getCurrent();
        CrashReporter.install(new ErrorReporter(version.getMajor(), version.getMinor()), "", BuildInfo.getVersion(),
            System.getProperty("ide.report.host", "localhost"), "/", "", Long.MAX_VALUE);
        // The main window is built on a later event-thread turn, after the crash reporter is
        // installed.
        SwingUtilities.invokeLater(new StarterLauncher(appConfig, frame));
    }

    /**
     * This returns null when the folder is unknown or creation throws. A lock file that already
     * exists is kept and still returned.
     */
    private static File createLockFile(File dir) {
        if (dir == null) {
            return null;
        }
        File lock = new File(dir, ".lock");
        try {
            lock.createNewFile();
        } catch (IOException e) {
            return null;
        }
        return lock;
    }
}
