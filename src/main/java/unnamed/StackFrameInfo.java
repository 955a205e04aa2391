package unnamed;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.InvalidStackFrameException;
import com.sun.jdi.Locatable;
import com.sun.jdi.Location;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;

/**
 * Contains information about a stack frame.
 */
class StackFrameInfo {

    // Properties ==============================================================

    /** The frame's class name. */
    public String className;

    /** The frame's method name. */
    public String methodName;

    /**
     * The frame's source file name.  It is <code>null</code> if the frame
     * represents a native method.
     */
    public String fileName;

    /**
     * A <code>boolean</code> indicating whether the frame represents a
     * native method.
     */
    public boolean isNative;

    /** The current line number in the frame. */
    public int lineNumber;

    /**
     * The current instruction index in the frame relative to its method's
     * code.
     */
    public long codeIndex;

    /** The frame's location. */
    public Location location;

    /** The frame's thread. */
    public ThreadReference thread;

    /** A <code>boolean</code> signifying whether an error has occurred. */
    private boolean failed;

    /**
     * The error message text.  It is valid only if the
     * <code>failed</code> field is <code>true</code>.
     */
    private String errorText;
    private static String[] texts = {xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    // Constructors ============================================================

    /**
     * Constructs a new <code>StackFrameInfo</code>.
     * @param frame The frame to get information about.
     */
    public StackFrameInfo(StackFrame frame) {
        Method method;
        try {
            location = frame.location();
            thread = frame.thread();
            method = location.method();
            className = Globals.locationClassName((Locatable)method);
            methodName = method.name();
            lineNumber = -1;
            isNative = method.isNative();
            if (!isNative) {
                lineNumber = location.lineNumber();
                if (lineNumber != -1) {
                    try {
                        fileName = location.sourceName();
                    } catch (AbsentInformationException e) {
                    }
                }
            }
            codeIndex = location.codeIndex();
            return;
        } catch (ObjectCollectedException e) {
            errorText = texts[7];
        } catch (VMDisconnectedException e) {
            errorText = texts[4];
        } catch (VMOutOfMemoryException e) {
            errorText = texts[6];
        } catch (InvalidStackFrameException e) {
            errorText = texts[5];
        }
        failed = true;
    }

    /**
     * Constructs a new <code>StackFrameInfo</code>.
     * @param errorText The error text to use.
     */
    public StackFrameInfo(String errorText) {
        failed = true;
        this.errorText = errorText;
    }

    /**
     * Gets the error status.
     * @return <code>true</code> if some error occurred when generating
     *         the frame information.
     */
    public boolean isFailed() {
        return failed;
    }

    /**
     * Gets a summary of the stack frame info.
     */
    @Override
    public String toString() {
        if (failed) {
            return errorText;
        }
        StringBuffer buffer = new StringBuffer(
                className + "" + methodName + texts[2]);
        if (isNative) {
            buffer.append(texts[1]);
        } else {
            if (fileName == null) {
                buffer.append(texts[0]);
            } else {
                buffer.append(fileName);
            }
            buffer.append("" + lineNumber);
        }
        buffer.append("");
        if (codeIndex >= 0) {
            buffer.append(texts[3] + codeIndex);
        }
        return new String(buffer);
    }

    private static char[] toXorChars(String str) {
        char chars[] = str.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 0x72);
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        int len;
        char charsTwo[];

        charsTwo = chars;
        len = charsTwo.length;
        for (int i = 0; i < len; i++) {
            charsTwo[i] = (char)(charsTwo[i] ^ ((i % 5) == 0 ? 0x33 :
                    (i % 5) == 1 ? 0x72 :
                    (i % 5) == 2 ? 1 :
                    (i % 5) == 3 ? 0x6f : 0x72));
        }
        return new String(charsTwo).intern();
    }

}
