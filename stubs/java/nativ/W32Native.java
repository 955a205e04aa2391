// Plain stand-in for the Windows-only native library of package nativ. The program calls it only
// behind Platform.isWindows(); on other systems these calls do nothing.
package nativ;

import java.awt.Window;

public class W32Native {

    /** Sets a window's icon from an icon file (stand-in: does nothing). */
    public static void a(Window window, String iconPath) {
    }

    /** Dumps the threads of the program (stand-in: only the calling thread's stack, as Thread.dumpStack prints it). */
    public static void dump() {
        Thread.dumpStack();
    }
}
