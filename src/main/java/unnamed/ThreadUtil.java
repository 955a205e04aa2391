/*
 * Static thread helpers. sleep pauses the current thread and returns quietly if interrupted.
 * invokeThreadMethod calls a no-argument Thread method looked up by reflection at class load. If
 * that lookup fails, threadMethod stays null and invokeThreadMethod does nothing.
 */
package unnamed;

import java.lang.reflect.Method;

public class ThreadUtil {
    private static Method threadMethod;

    public static void sleep(int millis) {
        try {
            Thread.currentThread();
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            return;
        }
    }

    public static void invokeThreadMethod(Thread thread) {
        if (threadMethod == null) {
            return;
        }
        try {
            threadMethod.invoke(thread, (Object[])null);
        } catch (Exception e) {
            return;
        }
    }

    private static char[] encodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= '4';
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int charCount = chars.length;
        for (int index = 0; index < charCount; index++) {
            char current = chars[index];
            switch (index % 5) {
            case 0:
                current ^= 'i';
                break;
            case 1:
                current ^= '7';
                break;
            case 2:
                current ^= 'P';
                break;
            case 3:
                current ^= 'B';
                break;
            default:
                current ^= '4';
                break;
            }
            chars[index] = current;
        }
        return new String(chars).intern();
    }

    static {
        try {
            // The method name comes from decodeString; any exception leaves threadMethod null.
            threadMethod = Thread.class.getMethod(decodeString(encodeChars("")), (Class[])null);
        } catch (Exception e) {
        }
    }
}
