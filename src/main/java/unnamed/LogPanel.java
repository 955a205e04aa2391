package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class LogPanel extends JPanel implements Session {

    ConsolePanel console;

    private JButton runButton;
    private MaskedMenuItem keyItem;

    boolean enabled;

    private int limit = 1000;
    private int softLimit = 100;
    private int anchorIndex;
    private String title;

    public static final int FLAG_LINE_END = 1;
    public static final int FLAG_NO_SCROLL = 2;

    private boolean sticky;
    private StringBuffer buffer = new StringBuffer();
    private boolean fromStart;
    private boolean trailingCr;

    private static String[] strings2 = new String[19];

    public LogPanel(int limit, int softLimit, String title) {
        this.title = title;
        this.limit = limit;
        this.softLimit = softLimit;
        buildUi();
    }

    public LogPanel(String title) {
        this.title = title;
        buildUi();
    }

    private void buildUi() {
        setLayout(new BorderLayout());
        ToolbarActionListener listener = new ToolbarActionListener(this);
        GBLPanel toolbar = new GBLPanel();
        runButton = toolbar.addButton(LogPanel.strings2[1], 37379, listener);
        runButton.setDefaultCapable(false);
        runButton.setEnabled(false);
        toolbar.addButton(LogPanel.strings2[10], 36867, listener).setDefaultCapable(false);
        toolbar.addButton(LogPanel.strings2[12], 36883, listener).setDefaultCapable(false);
        toolbar.finish();
        SwingUtils.addAt(this, toolbar, LogPanel.strings2[4]);

        console = new ConsolePanel();
        SwingUtils.addAt(this, console, LogPanel.strings2[5], true);
        SettingsStore.getGlobalStore().addListener(new StatusListener(this));
        registerKeyboardAction(listener, LogPanel.strings2[12], KeyStroke.getKeyStroke(67, ResourceUtil.menuShortcutKeyMask), 1);
        registerKeyboardAction(listener, LogPanel.strings2[6], KeyStroke.getKeyStroke(120, 0), 1);
        registerKeyboardAction(listener, LogPanel.strings2[17], KeyStroke.getKeyStroke(120, 1), 1);
        registerKeyboardAction(listener, LogPanel.strings2[1], KeyStroke.getKeyStroke(81, ResourceUtil.menuShortcutKeyMask), 1);
        registerKeyboardAction(listener, LogPanel.strings2[13], KeyStroke.getKeyStroke(80, ResourceUtil.menuShortcutKeyMask), 1);
        LayoutConstants layout = new LayoutConstants(LogPanel.strings2[11]);
        if (Platform.isNotWindows()) {
            layout.addItem(LogPanel.strings2[16], listener);
        } else {
            if (Platform.isWindows()) {
                layout.addItem(LogPanel.strings2[3], listener);
            }
        }
        layout.addItem(LogPanel.strings2[2], listener);
        console.setPopupMenu(new ObjectPopupMenu(new Object[]{"", LogPanel.strings2[10], LogPanel.strings2[18], null, LogPanel.strings2[0], LogPanel.strings2[9], null, new LayoutConstants(65535, LogPanel.strings2[14], '\u0000', null, false, LogPanel.strings2[7], listener), layout, null, new LayoutConstants(65535, LogPanel.strings2[15], '\u0000', null, false, LogPanel.strings2[8], listener), null, keyItem = new MaskedMenuItem(65535, LogPanel.strings2[1], '\u0000', null, 81, ResourceUtil.menuShortcutKeyMask, null)}, listener));
        setControlsEnabled(false);
    }

    @Override
    public void requestFocus() {
        console.getFirstComponent().requestFocus();
    }

    public void loadFile(File file, String name) {
        console.setBase(file, name);
    }

    private void appendText(String text, int flags) {
        trimLines();
        int windowCount = console.lineCount();
        console.appendFormatted(text, flags);
        boolean isEnd = (flags & 1) != 0;
        if (isEnd) {
            sticky = true;
        }
        if (isEnd || !sticky) {
            anchorIndex = windowCount;
        }
        if ((flags & 2) != 0) {
            sticky = false;
        }
    }

    public void refresh() {
        console.selectLast();
    }

    // Drops the oldest lines once the soft or hard line limit is exceeded, keeping the anchor in range.
    private void trimLines() {
        int lineCount = console.lineCount();
        int startIndex = 0;
        if (lineCount > softLimit - 1) {
            startIndex = (lineCount - softLimit / 2) + 1;
            if (anchorIndex >= 0 && startIndex > anchorIndex) {
                startIndex = anchorIndex;
            }
        }
        if (lineCount > limit - 1) {
            startIndex = (lineCount - limit / 2) + 1;
        }
        if (startIndex > 0) {
            console.selectLine(0, startIndex - 1);
        }
        anchorIndex -= startIndex;
        if (anchorIndex < 0) {
            anchorIndex = 0;
        }
    }

    public void write(String text, int flags) {
        int offset = 0;
        if (trailingCr && text.length() > 0) {
            trailingCr = false;
            char firstChar = text.charAt(0);
            if (firstChar == '\n') {
                offset = 0 + 1;
            }
        }
        boolean hadNewline = false;
        if ((flags & 1) != 0) {
            fromStart = true;
        }
        while (true) {
            int nlIndex = text.indexOf(10, offset);
            int crIndex = text.indexOf(13, offset);
            if (nlIndex < 0 || crIndex >= 0 && crIndex < nlIndex) {
                nlIndex = crIndex;
            }
            if (nlIndex < 0) {
                if (hadNewline) {
                    refresh();
                    if ((flags & 1) != 0) {
                        console.repaintNow();
                    }
                }
                buffer.append(text.substring(offset, text.length()));
                return;
            }
            hadNewline = true;
            buffer.append(text.substring(offset, nlIndex));
            offset = nlIndex + 1;
            trailingCr = false;
            char lineEnd = text.charAt(nlIndex);
            if (lineEnd == '\r') {
                if (text.length() > offset) {
                    char nextChar = text.charAt(offset);
                    if (nextChar == '\n') {
                        offset++;
                    }
                } else {
                    // a '\n' completing this "\r\n" may arrive with the next chunk
                    trailingCr = true;
                }
            }
            int formatFlags = fromStart ? 1 : 0;
            if ((flags & 2) != 0 && text.indexOf(10, offset) == -1) {
                formatFlags += 2;
            }
            appendText(buffer.toString(), formatFlags);
            fromStart = false;
            buffer.setLength(0);
        }
    }

    public void writeBytes(byte[] bytes, int offset, int length, int flags) {
        write(new String(bytes, offset, length), flags);
    }

    public void writeChars(char[] chars, int offset, int length, int flags) {
        int start = offset;
        int end = offset + length;
        if (trailingCr && length > 0) {
            trailingCr = false;
            char firstChar = chars[start];
            if (firstChar == '\n') {
                start++;
            }
        }
        boolean hadNewline = false;
        if ((flags & 1) != 0) {
            fromStart = true;
        }
        while (true) {
            int lineEnd = -1;
            for (int i = start; i < end; i++) {
                char c = chars[i];
                if (c < ' ' && (c == '\n' || c == '\r')) {
                    lineEnd = i;
                    break;
                }
            }
            if (lineEnd < 0) {
                if (hadNewline) {
                    refresh();
                    if ((flags & 1) != 0) {
                        console.repaintNow();
                    }
                }
                buffer.append(chars, start, end - start);
                return;
            }
            buffer.append(chars, start, lineEnd - start);
            start = lineEnd + 1;
            trailingCr = false;
            char endChar = chars[lineEnd];
            if (endChar == '\r') {
                if (end > start) {
                    char nextChar = chars[start];
                    if (nextChar == '\n') {
                        start++;
                    }
                } else {
                    trailingCr = true;
                }
            }
            int formatFlags = fromStart ? 1 : 0;
            if ((flags & 2) != 0) {
                boolean noNewline = true;
                for (int j = start; j < end; j++) {
                    if (chars[j] == '\n') {
                        noNewline = false;
                    }
                }
                if (noNewline) {
                    formatFlags += 2;
                }
            }
            appendText(buffer.toString(), formatFlags);
            hadNewline = true;
            fromStart = false;
            buffer.setLength(0);
        }
    }

    public void start() {
        anchorIndex = 0;
        console.resetContents();
    }

    public boolean findNext() {
        int total = console.lineCount();
        int i = anchorIndex;
        while (i < total) {
            DocumentWindow window = console.openLinkAt(i);
            if (window != null) {
                ComponentReveal.reveal(this);
                window.activate(false);
                return true;
            }
            i++;
        }
        console.clearSelectedLine();
        return false;
    }

    public boolean findPrevious() {
        int total = console.lineCount();
        if (total == 0) {
            return false;
        }
        DocumentWindow window = console.openLinkAt(total - 1);
        if (window != null) {
            ComponentReveal.reveal(this);
            window.activate(false);
            return true;
        }
        console.clearSelectedLine();
        return false;
    }

    public void endSearch() {
        console.clearSelectedLine();
    }

    public void setControlsEnabled(boolean enabled) {
        this.enabled = enabled;
        runButton.setEnabled(this.enabled);
        keyItem.setEnabled(this.enabled);
    }

    public void stop() {
        console.copyLineOrSelection();
    }

    public void reset() {
        console.resetSelection();
        console.copySelection();
    }

    public EditorBase getRoot() {
        return console;
    }

    public String getTitle() {
        return title;
    }

    public void setLocked(boolean locked) {
        console.setHistoryEnabled(locked);
    }

    static {
        String[] stringArray = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        char[][] tempArray = new char[19][];
        int index = 0;
        tempArray[index++] = decodeChars(stringArray[0]);
        tempArray[index++] = decodeChars(stringArray[1]);
        tempArray[index++] = decodeChars(stringArray[2]);
        tempArray[index++] = decodeChars(stringArray[3]);
        tempArray[index++] = decodeChars(stringArray[4]);
        tempArray[index++] = decodeChars(stringArray[5]);
        tempArray[index++] = decodeChars(stringArray[6]);
        tempArray[index++] = decodeChars(stringArray[7]);
        tempArray[index++] = decodeChars(stringArray[8]);
        tempArray[index++] = decodeChars(stringArray[9]);
        tempArray[index++] = decodeChars(stringArray[10]);
        tempArray[index++] = decodeChars(stringArray[11]);
        tempArray[index++] = decodeChars(stringArray[12]);
        tempArray[index++] = decodeChars(stringArray[13]);
        tempArray[index++] = decodeChars(stringArray[14]);
        tempArray[index++] = decodeChars(stringArray[15]);
        tempArray[index++] = decodeChars(stringArray[16]);
        tempArray[index++] = decodeChars(stringArray[17]);
        tempArray[index++] = decodeChars(stringArray[18]);
        strings2 = new String[19];
        strings2[0] = decodeString(tempArray[0]);
        strings2[1] = decodeString(tempArray[1]);
        strings2[2] = decodeString(tempArray[2]);
        strings2[3] = decodeString(tempArray[3]);
        strings2[4] = decodeString(tempArray[4]);
        strings2[5] = decodeString(tempArray[5]);
        strings2[6] = decodeString(tempArray[6]);
        strings2[7] = decodeString(tempArray[7]);
        strings2[8] = decodeString(tempArray[8]);
        strings2[9] = decodeString(tempArray[9]);
        strings2[10] = decodeString(tempArray[10]);
        strings2[11] = decodeString(tempArray[11]);
        strings2[12] = decodeString(tempArray[12]);
        strings2[13] = decodeString(tempArray[13]);
        strings2[14] = decodeString(tempArray[14]);
        strings2[15] = decodeString(tempArray[15]);
        strings2[16] = decodeString(tempArray[16]);
        strings2[17] = decodeString(tempArray[17]);
        strings2[18] = decodeString(tempArray[18]);
    }

    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 52;
        }
        return chars;
    }

    // XORs each character with a key that cycles every five positions.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key = i % 5 == 0 ? 118 : i % 5 == 1 ? 112 : i % 5 == 2 ? 59 : i % 5 == 3 ? 78 : 52;
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
