/*
 * Pairs a Java Debug Interface value with a type and type name; updateType replaces the type with
 * a given reference type when the value's runtime type passes JdiHelper.isAssignable, and holders
 * compare equal by value alone.
 */
package unnamed;

import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

class ValueTypeHolder {
    private Value value;
    private Type type;
    private String name;
    public NamePath owner;


    public ValueTypeHolder(Value value, Type type, String name) {
        this.value = value;
        this.type = type;
        this.name = name;
    }

    public Value getValue() {
        return value;
    }

    public Type getType() {
        return type;
    }

    /**
     * Checks the value's own type from JdiHelper.resolveType, or the stored type when there is no
     * value; a null value or unresolved type always takes the replacement, and a failed check
     * reports through JdiHelper.reportFailure with label, leaving type and name unchanged.
     */
    public void updateType(ReferenceType replacementType, IntTriple r) {
        Type t;
        if (value == null) {
            t = type;
        } else {
            t = JdiHelper.resolveType(value, r);
        }
        if (t == null || value == null || (t instanceof ReferenceType && JdiHelper.isAssignable(replacementType, (ReferenceType) t, true, r))) {
            type = replacementType;
            name = JdiHelper.typeNameOf(replacementType, r);
        } else {
            JdiHelper.reportFailure(label, r, true);
        }
    }

    /**
     * Compares only the wrapped values, so holders with different types or names are equal when
     * their values are equal or both null.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ValueTypeHolder)) {
            return false;
        }

        ValueTypeHolder vth = (ValueTypeHolder) obj;

        if (value == null && vth.value == null) {
            return true;
        } else if (value != null && vth.value != null) {
            return value.equals(vth.value);
        }

        return false;
    }

    // Decoding helpers for the string constant below

    private static char[] toXorChars(String clearText) {
        char[] arr = clearText.toCharArray();
        if (arr.length == 1) {
            arr[0] ^= 19;
        }
        return arr;
    }

    /**
     * XORs each char with one of five keys by position mod 5 and interns the result; label is
     * built with it at class initialization.
     */
    private static String xorDecode(char[] arr) {
        int m = 0, len = arr.length;
        while (m < len) {
            int key;
            switch (m % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 19;
                    break;
            }
            arr[m] = (char) (arr[m] ^ key);
            m = m + 1;
        }
        return new String(arr).intern();
    }

    private static String label = xorDecode(toXorChars(""));
}
