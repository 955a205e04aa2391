package unnamed;

import java.util.List;
import java.util.StringTokenizer;

public class TextUtil {
    private static String[] strings;
    
    static {
        final char[] charArray = xorChars("");
        final char[] charArray2 = xorChars("");
        final char[] charArray3 = xorChars("");
        final char[] charArray4 = xorChars("");
        final char[] charArray5 = xorChars("");
        final char[] charArray6 = xorChars("");
    	final char[] charArray7 = xorChars("");
    	final char[] charArray8 = xorChars("");
        final char[] charArray9 = xorChars("");
        final char[] charArray10 = xorChars("");
        TextUtil.strings = new String[] { xorString(charArray), xorString(charArray2), xorString(charArray3), xorString(charArray4), xorString(charArray5), xorString(charArray6), xorString(charArray7), xorString(charArray8), xorString(charArray9), xorString(charArray10) };
    }
    
    public static String join(final List list, final String s) {
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); ++i) {
            if (i > 0) {
                sb.append(s);
            }
            sb.append((String)list.get(i));
        }
        return sb.toString();
    }
    
    public static String[] toStringArray(final List list) {
        final String[] array = new String[list.size()];
        for (int i = 0; i < array.length; ++i) {
            array[i] = list.get(i).toString();
        }
        return array;
    }
    
    public static String[] tokenize(final String s) {
        final StringTokenizer stringTokenizer = new StringTokenizer(s);
        final int countTokens = stringTokenizer.countTokens();
        final String[] array = new String[countTokens];
        for (int i = 0; i < countTokens; ++i) {
            array[i] = stringTokenizer.nextToken();
        }
        return array;
    }
    
    public static String[] tokenize(final String s, final String s2) {
        final StringTokenizer stringTokenizer = new StringTokenizer(s, s2);
        final int countTokens = stringTokenizer.countTokens();
        final String[] array = new String[countTokens];
        for (int i = 0; i < countTokens; ++i) {
            array[i] = stringTokenizer.nextToken();
        }
        return array;
    }
    
    public static String[] splitLines(final String s) {
        final StringTokenizer stringTokenizer = new StringTokenizer(s, "\n");
        final int countTokens = stringTokenizer.countTokens();
        final String[] array = new String[countTokens];
        for (int i = 0; i < countTokens; ++i) {
            array[i] = stringTokenizer.nextToken();
        }
        return array;
    }
    
    public static int countLines(final char[] array) {
        int n = 1;
        for (int i = 0; i < array.length; ++i) {
            if (array[i] == '\n' || array[i] == '\r') {
                ++n;
                if (array[i] == '\r' && i + 1 < array.length && array[i + 1] == '\n') {
                    ++i;
                }
            }
        }
        return n;
    }
    
    public static int lineAt(final byte[] array, final int n) {
        int n2 = 1;
        for (int i = 0; i < n; ++i) {
            if (array[i] == 10 || array[i] == 13) {
                ++n2;
                if (array[i] == 13 && i + 1 < array.length && array[i + 1] == 10) {
                    ++i;
                }
            }
        }
        return n2;
    }
    
    public static int normalizeNewlines(final char[] array) {
        int n = 0;
        for (int i = 0; i < array.length; ++i) {
            if (array[i] == '\r') {
                if (i + 1 < array.length && array[i + 1] == '\n') {
                    ++i;
                }
                array[n++] = '\n';
            } else {
                array[n++] = array[i];
            }
        }
        return n;
    }
    
    public static String unescape(final String s) {
        if (s.indexOf(92) < 0) {
            return s;
        }
        final StringBuffer sb = new StringBuffer(s.length());
        final int length = s.length();
        for (int i = 0; i < length; ++i) {
            if (s.charAt(i) != '\\') {
                sb.append(s.charAt(i));
            } else {
                if (++i >= length) {
                    break;
                }
                final char char1 = s.charAt(i);
                if (char1 == '\\') {
                    sb.append('\\');
                }
                else if (char1 == 'b') {
                    sb.append('\b');
                }
                else if (char1 == 't') {
                    sb.append('\t');
                }
                else if (char1 == 'n') {
                    sb.append('\n');
                }
                else if (char1 == 'f') {
                    sb.append('\f');
                }
                else if (char1 == 'r') {
                    sb.append('\r');
                }
                else if (char1 == '\"') {
                    sb.append('\"');
                }
                else if (char1 == '\'') {
                    sb.append('\'');
                }
                else if (char1 == 'u') {
                    if (i + 5 <= length) {
                        try {
                            sb.append((char)Integer.parseInt(s.substring(i + 1, i + 5), 16));
                        }
                        catch (NumberFormatException ex) {}
                        i += 4;
                    }
                }
                else if (char1 >= '0' && char1 <= '8') {
                    int n = char1 - '0';
                    if (i + 1 < length && s.charAt(i + 1) >= '0' && s.charAt(i + 1) <= '8') {
                        n = (n << 3) + (s.charAt(i + 1) - '0');
                        ++i;
                    }
                    if (i + 1 < length && char1 <= '3' && s.charAt(i + 1) >= '0' && s.charAt(i + 1) <= '8') {
                        n = (n << 3) + (s.charAt(i + 1) - '0');
                        ++i;
                    }
                    sb.append((char)n);
                }
                else {
                    sb.append(char1);
                }
            }
        }
        return new String(sb);
    }
    
    public static String escape(final String s, final boolean b) {
        final StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); ++i) {
            final char char1 = s.charAt(i);
            switch (char1) {
                case 34: {
                    if (!b) {
                        sb.append(TextUtil.strings[0]);
                        break;
                    }
                    sb.append(char1);
                    break;
                }
                case 39: {
                    if (b) {
                        sb.append(TextUtil.strings[4]);
                        break;
                    }
                    sb.append(char1);
                    break;
                }
                case 12: {
                    sb.append(TextUtil.strings[7]);
                    break;
                }
                case 10: {
                    sb.append(TextUtil.strings[5]);
                    break;
                }
                case 9: {
                    sb.append(TextUtil.strings[9]);
                    break;
                }
                case 8: {
                    sb.append(TextUtil.strings[8]);
                    break;
                }
                case 13: {
                    sb.append(TextUtil.strings[3]);
                    break;
                }
                case 0: {
                    sb.append(TextUtil.strings[6]);
                    break;
                }
                default: {
                    if (char1 < ' ' || char1 > '\u007f') {
                        sb.append(TextUtil.strings[2] + hexDigit(char1 >> 12) + hexDigit(char1 >> 8 & 0xF) + hexDigit(char1 >> 4 & 0xF) + hexDigit(char1 & '\u000f'));
                        break;
                    }
                    sb.append(char1);
                    break;
                }
            }
        }
        return sb.toString();
    }
    
    public static char hexDigit(final int n) {
        if (n < 10) {
            return (char)(48 + n);
        }
        return (char)(65 + n - 10);
    }
    
    public static String escapeQuotes(final String s) {
        final StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); ++i) {
            final char char1 = s.charAt(i);
            if (char1 == '\\') {
                sb.append(TextUtil.strings[1]);
            }
            else if (char1 == '\"') {
                sb.append(TextUtil.strings[0]);
            }
            else {
                sb.append(char1);
            }
        }
        return new String(sb);
    }
    
    public static String replaceChar(final String s, final char c, final String s2) {
        if (s.indexOf(c) < 0) {
            return s;
        }
        final StringBuffer sb = new StringBuffer();
        int i;
        int index;
        for (i = 0; (index = s.indexOf(c, i)) >= 0; i = index + 1) {
            sb.append(s.substring(i, index));
            sb.append(s2);
        }
        if (i < s.length()) {
            sb.append(s.substring(i));
        }
        return sb.toString();
    }
    
    // first step of decoding the string table
    private static char[] xorChars(final String s) {
        final char[] value = s.toCharArray();
        if (value.length == 1) {
            final char[] array = value;
            final int n = 0;
            array[n] ^= 23;
        }
        return value;
    }
    
    // second step of decoding: xor with a repeating five-value key
    private static String xorString(final char[] array) {
        for (int i = 0, length = 0, n = (length = array.length); i < n; ++i) {
            array[i] ^= (char)((i % 5 == 0) ? 57 : ((i % 5 == 1) ? 99 : ((i % 5 == 2) ? 66 : ((i % 5 == 3) ? 62 : 23))));
        }
        return new String(array).intern();
    }
}
