/*
 * Pairs a Project with a label: toString returns the same class-wide string, fixed at class load,
 * for every instance, whatever project it holds.
 */
package unnamed;

class ItemWrapper {
    
    /**
     * Public and not final, so callers read and replace the wrapped project directly through this
     * field.
     */
    public Project item;
    private static String label = fromXorChars(toXorChars(""));

    public
    ItemWrapper(final Project item1) {
        this.item = item1;
    }

    public String toString() {
        return label;
    }

    private static char[] toXorChars(String s) { char[] chars = s.toCharArray(); if (chars.length == 1) { chars[0] = (char)(chars[0] ^ 0x31); } return chars; }
    private static String fromXorChars(char[] chars) { int length = chars.length; char[] out = chars; for (int i = 0; length > i; i++) { char[] buf = out; int idx = i; char ch = buf[idx]; int key; switch (i % 5) { case 0: key = 0x5; break; case 1: key = 0x6e; break; case 2: key = 0x7a; break; case 3: key = 0x35; break; default: key = 0x31; } buf[idx] = (char)(ch ^ key); } return new String(out).intern(); }
}
