/*
 * Holds one class name as a toggleable row for a RecordDialog, with the full name, a short name
 * and a display string. The first constructor takes the short name from the text after the last
 * dot and builds the display string from it. The second constructor takes all three names as
 * given. toString, getLabel and describe join the three names with table entry 0 between them, and
 * serialize packs the names and both flags through TabDelimitedText.joinEscaped.
 */
package unnamed;

class ClassNameEntry implements Toggleable2 {
    String name;
    String simpleName;
    String displayName;

    /**
     * Checkbox state read and written through getState and setState; both constructors start every
     * entry in the true state.
     */
    private boolean next;

    private boolean marked;


    /**
     * Built once when the class loads. Entry 0 is placed between names, entry 1 is appended to a
     * derived display name, and entries 2 and 3 frame the length in describe.
     */
    private static String[] index = { decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
    };

    final /* synthetic */ RecordDialog prev;

    public ClassNameEntry (final RecordDialog record2, final String name, final boolean marked) {
        this.prev = record2;
        this.next = true;
        this.marked = marked;
        this.name = name;
        final String s = name;
        // 46 is the character code of '.', so "a.b.Foo" gives pos 3 and the short name "Foo"; a
        // name with no dot, such as "Foo", gives -1 and is used whole.
        final int pos = s.lastIndexOf(46);
        String s2;
        if (pos >= 0) {
            s2 = s.substring(pos + 1);
        } else {
            s2 = s;
        }
        this.simpleName = s2;
        this.displayName = s2 + ClassNameEntry.index[1];
    }

    public ClassNameEntry (final RecordDialog record2, final String name, final String simpleName, final String displayName, final boolean marked) {
        this.prev = record2;
        this.next = true;
        this.marked = marked;
        this.name = name;
        this.simpleName = simpleName;
        this.displayName = displayName;
    }

    public String describe (final int n, final int length) {
        // Places length between table entries 2 and 3, then appends the same three-name text that
        // toString builds.
        return ClassNameEntry.index[2] + length + ClassNameEntry.index[3] + this.simpleName + ClassNameEntry.index[0] + this.displayName + ClassNameEntry.index[0] + this.name;
    }

    public String toString () {
        return this.simpleName + ClassNameEntry.index[0] + this.displayName + ClassNameEntry.index[0] + this.name;
    }

    public String serialize () {
        return TabDelimitedText.joinEscaped(new String[] { this.name, this.simpleName, this.displayName, this.next ? "" : "", this.marked ? "" : "" });
    }

    @Override
    public boolean getState () {
        return this.next;
    }

    @Override
    public void setState (final boolean state) {
        this.next = state;
    }

    @Override
    public String getLabel (final int n) {
        return this.toString();
    }

    /**
     * Flips the first character of a string shorter than two characters.
     */
    private static char[] toChars (final String s) {
        final char[] ret = s.toCharArray();
        // Only a one-character input is changed, by XOR with 67; empty and longer inputs pass
        // through unchanged.
        if (ret.length == 1) {
            ret[0] ^= 67;
        }
        return ret;
    }

    /**
     * Decodes an obfuscated string with a five-part XOR key.
     */
    private static String decode (final char[] cs) {
        char[] cs2 = cs;
        final int n = cs2.length;
        for (int i = 0; i < n; ++i) {
            final int key;
            // The key repeats every five positions, so position 7 uses the key for 7 % 5 = 2,
            // which is 65.
            switch (i % 5) {
                case 0: key = 119; break;
                case 1: key = 24; break;
                case 2: key = 65; break;
                case 3: key = 101; break;
                default: key = 67; break;
            }
            cs2[i] ^= (char) key;
        }
        // Interning makes equal results share one String instance.
        return new String(cs2).intern();
    }
}
