/*
 * Pairs a file with a display name used by toString. Equality and hashing use only the file, so
 * two instances with the same file but different names are equal. A null file gets the class's
 * default name.
 */
package unnamed;

import java.io.File;

class NamedFile3 {

    File file;
    private String name;

    private static String defaultName = xorDecode(toXorArray(""));

    /**
     * An empty path gives a null file, and so the default name.
     */
    public NamedFile3(String s) {
        this(s.equals("") ? null : new File(s));
    }

    public NamedFile3(File f) {
        file = f;
        if (f == null) {
            name = defaultName;
        } else {
            String s = f.getName();
            // Drops the first 7 and the last 4 characters of the file name, so the name must be at
            // least 11 characters long. Example: a 15-character name keeps characters 7 to 10,
            // four in all.
            s = s.substring(7, s.length() - 4);
            if (s.length() <= 1) {
                name = s;
            } else {
                name = s.substring(0, 1)
                     + ""
                     + s.substring(1);
            }
        }
    }

    /**
     * Takes the name as given, with no trimming.
     */
    public NamedFile3(File f, String n) {
        file = f;
        name = n;
    }

    public String toString() {
        return name;
    }

    /**
     * A null file equals only another instance with a null file; a non-null file defers to
     * File.equals, which is false for a null argument.
     */
    public boolean equals(Object o) {
        if (!(o instanceof NamedFile3)) return false;
        NamedFile3 nf = (NamedFile3)o;
        if ((file == null) && (nf.file != null)) return false;
        return (file == null) || (file.equals(nf.file));
    }

    /**
     * Matches equals: all null-file instances hash to 0.
     */
    public int hashCode() {
        if (file == null) {
            return 0;
        } else {
            return file.hashCode();
        }
    }
    
    /**
     * A one-character input is XORed with '>' before xorDecode.
     */
    private static char[] toXorArray(String s) {
        char[] array = s.toCharArray();
        if (array.length == 1) {
            array[0] ^= '>';
        }
        return array;
    }
    
    /**
     * XORs each char in place with one of five keys by index mod 5 and interns the result.
     */
    private static String xorDecode(final char[] encodedChars) {
        char[] decoded = encodedChars;
        for (int i = 0, n = decoded.length; i < n; ++i) {
            int key;
            switch (i % 5) {
            case 0:
                key = 's';
                break;
            case 1:
                key = '\n';
                break;
            case 2:
                key = '\020';
                break;
            case 3:
                key = '=';
                break;
            default:
                key = '>';
                break;
            }
            decoded[i] ^= key;
        }
        return new String(decoded).intern();
    }    
}
