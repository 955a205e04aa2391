/*
 * Parses a version string into major, minor, revision, patch level, update and build numbers, and
 * orders versions by those fields in that sequence. The constructor reads numbers with
 * NumberParser, which leaves each value in a Tally and returns a non-negative position on success.
 * Each field is tried only after the one before it was found. equals and hashCode use the same six
 * fields as compareTo, and getCurrent caches one parsed instance.
 */
package unnamed;

public class JavaVersion implements Comparable {
    private String source;
    private int major;
    private int minor;
    private int revision;
    private int patchLevel;
    private int updateNumber;
    private int buildNumber;
    private static JavaVersion current;
    private static String[] strings;
    
    public JavaVersion(String source) {
        // Update and build default to -1, so a version with no marker sorts before one whose
        // marker has number 0.
        this.updateNumber = -1;
        this.buildNumber = -1;
        this.source = source;
        Tally tally = new Tally();
        int pos = 0;
        // Tracing 1.6.0_21: major 1, minor 6 and revision 0 come from three numbers, and the
        // underscore branch then reads patch level 21.
        pos = NumberParser.parseNumber(source, 0, tally);
        if (pos >= 0) {
            this.major = tally.count;
            // Starts one past pos, skipping one separator character without checking which it is;
            // the result goes to tmp so pos keeps the end of the last field read.
            int tmp = NumberParser.parseNumber(source, pos + 1, tally);
            if (tmp >= 0) {
                this.minor = tally.count;
                pos = tmp;
                tmp = NumberParser.parseNumber(source, pos + 1, tally);
                if (tmp >= 0) {
                    this.revision = tally.count;
                    pos = tmp;
                }
                if (pos < source.length() && source.charAt(pos) == '_'
                        && (pos = NumberParser.parseNumber(source, pos + 1, tally)) >= 0) {
                    this.patchLevel = tally.count;
                }
                if (pos < source.length() && (source.charAt(pos) == '-' || source.charAt(pos) == ' ')) {
                    ++pos;
                }
                // Case-insensitive match against the first four characters of strings[1]; once it
                // matches, updateNumber is at least 0 even when no digits follow.
                if (source.regionMatches(true, pos, strings[1], 0, 4)) {
                    this.updateNumber = 0;
                    tmp = NumberParser.parseNumber(source, pos + 4, tally);
                    if (tmp >= 0) {
                        this.updateNumber = tally.count;
                        pos = tmp;
                    }
                }
                else if (source.regionMatches(true, pos, strings[2], 0, 2)) {
                    this.buildNumber = 0;
                    tmp = NumberParser.parseNumber(source, pos + 2, tally);
                    if (tmp >= 0) {
                        this.buildNumber = tally.count;
                        pos = tmp;
                    }
                }
            }
        }
    }
    
    public String getSource() {
        return this.source;
    }
    
    public int getMajor() {
        return this.major;
    }
    
    public int getMinor() {
        return this.minor;
    }
    
    public int getRevision() {
        return this.revision;
    }
    
    public int getPatchLevel() {
        return this.patchLevel;
    }
    
    public int getUpdateNumber() {
        return this.updateNumber;
    }
    
    public int getBuildNumber() {
        return this.buildNumber;
    }
    
    static {
        JavaVersion.strings = new String[] { xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")) };
    }
    
    /**
     * Built on the first call and reused afterwards; an empty property name in strings[0] means an
     * empty string is parsed instead of a system property being read.
     */
    public static JavaVersion getCurrent() {
        if (current == null) {
            current = new JavaVersion(strings[0].isEmpty() ? "" : System.getProperty(strings[0]));
        }
        return current;
    }
    
    /**
     * Returns at the first field that differs; the source text is not compared, so two strings
     * that parse to the same numbers are equal.
     */
    public int compareTo(Object obj) {
        JavaVersion other = (JavaVersion)obj;
        if (major < other.major) {
            return -1;
        }
        if (major > other.major) {
            return 1;
        }
        if (minor < other.minor) {
            return -1;
        }
        if (minor > other.minor) {
            return 1;
        }
        if (revision < other.revision) {
            return -1;
        }
        if (revision > other.revision) {
            return 1;
        }
        if (patchLevel < other.patchLevel) {
            return -1;
        }
        if (patchLevel > other.patchLevel) {
            return 1;
        }
        if (updateNumber < other.updateNumber) {
            return -1;
        }
        if (updateNumber > other.updateNumber) {
            return 1;
        }
        if (buildNumber < other.buildNumber) {
            return -1;
        }
        if (buildNumber > other.buildNumber) {
            return 1;
        }
        return 0;
    }
    
    public boolean equals(Object obj) {
        if (!(obj instanceof JavaVersion)) {
            return false;
        }
        return compareTo((JavaVersion)obj) == 0;
    }
    
    public int hashCode() {
        // The shifted and multiplied terms may overflow and wrap, which only scatters the hash
        // values; versions equal under compareTo share all six fields and so hash alike.
        return major + minor * 3141 + (revision << 12) + patchLevel * 987 + (updateNumber << 18) + (buildNumber << 24);
    }
    
    private static char[] toXorChars(final String s) {
        final char[] cs = s.toCharArray();
        if (cs.length == 1) {
            final int n = 0;
            cs[n] ^= '@';
        }
        return cs;
    }
    
    private static String xorDecode(final char[] array) {
        for (int i = 0, length = array.length; i < length; ++i) {
            array[i] = (char)(array[i] ^ switch (i % 5) {
                case 0 -> 107;
                case 1 -> 32;
                case 2 -> 24;
                case 3 -> 23;
                default -> 64;
            });
        }
        return new String(array).intern();
    }
}
