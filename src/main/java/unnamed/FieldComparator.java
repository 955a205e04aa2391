/*
 * Orders JDI Field objects for sorting under one of four modes, chosen by index or by a decoded
 * name. compare casts both arguments to Field and passes them to compareFields. compareFields
 * turns VM disconnects, VM out-of-memory and collected objects into 0, so a sort does not throw
 * for those. The static block fills sortNames and puts one comparator per mode into sortByName,
 * keyed by those names.
 */
package unnamed;

import com.sun.jdi.Field;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class FieldComparator
    implements Comparator
{

    public FieldComparator(int i)
    {
        mode = i;
    }

    /**
     * Returning 0 treats the failed pair as equal, and the sort carries on.
     */
    public int compareFields(Field field, Field field1)
    {
        try
        {
            return compareFieldsByMode(field, field1);
        }
        catch(VMDisconnectedException e)
        {
            return 0;
        }
        catch(VMOutOfMemoryException e)
        {
            return 0;
        }
        catch(ObjectCollectedException e)
        {
            return 0;
        }
    }

    /**
     * Mode 0 first compares declaring types through Globals.compareTypes. Mode 1 compares
     * declaring type names ignoring case, and mode 3 compares field type names ignoring case. Mode
     * 2 has no first key. Any other tie falls to the field name ignoring case, then to
     * Field.compareTo. Example: in mode 3, fields typed "int" and "INT" tie on type, so their
     * names decide.
     */
    private int compareFieldsByMode(Field field, Field field1)
    {
        int result;
        if(mode == 0)
        {
            result = Globals.compareTypes(field.declaringType(), field1.declaringType());
            if(result != 0)
                return result;
        } else
        if(mode == 1)
        {
            result = field.declaringType().name().compareToIgnoreCase(field1.declaringType().name());
            if(result != 0)
                return result;
        } else
        if(mode == 3)
        {
            result = field.typeName().compareToIgnoreCase(field1.typeName());
            if(result != 0)
                return result;
        }
        // Mode 0 skips the name key and goes straight to Field.compareTo after a type tie.
        if(mode == 0)
            return field.compareTo(field1);
        result = field.name().compareToIgnoreCase(field1.name());
        if(result != 0)
            return result;
        return field.compareTo(field1);
    }

    public static int getCount()
    {
        return sortNames.length;
    }

    public static String getSortName(int i)
    {
        return sortNames[i];
    }

    /**
     * Returns null for a name that is not a key in sortByName.
     */
    public static FieldComparator forName(String s)
    {
        return (FieldComparator)sortByName.get(s);
    }

    public int compare(Object obj, Object obj1)
    {
        return compareFields((Field)obj, (Field)obj1);
    }

    public static final int SORT_BY_CLASS = 0;
    public static final int SORT_BY_CLASS_NAME = 1;
    public static final int SORT_BY_NAME = 2;
    public static final int SORT_BY_TYPE = 3;
    private static final int SORT_NONE = 4;
    private int mode;
    private static String sortNames[];
    private static Map sortByName;

    static 
    {
        sortNames = new String[4];
        sortNames[0] = xorDecode(toXorChars(""));
        sortNames[1] = xorDecode(toXorChars(""));
        sortNames[2] = xorDecode(toXorChars(""));
        sortNames[3] = xorDecode(toXorChars(""));
        sortByName = new HashMap();
        // Index i becomes the mode, so sortNames[i] maps to the comparator whose mode equals the
        // SORT_BY_ constant with value i. A duplicate name would keep only the later mode.
        for(int i = 0; i < 4; i++)
            sortByName.put(sortNames[i], new FieldComparator(i));

    }

    /**
     * A one-character input is XORed with 0x5d before xorDecode runs; longer inputs are unchanged.
     */
    private static char[] toXorChars(String word)
    {
        char[] word1 = word.toCharArray();
        if (word1.length == 1)
            word1[0] ^= 0x5d;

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
            // The key cycles every five positions. For example, index 6 uses 6 % 5 = 1, so that
            // character is XORed with 0x7b.
            word1[i] ^= switch(i % 5) {
                case 0 -> 0x7c;
                case 1 -> 0x7b;
                case 2 -> 0x3c;
                case 3 -> 0x78;
                default -> 0x5d;
            };
        }
        return new String(word1).intern();
    }
}
