/*
 * Single shared registry mapping names to objects, with a set of reserved names and per-base
 * counters for generating unique identifier-like names. put stores a value and lifts any
 * reservation on that name, so a name is never both stored and reserved through put. generateName
 * builds a base from a suggestion and appends the first number not already used as a value key, a
 * reservation or the old name. clear empties values, reservations and counters together, which
 * restarts numbering.
 */
package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NameRegistry {
    private Map values = new HashMap();
    private Set reserved = new HashSet();
    private static NameRegistry instance;
    private Map counters = new HashMap();
    /**
     * generateName drops the first ten characters of any suggestion that starts with this prefix,
     * and only when the prefix is non-empty.
     */
    private static String prefix = decodeString(decodeToChars(""));

    public static NameRegistry getInstance() {
        if (instance == null)
            instance = new NameRegistry();
        return instance;
    }

    public void put(String name, Object namedObject) {
        values.put(name, namedObject);
        unreserve(name);
    }

    public Object get(String name) {
        return values.get(name);
    }

    public Object remove(String name) {
        return values.remove(name);
    }

    public void reserve(String name) {
        reserved.add(name);
    }

    public void unreserve(String name) {
        reserved.remove(name);
    }

    public String generateName(String suggestion, String oldName) {
        if (!prefix.isEmpty() && suggestion.startsWith(prefix))
            suggestion = suggestion.substring(10);
        char[] chars = suggestion.toCharArray();
        int k = 0;
        boolean flag = false;
        // Keeps a character if it can start an identifier (first position) or be part of one
        // (later); each run of other characters becomes a single '_'. For example "My Var!" gives
        // "my_Var", since the first kept character is lowercased, and "1abc" gives "_abc".
        for (int i = 0; i < chars.length; i++) {
            if ((i == 0 && Character.isJavaIdentifierStart(chars[i])) ||
                    (i > 0 && Character.isJavaIdentifierPart(chars[i]))) {
                chars[k++] = chars[i];
                if (i == 0) {
                    chars[i] = Character.toLowerCase(chars[i]);
                }
                flag = false;
            } else if (!flag) {
                chars[k++] = '_';
                flag = true;
            }
            // Copying stops once 26 characters are kept, which caps the base length.
            if (k > 25) break;
        }
        // A trailing '_' left by a final run of invalid characters is dropped, so "My Var!" yields
        // "my_Var" and not "my_Var_".
        if (k > 0 && chars[k - 1] == '_') {
            k--;
        }
        String ret = new String(chars, 0, k);
        // The counter holds the last number handed out for this base, so numbering resumes one
        // past it; an empty base still yields "1", "2" and so on.
        Integer id = (Integer) counters.get(ret);
        int next = (id == null) ? 1 : id.intValue() + 1;
        // Skips any candidate stored as a value key, reserved, or equal to oldName. With "my_Var1"
        // taken and no counter yet, the first free result is "my_Var2".
        while (true) {
            if (values.containsKey(ret + "" + next) ||
                    reserved.contains(ret + "" + next)) {
            } else if (oldName != null) {
                if (oldName.equals(ret + "" + next)) {
                } else break;
            } else break;
            next++;
        }
        // Numbers are not reused after remove, because the counter only moves forward until clear.
        counters.put(ret, new Integer(next));
        return ret + "" + next;
    }

    public boolean isTaken(String name) {
        return values.containsKey(name) || reserved.contains(name);
    }

    public Object find(String name) {
        return values.get(name);
    }

    public void clear() {
        values.clear();
        reserved.clear();
        counters.clear();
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

        for (int i = 0; ((length = length) > i); i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 84;
                    break;
                case 1:
                    chars[i] ^= 49;
                    break;
                case 2:
                    chars[i] ^= 28;
                    break;
                case 3:
                    chars[i] ^= 29;
                    break;
                default:
                    chars[i] ^= 28;

            }

        }

        return new String(chars).intern();
    }
}
