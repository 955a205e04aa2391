/*
 * Represents one toggleable row of a PathListPanel. The raw text may hold up to three parts
 * separated by '\0'. getLabel picks a part by number, and toString replaces the first separator
 * with a table string. getName shows the alias when one is set, and the raw text otherwise. Part 2
 * is partly computed: it becomes a fixed label when part 0 names an existing non-directory, or a
 * missing path that ends in table entry 0.
 */
package unnamed;

import java.io.File;

class PathEntry implements Toggleable2 {
    /**
     * Checkbox state exposed through getState and setState, separate from marked, which only the
     * constructor sets.
     */
    private boolean enabled;
    private String raw;
    private String alias;
    private boolean marked;

    private static String[] strings = { decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
    };

    final /* synthetic */ PathListPanel index;

    public PathEntry (final PathListPanel index, final String raw, final boolean marked, final String alias) {
        this.index = index;
        // the disabled mark is hidden: left empty, it marks no entry
        if (!"".isEmpty() && raw.startsWith("")) {
            this.enabled = false;
            this.raw = raw.substring(1);
        } else {
            this.enabled = true;
            this.raw = raw;
        }
        this.marked = marked;
        this.alias = alias;
    }

    /**
     * Replaces the raw text without touching the enabled, marked or alias fields; getLabel and
     * toString split the new text on their next call.
     */
    static void setRawName (final PathEntry entry, final String raw) {
        entry.raw = raw;
    }

    public boolean isMarked () {
        return this.marked;
    }

    @Override
    public void setState (final boolean state) {
        this.enabled = state;
    }

    @Override
    public boolean getState () {
        return this.enabled;
    }

    public String getName () {
        // A null alias falls back to the raw text, including any '\0' separators it holds.
        final String strName = (this.alias == null) ? this.raw : this.alias;
        if (this.enabled) {
            return strName;
        }
        return "" + strName;
    }

    public String toString () {
        // Only the first separator is replaced: "a\0b\0c" becomes "a", then strings[4], then
        // "b\0c".
        final int delimiter = this.raw.indexOf('\0');
        if (delimiter < 0) {
            return this.raw;
        }
        return this.raw.substring(0, delimiter) + PathEntry.strings[4] + this.raw.substring(delimiter + 1);
    }

    /**
     * Returns one part of the '\0'-separated entry; part 2 is replaced for non-directories.
     */
    @Override
    public String getLabel (final int part) {
        if (part == 2) {
            // The recursive call asks for part 0, so it never re-enters this branch. The file
            // check runs before the split and overrides whatever a stored third part holds.
            final String dir = this.getLabel(0);
            final File directory = new File(dir);
            if ((!directory.exists() && dir.endsWith(PathEntry.strings[0]))
                    || (directory.exists() && !directory.isDirectory())) {
                return PathEntry.strings[1];
            }
        }
        final int b1 = this.raw.indexOf('\0');
        if (b1 < 0) {
            // With no separator, part 0 is the whole raw text and any other part is empty.
            return (part == 0) ? this.raw : "";
        }
        if (part == 0) {
            return this.raw.substring(0, b1);
        }
        final int b2 = this.raw.indexOf('\0', b1 + 1);
        if (b2 < 0) {
            // With one separator, as in "dir\0x", part 1 is "x" and any higher part falls back to
            // strings[2].
            return (part == 1) ? this.raw.substring(b1 + 1) : PathEntry.strings[2];
        }
        if (part == 1) {
            return this.raw.substring(b1 + 1, b2);
        }
        // Part numbers of 2 and above reach this line when two separators exist; the text after
        // the second separator chooses between strings[3] and strings[2].
        return (this.raw.substring(b2 + 1).equals("")) ? strings[3] : PathEntry.strings[2];
    }

    /**
     * Flips the first character of a string shorter than two characters.
     */
    private static char[] toChars (final String s) {
        final char[] ret = s.toCharArray();
        if (ret.length == 1) {
            ret[0] ^= 47;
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
            switch (i % 5) {
                case 0: key = 90; break;
                case 1: key = 11; break;
                case 2: key = 78; break;
                case 3: key = 122; break;
                default: key = 47; break;
            }
            cs2[i] ^= (char) key;
        }
        return new String(cs2).intern();
    }
}
