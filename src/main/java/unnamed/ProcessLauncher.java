/*
 * Starts an external helper program on a file. A static initializer picks the helper's file name
 * from three system property values. launch builds the argument vector and runs the helper from
 * the temporary directory. When the default helper is absent, verifyInstall first offers to run
 * setup programs in the configuration directory, and drainProcess polls each of them until it
 * exits. Message text comes from the strings table built at class load, and failures reach callers
 * of launch as LaunchException with a built message.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Helper class to launch a process associated with a file
 */
public class ProcessLauncher {
    /**
     * File name of the helper, looked up in the temporary directory. It starts as strings[21], the
     * default that enables the setup path in launch, and the static block below may replace it.
     */
    static String executable;

    /**
     * Table of names and message parts, addressed by index throughout, so reordering it changes
     * which text each call site gets. It must stay above the static block, because static
     * initializers run in textual order and the block reads entry 21.
     */
    private static String[] strings={
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars(""))
    };
    
    static {
        executable=strings[21];
        
        // The three values, kept as arch, os and osVersion, decide which helper name is used; each
        // key passes through readProperty.
        String arch = readProperty(decryptString(decryptChars("")));
        String os = readProperty(decryptString(decryptChars("")));
        String osVersion = readProperty(decryptString(decryptChars(""))); 
        // When os fails all four tests, only two exact arch and os pairs replace the default.
        // Otherwise the choice rests on arch alone, and any arch that no branch covers keeps
        // strings[21].
        if (!os.endsWith(decryptString(decryptChars("")))
                && !os.startsWith(decryptString(decryptChars("")))
                && !os.equals(decryptString(decryptChars("")))
                && !os.startsWith(decryptString(decryptChars("")))) {
            // The first pair also requires osVersion to start with one of two prefixes; the second
            // pair applies without a version check.
            if (arch.equals(decryptString(decryptChars("")))
                    && os.equals(decryptString(decryptChars("")))
                    && (osVersion.startsWith("") || osVersion.startsWith(""))) {
                executable = decryptString(decryptChars(""));
            }
            else if (arch.equals(decryptString(decryptChars("")))
                    && os.equals(decryptString(decryptChars("")))) {
               executable=decryptString(decryptChars(""));            
            }
        }
        else if (arch.equals(decryptString(decryptChars(""))))
        {
            executable=decryptString(decryptChars(""));
        }
        else if (arch.startsWith(decryptString(decryptChars("")))) {
            // Within this arch family, a value lacking all three suffixes gets a helper whose
            // arguments are encoded. The other variants get a different helper without encoding.
            if (!arch.endsWith(decryptString(decryptChars("")))
                && !arch.endsWith(decryptString(decryptChars("")))
                && !arch.endsWith(decryptString(decryptChars("")))) {
                executable=decryptString(decryptChars(""));
                // Makes encodeArgument transform the arguments of every later launch.
                needsEncoding = true;
            }
            else
                executable=decryptString(decryptChars(""));
        }
        else if (arch.equals(decryptString(decryptChars("")))) {
            executable=decryptString(decryptChars(""));
        }
        // the hidden launcher name is empty: the stand-in from stubs/ is looked for under this name
        if (executable.length() == 0)
            executable = "launcher";
    }
    
    // an empty (hidden) property key reads as an empty value
    private static String readProperty(String key) {
        return key.isEmpty() ? "" : System.getProperty(key);
    }
    
    /**
     * This field has no initializer, so it keeps the true set by the static block above. Adding "=
     * false" here would reset that value, because initializers run in textual order.
     */
    static boolean needsEncoding;
    
    /**
     * Scratch space for the three output chars of one encoded character, shared by all
     * encodeArgument calls.
     */
    private static char[] buffer = new char[3];
    
    
    /**
     * Returns true only when the user agrees, the temporary directory accepts a new file, and both
     * setup programs start. The second program must exist after the first has run, and the helper
     * must then appear in the temporary directory. Each failure shows an alert and returns false.
     */
    private static boolean verifyInstall(Component caller) {
        if (!MessageDialog.confirmWithOption(caller,
                strings[5]
                    , strings[3],
                    strings[7]
                    , strings[20], false))
            return false;
        File temp;
        try {
                // Creating and deleting a throwaway file checks that the temporary directory is
                // writable before anything is run.
                temp = File.createTempFile(strings[18],
                strings[17],
                PathSetup.getTempDir());
                temp.delete();
        } catch (IOException e) {
            MessageDialog.showAlert(caller,strings[10]+PathSetup.getTempDir().getAbsolutePath()+strings[12]+
                    strings[4]+strings[14]
                    +strings[16]+strings[8]);
            return false;
        }
        Runtime runtime = Runtime.getRuntime();
        String command = new File(PathSetup.getConfigDir(),
                strings[0]
                ).getAbsolutePath();
        try {

            // Runs with the configuration directory as working directory; the null environment
            // means the child inherits this process's environment.
            Process proc = runtime.exec(
                    command,
                null,
                    PathSetup.getConfigDir());
            
            // Waits for the program to exit, so the existence check below sees what it produced.
            drainProcess(proc);
        } catch (IOException e1) {
            MessageDialog.showAlert(caller, strings[13]+e1.getMessage()
                    +"");
            return false;
        }
        File launcherSetup = new File(PathSetup.getConfigDir(),
                strings[9]);
        if (launcherSetup.exists() == false) {
            MessageDialog.showAlert(caller, strings[19] + PathSetup.getConfigDir() + strings[2]
                    + strings[15]);
            return false;
        }
        try {

            Process proc = runtime.exec(
                    launcherSetup.getAbsolutePath(),
                null,
                    PathSetup.getConfigDir());
            
            drainProcess(proc);
        } catch (IOException e1) {
            MessageDialog.showAlert(caller, strings[1]+e1.getMessage()
                    +"");
            return false;
        }
        // Final check that setup placed the helper where launch looks for it.
        File launcher = new File(PathSetup.getTempDir(),
                executable);
        if (launcher.exists() == false) {
            MessageDialog.showAlert(caller, strings[11] + PathSetup.getConfigDir() + strings[2]
                    + strings[15]);
            return false;
        }
        MessageDialog.showWarning(caller, strings[6]);
        return true;
    }
    
    /**
     * Polls the process until exitValue stops throwing IllegalThreadStateException. Meanwhile it
     * reads and discards whatever stdout and stderr bytes are available, so the child does not
     * stall on a full pipe, and it sleeps 10 ms on rounds with no output. Read errors are ignored
     * and the loop continues.
     */
    public static void drainProcess(Process process){
        InputStream stdoutStream = process.getInputStream();
        InputStream stderrStream = process.getErrorStream();
        StringBuffer stdout = new StringBuffer();
        StringBuffer stderr = new StringBuffer();
        byte[] buf = new byte[1000];
        boolean complete=false;
        while(!complete){
            
            try {
                process.exitValue();
                complete = true;           
            } catch (IllegalThreadStateException e) {
                // Process is still running
            }
            try {
                int out = stdoutStream.available();
                if (out>0) { 
                    // Reads at most 1000 bytes per stream in each round, all into the same
                    // discarded buffer.
                    int read = stdoutStream.read(buf, 0, Math.min(out,buf.length)); 
                }
                int err = stderrStream.available();
                if (err>0) { 
                    int read = stderrStream.read(buf, 0, Math.min(err,buf.length)); 
                }
                if (!complete && out==0 && err==0) {
                    // no output data
                    ThreadUtil.sleep(10);
                }
            } catch (IOException e) {
            }
        }
    }
    
    public static Process launch(List arguments,
            String directory,
            String file,
            int lines,
            Component parentComponent)
    throws LaunchException
    {
        Runtime runtime = Runtime.getRuntime();
        // Four fixed slots come before the caller's arguments: 0 is the helper path, 1 the file, 2
        // the line count and 3 the directory. With two arguments the array has 6 entries, and
        // those arguments sit at 4 and 5.
        String[] argv = new String[arguments.size()+4];
        // A null directory falls back to the system property whose key is strings[23].
        if (directory == null)
            directory = readProperty(strings[23]);
        argv[1] = encodeArgument(file);
        argv[2] = Integer.toString(lines);
        argv[3] = encodeArgument(directory);
        for(int i = 0; i < arguments.size(); i++) {
            argv[i+4] = encodeArgument((String)arguments.get(i));
        }
        File launcher = new File(PathSetup.getTempDir(),
                executable);
        // Only the default helper gets the interactive setup. A declined or failed setup throws
        // here, while a successful one falls through to the recheck below.
        if (launcher.exists() == false && executable.equals(strings[21])
                && !verifyInstall(parentComponent))
            throw new LaunchException(strings[22]);
        // A missing non-default helper ends up here directly, since setup is never offered for it.
        if (launcher.exists() == false)
            throw new LaunchException(missingFileMessage(launcher));
        // Filled only after the existence checks, so it names a file that was just found.
        argv[0] = launcher.getPath();
        try {

            // The process is started without waiting or draining, and the caller receives it.
            Process proc = runtime.exec(argv);
            return proc;
        } catch (IOException e) {
            throw new LaunchException(execFailureMessage(launcher,
                    e.getMessage()));
        }
    }
    
    /**
     * Builds the path of the missing helper plus a closing text, which differs when the helper is
     * the default one.
     */
    private static String missingFileMessage(File launcher) {
        StringBuffer result = new StringBuffer();
        result.append(strings[25]).append(launcher.getAbsolutePath()).append(strings[28]);
        if (executable.equals(strings[21]))
           result.append(strings[29]); 
        else
            result.append(strings[30]);
        return result.toString();
    }
    
    /**
     * A non-null child message is wrapped and inserted before the common closing text.
     */
    public static String execFailureMessage(File launcher,
            String childMessage)
    {
        StringBuffer result = new StringBuffer();
        result.append(strings[25]).append(launcher.getAbsolutePath()).append(strings[27]);
        if (childMessage != null)
            result.append("").append(childMessage).append(strings[26]);
        result.append(strings[24]);
        return result.toString();
    }
    
    /**
     * Returns the argument unchanged unless the static needsEncoding flag is set. Even then, a
     * string with no char above 127 and no percent sign is returned unchanged. Otherwise each char
     * at or above 256, and each percent sign, becomes a fixed prefix plus three chars, each
     * holding 32 plus one 6-bit group, high group first. For example, percent (37) gives groups 0,
     * 0 and 37, so chars 32, 32 and 69; three groups cover 18 bits, which is enough for any char.
     */
    private static String encodeArgument(String arg)
    {
        if (!needsEncoding)
            return arg;
        /* determine if there are any characters that need encoding */
        boolean needsEncoding = false;

        for(int i=0;i<arg.length();i++) {
            char ch = arg.charAt(i);
            if (ch > 127 || ch == '%') {
                needsEncoding = true;
                break;
            }
        }
        if (!needsEncoding)
            return arg;

        StringBuffer result = new StringBuffer(arg.length());
        for(int i=0;i<arg.length();i++) {
            int ch = arg.charAt(i);
            // Chars from 128 to 255 trigger this pass but are copied through unchanged.
            if (ch >= 256 || ch == '%') {
                result.append("");
                for(int j=2;j>=0;j--) {
                    buffer[j] = (char)(32+(ch&0x3F));
                    ch >>= 6;
                }
                result.append(buffer);
            }
            else {
                result.append((char)ch);
            }
        }
        return result.toString();
    }
    
    /**
     * A one-char input gets an extra XOR here, before the per-position XOR in decryptString.
     */
    private static char[] decryptChars(String input) {
        char[] buffer = input.toCharArray();
        if (buffer.length == 1) {
            buffer[0] ^= (char)127;
        }
        return buffer;
    }
    
    /**
     * XORs each char with a key chosen by its index mod 5, so index 7 uses the third key, and
     * interns the result. Applying the same keys again restores the input.
     */
    private static String decryptString(char[] buffer) {
        for(int i=0, num = buffer.length;i<num;i++) {
            int key;
            switch (i % 5) {
                case 0: key = 88; break;
                case 1: key = 76; break;
                case 2: key = 127; break;
                case 3: key = 117; break;
                default: key = 127; break;
            }
            buffer[i]^=(char)key;
        }
        return new String(buffer).intern();
    }

}
