/*
 * Tree node for an object reference in a debugged program, holding the value and its declared
 * reference type. computeLabel joins a prefix, the display text and the declared type name, and
 * appends the runtime type name when it differs from the declared one. getType returns just that
 * differing runtime name, or null. The declared type also serves as the node's computed type.
 */
package unnamed;

import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;

import java.util.List;

class ObjectValueNode extends ValueTreeNode
{
    @Override
    public String computeLabel(List list, List list1, ReferenceType referencetype)
    {
        StringBuffer stringbuffer = new StringBuffer(labels[0]);
        stringbuffer.append(getDisplayText());
        stringbuffer.append(labels[1]);
        stringbuffer.append(Globals.typeName(referenceType));
        // Types are compared by name. An object whose runtime type name matches the declared one
        // adds nothing, while a field declared as an interface that holds an instance of an
        // implementing class gets that class's name appended.
        if(!Globals.valueTypeName(value).equals(Globals.typeName(referenceType)))
            stringbuffer.append(labels[2] + Globals.valueTypeName(value) + "");
        return new String(stringbuffer);
    }

    @Override
    public Type computeType()
    {
        return referenceType;
    }

    public String getPath()
    {
        return labels[0];
    }

    // Runtime type name when it differs from the declared type
    public String getType()
    {
        // A null value yields null without looking up a runtime type.
        if(value != null && !Globals.valueTypeName(value).equals(Globals.typeName(referenceType)))
            return Globals.valueTypeName(value);
        else
            return null;
    }

    public ObjectValueNode(Globals globals, ObjectReference objectreference, ReferenceType referencetype)
    {
        super(globals);
        // owner holds the same Globals that was passed to the superclass.
        owner = globals;
        value = objectreference;
        referenceType = referencetype;
    }

    protected ReferenceType referenceType;
    /**
     * Built once at class load through toXorChars and xorDecode.
     */
    private static String labels[] = {
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))
    };
    final Globals owner;

    private static char[] toXorChars(String as)
    {
        char ac[] = as.toCharArray();
        if(ac.length == 1)
            ac[0] = (char)(ac[0] ^ 0x78);
        return ac;
    }

    private static String xorDecode(char ac[])
    {
        char ac1[] = ac;
        int i = ac.length;
        // Changes the given array in place, XORing each character with one of five keys picked by
        // index modulo 5, then interns the result.
        for(int j = 0; j < i; j++)
        {
            char c = ac1[j];
            byte byte0;
            switch(j % 5)
            {
            case 0:
                byte0 = 60;
                break;

            case 1:
                byte0 = 71;
                break;

            case 2:
                byte0 = 64;
                break;

            case 3:
                byte0 = 7;
                break;

            default:
                byte0 = 120;
                break;
            }
            ac1[j] = (char)(c ^ byte0);
        }

        return (new String(ac1)).intern();
    }
}
