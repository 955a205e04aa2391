package unnamed;

import java.util.ArrayList;
import java.util.List;

public class SignatureFormatter {
    /**
     * Append the resolved type to a type variable's name instead of replacing it.
     */
    public static final int FLAG_ONE = 1 << 0;
    /** Leave return types and type arguments out of the full output. */
    public static final int FLAG_TWO = 1 << 1;
    /* Set while parsing nested types */
    private static final int FLAG_INNER = 1 << 2;

    private static String[] strings = {
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
            decodeString(decodeToChars(""))
    };

    /**
     * Print a type string starting at index and return the index after it.
     */
    public static int parseType(String sig, int index, int num, String name,
                                StringBuffer out, StringBuffer out2,
                                boolean useNewEnclosingScopeTypes, List typeArgs, int flags) {
        int startIndex = index;
        if (index >= num) return index;

        // If we're just looking at the "|" at the start of an interface list,
        // just print out the name without trying to parse it.
        if (index == 0 && sig.charAt(index) == '|') {
            appendBoth(out, out2, sig.substring(index + 1));

            return num;
        }
        // At the top level of anything but a method, only the name is printed.
        if ((flags & (FLAG_TWO | FLAG_INNER)) == FLAG_TWO &&
                sig.charAt(index) != '(') {
            appendBoth(out, out2, name);
            return num;
        }

        // Handle proper descriptions.  Add type arguments to the current list.
        if (sig.charAt(index) == '<') {
            IndexedItems pair = parseTypeArgs(sig, index);
            if (pair == null) {
                appendBoth(out, out2, strings[4]);
                System.out.println(
                        strings[5] + sig + strings[11] + sig.substring(startIndex) +
                                strings[11] + sig.substring(index) + strings[11] + out);
            } else {
                index = pair.getIndex();

                if (typeArgs == null) {
                    typeArgs = pair.getItems();
                } else {
                    List pastArgs = typeArgs;

                    typeArgs = new ArrayList(pair.getItems());
                    typeArgs.addAll(pastArgs);
                }
            }
        }
        // Everything parsed from here on is nested.
        flags |= FLAG_INNER;
        if (sig.charAt(index) == '(') {
            // special case for methods.  Treat them as an
            // object with side products of "arguments" and "return value".
            // Any side-products get appended to the current variable (in parens).

            // we will need an alternate buffer for these.
            StringBuffer sub1 = null;
            if (out != null)
                sub1 = new StringBuffer();
            StringBuffer sub2 = null;
            if (out2 != null)
                sub2 = new StringBuffer();

            appendBoth(sub1, sub2, '(');
            boolean first = true;
            for (index++;
                 index < num && sig.charAt(index) != ')';
                 first = false) {
                if (!first) appendBoth(sub1, sub2, strings[15]);
                index = parseType(sig, index, num, null,
                        sub1, sub2, false, typeArgs, flags);
            }
            index++;

            // if we ran off the end, abort immediately.
            if (index >= num) return index;

            appendBoth(sub1, sub2, ')');

            // final output.
            if (useNewEnclosingScopeTypes) {
                appendBoth(out, out2, name);
            } else {
                if ((flags & FLAG_TWO) == 0) {
                    index = parseType(sig, index, num, name,
                            out, out2, false, typeArgs, flags);
                } else {
                    if (out != null && name != null)
                        out.append(name);
                }
            }

            if (out != null)
                out.append(sub1);
            if (out2 != null)
                out2.append(sub2);
            return num;
        }

        // Handle arrays
        int arrayCount = 0;

        // Detect, count and handle arrays.
        while (index < num && sig.charAt(index) == '[') {
            arrayCount++;
            index++;
        }

        // return immediately if its at the end.
        if (index >= num) {
            appendBoth(out, out2, strings[17]);
            System.out.println(
                    strings[8] + sig + strings[11] + sig.substring(startIndex) +
                            strings[11] + sig.substring(index) + strings[11] + out);
            return index;
        }

        char sigchar = sig.charAt(index);
        switch (sigchar) {
            case 'Z':
                appendBoth(out, out2, strings[24]);
                break;
            case 'B':
                appendBoth(out, out2, strings[16]);
                break;
            case 'C':
                appendBoth(out, out2, strings[21]);
                break;
            case 'S':
                appendBoth(out, out2, strings[6]);
                break;
            case 'I':
                appendBoth(out, out2, strings[3]);
                break;
            case 'J':
                appendBoth(out, out2, strings[10]);
                break;
            case 'F':
                appendBoth(out, out2, strings[1]);
                break;
            case 'D':
                appendBoth(out, out2, strings[23]);
                break;
            case 'V':
                appendBoth(out, out2, strings[19]);
                break;
            case '+': // wildcard bounds of a generic type.
            case '-':
                if (sigchar == '+') {
                    index++;
                    appendBoth(out, out2, strings[12]);
                } else if (sigchar == '-') {
                    index++;
                    appendBoth(out, out2, strings[7]);
                }
                return parseType(
                        sig, index, num, null, out, out2, false, typeArgs, flags);
            case '*': // signifies "any assignable thing" in a generic type.
                appendBoth(out, out2, "");
                break;
                // Handle types that begin with an object signifier
            case 'L':
                do {
                    int pos = sig.indexOf(';', index);
                    int pos2 = sig.indexOf('<', index);
                    if (pos2 >= 0 && pos2 < pos)
                        pos = pos2;
                    if (pos < 0) {
                        appendBoth(out, out2, strings[25]);
                        System.out.println(
                                strings[2] + sig + strings[11] + sig.substring(startIndex) +
                                        strings[11] + sig.substring(index) + strings[11] + out);
                        return num;
                    }
                    String temp = sig.substring(index + 1, pos).replace('/', '.');
                    if (out != null)
                        out.append(temp);
                    if (out2 != null)
                        out2.append(simpleName(temp));
                    index = pos;

                    // If type args follow the object description,
                    // append those within <>
                    if (sig.charAt(index) == '<') {
                        StringBuffer sub = out;
                        if ((flags & FLAG_TWO) != 0)
                            sub = null;
                        appendBoth(sub, out2, '<');
                        boolean first = true;
                        for (index++;
                             index < num && sig.charAt(index) != '>';
                             first = false) {
                            if (!first) appendBoth(sub, out2, strings[15]);
                            index = parseType(sig, index, num, null,
                                    sub, out2, false, typeArgs, flags);
                        }
                        // abort at end of string
                        if (index >= num || sig.charAt(index) != '>') {
                            appendBoth(sub, out2, strings[20]);
                            System.out.println(
                                    strings[14] + sig + strings[11] + sig.substring(startIndex) +
                                            strings[11] + sig.substring(index) + strings[11] + out);
                            return num;
                        }
                        appendBoth(sub, out2, '>');
                        index++;
                    }

                    // abort at end of string
                    if (index >= num)
                        break;

                    // terminate for inner classes
                    if (sig.charAt(index) == ';')
                        break;

                    // Inner classes continue after a '.'; anything else is invalid.
                    if (sig.charAt(index) != '.') {
                        appendBoth(out, out2, strings[4]);
                        return num;
                    }
                    // add a separator to the output string for the next iteration
                    appendBoth(out, out2, '$');
                } while (true);
                break;
            case 'T': {
                // If its a type variable, swap in the known type instead.
                // If we don't have a type for it, print the variable name only.

                // There'll be a semicolon.
                int pos = sig.indexOf(';', index);
                if (pos < 0) {
                    appendBoth(out, out2, strings[22]);
                    System.out.println(
                            strings[9] + sig + strings[11] + sig.substring(startIndex) +
                                    strings[11] + sig.substring(index) + strings[11] + out);
                    return num;
                }
                String var = sig.substring(index + 1, pos);
                String printed = var;
                if (typeArgs != null) {
                    for (int j = 0; j < typeArgs.size(); j++) {
                        TypeVariable test =
                                (TypeVariable) typeArgs.get(j);
                        if (test.getName().equals(var)) {
                            if ((flags & FLAG_ONE) != 0)
                                printed = printed + "" + test.getType();
                            else
                                printed = test.getType();
                            break;
                        }
                    }
                }
                if (out != null)
                    out.append(printed);
                if (out2 != null)
                    out2.append(var);
                index = pos;
                break;
            }
            default:
                appendBoth(out, out2, strings[18]);
                System.out.println(
                        strings[0] + sig + strings[11] + sig.substring(startIndex) +
                                strings[11] + sig.substring(index) + strings[11] + out);
                break;
        }

        // Add as many trailing arrays as required.
        if (out != null)
            for (int j = 0; j < arrayCount; j++)
                appendBoth(out, out2, strings[13]);

        // Final addition of the name of the thing, be it a function parameter
        // or something else.
        if (name != null) {
            appendBoth(out, out2, " ");
            appendBoth(out, out2, name);
        }

        return index + 1;
    }


    private static void appendBoth(StringBuffer out, StringBuffer out2, char ch) {
        if (out != null) out.append(ch);
        if (out2 != null) out2.append(ch);
    }

    private static void appendBoth(StringBuffer out, StringBuffer out2, String s) {
        if (out != null) out.append(s);
        if (out2 != null) out2.append(s);
    }

    private static String simpleName(String s) {
        int index = s.lastIndexOf('.');
        if (index >= 0) {
            return s.substring(index + 1);
        }
        return s;
    }

    public static IndexedItems parseTypeArgs(String s, int i) {
        if (s.charAt(i) != '<') return null;
        int start = i;
        int nanged = 1;
        i++;
        for (int size = s.length(); i < size && nanged > 0; i++) {
            char ch = s.charAt(i);
            switch (ch) {
                case '<':
                    nanged++;
                    break;
                case '>':
                    nanged--;
                    break;
            }
        }
        if (nanged != 0) return null;
        TypeSignature sig = TypeSignature.parse(s.substring(start, i) + "");
        if (sig == null) return new IndexedItems(i, null);
        return new IndexedItems(i, sig.typeParams);
    }


    private static char[] decodeToChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 28;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 125;
                    break;
                case 1:
                    chars[i] ^= 43;
                    break;
                case 2:
                    chars[i] ^= 35;
                    break;
                case 3:
                    chars[i] ^= 121;
                    break;
                default:
                    chars[i] ^= 28;
            }

        }

        return new String(chars).intern();
    }
}
