/*
 * Installs a JVM-wide handler for uncaught exceptions and, on an error or on user request, shows a
 * modal Swing dialog that asks for a short subject and a longer description. It then builds a text
 * report from stack traces, environment details, callback content and the user's input, and writes
 * it to a URL connection. All settings live in static fields written by install; until install
 * runs they stay null or zero, so names print as "null" and the zero deadline expires every
 * report. Callbacks may override the parent window, the report action and each message, and any
 * Throwable they throw is swallowed so the built-in text is used instead. When sending fails, the
 * user is offered a copy of the escaped report on the clipboard.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Error reporting, handling and feedback dialog.
 */
public class CrashReporter {
    private static String appName;
    private static String appVersion;
    private static String reportHost;
    private static String reportPath;
    private static String contactEmail;
    private static CrashCallbacks callbacks;
    /**
     * Compared in epoch milliseconds against System.currentTimeMillis(); only a SEND action is
     * affected, and with the default of 0 every SEND turns into REPORT_EXPIRED.
     */
    private static long deadline;
    private static final int PADDING = 8;
    /**
     * Set once an OutOfMemoryError message is shown or an exception passes the DO_NOTHING check.
     * This class never clears it, so every later exception returns before any dialog. Feedback
     * requests with a null throwable never read it and still open the dialog.
     */
    private static boolean reporting = false;
    /**
     * showErrorDialog writes only false here, just before the modal dialog opens, and reads it
     * after the dialog closes. Only code outside that method can set it true, which is what lets a
     * report go out.
     */
    static boolean confirmed = false;

    /**
     * Built once during class initialization by passing each literal through toXorChars and then
     * xorDecode. showErrorDialog and its helpers read entries by index as message fragments,
     * system property keys, a request header name, the URL protocol and the reply marker.
     */
    private static String[] encodedStrings = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
    };

    /**
     * Installs a default handler for uncaught exceptions.
     *
     * @param callbacks    Optional hooks that customize the messages and the handling of errors.
     * @param appName      Name of the program used in error messages.
     * @param appVersion   Version of the program.
     * @param reportHost   Host of the error report receiver.
     * @param reportPath   Path of the error report receiver.
     * @param contactEmail Contact shown to the user when the report could not be sent.
     * @param deadline     Errors after the specified time will not be sent.
     */
    public static void install(CrashCallbacks callbacks, String appName, String appVersion, String reportHost,
                               String reportPath, String contactEmail, long deadline) {
        // Every later report reads these shared fields. The default handler is replaced last, so
        // ErrorHandler only receives exceptions from threads without their own handler after the
        // settings are in place.
        CrashReporter.callbacks = callbacks;
        CrashReporter.appName = appName;
        CrashReporter.appVersion = appVersion;
        CrashReporter.reportHost = reportHost;
        CrashReporter.reportPath = reportPath;
        CrashReporter.contactEmail = contactEmail;
        CrashReporter.deadline = deadline;
        Thread.setDefaultUncaughtExceptionHandler(new ErrorHandler());
    }

    /**
     * Shows a feedback dialog that allows the user to send an error report.
     * @param parent  Parent window relativ to which the error dialog should be centered.
     */
    public static void promptFeedback(Component parent) {
        // A null throwable makes showErrorDialog skip every exception check, including the
        // reporting flag. It opens the feedback variant of the dialog, which sends only if the
        // user typed something.
        reportExceptionAt((Throwable) null, parent);
    }

    /**
     * Reports the given exception with a GUI confirmation.
     *
     * @param e  Exception to be reported.
     */
    public static void reportException(Throwable e) {
        // With no explicit parent, the dialog falls back to the component supplied by callbacks,
        // if any.
        reportExceptionAt(e, null);
    }

    /**
     * Reports the given exception with a GUI confirmation.
     *
     * @param t  Throwable to be reported.
     */
    public static void reportThrowable(Throwable t) {
        reportExceptionAt(t, null);
    }

    /**
     * Reports the given exception with a GUI confirmation and custom parent window.
     *
     * @param e       Exception to be reported.
     * @param parent  Parent window for the error dialog (or null for no parent window).
     */
    public static void reportExceptionAt(Throwable e, Component parent) {
        // A null third argument means no extra leading line is put into the report.
        showErrorDialog(e, parent, null);
    }

    /**
     * Reports the given exception with a GUI confirmation and custom parent window.
     *
     * @param e       Exception to be reported, or null.
     * @param parent  Parent window (or null) for the error dialog (might use some global if this is null).
     */
    public static void showErrorDialog(Throwable e, Component parent, String pleaseRemove) {
        Component reportParent = null;
        if (parent != null) {
            reportParent = parent;
        }
        // alternatively check for global app parent
        if (reportParent == null && callbacks != null) {
            // A failing callback leaves reportParent null, so the dialog gets no owner and is
            // placed with a null location reference.
            try {
                reportParent = callbacks.getParentComponent();
            } catch (Throwable ignore) {
            }
        }
        if (e != null) {
            // The trace is printed before any decision, so even exceptions that are filtered out
            // or suppressed by the reporting flag still reach standard error.
            e.printStackTrace(System.err);
            // early exit cases when sending a report is not wanted
            if (e.getClass().getName().equals(encodedStrings[66])) {
                return;
            } else if (e instanceof OutOfMemoryError) {
                // only show a message and block further reports
                String memMsg = null;
                if (callbacks != null) {
                    try {
                        memMsg = callbacks.getOutOfMemoryMessage();
                    } catch (Throwable ignore) {
                    }
                }
                // Used when there are no callbacks, when the callback throws, or when it returns
                // null.
                if (memMsg == null)
                    memMsg = encodedStrings[55] + appName +
                            encodedStrings[71] + encodedStrings[47];
                showMessage(memMsg, reportParent);
                // This check runs before the reporting flag is read, so an out-of-memory message
                // appears even after an earlier report. Setting the flag afterwards blocks every
                // later dialog.
                reporting = true;
                return;
            }
            if (reporting)
                // an error has already been handled
                return;
            // SEND is the default when no callbacks are installed or when getReportAction throws.
            ReportAction action = ReportAction.SEND;
            if (callbacks != null) {
                try {
                    action = callbacks.getReportAction(e);
                } catch (Throwable ignore) {
                }
            }
            // Returning before the flag is set leaves later exceptions free to be reported.
            if (action == ReportAction.DO_NOTHING)
                return;
            // be sure we don't re-enter exception handling when processing this one
            reporting = true;
            // Example: with a deadline of 1000 and a current time of 2000, a SEND becomes
            // REPORT_EXPIRED, so the user sees the expired message and no dialog opens.
            if (action == ReportAction.SEND && System.currentTimeMillis() > deadline)
                action = ReportAction.REPORT_EXPIRED;
            // Each of these four actions only shows a message and returns. The reporting flag is
            // already true at this point, so no later exception can open the dialog.
            if (action == ReportAction.REPORT_KNOWN) {
                String knownMsg = null;
                if (callbacks != null) {
                    try {
                        knownMsg = callbacks.getKnownErrorMessage();
                    } catch (Throwable ignore) {
                    }
                }
                if (knownMsg == null)
                    knownMsg = appName + encodedStrings[45] + appName +
                            encodedStrings[71] + encodedStrings[47];
                showMessage(knownMsg, reportParent);
                return;
            } else if (action == ReportAction.REPORT_KNOWN_HARMLESS) {
                String knownHarmlessMsg = null;
                if (callbacks != null) {
                    try {
                        knownHarmlessMsg = callbacks.getKnownHarmlessMessage();
                    } catch (Throwable ignore) {
                    }
                }
                if (knownHarmlessMsg == null)
                    knownHarmlessMsg = appName + encodedStrings[48] +
                            encodedStrings[52] +
                            encodedStrings[74] +
                            encodedStrings[50] + appName +
                            encodedStrings[71] +
                            encodedStrings[4] +
                            encodedStrings[43];
                showMessage(knownHarmlessMsg, reportParent);
                return;
            } else if (action == ReportAction.REPORT_UNKNOWN) {
                String unknownMsg = null;
                if (callbacks != null) {
                    try {
                        unknownMsg = callbacks.getUnknownErrorMessage();
                    } catch (Throwable ignore) {
                    }
                }
                if (unknownMsg == null) {
                    unknownMsg = appName + encodedStrings[21] + appName +
                            encodedStrings[71] + encodedStrings[47];
                }
                showMessage(unknownMsg, reportParent);
                return;
            } else if (action == ReportAction.REPORT_EXPIRED) {
                String unknownMsg = null;
                if (callbacks != null) {
                    try {
                        unknownMsg = callbacks.getExpiredMessage();
                    } catch (Throwable ignore) {
                    }
                }
                if (unknownMsg == null) {
                    unknownMsg = appName + encodedStrings[21] +
                            encodedStrings[68] +
                            encodedStrings[18] +
                            encodedStrings[9] + appName +
                            encodedStrings[71] + encodedStrings[47];
                }
                showMessage(unknownMsg, reportParent);
                return;
            }
        }

        // find out window ancestor to open modal dialog, if any
        JDialog dialog = null;
        Frame windowParent = null;
        if (reportParent != null) {
            Component window = reportParent;
            // Climbs the parent chain to the first Window. A Frame becomes the owner of a
            // MinimalDialog, a Dialog owns a MinSizeDialog, and any other Window or no window
            // leads to MinimalDialog(null).
            while (window != null && !(window instanceof Window))
                window = window.getParent();
            if (window != null && window instanceof Frame)
                windowParent = (Frame) window;
            else if (window != null && window instanceof Dialog)
                dialog = new MinSizeDialog((Dialog) window);
        }
        if (dialog == null)
            dialog = new MinimalDialog(windowParent);
        final JDialog d = dialog;
        // Modality makes setVisible block until the dialog closes, which is what allows the
        // confirmed flag to be read straight afterwards.
        d.setModal(true);
        d.setAlwaysOnTop(true);
        d.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // set title
        if (e == null) {
            d.setTitle(appName + encodedStrings[46]);
        } else {
            d.setTitle(appName + encodedStrings[13]);
        }

        Container c = d.getContentPane();
        GridBagLayout g = new GridBagLayout();
        c.setLayout(g);
        // One constraints object, and its insets, is reused for every component. setConstraints
        // stores a copy, so each later change to insets, weights, fill or anchor affects only the
        // components set after it.
        GridBagConstraints cons = new GridBagConstraints();
        Insets insets = cons.insets;
        // Tiny weights keep the labels and the field near their preferred height, so the scroll
        // pane, which gets weighty 1 below, takes almost all extra vertical space.
        cons.weighty = 0.001;
        cons.weightx = 0.001;
        insets.top = PADDING;
        insets.right = PADDING;
        insets.left = PADDING;
        insets.bottom = PADDING;
        // REMAINDER ends the row after each component, stacking the labels, field and scroll pane
        // in one column until the button row.
        cons.gridwidth = GridBagConstraints.REMAINDER;
        cons.fill = GridBagConstraints.HORIZONTAL;
        if (e != null) {
            // info about exception
            InfoLabel label = new InfoLabel(encodedStrings[32]
                    + appName + encodedStrings[29]
                    + appName + encodedStrings[31]
                    + encodedStrings[73]
                    + encodedStrings[8]
                    + appName + encodedStrings[26]
                    + encodedStrings[16] +
                    encodedStrings[35]
            );
            c.add(label);
            g.setConstraints(label, cons);
        } else {
            // info about opening the error dialog in non error case
            InfoLabel label = new InfoLabel(encodedStrings[69]
                    + appName +
                    encodedStrings[17]);
            c.add(label);
            g.setConstraints(label, cons);
        }

        // input field
        insets.top = PADDING;
        // A zero bottom inset here, together with a zero top inset on the field, keeps the label
        // snug above its input.
        insets.bottom = 0;
        JLabel fieldLabel = new JLabel(encodedStrings[76]);
        c.add(fieldLabel);
        g.setConstraints(fieldLabel, cons);
        insets.top = 0;
        insets.bottom = PADDING;
        JTextField inputField = new InputField();
        // The slightly larger weight applies only to the field, and it is restored to 0.001 right
        // after.
        cons.weighty = 0.005;
        c.add(inputField);
        g.setConstraints(inputField, cons);
        cons.weighty = 0.001;

        // input area
        insets.bottom = 0;
        JLabel areaLabel;
        if (e != null) {
            areaLabel = new JLabel(encodedStrings[27]);
        } else {
            areaLabel = new JLabel(encodedStrings[54]);
        }
        c.add(areaLabel);
        g.setConstraints(areaLabel, cons);
        insets.top = 0;
        insets.bottom = 0;
        JLabel secondAreaLabel = new JLabel(encodedStrings[23]);
        c.add(secondAreaLabel);
        g.setConstraints(secondAreaLabel, cons);
        // Starts at 10 rows by 40 columns and wraps long lines at word boundaries inside the
        // scroll pane.
        JTextArea textArea = new UndoableTextArea(10, 40);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        // BOTH fill and weighty 1 let the scroll pane absorb resizing in both directions. The
        // weight is reset afterwards so the buttons stay compact.
        cons.fill = GridBagConstraints.BOTH;
        cons.weighty = 1;
        JScrollPane areaScroller = new JScrollPane(textArea);
        g.setConstraints(areaScroller, cons);
        c.add(areaScroller);
        cons.weighty = 0.001;

        // options buttons
        final DialogCloseListener2 closeListener = new DialogCloseListener2(d);
        // The larger top inset separates the button row from the text area.
        insets.top = 24;
        insets.bottom = PADDING;
		// The first button sits at the west of a shared row with gridwidth 1. The second button
		// ends that row at the east. Both buttons close the dialog through the same listener, and
		// Enter triggers this one as the root pane's default button.
		final JButton defaultButton = new JButton(encodedStrings[59]);
        defaultButton.addActionListener(closeListener);
        cons.fill = GridBagConstraints.NONE;
        cons.gridwidth = 1;
        cons.anchor = GridBagConstraints.WEST;
        c.add(defaultButton);
        g.setConstraints(defaultButton, cons);
        d.getRootPane().setDefaultButton(defaultButton);

        final JButton secondButton = new JButton(encodedStrings[15]);
        secondButton.addActionListener(closeListener);
        cons.gridwidth = GridBagConstraints.REMAINDER;
        cons.anchor = GridBagConstraints.EAST;
        c.add(secondButton);
        g.setConstraints(secondButton, cons);

        // open dialog
        d.pack();
        d.pack();
        d.setLocationRelativeTo(reportParent);
        // Resetting before each display keeps a true value from an earlier dialog from counting as
        // confirmation.
        confirmed = false;
        d.setVisible(true);

        if (!confirmed)
            // dialog aborted, don't send error report
            return;

        // read out input
        String fieldText = inputField.getText();
        String areaText = textArea.getText();
        // With an exception the report is always sent after confirmation; a feedback request with
        // both inputs empty sends nothing.
        if (e == null) {
            // only create & send report if we really have something to report...
            if (fieldText.length() == 0 && areaText.length() == 0) {
                return;
            }
        }

        // assemble components of report
        final StringBuffer reportText = new StringBuffer();
        // message from user and exception information
        if (pleaseRemove != null)
            reportText.append(pleaseRemove + "\n");
        // A null message is appended as the text "null" by StringBuffer.
        if (e != null) {
            reportText.append(e.getMessage());
        } else {
            reportText.append(encodedStrings[42]);
        }
        reportText.append('\n');
        if (e != null) {
            reportText.append(stackTraceText(e));
            // Only the direct cause is appended as its own section with message and trace; deeper
            // causes get no separate section.
            Throwable cause = e.getCause();
            if (cause != null) {
                reportText.append(encodedStrings[63]);
                reportText.append(cause.getMessage());
                reportText.append(stackTraceText(cause));
            }
        }
        reportText.append(encodedStrings[49]);
        reportText.append(appName);
        reportText.append(encodedStrings[22]);
        // A fixed US locale with the LONG style makes the timestamp format the same whatever the
        // user's locale.
        final DateFormat dateFormat =
                DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.US);
        reportText.append(dateFormat.format(new Date(System.currentTimeMillis())));
        reportText.append(encodedStrings[57]);
        reportText.append(appVersion);
        reportText.append(encodedStrings[3]);
        reportText.append(UIManager.getLookAndFeel().getClass().getName());
        Runtime rt = Runtime.getRuntime();
        reportText.append(encodedStrings[37]);
        reportText.append(rt.freeMemory());
        reportText.append(encodedStrings[10]);
        // Each key is tested for emptiness first because System.getProperty throws
        // IllegalArgumentException on an empty key. An unset property is appended as "null".
        reportText.append((encodedStrings[39].isEmpty() ? "" : System.getProperty(encodedStrings[39])));
        reportText.append(encodedStrings[67]);
        reportText.append((encodedStrings[33].isEmpty() ? "" : System.getProperty(encodedStrings[33])));
        reportText.append(encodedStrings[12]);
        reportText.append((encodedStrings[75].isEmpty() ? "" : System.getProperty(encodedStrings[75])));
        reportText.append(encodedStrings[70]);
        reportText.append((encodedStrings[11].isEmpty() ? "" : System.getProperty(encodedStrings[11])));
        reportText.append(encodedStrings[30]);
        reportText.append((encodedStrings[60].isEmpty() ? "" : System.getProperty(encodedStrings[60])));
        reportText.append(encodedStrings[20]);
        reportText.append((encodedStrings[56].isEmpty() ? "" : System.getProperty(encodedStrings[56])));
        reportText.append(encodedStrings[61]);
        reportText.append(Toolkit.getDefaultToolkit().getScreenResolution() + encodedStrings[40]);
        reportText.append('\n');
        // The extra line is written only for a non-null value; an empty key yields "", which still
        // passes the check.
        String property = (encodedStrings[62].isEmpty() ? "" : System.getProperty(encodedStrings[62]));
        if (property != null) {
            reportText.append(encodedStrings[14]);
            reportText.append(property);
            reportText.append('\n');
        }
        // Callback content is inserted verbatim after the environment details and before the
        // user's input, and it is escaped along with the rest.
        if (callbacks != null) {
            String customContent = null;
            try {
                customContent = callbacks.getCustomReportContent();
            } catch (Throwable ignore) {
            }
            if (customContent != null)
                reportText.append(customContent);
        }
        reportText.append(encodedStrings[64]);
        reportText.append(fieldText);
        reportText.append(encodedStrings[6]);
        reportText.append(areaText);
        reportText.append('\n');
        // After escaping, every character is printable ASCII or CR, LF or tab, so getBytes with
        // the default charset gives one byte per character. reportBytes.length therefore equals
        // the character count.
        String reportTextStr = escapeText(reportText.toString());
        final byte[] reportBytes = reportTextStr.getBytes();
        // send report
        OutputStream os = null;
        InputStream is = null;
        String responseStr = null;
        boolean reportReceived = false;
        try {
            // If the protocol entry is empty, reportHost plus reportPath must form a complete URL.
            // A malformed URL is caught below, leaves reportReceived false and leads to the
            // clipboard offer.
            URL url = encodedStrings[5].isEmpty() ? new URL(reportHost + reportPath)
                    : new URL(encodedStrings[5], reportHost, reportPath);
            URLConnection con = url.openConnection();
            // Connecting and each read give up after 10 seconds with an IOException, which also
            // ends in the clipboard offer.
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setUseCaches(false);
            con.setRequestProperty(encodedStrings[38], encodedStrings[51]);
            con.setRequestProperty(encodedStrings[38], Long.toString(reportBytes.length));
            // send the report
            os = con.getOutputStream();
            os.write(reportBytes);
            // read server response
            is = con.getInputStream();
            final StringBuffer response = new StringBuffer();
            byte[] buffer = new byte[100];
            int nbytes;
            // Reads in chunks of up to 100 bytes until read returns -1, decoding each chunk
            // separately with the default charset.
            while ((nbytes = is.read(buffer, 0, buffer.length)) >= 0) {
                if (nbytes > 0)
                    response.append(new String(buffer, 0, nbytes));
            }
            // prune trailing line feed
            int length = response.length();
            // Removes only one trailing line feed; a second one, or a trailing CR, stays.
            if (length > 0 && response.charAt(length - 1) == '\n')
                response.setLength(length - 1);
            responseStr = response.toString();
            // The reply counts as received only if it ends with the marker at index 34. Exactly
            // two trailing characters are then cut off, and a reply of length 2 leaves nothing to
            // display.
            reportReceived = responseStr.endsWith(encodedStrings[34]);
            if (reportReceived) {
                if (response.length() == 2)
                    responseStr = null;
                else
                    responseStr = responseStr.substring(0, responseStr.length() - 2);
            }
            os.close();
            is.close();
        } catch (MalformedURLException ex) {
        } catch (IOException ex) {
        }
        // Any server text left after removing the marker is shown to the user as an information
        // dialog.
        if (reportReceived && responseStr != null) {
            MessageDialog.showInfoTitled(reportParent, appName + encodedStrings[53], responseStr);
        }
        if (!reportReceived) {
            // Option 0 is the first of the two choices passed last; any other answer, including
            // closing the question, skips the copy.
            final int reply = MessageDialog.askQuestion(reportParent,
                    encodedStrings[28] + (e != null ? encodedStrings[65] : encodedStrings[72]) +
                            encodedStrings[25] + encodedStrings[41] +
                            encodedStrings[7] + contactEmail +
                            encodedStrings[58], appName + encodedStrings[36],
                    encodedStrings[44], encodedStrings[19]).getOption();
            if (reply == 0) {
                // copy report text to clipboard
                final StringSelection sel = new StringSelection(escapeText(reportText.toString()));
                try {
                    // The system clipboard throws IllegalStateException while it is unavailable.
                    // The copy is retried once after 200 ms, and a second failure shows a message
                    // instead.
                    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(sel, sel);
                } catch (IllegalStateException ex) {
                    // wait a while and try again
                    try {
                        Thread.currentThread().sleep(200);
                    } catch (InterruptedException ignore) {
                    }
                    try {
                        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(sel, sel);
                    } catch (IllegalStateException secondEx) {
                        showMessage(encodedStrings[24], reportParent);
                    }
                }
            }
        }
    }

    /**
     * Shows the given message.
     * @param message  Message to show.
     */
    private static void showMessage(String message, Component parent) {
        // Every message from showErrorDialog uses this error dialog, titled with the app name and
        // a fixed suffix.
        MessageDialog.showError(parent, appName + encodedStrings[2], message);
    }

    /**
     * Escapes backslashes and characters outside printable ASCII, keeping line breaks and tabs.
     */
    private static String escapeText(String text) {
        StringBuffer result = new StringBuffer();
        for (int pos = 0; pos < text.length(); pos++) {
            char ch = text.charAt(pos);
            if (ch == '\\') {
                result.append(encodedStrings[1]);
            } else if ((ch >= 32 && ch < 128) || ch == 13 || ch == 10 || ch == '\t') {
                result.append(ch);
            } else {
                // Other characters become the index 0 prefix followed by at least four lowercase
                // hex digits. Example: 0xE9 gives "e9", which is padded to "00e9". Since a char is
                // at most 0xFFFF, diff is never negative.
                result.append(encodedStrings[0]);
                String code = Integer.toHexString(ch);
                final int diff = 4 - code.length();
                for (int i = 0; i < diff; i++) {
                    result.append('0');
                }
                result.append(code);
            }
        }
        return new String(result);
    }

    /**
     * Creates the multiline stack trace for the given exception, for use in report.
     */
    private static String stackTraceText(Throwable e) {
        // Example: a 10000-character trace keeps characters 0 to 1799 and 8200 to 9999, joined by
        // the index 77 separator. Traces under 4000 characters are returned whole.
        final StringWriter sWriter = new StringWriter();
        e.printStackTrace(new PrintWriter(sWriter));
        String text = sWriter.toString();
        int length = text.length();
        if (length < 4000) {
            return text;
        } else {
            return text.substring(0, 1800) + encodedStrings[77] + text.substring(length - 1800, length);
        }
    }

    // Strings are masked with a small xor.
    private static char[] toXorChars(String str) {
        // Only a one-character string gets an extra XOR with 57 here; longer strings pass through
        // unchanged to xorDecode.
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 57;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key that cycles 102, 3, 38, 40, 57 by position mod 5;
     * for example, position 7 gives 7 % 5 = 2 and uses key 38. The result is interned, so equal
     * strings share one instance.
     */
    private static String xorDecode(char[] xorChars) {
        for (int c = 0, len = xorChars.length; c < len; c++) {
            xorChars[c] ^= (c % 5) == 0 ? 102 : ((c % 5) == 1) ? 3 : ((c % 5) == 2) ? 38 : ((c % 5) == 3 ? 40 : 57);
        }
        return new String(xorChars).intern();
    }

}
