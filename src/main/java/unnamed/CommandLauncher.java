package unnamed;

import com.sun.jdi.connect.ListeningConnector;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nativ.W32Registry;

public class CommandLauncher {
    public static final int MODE_PRIMARY = 0;
    public static final int MODE_SECONDARY = 1;
    private static CommandLauncher primaryInstance;
    private static CommandLauncher secondaryInstance;
    public static final int FLAG_SKIP_CHECK = 1;
    public static final int FLAG_SECOND = 2;
    public static final int FLAG_NONE = 0;
    public static final int FLAG_WAIT = 4;
    public static final int FLAG_DEBUG = 8;
    public static final int FLAG_DEBUG_MASK = 12;
    public static final int FLAG_CAPTURE = 16;
    public static final int FLAG_ALL_MASK = 28;
    public static final int FLAG_QUIET = 32;
    public static final int FLAG_BACKGROUND = 64;
    public static final int FLAG_NOWAIT = 128;
    public static final int FLAG_FORCE = 256;
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    private static final int STATE_MAX = 3;
    Process process;
    InputStream stdoutStream;
    InputStream stderrStream;
    private OutputStream stdinStream;
    boolean local;
    private boolean stopRequested;
    private boolean keepAlive;
    private boolean terminating;
    byte[] readBuffer;
    int outputCount;
    int errorCount;
    byte separatorByte;
    boolean outputPending;
    int pendingCode;
    int exitValue;
    private ActionListener stopListener;
    CaretState outputTimer;
    private boolean running;
    private boolean active;
    private String sessionName;
    private File outputFile;
    private static Date lastRunTime;
    private static DateFormat dateFormat;
    public static final int OPT_WATCH = 1;
    public static final int OPT_EXPAND_ALT = 2;
    public static final int OPT_REMOTE = 4;
    public static final int OPT_DEBUG_NOTICE = 8;
    public static final int OPT_USE_SOURCE = 16;
    public static final int OPT_QUIET = 32;
    public static final int OPT_NESTED = 64;
    public static final int OPT_BACKGROUND = 128;
    public static final int OPT_MARK_RUN = 512;
    public static final int OPT_CONFIRM_SWITCH = 1024;
    private BooleanCallback callback;
    private Project session;
    private FlagCallback exitCallback;
    private static final int NEEDS_FILE = 1;
    private static final int NEEDS_DIR = 2;
    private static final int NEEDS_TEMP_FILE = 4;
    private static final int NEEDS_DEBUG_ADDRESS = 8;
    private static final int NEEDS_DEBUG_PORT = 16;
    private static final int NEEDS_PROFILE = 32;
    private static final int NEEDS_PROFILE_PATH = 64;
    private static final int NEEDS_PROJECT = 128;
    private static SourceFile defaultMacros;
    private boolean watchEnabled;
    private String debugPort;
    private static String defaultPath;
    MessageQueue pendingSession;
    private boolean started;
    private ActionListener sessionListener;
    CaretState sessionTimer;
    private static String[] strings = {decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")),
            decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")),
            decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")),
            decryptString(toCharsXor("")),
            decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")),
            decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")),
            decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")),
            decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")),
            decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")),
            decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")),
            decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")),
            decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")),
            decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")),
            decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")),
            decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")),
            decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")),
            decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")),
            decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")),
            decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")),
            decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")),
            decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")),
            decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")),
            decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")),
            decryptString(toCharsXor("")), decryptString(toCharsXor("")),
            decryptString(toCharsXor("")),
            decryptString(toCharsXor("")),
            decryptString(toCharsXor("")),
            decryptString(toCharsXor("")),
            decryptString(toCharsXor("")), decryptString(toCharsXor("")),
            decryptString(toCharsXor("")), decryptString(toCharsXor("")),
            decryptString(toCharsXor("")),
            decryptString(toCharsXor("")),
            decryptString(toCharsXor("")), decryptString(toCharsXor("")),
            decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")),
            decryptString(toCharsXor("")), decryptString(toCharsXor("")),
            decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")),
            decryptString(toCharsXor("")), decryptString(toCharsXor("")),
            decryptString(toCharsXor("")),
            decryptString(toCharsXor("")), decryptString(toCharsXor("")),
            decryptString(toCharsXor("")), decryptString(toCharsXor("")),
            decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")),
            decryptString(toCharsXor("")), decryptString(toCharsXor("")),
            decryptString(toCharsXor("")),
            decryptString(toCharsXor("")),
            decryptString(toCharsXor("")),
            decryptString(toCharsXor("")),
            decryptString(toCharsXor("")), decryptString(toCharsXor("")),
            decryptString(toCharsXor("")),
            decryptString(toCharsXor("")),
            decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")),
            decryptString(toCharsXor("")), decryptString(toCharsXor("")),
            decryptString(toCharsXor("")), decryptString(toCharsXor("")),
            decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")),
            decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")),
            decryptString(toCharsXor("")), decryptString(toCharsXor("")),
            decryptString(toCharsXor("")),
            decryptString(toCharsXor("")),
            decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")),
            decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")),
            decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor(""))};
    
    static {
        CommandLauncher.lastRunTime = new Date();
        CommandLauncher.dateFormat = DateFormat.getDateTimeInstance();
        CommandLauncher.defaultMacros = new SourceFile(null, null, null);
        CommandLauncher.defaultPath = "";
    }
    
    public static CommandLauncher getInstance() {
        if (CommandLauncher.primaryInstance == null) {
            CommandLauncher.primaryInstance = new CommandLauncher();
        }
        return CommandLauncher.primaryInstance;
    }
    
    public static CommandLauncher getSecondaryInstance() {
        if (CommandLauncher.secondaryInstance == null) {
            CommandLauncher.secondaryInstance = new CommandLauncher();
        }
        return CommandLauncher.secondaryInstance;
    }
    
    public static Project getSecondarySession() {
        if (CommandLauncher.secondaryInstance == null) {
            return null;
        }
        return CommandLauncher.secondaryInstance.getSession();
    }
    
    private CommandLauncher() {
        this.readBuffer = new byte[2000];
        this.separatorByte = 32;
        this.stopListener = new ProcessOutputPoller(this);
        this.outputTimer = new CaretState(10, this.stopListener);
        this.pendingSession = new MessageQueue();
        this.sessionListener = new SessionPollListener(this);
        this.sessionTimer = new CaretState(10, this.sessionListener);
    }
    
    public void stopIfRunning() {
        if (this.process != null) {
            this.stop();
        }
        if (!this.pendingSession.logEnabled) {
            this.ensureStopped();
        }
    }
    
    public void stop() {
        this.stopProcess(false);
    }
    
    public void confirmStop(final Component component) {
        if (MainFrame.getInstance().isConfirmStopEnabled() && MessageDialog.askQuestion(component, CommandLauncher.strings[1], CommandLauncher.strings[3], CommandLauncher.strings[2], CommandLauncher.strings[0]).getOption() != 0) {
            return;
        }
        this.stopProcess(false);
    }
    
    public boolean isTerminating() {
        return this.terminating;
    }
    
    public void stopProcess(final boolean keepAlive) {
        Globals taskRunner = null;
        if (!this.local) {
            taskRunner = (Globals) MainFrame.getInstance().getActiveHandler();
        }
        if (this.process != null) {
            if (taskRunner != null) {
                taskRunner.stopWorker();
            }
            this.process.destroy();
            if (!keepAlive) {
                this.process = null;
            }
            if (taskRunner == null) {
                this.logMessage(CommandLauncher.strings[84], 0);
                this.logMessage("\n", 2);
                this.cleanupProcess(true, true);
            }
            else {
                this.stopRequested = true;
                this.terminating = true;
                this.keepAlive = keepAlive;
                if (!keepAlive) {
                    taskRunner.clearDisplay();
                    MainFrame.updateRunState();
                }
            }
        }
        else if (taskRunner != null) {
            this.stopRequested = true;
            taskRunner.clearDisplay();
            MainFrame.updateRunState();
        }
    }
    
    public void finishRun(final boolean stopped, final Project project) {
        this.terminating = false;
        if (this.process != null) {
            return;
        }
        boolean printed = true;
        if (stopped) {
            if (this.stopRequested && !this.keepAlive) {
                if (project != null) {
                    this.logMessage(CommandLauncher.strings[146] + project.getBaseName() + "", 0);
                }
                else {
                    this.logMessage(CommandLauncher.strings[144], 0);
                }
            }
            else if (project != null) {
                this.logMessage(CommandLauncher.strings[145] + project.getBaseName() + "", 0);
            }
            else {
                this.logMessage(CommandLauncher.strings[147], 0);
            }
        }
        else if (this.stopRequested) {
            this.logMessage(CommandLauncher.strings[84], 0);
        }
        else {
            printed = false;
        }
        if (printed) {
            this.logMessage("\n", 2);
        }
        this.cleanupProcess(true, printed);
    }
    
    public void closeWriter() {
        if (this.stdinStream != null) {
            FileIo.closeOutputStream(this.stdinStream);
        }
    }
    
    public static boolean checkCanProceed(final int mode, final Component component, final String action, final String toolName, final boolean checkOther) {
        CommandLauncher commandLauncher = null;
        if (mode == 0) {
            commandLauncher = CommandLauncher.primaryInstance;
        }
        else if (mode == 1) {
            commandLauncher = CommandLauncher.secondaryInstance;
        }
        if (commandLauncher != null && !commandLauncher.checkSession(component, action, toolName)) {
            return false;
        }
        if (!checkOther) {
            return true;
        }
        CommandLauncher otherLauncher = null;
        if (mode == 0) {
            otherLauncher = CommandLauncher.secondaryInstance;
        }
        else if (mode == 1) {
            otherLauncher = CommandLauncher.primaryInstance;
        }
        if (otherLauncher == null) {
            return true;
        }
        return otherLauncher.confirmRunning(component, toolName);
    }
    
    private boolean checkSession(final Component component, final String action, final String toolName) {
        if (!this.running) {
            return true;
        }
        String sessionName = this.sessionName;
        if (sessionName == null) {
            sessionName = CommandLauncher.strings[135];
        }
        final boolean sameTool = sessionName != null && sessionName.equals(toolName);
        if (MessageDialog.askQuestion(component, (((sessionName != null) ? sessionName : CommandLauncher.strings[148]) + CommandLauncher.strings[155] + ((action != null) ? action : "") + CommandLauncher.strings[150] + sessionName + (sameTool ? CommandLauncher.strings[152] : (CommandLauncher.strings[153] + toolName)) + ""), CommandLauncher.strings[151] + sessionName + "", CommandLauncher.strings[154] + ((sessionName != null) ? sessionName : CommandLauncher.strings[149]) + CommandLauncher.strings[156], CommandLauncher.strings[154] + ((sessionName != null) ? sessionName : CommandLauncher.strings[149])).getOption() != 0) {
            return false;
        }
        this.stopIfRunning();
        if (this.running) {
            MessageDialog.showAlert(component, CommandLauncher.strings[134]);
            return false;
        }
        return true;
    }
    
    private boolean confirmRunning(final Component component, final String toolName) {
        if (!this.running || !this.active) {
            return true;
        }
        String sessionName = this.sessionName;
        if (sessionName == null) {
            sessionName = CommandLauncher.strings[135];
        }
        final int choice = MessageDialog.askQuestion(component, "" + sessionName + CommandLauncher.strings[132] + toolName + CommandLauncher.strings[130], CommandLauncher.strings[129] + toolName + "", CommandLauncher.strings[128] + sessionName + CommandLauncher.strings[133], CommandLauncher.strings[131]).getOption();
        if (choice == 0) {
            return true;
        }
        if (choice != 1) {
            return false;
        }
        this.stopIfRunning();
        if (this.running) {
            MessageDialog.showAlert(component, CommandLauncher.strings[134]);
            return false;
        }
        return true;
    }
    
    public Project getSession() {
        return this.session;
    }
    
    public boolean launch(String commandLine, String toolName, final String runTitle, final String inputValue, final String inputDetail, final String extraArgs, final String moreArgs, final String sourcePath, final String targetExpression, final Component component, String workingDir, final String sourceArg, final String targetArg, final String tempFileContent, final String sourceExtraArg, final String workingDirLabel, final String macroValue, final String macroValue2, String inputText, final int options, final FlagCallback exitCallback, final int inputEncoding, final BooleanCallback callback, final String displayCommand, String outputPath, final Project session, final LaunchFeedback feedback) {
        String projectMacro = "";
        if (session != null) {
            projectMacro = session.getBaseNameWithoutExtension();
        }
        final boolean nested = (options & 0x40) != 0x0;
        if (this.running && !nested) {
            return false;
        }
        final boolean remote = (options & 0x4) != 0x0;
        final boolean announceDebug = (options & 0x8) != 0x0;
        if (!nested) {
            this.stopRequested = false;
            this.keepAlive = false;
            this.exitCallback = exitCallback;
            this.watchEnabled = ((options & 0x1) != 0x0);
        }
        final boolean expandAlt = (options & 0x2) != 0x0;
        if (!nested) {
            this.running = true;
            this.active = ((options & 0x400) != 0x0);
            this.sessionName = toolName;
            this.local = !remote;
            this.session = session;
        }
        List extraList = null;
        if (extraArgs != null) {
            extraList = splitArguments(extraArgs, null, null);
        }
        List moreList = null;
        if (moreArgs != null) {
            moreList = splitArguments(moreArgs, null, null);
        }
        if (workingDir.length() == 0) {
            workingDir = null;
        }
        final SourceFile source = new SourceFile(sourcePath, sourceArg, sourceExtraArg);
        final IntBox usedFlags = new IntBox(0);
        final ErrorHolder error = new ErrorHolder();
        String targetPath;
        if (targetExpression.length() == 0) {
            targetPath = sourcePath;
        }
        else {
            final String expanded = expandString(targetExpression, source, source, "", "", "", "", macroValue, macroValue2, true, null, error, projectMacro, session);
            if (error.message != null) {
                if (nested) {
                    return false;
                }
                MessageDialog.showAlert(component, CommandLauncher.strings[119] + targetExpression + CommandLauncher.strings[105] + error.message);
                this.running = false;
                this.sessionName = null;
                this.session = null;
                return false;
            }
            targetPath = expanded;
        }
        final SourceFile target = new SourceFile(targetPath, targetArg, null);
        SourceFile argumentMacros = target;
        if ((options & 0x10) != 0x0) {
            argumentMacros = source;
        }
        int requiredFlags = 0;
        if (workingDir != null) {
            final String expanded = expandString(expandMacros(workingDir, expandAlt), source, target, "", "", "", "", macroValue, macroValue2, true, usedFlags, error, null, session);
            if (error.message != null) {
                if (nested) {
                    return false;
                }
                MessageDialog.showAlert(component, CommandLauncher.strings[125] + workingDir + CommandLauncher.strings[100] + error.message);
                this.running = false;
                this.sessionName = null;
                this.session = null;
                return false;
            }
            workingDir = expanded;
            requiredFlags |= usedFlags.value;
        }
        String path = null;
        if (workingDir != null) {
            path = workingDir;
        }
        else if (sourcePath != null) {
            path = FileIo.parentPathOf(sourcePath);
        }
        if (toolName.equals(CommandLauncher.strings[116]) && session != null) {
            final File file = new File(path, CommandLauncher.strings[101]);
            final File classDir = new File(file, DocumentWindow.labelToMode(session.getSettings()));
            copyNativeLibs(session, classDir);
            copyReferencedSources(session, classDir);
        }
        File outputFile = null;
        if (!nested) {
            // pick a temp file name that can be freed, trying suffixes 'a' to 'z'
            char c = 'a';
            outputFile = new File(path, CommandLauncher.strings[90] + c + CommandLauncher.strings[99]);
            while (outputFile.exists()) {
                outputFile.delete();
                if (!outputFile.exists()) {
                    break;
                }
                MainFrame.reportWarning(CommandLauncher.strings[85] + outputFile.getAbsolutePath() + CommandLauncher.strings[95], 0);
                if (++c > 'z') {
                    break;
                }
                outputFile = new File(path, CommandLauncher.strings[90] + c + CommandLauncher.strings[99]);
            }
        }
        else {
            outputFile = new File(path, CommandLauncher.strings[97]);
        }
        final List arguments = splitArguments(expandMacros(commandLine, expandAlt), extraList, moreList);
        final IntBox launchMode = new IntBox(0);
        final IntBox debugState = new IntBox(3);
        for (int i = 0; i < arguments.size(); ++i) {
            final String argument = (String) arguments.get(i);
            if (argument.length() > 0) {
                expandStringFull(argument, source, argumentMacros, "", "", outputFile.getAbsolutePath(), outputFile.getName(), macroValue, macroValue2, false, usedFlags, null, null, true, null, null, error, projectMacro, session);
                if (error.message != null) {
                    if (nested) {
                        return false;
                    }
                    MessageDialog.showAlert(component, CommandLauncher.strings[96] + argument + CommandLauncher.strings[100] + error.message);
                    this.running = false;
                    this.sessionName = null;
                    this.session = null;
                    return false;
                }
            }
            requiredFlags |= usedFlags.value;
        }
        String debugAddress = null;
        String debugPort = null;
        boolean portGiven = false;
        int debugIndex = -1;
        for (int j = 0; j < arguments.size(); ++j) {
            final String argument = (String) arguments.get(j);
            // an empty (hidden) debug option prefix matches no argument
            if ((CommandLauncher.strings[98].length() > 0 && argument.startsWith(CommandLauncher.strings[98])) || (CommandLauncher.strings[107].length() > 0 && argument.startsWith(CommandLauncher.strings[107]))) {
                debugIndex = j;
                final int addressIndex = argument.indexOf(CommandLauncher.strings[111]);
                if (addressIndex >= 0) {
                    int start = addressIndex + 10;
                    int end = argument.indexOf(44, start);
                    if (end == -1) {
                        end = argument.length();
                    }
                    final String found = argument.substring(start, end);
                    if (found.length() > 0 && found.charAt(0) != '%') {
                        debugAddress = found;
                    }
                }
                int portIndex = argument.indexOf(CommandLauncher.strings[123]);
                if (portIndex >= 0) {
                    int start = portIndex + 8;
                    int end = argument.indexOf(44, start);
                    if (end == -1) {
                        end = argument.length();
                    }
                    final String found = argument.substring(start, end);
                    if (found.length() > 0 && found.charAt(0) != '%') {
                        debugPort = found;
                    }
                    portGiven = (debugPort != null || found.equals(CommandLauncher.strings[121]));
                }
                break;
            }
        }
        int launchCapture = 0;
        ListeningConnector listeningConnector = null;
        Map debugArguments = null;
        if (debugAddress == null) {
            if ((requiredFlags & 0x8) != 0x0) {
                try {
                    debugAddress = Globals.getDefaultAddress();
                }
                catch (Throwable t) {}
            }
        }
        for (int k = 0; k < arguments.size(); ++k) {
            final String argument = (String) arguments.get(k);
            if (argument.length() > 0) {
                final String expanded = expandStringFull(argument, source, argumentMacros, "", "", outputFile.getAbsolutePath(), outputFile.getName(), macroValue, macroValue2, false, null, launchMode, debugState, false, debugAddress, debugPort, error, projectMacro, session);
                if (error.message != null) {
                    if (nested) {
                        return false;
                    }
                    MessageDialog.showAlert(component, CommandLauncher.strings[96] + argument + CommandLauncher.strings[100] + error.message);
                    this.running = false;
                    this.sessionName = null;
                    this.session = null;
                    if (listeningConnector != null) {
                        this.closeConnector(listeningConnector, debugArguments);
                    }
                    return false;
                }
                if (expanded.length() == 0) {
                    arguments.set(k, null);
                }
                else {
                    arguments.set(k, expanded);
                }
            }
        }
        final List list = new ArrayList();
        for (int l = 0; l < arguments.size(); ++l) {
            if (arguments.get(l) != null) {
                list.add(arguments.get(l));
            }
        }
        final List command = list;
        if (Platform.isWindows()) {
            for (int m = 0; m < command.size(); ++m) {
                command.set(m, escapeQuotes((String) command.get(m)));
            }
        }
        if (!nested && announceDebug) {
            if (debugAddress != null && debugPort == null) {
                this.logMessage("\n", 0);
                this.logMessage(CommandLauncher.strings[108], 1);
                this.logMessage(CommandLauncher.strings[106], 0);
                this.logMessage(CommandLauncher.strings[114], 2);
            }
            else {
                launchMode.value = 4;
            }
        }
        if (debugState.value == 3) {
            if (launchMode.value == 12) {
                debugState.value = 1;
            }
            else {
                debugState.value = 0;
            }
        }
        if (!this.local && !nested) {
            MainFrame.getInstance().setOutputMode(debugState.value);
            MainFrame.getInstance().setConsoleFlag(launchMode.value == 12);
        }
        int launchFlags = (remote ? 2 : 1) | launchMode.value;
        if ((options & 0x100) != 0x0) {
            launchFlags |= 0x100;
        }
        if (inputText != null) {
            final String[] lines = TextUtil.splitLines(inputText);
            final StringBuffer sb = new StringBuffer();
            for (int n = 0; n < lines.length; ++n) {
                final String line = expandMacros(lines[n], expandAlt);
                final String expandedLine = expandString(line, source, target, inputValue, inputDetail, outputFile.getAbsolutePath(), outputFile.getName(), macroValue, macroValue2, false, usedFlags, error, projectMacro, session);
                if (error.message != null) {
                    if (nested) {
                        return false;
                    }
                    MessageDialog.showAlert(component, CommandLauncher.strings[89] + line + CommandLauncher.strings[100] + error.message);
                    this.running = false;
                    this.sessionName = null;
                    this.session = null;
                    if (listeningConnector != null) {
                        this.closeConnector(listeningConnector, debugArguments);
                    }
                    return false;
                }
                if (n > 0) {
                    sb.append('\n');
                }
                sb.append(expandedLine);
                requiredFlags |= usedFlags.value;
            }
            inputText = SettingsStore.convert(new String(sb), inputEncoding);
        }
        if ((requiredFlags & 0x80) != 0x0 && session == null) {
            if (nested) {
                return false;
            }
            MessageDialog.showAlert(component, CommandLauncher.strings[124]);
            this.running = false;
            this.sessionName = null;
            this.session = null;
            if (listeningConnector != null) {
                this.closeConnector(listeningConnector, debugArguments);
            }
            return false;
        }
        if ((requiredFlags & 0x20) != 0x0 && ProfileStore.getCurrentName().length() == 0) {
            if (nested) {
                return false;
            }
            MessageDialog.showAlert(component, CommandLauncher.strings[112]);
            this.running = false;
            this.sessionName = null;
            this.session = null;
            if (listeningConnector != null) {
                this.closeConnector(listeningConnector, debugArguments);
            }
            return false;
        }
        if ((requiredFlags & 0x40) != 0x0 && ProfileStore.getSearchPath().length() == 0) {
            if (nested) {
                return false;
            }
            MessageDialog.showAlert(component, CommandLauncher.strings[94]);
            this.running = false;
            this.sessionName = null;
            this.session = null;
            if (listeningConnector != null) {
                this.closeConnector(listeningConnector, debugArguments);
            }
            return false;
        }
        if (((requiredFlags & 0x1) != 0x0 && sourcePath == null) || ((requiredFlags & 0x2) != 0x0 && targetPath == null)) {
            if (nested) {
                return false;
            }
            if ((requiredFlags & 0x1) != 0x0) {
                if (expandAlt) {
                    MessageDialog.showAlert(component, CommandLauncher.strings[103]);
                }
                else if (feedback != null) {
                    feedback.showSourceMissing(CommandLauncher.strings[118]);
                }
                else {
                    MessageDialog.showAlert(component, CommandLauncher.strings[88]);
                }
            }
            else if (expandAlt) {
                MessageDialog.showAlert(component, CommandLauncher.strings[127]);
            }
            else if (feedback != null) {
                feedback.showTargetMissing(CommandLauncher.strings[117]);
            }
            else {
                MessageDialog.showAlert(component, CommandLauncher.strings[126]);
            }
            this.running = false;
            this.sessionName = null;
            this.session = null;
            if (listeningConnector != null) {
                this.closeConnector(listeningConnector, debugArguments);
            }
            return false;
        }
        if (!nested && this.watchEnabled && (requiredFlags & 0x8) != 0x0 && (debugAddress == null || Globals.isAddressInUse(debugAddress))) {
            if (debugAddress == null) {
                if (Platform.isWindows()) {
                    MessageDialog.showAlert(component, CommandLauncher.strings[86]);
                }
                else {
                    MessageDialog.showAlert(component, CommandLauncher.strings[122]);
                }
            }
            else {
                MessageDialog.showAlert(component, CommandLauncher.strings[109]);
            }
            this.running = false;
            this.sessionName = null;
            this.session = null;
            if (listeningConnector != null) {
                this.closeConnector(listeningConnector, debugArguments);
            }
            return false;
        }
        if (!nested && (requiredFlags & 0x4) != 0x0) {
            if (tempFileContent == null) {
                MessageDialog.showAlert(component, CommandLauncher.strings[120]);
                this.running = false;
                this.sessionName = null;
                this.session = null;
                if (listeningConnector != null) {
                    this.closeConnector(listeningConnector, debugArguments);
                }
                return false;
            }
            final String expandedContent = expandString(expandMacros(tempFileContent, expandAlt), source, target, "", "", "", "", macroValue, macroValue2, false, null, error, projectMacro, session);
            if (error.message != null) {
                MessageDialog.showAlert(component, CommandLauncher.strings[110] + tempFileContent + CommandLauncher.strings[100] + error.message);
                this.running = false;
                this.sessionName = null;
                this.session = null;
                if (listeningConnector != null) {
                    this.closeConnector(listeningConnector, debugArguments);
                }
                return false;
            }
            final String content = expandedContent;
            this.outputFile = outputFile;
            if (this.outputFile.exists()) {
                MessageDialog.showAlert(component, CommandLauncher.strings[115] + this.outputFile.getAbsolutePath() + CommandLauncher.strings[93] + CommandLauncher.strings[92] + CommandLauncher.strings[91] + CommandLauncher.strings[102]);
                this.running = false;
                this.sessionName = null;
                this.session = null;
                if (listeningConnector != null) {
                    this.closeConnector(listeningConnector, debugArguments);
                }
                return false;
            }
            FileOutputStream fileOutputStream;
            try {
                fileOutputStream = new FileOutputStream(this.outputFile);
            }
            catch (IOException ex) {
                MessageDialog.showAlert(component, FileIo.describeFileFailure(ex, this.outputFile));
                this.running = false;
                this.sessionName = null;
                this.session = null;
                if (listeningConnector != null) {
                    this.closeConnector(listeningConnector, debugArguments);
                }
                return false;
            }
            try {
                fileOutputStream.write(CharMapper.toBytes(content));
            }
            catch (IOException ex2) {
                MessageDialog.showAlert(component, FileIo.describeStreamFailure(ex2, this.outputFile, CommandLauncher.strings[113]));
                this.running = false;
                this.sessionName = null;
                this.session = null;
                FileIo.closeOutputStream(fileOutputStream);
                if (listeningConnector != null) {
                    this.closeConnector(listeningConnector, debugArguments);
                }
                return false;
            }
            FileIo.closeOutputStream(fileOutputStream);
        }
        if (!nested && this.local) {
            final String renameForRevert = DocumentWindow.renameForRevert();
            if (renameForRevert != null) {
                DocumentWindow.restoreRenamed();
                MessageDialog.showAlert(component, renameForRevert);
                this.running = false;
                this.sessionName = null;
                this.session = null;
                if (listeningConnector != null) {
                    this.closeConnector(listeningConnector, debugArguments);
                }
                return false;
            }
        }
        if (outputPath != null) {
            outputPath = unescapePath(outputPath);
        }
        if (!nested) {
            MainFrame.getInstance().setRunning(this.local ? 0 : 1, true, (options & 0x200) != 0x0);
            MainFrame.getInstance().setRunTitle(runTitle, this.local ? 0 : 1);
            if (path != null) {
                MainFrame.setWorkingDir(new File(path), workingDirLabel, this.local);
            }
            if (!this.local) {
                MainFrame.setOutputPath(outputPath);
            }
            this.logMessage("\n", 0);
            CommandLauncher.lastRunTime.setTime(System.currentTimeMillis());
        }
        boolean showTime = false;
        if (!nested) {
            showTime = MainFrame.getInstance().isTimestampEnabled();
        }
        if (!nested) {
            if (displayCommand != null && !showTime) {
                this.logMessage(displayCommand + "\n", 1);
            }
            else {
                this.logMessage(CommandLauncher.strings[87] + TextUtil.join(command, " ") + "\n", 1);
            }
            if ((options & 0x20) != 0x0) {
                launchFlags |= 0x20;
            }
            if (showTime) {
                launchFlags |= 0x80;
                this.logMessage(CommandLauncher.strings[104] + CommandLauncher.dateFormat.format(CommandLauncher.lastRunTime) + "\n", 0);
            }
        }
        if ((options & 0x80) != 0x0) {
            launchFlags |= 0x40;
        }
        Process launched = null;
        String failure = null;
        try {
            launched = ProcessLauncher.launch(command, path, inputText, launchFlags, component);
        }
        catch (LaunchException ex) {
            failure = ex.getMessage();
        }
        if (nested) {
            if (launched == null) {
                return false;
            }
            readProcessOutput(launched, 0);
            return true;
        }
        else {
            if (launched == null) {
                this.logMessage(failure + "\n", 2);
                MainFrame.setWorkingDir((File)null, (String)null, this.local);
                if (!this.local) {
                    MainFrame.setOutputPath((String)null);
                }
                if (this.local) {
                    DocumentWindow.restoreRenamed();
                }
                this.running = false;
                this.sessionName = null;
                this.session = null;
                if (listeningConnector != null) {
                    this.closeConnector(listeningConnector, debugArguments);
                }
                MainFrame.getInstance().setRunning(this.local ? 0 : 1, false, false);
                MainFrame.getInstance().setRunTitle("", this.local ? 0 : 1);
                if (this.outputFile != null) {
                    this.outputFile.delete();
                }
                this.outputFile = null;
                return false;
            }
            if (callback != null) {
                this.callback = callback;
                this.callback.accept(true);
            }
            this.process = launched;
            this.exitValue = 0;
            this.errorCount = 0;
            this.outputPending = false;
            this.pendingCode = 0;
            this.stdoutStream = this.process.getInputStream();
            this.stderrStream = this.process.getErrorStream();
            this.stdinStream = this.process.getOutputStream();
            if (!this.local) {
                MainFrame.setProcessInput(this.stdinStream);
            }
            if (this.watchEnabled && debugAddress != null) {
                this.debugPort = debugPort;
                MainFrame.getInstance().setDebugging(true);
            }
            this.outputCount = 0;
            this.outputTimer.schedule();
            return true;
        }
    }

    private static void copyNativeLibs(final Project project, final File file) {
        final Iterator<File> iterator = ((Set<File>) project.getFilesByMask(2)).iterator();
        while (iterator.hasNext()) {
            final File classFile = iterator.next();
            final String className = ClassFileScanner.readClassName(classFile, null, null, true);
            final File target = new File(file, className.replace('/', File.separatorChar) + CommandLauncher.strings[15]);
            if (target.exists()) {
                target.delete();
            }
            FileIo.copyFile(classFile, target);
        }
    }
    
    private static void copyReferencedSources(final Project project, final File file) {
        final List paths = project.getSettings().getPathList(88, false, true, false);
        if (paths.size() == 0) {
            return;
        }
        final List<File> classPath = new ArrayList<File>(paths.size());
        for (int i = 0; i < paths.size(); ++i) {
            classPath.add(new File((String)paths.get(i)));
        }
        final List<File> sourceFiles = new ArrayList<File>(project.getFilesByMask(8));
        final Set<File> classPathSet = new HashSet<File>(classPath);
        final Set<String> copied = new HashSet<String>();
        new HashSet<>();
        for (int j = 0; j < sourceFiles.size(); ++j) {
            final Set<String> references = new HashSet<String>();
            final String className = ClassFileScanner.readClassName(sourceFiles.get(j), null, references, true);
            if (className != null) {
                copied.add(className);
                final Iterator<String> iterator = references.iterator();
                while (iterator.hasNext()) {
                    final String reference = iterator.next();
                    if (!classPathSet.contains(reference)) {
                        if (!copied.contains(reference)) {
                            copied.add(reference);
                            final String relativePath = reference.replace('.', File.separatorChar) + CommandLauncher.strings[15];
                            for (int k = 0; k < classPath.size(); ++k) {
                                final File found = new File(classPath.get(k), relativePath);
                                if (found.exists()) {
                                    final File target = new File(file, relativePath);
                                    if (target.exists()) {
                                        target.delete();
                                    }
                                    FileIo.copyFile(found, target);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    public static String readProcessOutput(final Process process, final int limit) {
        final InputStream inputStream = process.getInputStream();
        final InputStream errorStream = process.getErrorStream();
        new StringBuffer();
        new StringBuffer();
        final byte[] output = new byte[limit];
        int outputLength = 0;
        final byte[] errors = new byte[limit];
        int errorLength = 0;
        final byte[] discard = new byte[100];
        boolean exited = false;
        boolean failed = false;
        while (!exited) {
            try {
                process.exitValue();
                exited = true;
            }
            catch (IllegalThreadStateException ex) {}
            try {
                final int available = inputStream.available();
                if (available > 0) {
                    if (outputLength < output.length) {
                        outputLength += inputStream.read(output, outputLength, Math.min(available, output.length - outputLength));
                    }
                    else {
                        inputStream.read(discard, 0, Math.min(available, discard.length));
                    }
                }
                final int availableErrors = errorStream.available();
                if (availableErrors > 0) {
                    if (errorLength < errors.length) {
                        errorLength += errorStream.read(errors, errorLength, Math.min(availableErrors, errors.length - errorLength));
                    }
                    else {
                        errorStream.read(discard, 0, Math.min(availableErrors, discard.length));
                    }
                }
                if (!exited && available == 0 && availableErrors == 0) {
                    ThreadUtil.sleep(10);
                }
            }
            catch (IOException ex2) {
                failed = true;
            }
        }
        if (failed) {
            return "";
        }
        return new String(output, 0, outputLength) + new String(errors, 0, errorLength);
    }
    
    private static String escapeQuotes(final String argument) {
        if (argument.length() == 0) {
            return CommandLauncher.strings[137];
        }
        if (argument.indexOf("") < 0) {
            return argument;
        }
        final StringBuffer sb = new StringBuffer(argument.length() * 2);
        for (int i = 0; i < argument.length(); ++i) {
            if (argument.charAt(i) == '\"') {
                sb.append(CommandLauncher.strings[138]);
            }
            else {
                sb.append(argument.charAt(i));
            }
        }
        return sb.toString();
    }
    
    public static List splitArguments(final String text, final List firstList, final List secondList) {
        final List parts = new ArrayList();
        final int length = text.length();
        int i = 0;
        while (i < length) {
            while (i < length) {
                if (text.charAt(i) >= '!') {
                    break;
                }
                ++i;
            }
            final int start = i;
            if (i == length) {
                break;
            }
            if (text.charAt(i) == '\"') {
                ++i;
                for (char ch; i < length && (ch = text.charAt(i)) != '\"'; ++i) {
                    if (ch == '%') {
                        if (i + 1 < length) {
                            ++i;
                        }
                    }
                }
                ++i;
                parts.add(text.substring(start + 1, i - 1));
            }
            else {
                while (i < length) {
                    if (text.charAt(i) <= ' ') {
                        break;
                    }
                    ++i;
                }
                final String word = text.substring(start, i);
                if (word.equals(CommandLauncher.strings[9]) || word.equals(CommandLauncher.strings[4]) || word.equals(CommandLauncher.strings[8]) || word.equals(CommandLauncher.strings[10])) {
                    if (firstList != null) {
                        parts.addAll(firstList);
                    }
                }
                else if (word.equals(CommandLauncher.strings[7]) || word.equals(CommandLauncher.strings[11]) || word.equals(CommandLauncher.strings[5]) || word.equals(CommandLauncher.strings[6])) {
                    if (secondList != null) {
                        parts.addAll(secondList);
                    }
                }
                else {
                    parts.add(word);
                }
            }
        }
        return parts;
    }
    
    void cleanupProcess(final boolean aborted, final boolean quiet) {
        if (this.terminating) {
            return;
        }
        if (this.callback != null) {
            this.callback.accept(false);
            this.callback = null;
        }
        FileIo.closeInputStream(this.stdoutStream);
        FileIo.closeInputStream(this.stderrStream);
        FileIo.closeOutputStream(this.stdinStream);
        this.stdoutStream = null;
        this.stderrStream = null;
        this.stdinStream = null;
        if (!quiet) {
            if (aborted) {
                this.logMessage("\n", 0);
            }
            final boolean failedExit = this.exitValue != 0 && !this.keepAlive;
            this.logMessage(CommandLauncher.strings[12], failedExit ? 0 : 2);
            if (failedExit) {
                this.logMessage(CommandLauncher.strings[13] + this.exitValue + CommandLauncher.strings[14], 2);
            }
        }
        MainFrame.setWorkingDir((File)null, (String)null, this.local);
        if (!this.local) {
            MainFrame.setOutputPath((String)null);
        }
        if (this.local) {
            DocumentWindow.restoreRenamed();
        }
        if (this.outputFile != null) {
            this.outputFile.delete();
            int attempts = 0;
            while (this.outputFile.exists() && attempts++ < 20) {
                ThreadUtil.sleep(100);
                this.outputFile.delete();
            }
        }
        this.outputFile = null;
        this.running = false;
        this.sessionName = null;
        this.session = null;
        MainFrame.getInstance().setRunning(this.local ? 0 : 1, false, false);
        MainFrame.getInstance().setRunTitle("", this.local ? 0 : 1);
        boolean changed = false;
        if (this.local) {
            DocumentWindow.checkAllForChanges();
        }
        if (this.exitCallback != null) {
            final FlagCallback exitCallback = this.exitCallback;
            this.exitCallback = null;
            exitCallback.notifyState(changed, this.exitValue, aborted);
        }
        if (this.local) {
            MainFrame.refreshAfterRun();
        }
    }
    
    public static String expandMacros(final String text, final boolean alternate) {
        return processPercentEscapes(processPercentEscapes(text, 'D', 'N', DocumentWindow.getMode() == 1), 'K', 'I', alternate);
    }
    
    // Keeps or drops the text between paired %first / %second markers.
    private static String processPercentEscapes(final String text, final char first, final char second, final boolean invert) {
        if (text.indexOf(37) == -1) {
            return text;
        }
        if (text.indexOf("" + first) == -1 && text.indexOf("" + second) == -1 && text.indexOf(CommandLauncher.strings[16] + first + "") == -1 && text.indexOf(CommandLauncher.strings[16] + second + "") == -1) {
            return text;
        }
        final StringBuffer sb = new StringBuffer();
        int pos = 0;
        boolean inSection = false;
        boolean skipping = false;
        char opener = ' ';
        int index;
        while ((index = text.indexOf(37, pos)) != -1) {
            if (!skipping) {
                sb.append(text.substring(pos, index));
            }
            if (index >= text.length() - 1) {
                pos = index;
                break;
            }
            pos = index + 1;
            char marker = text.charAt(index + 1);
            boolean bracketed = false;
            if (marker == '<' && index + 3 < text.length() && text.charAt(index + 3) == '>') {
                bracketed = true;
                marker = text.charAt(index + 2);
            }
            if (marker == first || marker == second) {
                if (!inSection || marker == opener) {
                    inSection = !inSection;
                    if (inSection) {
                        opener = marker;
                        skipping = ((marker == first) != invert);
                    }
                    else {
                        skipping = false;
                    }
                    if (bracketed) {
                        pos = index + 4;
                    }
                    else {
                        pos = index + 2;
                    }
                    continue;
                }
            }
            if (!skipping) {
                sb.append('%');
            }
        }
        if (!skipping) {
            sb.append(text.substring(pos, text.length()));
        }
        return new String(sb);
    }
    
    public static String expandString(final String text, final SourceFile source, final SourceFile target, final String inputValue, final String inputDetail, final String tempFilePath, final String tempFileName, final String macroValue, final String macroValue2, final boolean pathOnly, final IntBox usedFlags, final ErrorHolder error, final String projectMacro, final Project project) {
        return expandStringFull(text, source, target, inputValue, inputDetail, tempFilePath, tempFileName, macroValue, macroValue2, pathOnly, usedFlags, null, null, false, null, null, error, projectMacro, project);
    }
    
    // Replaces %name and %<name> macros; with scanOnly set it only collects the flags of the macros used.
    public static String expandStringFull(final String text, final SourceFile source, SourceFile target, final String inputValue, final String inputDetail, final String tempFilePath, final String tempFileName, final String macroValue, final String macroValue2, final boolean pathOnly, final IntBox usedFlags, final IntBox launchMode, final IntBox debugState, final boolean scanOnly, final String debugAddress, final String debugPort, final ErrorHolder error, final String projectMacro, final Project project) {
        if (usedFlags != null) {
            usedFlags.value = 0;
        }
        error.message = null;
        if (text.indexOf(37) == -1) {
            return scanOnly ? null : text;
        }
        int flags = 0;
        if (target == null) {
            target = CommandLauncher.defaultMacros;
        }
        StringBuffer buffer = null;
        if (!scanOnly) {
            buffer = new StringBuffer();
        }
        int pos = 0;
        boolean stripSeparator = false;
        int percent;
        while ((percent = text.indexOf(37, pos)) != -1) {
            if (stripSeparator && percent > pos) {
                if (text.charAt(pos) == File.separatorChar) {
                    ++pos;
                }
                stripSeparator = false;
            }
            if (!scanOnly) {
                buffer.append(text.substring(pos, percent));
            }
            if (percent >= text.length() - 1) {
                pos = percent;
                break;
            }
            boolean bracketed = false;
            int nameLength = -1;
            int closeIndex = 0;
            if (text.charAt(percent + 1) == '<') {
                bracketed = true;
                ++percent;
                if (text.regionMatches(percent + 1, CommandLauncher.strings[66], 0, 4)) {
                    int depth = 1;
                    closeIndex = -1;
                    for (int j = percent + 1; j < text.length(); ++j) {
                        final char ch = text.charAt(j);
                        if (ch == '%') {
                            ++j;
                            if (j >= text.length()) {
                                break;
                            }
                            if (text.charAt(j) == '<') {
                                ++depth;
                            }
                        }
                        else if (ch == '>' && --depth == 0) {
                            closeIndex = j;
                            break;
                        }
                    }
                    if (depth > 0) {
                        error.message = CommandLauncher.strings[30];
                        return null;
                    }
                }
                else {
                    closeIndex = text.indexOf(62, percent + 1);
                }
                if (closeIndex == -1) {
                    pos = percent;
                    break;
                }
                nameLength = closeIndex - percent - 1;
            }
            SourceFile macros = source;
            int macroFlag = 1;
            if (text.regionMatches(percent + 1, CommandLauncher.strings[27], 0, 5) || text.regionMatches(percent + 1, CommandLauncher.strings[40], 0, 5)) {
                macros = target;
                macroFlag = 2;
                percent += 5;
                if (bracketed) {
                    nameLength -= 5;
                }
            }
            String value = null;
            boolean isPath = false;
            boolean consumed = true;
            if (bracketed && text.regionMatches(percent + 1, CommandLauncher.strings[66], 0, 4)) {
                if (Platform.isWindows()) {
                    error.message = CommandLauncher.strings[39];
                    return null;
                }
                final IntBox keyFlags = new IntBox(0);
                final String key = expandStringFull(text.substring(percent + 5, percent + 1 + nameLength), source, target, inputValue, inputDetail, tempFilePath, tempFileName, macroValue, macroValue2, pathOnly, keyFlags, null, null, scanOnly, debugAddress, debugPort, error, projectMacro, project);
                if (error.message != null) {
                    return null;
                }
                if (!scanOnly) {
                    final String result = W32Registry.a(key);
                    if (result.startsWith("")) {
                        error.message = result.substring(1);
                        return null;
                    }
                    if (result.length() < 1) {
                        error.message = CommandLauncher.strings[49];
                        return null;
                    }
                    value = result.substring(1);
                }
                flags |= keyFlags.value;
                int registryEnd = percent + 2 + nameLength;
            }
            if ((!bracketed || nameLength == 1) && text.charAt(percent + 1) == '%') {
                if (!scanOnly) {
                    value = "";
                }
                pos = percent + 2;
            }
            else if ((!bracketed || nameLength == 1) && text.charAt(percent + 1) == '=') {
                if (!scanOnly) {
                    value = "";
                }
                pos = percent + 2;
            }
            else if ((!bracketed || nameLength == 1) && text.charAt(percent + 1) == '+') {
                if (!scanOnly) {
                    value = "";
                }
                pos = percent + 2;
            }
            else if ((!bracketed || nameLength == 1) && text.charAt(percent + 1) == '\'') {
                if (!scanOnly) {
                    value = "";
                }
                pos = percent + 2;
            }
            else if ((!bracketed || nameLength == 1) && text.charAt(percent + 1) == '>') {
                if (!scanOnly) {
                    value = "";
                }
                pos = percent + 2;
            }
            else if ((!bracketed || nameLength == 2) && text.regionMatches(percent + 1, CommandLauncher.strings[31], 0, 2)) {
                if (launchMode != null) {
                    launchMode.value = 0;
                }
                pos = percent + 3;
            }
            else if ((!bracketed || nameLength == 2) && text.regionMatches(percent + 1, CommandLauncher.strings[70], 0, 2)) {
                if (launchMode != null) {
                    launchMode.value = 8;
                }
                pos = percent + 3;
            }
            else if ((!bracketed || nameLength == 2) && text.regionMatches(percent + 1, CommandLauncher.strings[51], 0, 2)) {
                if (launchMode != null) {
                    launchMode.value = 4;
                }
                pos = percent + 3;
            }
            else if ((!bracketed || nameLength == 2) && text.regionMatches(percent + 1, CommandLauncher.strings[63], 0, 2)) {
                if (launchMode != null && Platform.isWindows()) {
                    launchMode.value = 12;
                }
                pos = percent + 3;
            }
            else if ((!bracketed || nameLength == 2) && text.regionMatches(percent + 1, CommandLauncher.strings[38], 0, 2)) {
                if (launchMode != null) {
                    launchMode.value = 16;
                }
                pos = percent + 3;
            }
            else if ((!bracketed || nameLength == 2) && text.regionMatches(percent + 1, CommandLauncher.strings[18], 0, 2)) {
                if (debugState != null) {
                    debugState.value = 0;
                }
                pos = percent + 3;
            }
            else if ((!bracketed || nameLength == 2) && text.regionMatches(percent + 1, CommandLauncher.strings[55], 0, 2)) {
                if (debugState != null) {
                    debugState.value = 1;
                }
                pos = percent + 3;
            }
            else if ((!bracketed || nameLength == 6) && text.regionMatches(percent + 1, CommandLauncher.strings[32], 0, 6)) {
                if (!scanOnly) {
                    if (bracketed) {
                        value = CommandLauncher.strings[5];
                    }
                    else {
                        value = CommandLauncher.strings[7];
                    }
                }
                pos = percent + 7;
            }
            else if ((!bracketed || nameLength == 5) && text.regionMatches(percent + 1, CommandLauncher.strings[35], 0, 5)) {
                if (!scanOnly) {
                    if (bracketed) {
                        value = CommandLauncher.strings[6];
                    }
                    else {
                        value = CommandLauncher.strings[11];
                    }
                }
                pos = percent + 6;
            }
            else if ((!bracketed || nameLength == 5) && text.regionMatches(percent + 1, CommandLauncher.strings[21], 0, 5)) {
                if (!scanOnly) {
                    if (bracketed) {
                        value = CommandLauncher.strings[8];
                    }
                    else {
                        value = CommandLauncher.strings[9];
                    }
                }
                pos = percent + 6;
            }
            else if ((!bracketed || nameLength == 4) && text.regionMatches(percent + 1, CommandLauncher.strings[50], 0, 4)) {
                if (!scanOnly) {
                    if (bracketed) {
                        value = CommandLauncher.strings[10];
                    }
                    else {
                        value = CommandLauncher.strings[4];
                    }
                }
                pos = percent + 5;
            }
            else if ((!bracketed || nameLength == 2) && text.regionMatches(percent + 1, CommandLauncher.strings[64], 0, 2)) {
                if (!scanOnly) {
                    value = "";
                }
                pos = percent + 3;
            }
            else if ((!bracketed || nameLength == 4) && text.regionMatches(percent + 1, CommandLauncher.strings[41], 0, 4)) {
                if (!scanOnly) {
                    value = "";
                }
                pos = percent + 5;
            }
            else if ((!bracketed || nameLength == 3) && text.regionMatches(percent + 1, CommandLauncher.strings[56], 0, 3)) {
                if (!scanOnly) {
                    value = File.separator;
                }
                pos = percent + 4;
            }
            else if ((!bracketed || nameLength == 1) && (text.charAt(percent + 1) == ';' || text.charAt(percent + 1) == ':')) {
                if (!scanOnly) {
                    value = File.pathSeparator;
                }
                pos = percent + 2;
            }
            else if (bracketed && nameLength == 12 && text.regionMatches(percent + 1, CommandLauncher.strings[65], 0, 12)) {
                flags |= 0x80;
                if (!scanOnly) {
                    value = projectMacro;
                }
                pos = percent + 13;
            }
            else if (bracketed && nameLength == 8 && text.regionMatches(percent + 1, CommandLauncher.strings[43], 0, 8)) {
                if (!scanOnly) {
                    value = macros.fileName;
                }
                isPath = true;
                pos = percent + 9;
            }
            else if ((!bracketed || nameLength == 8) && text.regionMatches(percent + 1, CommandLauncher.strings[72], 0, 8)) {
                if (!scanOnly) {
                    value = File.pathSeparator;
                }
                pos = percent + 9;
            }
            else if ((!bracketed || nameLength == 1) && (text.charAt(percent + 1) == '/' || text.charAt(percent + 1) == '\\')) {
                if (!scanOnly) {
                    value = File.separator;
                }
                pos = percent + 2;
            }
            else if ((!bracketed || nameLength == 12) && text.regionMatches(percent + 1, CommandLauncher.strings[33], 0, 12)) {
                if (!scanOnly) {
                    value = inputValue;
                }
                pos = percent + 13;
            }
            else if ((!bracketed || nameLength == 17) && text.regionMatches(percent + 1, CommandLauncher.strings[71], 0, 17)) {
                if (!scanOnly) {
                    value = inputDetail;
                }
                pos = percent + 18;
            }
            else if ((!bracketed || nameLength == 20) && text.regionMatches(percent + 1, CommandLauncher.strings[62], 0, 20)) {
                if (!scanOnly) {
                    value = buildClassPath();
                }
                pos = percent + 21;
            }
            else if ((!bracketed || nameLength == 17) && text.regionMatches(percent + 1, CommandLauncher.strings[53], 0, 17)) {
                if (!scanOnly) {
                    value = PathSetup.getRoot().getAbsolutePath() + File.separator + CommandLauncher.strings[73];
                }
                pos = percent + 18;
            }
            else if ((!bracketed || nameLength == 4) && text.regionMatches(percent + 1, CommandLauncher.strings[29], 0, 4)) {
                flags |= macroFlag;
                if (!scanOnly) {
                    value = macros.parentDir;
                }
                isPath = true;
                pos = percent + 5;
            }
            else if ((!bracketed || nameLength == 11) && text.regionMatches(percent + 1, CommandLauncher.strings[37], 0, 11)) {
                if (!scanOnly) {
                    try {
                        value = findFreePort();
                    }
                    catch (IOException ex) {
                        error.message = CommandLauncher.strings[26] + ex.getMessage() + CommandLauncher.strings[25];
                        return null;
                    }
                }
                pos = percent + 12;
            }
            else if ((!bracketed || nameLength == 11) && text.regionMatches(percent + 1, CommandLauncher.strings[52], 0, 11)) {
                if (!scanOnly) {
                    value = Platform.isWindows() ? "" : CommandLauncher.strings[44];
                }
                pos = percent + 12;
            }
            else if ((!bracketed || nameLength == 12) && text.regionMatches(percent + 1, CommandLauncher.strings[48], 0, 12)) {
                flags |= macroFlag;
                if (!scanOnly) {
                    value = macros.getFileName();
                }
                isPath = true;
                pos = percent + 13;
            }
            else if ((!bracketed || nameLength == 12) && text.regionMatches(percent + 1, CommandLauncher.strings[74], 0, 12)) {
                flags |= macroFlag;
                if (!scanOnly && project != null) {
                    final File projectFile = project.getFile();
                    if (projectFile != null) {
                        final File parentFile = projectFile.getParentFile();
                        if (parentFile != null) {
                            value = parentFile.getAbsolutePath();
                            isPath = true;
                        }
                    }
                }
                pos = percent + 13;
            }
            else if ((!bracketed || nameLength == 12) && text.regionMatches(percent + 1, CommandLauncher.strings[69], 0, 12)) {
                if (!scanOnly) {
                    value = CommandLauncher.defaultPath;
                }
                isPath = true;
                pos = percent + 13;
            }
            else if ((!bracketed || nameLength == 2) && text.regionMatches(percent + 1, CommandLauncher.strings[47], 0, 2)) {
                if (!scanOnly) {
                    value = macroValue;
                }
                pos = percent + 3;
            }
            else if ((!bracketed || nameLength == 2) && text.regionMatches(percent + 1, CommandLauncher.strings[46], 0, 2)) {
                if (!scanOnly) {
                    value = macroValue2;
                }
                pos = percent + 3;
            }
            else if ((!bracketed || nameLength == 13) && text.regionMatches(percent + 1, CommandLauncher.strings[34], 0, 13)) {
                flags |= 0x20;
                if (!scanOnly) {
                    value = ProfileStore.getCurrentName();
                }
                pos = percent + 14;
            }
            else if ((!bracketed || nameLength == 18) && text.regionMatches(percent + 1, CommandLauncher.strings[68], 0, 18)) {
                flags |= 0x60;
                if (!scanOnly) {
                    value = ProfileStore.getSearchPath();
                }
                pos = percent + 19;
            }
            else if ((!bracketed || nameLength == 18) && text.regionMatches(percent + 1, CommandLauncher.strings[19], 0, 18)) {
                if (!scanOnly) {
                    value = ProfileStore.getPrimaryPath();
                }
                pos = percent + 19;
            }
            else if ((!bracketed || nameLength == 15) && text.regionMatches(percent + 1, CommandLauncher.strings[60], 0, 15)) {
                if (!scanOnly) {
                    final String option = ProfileStore.getSecondaryPath();
                    if (!CommandLauncher.strings[28].equals(option)) {
                        value = CommandLauncher.strings[57] + option;
                    }
                }
                pos = percent + 16;
            }
            else if (pathOnly) {
                // file macros are not expanded in path-only mode
                pos = percent + 1;
                consumed = false;
            }
            else if ((!bracketed || nameLength == 4) && text.regionMatches(percent + 1, CommandLauncher.strings[24], 0, 4)) {
                flags |= macroFlag;
                if (!scanOnly) {
                    value = macros.absolutePath;
                }
                pos = percent + 5;
            }
            else if ((!bracketed || nameLength == 4) && text.regionMatches(percent + 1, CommandLauncher.strings[61], 0, 4)) {
                flags |= macroFlag;
                if (!scanOnly) {
                    value = macros.atPath;
                }
                pos = percent + 5;
            }
            else if ((!bracketed || nameLength == 4) && text.regionMatches(percent + 1, CommandLauncher.strings[42], 0, 4)) {
                flags |= macroFlag;
                if (!scanOnly) {
                    value = macros.className;
                }
                pos = percent + 5;
            }
            else if ((!bracketed || nameLength == 4) && text.regionMatches(percent + 1, CommandLauncher.strings[45], 0, 4)) {
                flags |= macroFlag;
                if (!scanOnly) {
                    value = macros.baseName;
                }
                pos = percent + 5;
            }
            else if ((!bracketed || nameLength == 7) && text.regionMatches(percent + 1, CommandLauncher.strings[59], 0, 7)) {
                if (!scanOnly) {
                    value = macros.getSource();
                }
                pos = percent + 8;
            }
            else if ((!bracketed || nameLength == 5) && text.regionMatches(percent + 1, CommandLauncher.strings[23], 0, 5)) {
                flags |= macroFlag;
                if (!scanOnly) {
                    if (!"".equals(macros.getSource())) {
                        value = macros.getSource() + '.' + macros.baseName;
                    }
                    else {
                        value = macros.baseName;
                    }
                }
                pos = percent + 6;
            }
            else if ((!bracketed || nameLength == 5) && text.regionMatches(percent + 1, CommandLauncher.strings[54], 0, 5)) {
                flags |= macroFlag;
                if (!scanOnly) {
                    value = macros.baseName;
                }
                pos = percent + 6;
            }
            else if ((!bracketed || nameLength == 9) && text.regionMatches(percent + 1, CommandLauncher.strings[58], 0, 9)) {
                flags = flags | 4 | 1;
                if (!scanOnly) {
                    value = tempFilePath;
                }
                pos = percent + 10;
            }
            else if ((!bracketed || nameLength == 9) && text.regionMatches(percent + 1, CommandLauncher.strings[22], 0, 9)) {
                flags = flags | 4 | 1;
                if (!scanOnly) {
                    value = tempFileName;
                }
                pos = percent + 10;
            }
            else if ((!bracketed || nameLength == 1) && text.regionMatches(percent + 1, "", 0, 1)) {
                if (!scanOnly) {
                    value = Platform.isWindows() ? CommandLauncher.strings[67] : CommandLauncher.strings[20];
                }
                pos = percent + 2;
            }
            else if ((!bracketed || nameLength == 9) && text.regionMatches(percent + 1, CommandLauncher.strings[36], 0, 9)) {
                flags |= 8;
                if (!scanOnly) {
                    value = debugAddress;
                }
                pos = percent + 10;
            }
            else if (bracketed && nameLength == 7 && text.regionMatches(percent + 1, CommandLauncher.strings[17], 0, 7)) {
                flags |= 0x10;
                if (!scanOnly) {
                    value = debugPort;
                }
                pos = percent + 8;
            }
            else {
                pos = percent + 1;
                consumed = false;
            }
            if (consumed) {
                if (bracketed) {
                    ++pos;
                }
            }
            else if (bracketed) {
                pos = closeIndex + 1;
            }
            if (value != null) {
                if (stripSeparator && value.length() > 0) {
                    if (value.charAt(0) == File.separatorChar) {
                        value = value.substring(1);
                    }
                    stripSeparator = false;
                }
                // a root directory followed by more path text must not produce a doubled separator
                if (isPath && pos < text.length() && !Character.isWhitespace(text.charAt(pos)) && new File(value).getParent() == null && value.endsWith(File.separator)) {
                    stripSeparator = true;
                }
                buffer.append(value);
            }
        }
        if (stripSeparator && text.length() > pos) {
            if (text.charAt(pos) == File.separatorChar) {
                ++pos;
            }
            stripSeparator = false;
        }
        if (usedFlags != null) {
            usedFlags.value = flags;
        }
        if (scanOnly) {
            return null;
        }
        buffer.append(text.substring(pos, text.length()));
        return new String(buffer);
    }
    
    public static String unescapePath(final String path) {
        if (path.indexOf(37) == -1) {
            return path;
        }
        final int length = path.length();
        final StringBuffer sb = new StringBuffer(length);
        int i = 0;
        while (i < length) {
            if (path.charAt(i) == '%' && i + 1 < length) {
                ++i;
                switch (path.charAt(i)) {
                    case '\\':
                    case '/': {
                        sb.append(File.separator);
                        break;
                    }
                    case ';':
                    case ':': {
                        sb.append(File.pathSeparator);
                        break;
                    }
                }
            }
            else {
                sb.append(path.charAt(i));
            }
            ++i;
        }
        return new String(sb);
    }
    
    private void logMessage(final String message, final int kind) {
        if (!this.local) {
            MainFrame.appendOutput(message, kind);
        }
        else {
            MainFrame.appendLocalOutput(message, kind);
        }
    }
    
    void writeOutput(final byte[] data, final int length, final int kind) {
        if (!this.local) {
            MainFrame.appendOutput(data, length, kind);
        }
        else {
            MainFrame.appendLocalOutput(data, 0, length, kind);
        }
    }
    
    public static void stopAll() {
        if (CommandLauncher.primaryInstance != null) {
            CommandLauncher.primaryInstance.stopInternal();
        }
        if (CommandLauncher.secondaryInstance != null) {
            CommandLauncher.secondaryInstance.stopInternal();
        }
    }
    
    private void stopInternal() {
        if (this.process == null) {
            return;
        }
        this.process.destroy();
        this.logMessage(CommandLauncher.strings[75], 0);
        this.process = null;
        this.cleanupProcess(true, false);
    }
    
    public static String execAndCapture(final String[] command, final IntBox status) throws IOException {
        String output;
        try {
            final Process process = Runtime.getRuntime().exec(command);
            output = readProcessOutput(process, 100);
            status.value = process.exitValue();
        }
        catch (IOException | IndexOutOfBoundsException ex) { // an empty (hidden) command: as a program that cannot run
            output = ex.getMessage();
            status.value = -1;
        }
        return output.replace('\n', ' ').replace('\r', ' ');
    }
    
    public boolean isActive() {
        return this.running;
    }
    
    public boolean isActiveWithWatch() {
        return this.running && this.watchEnabled;
    }
    
    public String getDebugPort() {
        return this.debugPort;
    }
    
    public static void setDefaultPath(final String defaultPath) {
        if (defaultPath != null) {
            CommandLauncher.defaultPath = defaultPath;
        }
    }
    
    private void closeConnector(final ListeningConnector listeningConnector, final Map map) {
    }
    
    public MessageQueue startSession(final String sessionName, final String title) {
        if (this.running) {
            return null;
        }
        this.pendingSession.logEnabled = false;
        this.pendingSession.echoEnabled = false;
        this.running = true;
        this.sessionName = sessionName;
        MainFrame.getInstance().setRunning(2, true, false);
        MainFrame.getInstance().setRunTitle(title, 2);
        MainFrame.setWorkingDir((File)null, MainFrame.getCurrentLabel(), true);
        this.sessionTimer.schedule();
        return this.pendingSession;
    }
    
    final void finishSession() {
        this.pendingSession.echoEnabled = true;
        this.pendingSession.logEnabled = true;
        this.pendingSession.clear();
        this.running = false;
        this.sessionName = null;
        MainFrame.getInstance().setRunning(2, false, false);
        MainFrame.getInstance().setRunTitle("", 2);
    }
    
    public void ensureStopped() {
        if (this.pendingSession.logEnabled) {
            return;
        }
        MainFrame.setStatusText(CommandLauncher.strings[143]);
        MainFrame.appendLocalOutput("\n", 2);
        this.pendingSession.logEnabled = true;
        this.finishSession();
    }
    
    private static String findFreePort() throws IOException {
        final ServerSocket serverSocket = new ServerSocket(0);
        final int localPort = serverSocket.getLocalPort();
        serverSocket.close();
        return Integer.toString(localPort);
    }
    
    private static String buildClassPath() {
        final StringBuffer sb = new StringBuffer();
        final File userDir = AppDirs.getUserDir();
        if (userDir != null) {
            final File file = new File(userDir, CommandLauncher.strings[139]);
            final File file2 = new File(file, CommandLauncher.strings[141]);
            appendJars(file2, sb);
        }
        final File sharedDir = AppDirs.getSharedDir();
        if (sharedDir != null) {
            final File file3 = new File(sharedDir, CommandLauncher.strings[141]);
            appendJars(file3, sb);
        }
        final File toolsDir = PathSetup.getExtraDir();
        if (toolsDir != null) {
            final File file4 = new File(toolsDir, CommandLauncher.strings[141]);
            final File file5 = new File(file4, CommandLauncher.strings[142]);
            appendJars(file5, sb);
        }
        final File parentFile = PathSetup.getRoot().getParentFile();
        if (parentFile != null) {
            final File file6 = new File(parentFile, CommandLauncher.strings[140]);
            final File file7 = new File(file6, CommandLauncher.strings[141]);
            appendJars(file7, sb);
        }
        final File file8 = new File(PathSetup.getRoot(), CommandLauncher.strings[139]);
        final File file9 = new File(file8, CommandLauncher.strings[141]);
        final File file10 = new File(file9, CommandLauncher.strings[142]);
        appendJars(file10, sb);
        appendJars(file9, sb);
        final int length = sb.length();
        if (length > 0) {
            sb.setLength(length - 1);
        }
        return sb.toString();
    }
    
    private static void appendJars(final File file, final StringBuffer sb) {
        if (!file.exists() || !file.isDirectory()) {
            return;
        }
        final File[] listFiles = file.listFiles();
        if (listFiles == null || listFiles.length == 0) {
            return;
        }
        sb.append(file.getAbsolutePath());
        sb.append(File.pathSeparator);
        for (int i = 0; i < listFiles.length; ++i) {
            if (listFiles[i].getName().endsWith(CommandLauncher.strings[136])) {
                sb.append(listFiles[i].getAbsolutePath());
                sb.append(File.pathSeparator);
            }
        }
    }
    
    public static boolean confirmAllSessions(final Component component) {
        final boolean primaryRunning = CommandLauncher.primaryInstance != null && CommandLauncher.primaryInstance.running;
        final boolean secondaryRunning = CommandLauncher.secondaryInstance != null && CommandLauncher.secondaryInstance.running;
        if (!primaryRunning && !secondaryRunning) {
            return true;
        }
        String primaryName = null;
        String secondaryName = null;
        if (primaryRunning) {
            primaryName = ((CommandLauncher.primaryInstance.sessionName != null) ? CommandLauncher.primaryInstance.sessionName : CommandLauncher.strings[83]);
        }
        if (secondaryRunning) {
            secondaryName = ((CommandLauncher.secondaryInstance.sessionName != null) ? CommandLauncher.secondaryInstance.sessionName : (primaryRunning ? CommandLauncher.strings[81] : CommandLauncher.strings[79]));
        }
        String message = null;
        if (primaryRunning && secondaryRunning) {
            message = primaryName + CommandLauncher.strings[80] + secondaryName + CommandLauncher.strings[77];
        }
        else if (primaryRunning) {
            message = primaryName + CommandLauncher.strings[82];
        }
        else if (secondaryRunning) {
            message = secondaryName + CommandLauncher.strings[82];
        }
        return MessageDialog.askQuestion(component, message + CommandLauncher.strings[76], CommandLauncher.strings[78], CommandLauncher.strings[2], CommandLauncher.strings[0]).getOption() == 0;
    }
    
    private static char[] toCharsXor(final String s) {
        final int length = s.length();
        final char[] charArray = s.toCharArray();
        if (length == 1) {
            charArray[0] ^= '\u0013';
        }
        return charArray;
    }
    
    private static String decryptString(char[] array) {
        char[] value = array;
        for (int length = array.length, i = 0; i < length; ++i) {
            char c = value[i];
            switch (i % 5) {
                case 0: {
                    c ^= '\u001a';
                    break;
                }
                case 1: {
                    c ^= 'T';
                    break;
                }
                case 2: {
                    c ^= '\u000e';
                    break;
                }
                case 3: {
                    c ^= '\b';
                    break;
                }
                default: {
                    c ^= '\u0013';
                    break;
                }
            }
            value[i] = c;
        }
        array = value;
        return new String(array).intern();
    }
}
