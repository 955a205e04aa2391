/*
 * Encodes and decodes tab-separated records. escape turns backslashes, control characters and
 * characters from 0x80 upward into backslash sequences. joinEscaped and joinEscapedList escape
 * each field and separate the fields with tabs. split and splitRange cut a range at tabs and
 * unescape each piece. join and splitRaw join and cut the same way without escaping. With control
 * escaping on, a tab inside a field becomes an octal sequence, so the only raw tabs in joined
 * output are the delimiters.
 */
package unnamed;

import java.util.List;

// String manipulations for tab-delimited text
public class TabDelimitedText {
    private static String[] strings = new String[] {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };
    // Escape string for text file
    // Backslashes are replaced by an escape sequence
    // Control characters (when escapeControl is set) and characters
    // >= 0x80 and < 0x100 are transformed to \123
    // (with three octal digits)
    // Characters >= 0x100 get a prefix followed by four hex digits
    public static String escape(String s) {
        return escape(s, true);
    }

    public static String escape(String s, boolean escapeControl) {
        StringBuffer result = new StringBuffer(s.length());

        for(int i = 0; i < s.length(); ++ i) {
            char c = s.charAt(i);
            if(c == '\\') {
                result.append(strings[1]);
            } else
            if((c >= ' ' && c < 0x80) ||
                    !escapeControl && 
                    (c == '\n' || c == '\r' || c == '\t')) {
                // Reached for printable ASCII, and with escapeControl off also for newline,
                // carriage return and tab; all other control characters take the octal branch.
                result.append(c);
            } else if(c < 0x100) {
                // Writes three octal digits from bits 7-6, 5-3 and 2-0; for example, 0xE9 gives
                // \351 and a tab (9) gives \011.
                result.append('\\');
                result.append((char)(((c & 0xC0) >> 6) + '0'));
                result.append((char)(((c & 0x38) >> 3) + '0'));
                result.append((char)(((c & 0x07) >> 0) + '0'));
            } else {
                result.append(strings[0]);
                String hex = Integer.toHexString(c);
                // Pads the hex on the left to four digits, so 0x3A9 is written as 03a9; a char
                // never exceeds 0xFFFF, so four digits always suffice.
                for(int j = 0; j < 4 - hex.length(); ++j) {
                    result.append('0');
                }
                result.append(hex);
            }
        }

        return new String(result);
    }

    // Unescape string for text file
    public static String unescape(String s, int begin, int end) {
        // The range length is an upper bound on the result, because every escape sequence decodes
        // to a single char.
        StringBuffer result = new StringBuffer(end - begin);

        int i = begin;
        for(; i < end; ++ i) {
            if(s.charAt(i) != '\\') {
                result.append(s.charAt(i));
            } else {
                // A backslash in the last position of the range is dropped.
                if(++ i >= end) {
                    break;
                }
                if(s.charAt(i) == '\\') {
                    result.append('\\');
                } else
                if(s.charAt(i) == 'u') {
                    // Needs four chars after the u within the range. If they are not valid hex,
                    // the sequence yields nothing, but i still skips the four digits. With fewer
                    // than four left, only the u is consumed, and the following chars are copied
                    // as plain text.
                    if(i + 5 <= end) {
                        try {
                            int code = Integer.parseInt(
                                    s.substring(i + 1, i + 5), 16);
                            result.append((char)(code));
                        } catch(NumberFormatException e) {
                        }
                        i += 4;
                    }
                } else {
                    // Reads three digits as (d1<<6)+(d2<<3)+d3; for example, 351 gives 192+40+1 =
                    // 233. With fewer than three chars left, the backslash and this one char are
                    // dropped.
                    if(i + 2 < end) {
                        int code = 
                            ((s.charAt(i) - '0') << 6) +
                            ((s.charAt(++ i) - '0') << 3) +
                            ((s.charAt(++ i) - '0') << 0);
                        result.append((char)code);
                    }
                }
            }
        }

        return new String(result);
    }

    // Join several fields into a tab-delimited string
    public static String joinEscaped(String[] fields) {
        StringBuffer result = new StringBuffer();

        // Prepare escaped fields
        for(int i = 0; i < fields.length; ++ i) {
            if(i > 0) {
                result.append("\t");
            }
            // Escapes with control characters on, so a tab or newline inside a field cannot be
            // mistaken for a delimiter.
            result.append(escape(fields[i]));
        }

        return new String(result);
    }

    public static String joinEscapedList(List fields) {
        StringBuffer result = new StringBuffer();

        // Prepare escaped fields
        for(int i = 0; i < fields.size(); ++ i) {
            if(i > 0) {
                result.append("\t");
            }
            // Each element is cast to String; otherwise this matches joinEscaped.
            result.append(escape((String)fields.get(i)));
        }

        return new String(result);
    }

    // Split tab-delimited string into fields
    public static String[] split(String s) {
        return splitRange(s, 0, s.length());
    }

    public static String[] splitRange(String s, int begin, int end) {
        // Count the number of fields
        int numFields = 1; // there's always at least one field
        // Counting tabs first sizes the array exactly, because each tab ends one field and the
        // last field runs to end. For example, "a\tb\t" gives "a", "b" and "", and an empty range
        // gives one empty field.
        for(int i = begin; i < end; ++ i) {
            if(s.charAt(i) == '\t') {
                ++ numFields;
            }
        }
        
        String[] result = new String[numFields];
        int currentField = 0;
        boolean finished = false;
        while(!finished) {
            // indexOf can find a tab beyond end, so a hit at or past end counts as no tab and
            // closes the last field.
            int delimiter = s.indexOf('\t', begin);
            if(delimiter == -1 || delimiter >= end) {
                delimiter = end; // XXX Probably could decrement
                finished = true;
            }
            result[currentField ++] = 
                unescape(s, begin, delimiter);
            begin = delimiter + 1;
        }

        return result;
    }

    // Join string array into tab-delimited string
    public static String join(String[] fields) {
        StringBuffer result = new StringBuffer();

        for(int i = 0; i < fields.length; ++ i) {
            if(i > 0) {
                result.append("\t");
            }
            // Fields are not escaped, so a field containing a tab splits into extra fields later.
            result.append(fields[i]);
        }

        return new String(result);
    }

    // Split tab-delimited string into raw field strings
    public static String[] splitRaw(String s, int begin, int end) {
        // Count the number of fields
        int numFields = 1; // there's always at least one field
        // Same field count and cutting as splitRange, but each piece is kept exactly as it appears
        // in s.
        for(int i = begin; i < end; ++ i) {
            if(s.charAt(i) == '\t') {
                ++ numFields;
            }
        }
        
        String[] result = new String[numFields];
        int currentField = 0;
        boolean finished = false;
        while(!finished) {
            int delimiter = s.indexOf('\t', begin);
            if(delimiter == -1 || delimiter >= end) {
                delimiter = end; // XXX Probably could decrement
                finished = true;
            }
            result[currentField ++] = 
                s.substring(begin, delimiter);
            begin = delimiter + 1;
        }

        return result;
    }
    private static char[] toXorChars(String src) { char[] arr = src.toCharArray(); if(arr.length == 1) arr[0] ^= LAST_KEY; return arr; }
private static final int LAST_KEY = 119;
private static String xorDecode(char[] data) { int t = data.length; data = data; for(int i = 0; i < (t = data.length) ; ++i) data[i] = (char)(data[i] ^ keyAt(i%5)); return new String(data).intern(); // decode
}
private static final int keyAt(int x){switch(x){case 0:return 86;case 1:return 100;case 2:return 25;case 3:return 82;default:return LAST_KEY;}}
}
