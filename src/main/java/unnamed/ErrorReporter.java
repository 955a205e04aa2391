/*
 * Decides what to do with an uncaught throwable by printing its stack trace to text and searching
 * that text for entries of a static string table. The result is a ReportAction, and some cases
 * show an alert first. The other callbacks return messages and report content taken from the same
 * table. The table is built once, at class initialisation, by passing each input through
 * decodeChars and then decodeString. Two Java version numbers given to the constructor limit some
 * checks to version 1.5.
 */
package unnamed;

import java.awt.Component;
import java.awt.IllegalComponentStateException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Determine which errors should automatically be reported or ignored.
 */
class ErrorReporter implements CrashCallbacks {
    /**
     * Only the StackOverflowError and ArrayIndexOutOfBoundsException checks read these, and only
     * to test for exactly 1.5.
     */
    final int javaMajor;
    final int javaMinor;
    /**
     * Both getReportAction and the message getters index this array by fixed positions 0 to 44, so
     * reordering entries changes which text each check uses.
     */
    private static String[] strings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };
    
    ErrorReporter(int major, int minor) {
        this.javaMajor = major;
        this.javaMinor = minor;
    }

    @Override
    public Component getParentComponent() {
        return MainFrame.getMainComponent();
    }

    @Override
    public ReportAction getReportAction(Throwable ex) {
        // The full printed trace, including frames and any causes, becomes one string, so every
        // check below is a plain substring search over it.
        StringWriter reason = new StringWriter();
        ex.printStackTrace(new PrintWriter(reason));
        String msg = reason.getBuffer().toString();
        // Each underscore is tested for an occurrence of strings[17] later on the same line. The
        // loop stops when strings[17] no longer appears after the current underscore. Otherwise it
        // resumes from the later of the match and the newline. Example: underscore at 10, newline
        // at 40 and match at 55 means the match is on another line, so the next search starts at
        // 55.
        int us = msg.indexOf('_');
        while (us >= 0) {
            int ma = msg.indexOf(strings[17], us);
            if (ma < 0) {
                break;
            }
            int nl = msg.indexOf('\n', us);
            if (ma >= 0 && (nl < 0 || nl > ma)) {
                // Main.ready works as a once-only flag. The first match shows the alert and sets
                // it, and later matches return silently.
                if (Main.ready) {
                    return ReportAction.DO_NOTHING;
                }
                Main.ready = true;
                int len = msg.length();
                // A trace of 2000 or more characters keeps only its first and last 1000, with
                // strings[8] between. For a 5000-character trace that is 0–999 and 4000–4999.
                if (len >= 2000) {
                    msg = msg.substring(0, 1000) + strings[8] + msg.substring(len - 1000, len);
                }
                MessageDialog.showAlert(null, strings[24] + msg);
                return ReportAction.DO_NOTHING;
            }
            us = msg.indexOf('_', Math.max(ma, nl));
        }
        // The first type branch that applies decides the outcome. A throwable whose branch has no
        // matching rule falls through to SEND.
        if (ex instanceof NullPointerException) {
            if (msg.indexOf(strings[7]) >= 0) {
                return ReportAction.DO_NOTHING;
            } else if (msg.indexOf(strings[10]) >= 0 &&
                    msg.indexOf(strings[16]) >= 0) {
                MessageDialog.showAlert(null, strings[1]);
                return ReportAction.DO_NOTHING;
            } else if (msg.indexOf(strings[21]) >= 0) {
                return ReportAction.DO_NOTHING;
            }
        } else if (ex instanceof StackOverflowError) {
            if (this.javaMajor == 1 && this.javaMinor == 5 && msg.indexOf(strings[11]) >= 0 ) {
                MessageDialog.showAlert(null, strings[31]);
                return ReportAction.DO_NOTHING;
            }
        } else if (ex instanceof ExceptionInInitializerError) {
            if (msg.indexOf(strings[15]) >= 0) {
                MessageDialog.showAlert(null, strings[27]);
                return ReportAction.DO_NOTHING;
            }
        } else if (ex instanceof InternalError) {
            if (msg.indexOf(strings[4]) >= 0 &&
                    msg.indexOf(strings[12]) >= 0) {
                MessageDialog.showAlert(null, strings[30]);
            }
            // An InternalError never leads to a report. The alert appears only when both
            // substrings occur.
            return ReportAction.DO_NOTHING;
        } else if (ex instanceof ArrayIndexOutOfBoundsException) {
            if (msg.indexOf(strings[9]) >= 0) {
                return ReportAction.DO_NOTHING;
            } else if (this.javaMajor == 1 && this.javaMinor == 5 &&
                    msg.indexOf(strings[22]) >= 0 &&
                    msg.indexOf(strings[23]) >= 0) {
                MessageDialog.showAlert(null, strings[5]);
                return ReportAction.DO_NOTHING;
            } else if (this.javaMajor == 1 && this.javaMinor == 5 &&
                    msg.indexOf(strings[2]) >= 0 &&
                    msg.indexOf(strings[20]) >= 0) {
                return ReportAction.DO_NOTHING;
            } else if (msg.indexOf(strings[14]) >= 0 &&
                    msg.indexOf(strings[3]) >= 0) {
                // This is the only path that returns REPORT_KNOWN.
                return ReportAction.REPORT_KNOWN;
            } else if (msg.indexOf(strings[25]) >= 0) {
                MessageDialog.showAlert(null, strings[26]);
                return ReportAction.DO_NOTHING;
            } else if (msg.indexOf(strings[29]) >= 0 &&
                    msg.indexOf(strings[0]) >= 0) {
                MessageDialog.showAlert(null, strings[18]);
                return ReportAction.DO_NOTHING;
            }
        } else if (ex instanceof IllegalComponentStateException) {
            if  (msg.indexOf(strings[6]) >= 0 ||
                    msg.indexOf(strings[13]) >= 0) {
                // This is the only path that returns REPORT_KNOWN_HARMLESS. Either substring is
                // enough.
                return ReportAction.REPORT_KNOWN_HARMLESS;
            }
        } else if (ex.getClass().getName().equals(strings[19])) {
            if (msg.indexOf(strings[32]) >= 0) {
                MessageDialog.showAlert(null, strings[28]);
            }
            // As with InternalError, this type is never reported, whether or not the alert was
            // shown.
            return ReportAction.DO_NOTHING;
        }

        // When in doubt, send the report
        return ReportAction.SEND;
    }

    @Override
    public String getOutOfMemoryMessage() {
        // The text is strings[41] followed by strings[39] or strings[40], chosen by whether the
        // value read for key strings[38] starts with strings[37].
        String bits = strings[41] + ((strings[38].isEmpty() ? "" : System.getProperty(strings[38])).startsWith(strings[37])? strings[39] : strings[40]);
        return bits;
    }

    @Override
    public String getKnownErrorMessage() {
        return strings[42];
    }

    @Override
    public String getKnownHarmlessMessage() {
        return strings[43];
    }

    @Override
    public String getUnknownErrorMessage() {
        return strings[44];
    }

    @Override
    public String getExpiredMessage() {
        return strings[33];
    }

    @Override
    public String getCustomReportContent() {
        // The opening part depends on whether MainFrame reports it has started. It is followed by
        // strings[35] and the text from CharMapper.describe().
        return (MainFrame.isStarted() ? strings[34] : strings[36]) + strings[35] + CharMapper.describe();
    }
    
    /**
     * Only a one-character input is altered, by XOR with 0x27. Longer inputs pass through
     * unchanged.
     */
    private static char[] decodeChars(String in) {
        final char[] s = in.toCharArray();
        if (s.length == 1) {
            s[0] ^= 0x27;
        }
        return s;
    }

    /**
     * Each char is XORed with a mask picked by its index mod 5; index 7, for example, uses mask
     * 99. The result is interned, so equal decoded texts share one String instance.
     */
    private static String decodeString(final char[] s) {
        for (int i = 0, len = s.length; i < len; ++i) {
            final int mask;
            switch (i % 5) {
                case 0: mask = 122; break;
                case 1: mask = 40; break;
                case 2: mask = 99; break;
                case 3: mask = 5; break;
                default: mask = 39;
            }
            s[i] = (char) (s[i] ^ mask);
        }
        return new String(s).intern();
    }
}
