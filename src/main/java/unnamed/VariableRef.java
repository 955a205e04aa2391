/*
 * A DebugVariable resolved by name through JdiHelper.variables rather than through a held object;
 * the superclass gets null. Each call looks the name up again, so results follow whatever value is
 * currently stored. Type and value are null when the name is unknown, and assignValue stores a new
 * value under the name.
 */
package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;

class VariableRef extends DebugVariable
{

    public VariableRef(String s)
    {
        super(null);
        variableName = s;
    }

    @Override
    public void assignValue(Value value1, IntTriple context)
    {
        // The context argument is not used, so the value is stored by name only.
        JdiHelper.variables.setVariableValue(variableName, value1);
    }

    @Override
    public Type getType()
    {
        VariableValue variablevalue = JdiHelper.variables.getVariableInfo(variableName);
        if(variablevalue != null)
            return variablevalue.getType();
        else
            return null;
    }

    @Override
    public String getName()
    {
        // Returns the type's name, not variableName, and falls back to the decoded unknownTypeName
        // when no type is found.
        Type type1 = getType();
        if(type1 != null)
            return JdiHelper.typeNameOf(type1, null);
        else
            return unknownTypeName;
    }

    @Override
    public Value fetchValue(IntTriple context)
    {
        // The context is not used, and an unknown name gives null.
        VariableValue variablevalue = JdiHelper.variables.getVariableInfo(variableName);
        if(variablevalue != null)
            return variablevalue.getValue();
        else
            return null;
    }

    private String variableName;
    private static final String unknownTypeName;

    static 
    {
        unknownTypeName = xorDecode(toXorArray(""));
    }

    /**
     * Only a one-character input is XORed, with 0x50.
     */
    private static char[] toXorArray(String word)
    {
        char[] word1 = word.toCharArray();
        if (word1.length == 1)
            word1[0] ^= 0x50;

        return  word1;
    }

    private static String xorDecode(char[] word)
    {
        char[] word1;
        int len;
        word1 = word;
        len = word1.length;
        for(int i = 0; len > i; i++)
        {
            // The key cycles every five positions. For example, index 2 uses 127.
            word1[i] ^= switch(i % 5) {
                case 0 -> 8;
                case 1 -> 43;
                case 2 -> 127;
                case 3 -> 47;
                default -> 80;
            };
        }
        return new String(word1).intern();
    }
}
