// Plain stand-in for the macOS-only native library of package nativ. The program calls it only
// behind Platform.isMac(); on other systems it is never reached.
package nativ;

public class OSXNative {

    /** Dumps the threads of the program (stand-in: only the calling thread's stack, as Thread.dumpStack prints it). */
    public static void dump() {
        Thread.dumpStack();
    }
}
