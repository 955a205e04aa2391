/*
 * Runnable that, when run, asks the selector panel's debug host for its viewer handler and, if
 * there is one, passes it the stored target to show under a fixed label, with the panel as parent
 * and zero for the position and depth arguments.
 */
package unnamed;

class ActionRunner2 implements Runnable {
    private Object target;

    final ItemSelectorPanel selectorPanel;

    /**
     * Computed once at class load: scrambleChars changes only a one-character input, then
     * unscrambleString XORs every character with a key that repeats every five positions and
     * interns the result.
     */
    private static String label = unscrambleString(scrambleChars(""));

    public ActionRunner2(ItemSelectorPanel selectorPanel, Object target) {
        this.selectorPanel = selectorPanel;
        this.target = target;
    }

    public void run() {
        ViewerHandler handler = selectorPanel.debugHost.getTarget();

        // With no handler, run does nothing at all.
        if (handler != null) {
            handler.showValue(label, target, selectorPanel, 0, 0, 0);
        }
    }

    private static char[] scrambleChars(String s) {
        char[] buf = s.toCharArray();
        if (buf.length == 1) {
            buf[0] ^= 0x19;
        }
        return buf;
    }

    private static String unscrambleString(char[] buf) {
        for (int i = 0; i < buf.length; i++) {
            int salt;
            switch (i % 5) {
                case 0: salt = 0x3b; break;
                case 1: salt = 0x32; break;
                case 2: salt = 0x03; break;
                case 3: salt = 0x78; break;
                default: salt = 0x19; break;
            }
            buf[i] ^= salt;
        }
        return (new String(buf)).intern();
    }
}
