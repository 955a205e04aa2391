/*
 * Represents one element of an array in a tree of debugger values built from JDI references,
 * keeping the element's index, declared type, current value and the enclosing array. resetChildren
 * stores the child strings and a type signature; until it is called the signature is null and
 * computeLabel shows only the declared type name. computeLabel builds the display text from the
 * bracketed index, the node's display text, the formatted current type and, when they differ, the
 * value's runtime type name. computeType and getType give the element's static component type and
 * its runtime type.
 */
package unnamed;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

import java.util.List;

/**
 * ArrayElementNode is the concrete ValueTreeNode used to represent an element
 *         of an array.
 */
class ArrayElementNode extends ValueTreeNode {

    /**
     * Shown as "[index]" in both the label and the path, so setIndex changes both.
     */
    protected int index;
    /**
     * Only an ArrayType here gives a declared type name and a component type; any other type falls
     * back to a fixed table entry and a null type.
     */
    protected ReferenceType declaredType2;
    protected ArrayReference arrayRef;
    protected ArrayType arrayType;

    private String typeText;
    final Globals globals;

    public ArrayElementNode(Globals globals, int index, ReferenceType declaredType,
                            Value value, ArrayReference arrayRef) {
        super(globals);
        this.globals = globals;

        this.index = index;
        this.declaredType2 = declaredType;
        this.value = value;
        this.arrayRef = arrayRef;
        // The cast throws ClassCastException unless globals.referenceTypeOf returns an ArrayType
        // for the given reference.
        this.arrayType = (ArrayType) globals.referenceTypeOf(this.arrayRef);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /* Method resetChildren is called to initialize the child nodes
        of this node. */
    public void resetChildren(List referenceTypes,
                              List stringValues, String signature) {
        // The string list itself becomes the children, and the signature, stripped by
        // Globals.stripPrefix, becomes the text that getSignature returns.
        children = stringValues;
        typeText = Globals.stripPrefix(signature);
    }

    protected String getSignature() {
        return typeText;
    }

    public String computeLabel(List referenceTypes,
                               List stringValues, ReferenceType parentType) {
        StringBuffer buffer = new StringBuffer();

        // Index 3, for example, starts the label with "[3]".
        buffer.append("[" + index + "]");
        buffer.append(getDisplayText());
        buffer.append(strings[0]);

        // Get a print string for the declared type of this array element.
        String declaredTypeString;
        if (declaredType2 instanceof ArrayType) {
            declaredTypeString = Globals.typeName(
                    (ArrayType) declaredType2);
        } else {
            declaredTypeString = strings[2];
        }

        // Type aliases for the signature formatter come from referenceTypes, or from stringValues
        // when referenceTypes is null.
        List aliases = referenceTypes;
        if (aliases == null) {
            aliases = stringValues;
        }

        // Get the display string for the current type of the element.
        String signature = getSignature();
        // The signature is parsed over its full length into a separate buffer, so the formatted
        // type can be appended and then compared with the declared type by
        // Globals.formatMemberMatch.
        if (signature != null) {
            StringBuffer buffer2 = new StringBuffer();
            SignatureFormatter.parseType(signature, 0, signature.length(),
                    null, buffer2, null, false, aliases, 1);
            String signature2 = buffer2.toString();
            buffer.append(signature2);
            buffer.append(
                    Globals.formatMemberMatch(signature2, declaredTypeString, false));
        } else {
            buffer.append(declaredTypeString);
        }

        // The runtime type note is added only for a non-null value whose type name differs from
        // the declared type string.
        if (value != null) {
            if (!Globals.valueTypeName(value).equals(declaredTypeString)) {
                buffer.append(strings[1] + Globals.valueTypeName(value) + ")");
            }
        }

        return new String(buffer);
    }

    /**
     * Returns the component type of the declared array type, and null when the declared type is
     * null or not an array.
     */
    public Type computeType() {
        if (declaredType2 == null) {
            return null;
        } else if (declaredType2 instanceof ArrayType) {
            return Globals.componentType(
                    (ArrayType) declaredType2);
        } else {
            return null;
        }
    }

    public String getPath() {
        return "[" + index + "]";
    }

    /**
     * Compares against the enclosing array's type name, not the declared element type, and returns
     * null when there is no value or the names match.
     */
    public String getType() {
        if (value != null && !Globals.valueTypeName(value).equals(
                Globals.typeName(arrayType))) {
            return Globals.valueTypeName(value);
        }
        return null;
    }


    private static String[] strings = {
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
    };


    /**
     * A one-character string gets an extra XOR with 80 before decode; any other length passes
     * through unchanged.
     */
    private static char[] xorChars(String s) {
        char references[] = s.toCharArray();

        if (references.length == 1) {
            references[0] = (char) (references[0] ^ 80);
        }

        return references;
    }

    /**
     * Each character is XORed in place with one of five keys chosen by its position modulo 5, and
     * the result is interned so equal strings share one instance.
     */
    private static String decode(char[] references) {
        int len = references.length;

        for (int i = 0; i < len; i++) {
            char key;

            switch (i % 5) {
                case 0: {
                    key = 103;
                    break;
                }

                case 1: {
                    key = 124;
                    break;
                }

                case 2: {
                    key = 55;
                    break;
                }

                case 3: {
                    key = 44;
                    break;
                }

                default: {
                    key = 80;
                    break;
                }
            }

            references[i] = (char) (references[i] ^ key);
        }

        return new String(references).intern();
    }// decode

}
