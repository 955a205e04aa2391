/*
 * Checks a server for a newer build, either on demand or on a timer whose delay follows the
 * selected mode and the last successful check time. Mode and last check time are static state that
 * loadSettings restores. scheduleCheck turns them into a delay. When the timer fires,
 * RunActionListener starts a thread that fetches the version text and passes it to
 * handleCheckResult, which reports any update and reschedules. Registered listeners receive the
 * mode after loadSettings changes it.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class UpdateChecker {
    public final static int MODE_DAILY = 0;
    public final static int MODE_TEN_DAYS = 1;
    public final static int MODE_NEVER = 2;

    private static int mode;
    /**
     * Indexed by mode; scheduleCheck returns before reading the NEVER entry.
     */
    private static int[] checkIntervals = {
	86400000,   // 1 day in milliseconds
	10 * 86400000,
	Integer.MAX_VALUE
    };
    private static long lastCheckTime;
    private static String savedId;
    private static List listeners;
    /**
     * Pending check timer; null when none is scheduled or after it has fired.
     */
    private static CaretState timer;

    /**
     * Message and address strings, each passed through both xor steps once at class load; code
     * refers to them only by index.
     */
    private static String[] strings = {  
	fromXorChars(toXorChars("")),
	fromXorChars(toXorChars("")),
	fromXorChars(toXorChars("")),
	fromXorChars(toXorChars("")),
	fromXorChars(toXorChars("")),
	fromXorChars(toXorChars("")),
	fromXorChars(toXorChars("")),
	fromXorChars(toXorChars("")),
	fromXorChars(toXorChars("")),
	fromXorChars(toXorChars("")),
	fromXorChars(toXorChars("")), 
	fromXorChars(toXorChars("")),
	fromXorChars(toXorChars("")), 
	fromXorChars(toXorChars("")),
	fromXorChars(toXorChars("")),
	fromXorChars(toXorChars("")),
	fromXorChars(toXorChars(""))
    };

    public static int getModeCount() { return 3; }
    public static String getModeName(int mode) {
	switch (mode) {
	case MODE_DAILY: return strings[10];
	case MODE_TEN_DAYS: return strings[11];
	case MODE_NEVER: return strings[16];
	default: return "";
	}
    }

    static public void addListener(IntCallback i) {
	if (listeners == null)
	    listeners = new ArrayList();
	listeners.add(i);
    }

    static public void removeListener(IntCallback i) {
	if (listeners == null)
	    return;
	listeners.remove(i);
    }

    static private void notifyListeners() {
	if (listeners == null)
	    return;
	int i;
	for (i = 0; i < listeners.size(); i++)
	    ((IntCallback) listeners.get(i)).accept(mode);
    }

    /**
     * Any name other than the daily or ten-day labels selects MODE_NEVER. Listeners are not
     * notified here, and only a real change reschedules.
     */
    static public void setMode(String name) {
	int oldMode = mode;
	if (name.equals(strings[10]))
	    mode = MODE_DAILY;
	else if (name.equals(strings[11]))
	    mode = MODE_TEN_DAYS;
	else
	    mode = MODE_NEVER;
	if (oldMode == mode)
	    return;

	scheduleCheck(false);
    }
    static public int getMode() { return mode; }

    static public String toSettingsString() {
	return ("" + mode + '\n' +
		"" + lastCheckTime + '\n' + 
		"" + BuildInfo.getVersion() + '\n');
    }

    /**
     * Reads lines starting with a (mode), b (last check time) or c (saved build id, up to the next
     * newline). Other lines are skipped, and a parse failure or a missing newline ends the scan.
     */
    static public void loadSettings(String s) {
	int oldMode = mode;
	int i = 0;
	int ie = s.length();
	int t;
	char ch;
	Tally tly = new Tally();
	while (i < ie) {
	    ch = s.charAt(i);
	    if (ch == 'a' || ch == 'b') {
		i = NumberParser.parseNumber(s, i+1, tly);
		if (i < 0)
		    break;
		boolean bz = (tly.count != 0);
		if (ch == 'a')
		    mode = tly.count;
		else if (ch == 'b')
		    lastCheckTime = tly.length;
	    } else if (ch == 'c') {
		t = s.indexOf('\n', i + 1);
		if (t < 0)
		    break;
		savedId = s.substring(i + 1, t);
	    }
	    // After an a or b line, i already points past the number, so the newline search resumes
	    // from there.
	    if (i >= ie || (i = s.indexOf('\n', i)) == -1)
		break;
	    i++;
	}
	// a "never" setting only holds for the build that saved it
	if (mode == MODE_NEVER
	    && !BuildInfo.getVersion().equals(savedId))
	    mode = MODE_DAILY;

	// Listeners hear only a real change, including the reset of a stale never setting.
	if (mode != oldMode)
	    notifyListeners();
    }

    /* get version info from the server by downloading it.
     * returns null if there is a problem contacting the the server. */
    static String fetchRemoteVersion() {
	URLConnection conn;
	InputStream s = null;
	byte[] b = new byte[100];
	int len = 0;
	StringBuffer buf = null;
	String info = null;
	boolean complete = false;
    
	try {
	    // Uses the ide.update.host system property as a prefix when strings[13] is empty;
	    // otherwise it builds the URL from three table entries.
	    conn = (strings[13].isEmpty() ? new URL(System.getProperty("ide.update.host", "") + strings[12])
		    : new URL(strings[13], strings[15], strings[12])).openConnection();
	    conn.setConnectTimeout(10000); // 10 sec timeout
	    conn.setReadTimeout(10000);
	    conn.setDoInput(true);
	    conn.setUseCaches(false);

	    s = conn.getInputStream();
	    buf = new StringBuffer();
	    // Reads in 100-byte chunks until end of stream, decoding each chunk separately with the
	    // platform charset.
	    while ((len = s.read(b, 0, b.length)) >= 0) {
		if (len > 0)
		    buf.append(new String(b, 0, len));
	    }
	    len = buf.length();
	    if (len > 0 && buf.charAt(len-1) == '\n')
		buf.setLength(len-1); // chop off last character
	    info = buf.toString();
	    /* make sure we have <data>termstr, and strip off the termstr */
	    complete = info.endsWith(strings[14]);
	    if (complete) {
		// A reply that is exactly two characters yields null; otherwise the last two characters
		// are cut off. Any exception leaves complete false, so the method returns null.
		if (buf.length() == 2)
		    info = null; // empty string
		else
		    info = info.substring(0, info.length() - 2);
	    }
	    s.close();
	} catch (MalformedURLException e) {}
	catch (IOException e) {}

	if (!complete)
	    return null;
	return info;
    }

    /**
     * Runs the fetch on a new thread with no parent component, so the result is handled as an
     * automatic check.
     */
    static synchronized void startBackgroundCheck() {
	(new Thread(new AppLauncher(null))).start();
    }

    /* check on demand, reporting the result to the user */
    static public void checkForUpdates(Component parent) {
	// Blocks the calling thread for the fetch. A null reply shows an alert and skips
	// handleCheckResult, so nothing is rescheduled.
	BusyScope.startWait();
	String versionInfo = fetchRemoteVersion();
	BusyScope.endWait();
	if (versionInfo == null) {
	    MessageDialog.showAlert(parent, strings[9]);
	    return;
	}
	handleCheckResult(versionInfo, parent, true);
    }

    /* versionInfo = null means unable to contact server */
    static void handleCheckResult(String versionInfo, Component parent, boolean manual) {
	/* response will have this format:
	 * <stable version>:<unstable version>
	 * or
	 * <stable version>
	 */
	boolean contacted = false;

	if (versionInfo != null) {
	    contacted = true;
	    // Example: 3.1:3.2 splits into stable 3.1 and unstable 3.2; a reply without a colon has
	    // only a stable part.
	    int i = versionInfo.indexOf(':');
	    String stableStr = null;
	    String unstableStr = null;
	    if (i < 0)
		stableStr = versionInfo;
	    else {
		stableStr = versionInfo.substring(0, i);
		unstableStr = versionInfo.substring(i+1);
	    }
	    VersionInfo stableVer = null, unstableVer = null;
	    boolean bParseErr = false;
	    try {
		stableVer = new VersionInfo(stableStr);
	    } catch (Link ee) {
		bParseErr = true;
	    }
	    if (unstableStr != null) {
		try {
		    unstableVer = new VersionInfo(unstableStr);
		} catch (Link ee) {
		    bParseErr = true;
		}
	    }
	    if (bParseErr) {
		contacted = false; // can't parse version. assume there's a problem contacting server.
		if (manual)
		    MessageDialog.showAlert(parent, strings[1]);
	    } else {
		VersionInfo curVer = null;
		try {
		    curVer = new VersionInfo(BuildInfo.getVersion());
		} catch (Link ee) {}
		if (isUpdateAvailable(curVer, stableVer, unstableVer)) {
		    String actualVersionNumber;
		    // Reports the version that isUpdateAvailable compared against: stable for release type
		    // 3 or when no unstable part was sent.
		    if (curVer.releaseType == 3
			|| unstableVer == null)
			actualVersionNumber = stableStr;
		    else
			actualVersionNumber = unstableStr;
		    MessageDialog.showInfoTitled(parent, strings[8],
					  strings[5]
					  + actualVersionNumber
					  + ""  + strings[0]
					  + strings[7]
					  + strings[3]
					  + strings[6]);
		} else {
		    if (manual)
			MessageDialog.showInfoTitled(parent, strings[4], strings[2]);
		}
	    }
	}
	// A failed manual check leaves the schedule untouched. Every other case reschedules: a
	// 20-minute retry when the server was not reached, otherwise the normal interval from the
	// updated check time.
	if (!manual || contacted) {
	    if (contacted)
		lastCheckTime = System.currentTimeMillis();
	    scheduleCheck(!contacted); // try again sooner if the check failed,
	}
    }

    private static class AppLauncher
	implements Runnable {
	Component parent;

	public AppLauncher(Component c) {
	    parent = c;
	}

	public void run() {
	    String versionInfo;
	    Thread.yield();

	    BusyScope.startWait();
	    versionInfo = fetchRemoteVersion();
	    BusyScope.endWait();

	    handleCheckResult(versionInfo, parent, false);
	}
    }

    static class RunActionListener implements ActionListener {
	public void actionPerformed(ActionEvent ce) {
	    // Clearing timer first lets the scheduleCheck that follows the check create a fresh timer.
	    timer = null;

	    startBackgroundCheck();
	}
    }

    private static void scheduleCheck(boolean bShort) {
	int ms;
	if (mode == MODE_NEVER) {
	    if (timer != null)
		timer.cancel();
	    timer = null;
	    return;
	}
	if (bShort)
	    ms = 20 * 60000; // 20 minutes
	else {
	    // Example: daily mode with the last check 30 hours ago gives 24h-30h, which is negative,
	    // so the delay clamps to 0 and the check runs at once.
	    long delay = lastCheckTime + checkIntervals[mode] - System.currentTimeMillis();
	    if (delay < 0)
		delay = 0;
	    // The largest interval reached here, ten days, is 864000000 ms, which fits in an int.
	    ms = (int) delay;
	}
	if (timer == null)
	    timer = new CaretState(ms, new RunActionListener());
	else
	    timer.setDelay(ms);
	timer.schedule();
    }

    /* reschedule the next check from the last check time */
    static public void rescheduleCheck() {
	scheduleCheck(false);
    }

    /* a current build of release type 3 is compared with the stable
     * version; otherwise the unstable version is used when given. */
    private static boolean isUpdateAvailable(VersionInfo curVer, VersionInfo stableVer,
					     VersionInfo unstableVer) {
	if (curVer.releaseType == 3)
	    return VersionInfo.onOrAfter(curVer, stableVer);
	else if (unstableVer == null)
	    return VersionInfo.onOrAfter(curVer, stableVer);
	else
	    return VersionInfo.onOrAfter(curVer, unstableVer);
    }

    // first decoding step for the string table
    static private char[] toXorChars(String s) {
	// A one-character string has that character flipped with 0x55; other lengths pass through
	// unchanged.
	char[] a = s.toCharArray();

	if (a.length == 1)
	    a[0] ^= 0x55;

	return a;
    }

    // second decoding step: xor each char with a five-char key
    static private String fromXorChars(char[] a) {
	int i = 0;

	// Character i is combined with key character i mod 5, and the result is interned so equal
	// table entries share one instance.
	for (i = 0; a.length > i; i++)
	    a[i] ^= ("" + (char) 23 + "dz" + (char) 78 + (char) 85)
		.charAt(i % 5);

	return new String(a).intern();
    }
};
