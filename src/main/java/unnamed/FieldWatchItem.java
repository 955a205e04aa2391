/*
 * Wraps a JDI Field and the value it holds as a watch item built on AbstractSource. For an
 * instance field it keeps the owning object, and for a static field it keeps the class type. The
 * signature from Globals.componentSignature drives filtering, and the declaring type and generic
 * type text are also derived from the field. describe builds a one-line text from the name,
 * suffix, modifiers, declared type, the runtime value type when it differs, and the declaring
 * type. getWatchFlags adds modification and access watchpoint state from the shared Globals, plus
 * a static marker.
 */
package unnamed;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.TypeComponent;
import com.sun.jdi.Value;

import java.util.EnumSet;
import java.util.List;

class FieldWatchItem extends AbstractSource {
    final Globals globals;
    /**
     * Label pieces that describe uses, built once at class load through prepare and decode.
     * describe reads indexes 0 to 4, so the array must keep all five entries in this order.
     */
    private static String strings[] = {
           decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))
    };
    protected Field field;
    protected String signature;
    protected Value owner;
    protected ClassType classType;

    /**
     * AbstractSource gets null as its second argument. For a static field owner stays null, and
     * classType is set only when rt is a ClassType, so an interface type leaves both null.
     */
    public FieldWatchItem(Globals g, Field f, Value fieldValue, Value objectValue, ReferenceType rt) {
        super(g, null);
        globals = g;
        field = f;
        value = fieldValue;
        if (!f.isStatic()) {
            owner = objectValue;
        } else {
            if (rt instanceof ClassType)
                classType = (ClassType) rt;
        }
        signature = "";
        signature = Globals.componentSignature(f);
    }

    /**
     * Returns the Field itself, not the value it holds.
     */
    @Override
    public Object produce() {
        return field;
    }

    @Override
    protected String getSignatureName() {
        return Globals.componentSignature(field);
    }

    /**
     * Only recomputes the filtered flag by matching the field's signature against patterns; list
     * and formatKey are not used.
     */
    @Override
    public void updateText(List patterns, List list, String formatKey) {
        filtered = Globals.isFiltered(Globals.componentSignature(field), patterns);
    }

    @Override
    protected ReferenceType getDeclaringType() {
        return Globals.declaringType2((TypeComponent) field);
    }

    /**
     * Only typeArgs is used, and it is passed on to the signature formatter; list and rt do not
     * affect the result.
     */
    @Override
    public String describe(List typeArgs, List list, ReferenceType rt) {
        StringBuffer sb = new StringBuffer();
        sb.append(field.name());
        sb.append(nameSuffix());
        sb.append(strings[2]);
        Globals.appendModifiers(field, sb);
        if (field.isVolatile())
            sb.append(strings[3]);
        if (field.isTransient())
            sb.append(strings[0]);
        String plainSig = field.typeName();
        String genericSig = Globals.componentSignature(field);
        // With a generic signature, the formatted generic text comes first, followed by what
        // Globals.formatMemberMatch gives for it against the plain type name; without one, only
        // the plain type name is shown.
        if (genericSig != null) {
            StringBuffer genericBuffer = new StringBuffer();
            // Formats the whole signature, from index 0 to its length, into genericBuffer.
            SignatureFormatter.parseType(genericSig, 0, genericSig.length(), null, genericBuffer, null, false, typeArgs, 1);
            String genericText = genericBuffer.toString();
            sb.append(genericText);
            sb.append(Globals.formatMemberMatch(genericText, plainSig, false));
        } else {
            sb.append(plainSig);
        }
        // The runtime type appears only when a value is held and its type name differs from the
        // declared one, for example a field declared Object that holds a String.
        if (value != null && !Globals.valueTypeName(value).equals(plainSig))
            sb.append(strings[4] + Globals.valueTypeName(value) + "");
        ReferenceType decl = getDeclaringType();
        if (decl != null)
            sb.append(strings[1] + Globals.typeName(decl) + "" + field.name());
        return new String(sb);
    }

    /**
     * Returns null instead of throwing when the field's type is not yet loaded in the target VM.
     */
    @Override
    public Type computeType() {
        try {
            return field.type();
        } catch (ClassNotLoadedException e) {
            return null;
        }
    }

    public String getPath() {
        return field.name();
    }

    /**
     * Uses the same rule as describe: the runtime type name, or null when there is no value or its
     * type matches the declared type.
     */
    public String getType() {
        if (value != null && !Globals.valueTypeName(value).equals(field.typeName()))
            return Globals.valueTypeName(value);
        else
            return null;
    }

    /**
     * Starts from the base class's flag set and adds to it; both watchpoint checks ask the shared
     * Globals about this item.
     */
    @Override
    public EnumSet getWatchFlags() {
        EnumSet set = super.getWatchFlags();
        if (globals.hasModificationWatchpoint(this))
            set.add(FieldFlag.MODIFICATION_WATCHED);
        if (globals.hasAccessWatchpoint(this))
            set.add(FieldFlag.ACCESS_WATCHED);
        if (field.isStatic())
            set.add(FieldFlag.STATIC);
        return set;
    }

    /**
     * Converts the text to a char array and XORs the character with a fixed constant only when
     * there is exactly one; empty or longer input passes through unchanged.
     */
    private static char[] prepare(String s) {
        char chars[] = s.toCharArray();
        if (chars.length == 1)
            chars[0] = (char) (chars[0] ^ 0x63);
        return chars;
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 5, then returns the
     * interned string, so equal results share one instance.
     */
    private static String decode(char chars[]) {
        int i = chars.length;
        for (int j = 0; i > j; j++) {
            char c = chars[j];
            byte key;
            switch (j % 5) {
                default:
                    key = 99;
                    break;

                case 0:
                    key = 127;
                    break;

                case 1:
                    key = 31;
                    break;

                case 2:
                    key = 40;
                    break;

                case 3:
                    key = 2;
                    break;
            }
            chars[j] = (char) (c ^ key);
        }

        return (new String(chars)).intern();
    }
}
