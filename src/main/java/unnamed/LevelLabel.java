/*
 * Label that stands in as a setting editor for an integer level from 0 to 3 and shows one of four
 * texts for it. setSettingValue picks the text and stores the level, and getSettingValue returns
 * the stored level as an Integer. setEditable only enables or disables the label.
 */
package unnamed;

import javax.swing.JLabel;

public class LevelLabel extends JLabel
    implements EditableTarget
{
    public LevelLabel()
    {
        // Starts with the level-0 text, which matches level's default of 0.
        setText(labels[3]);
    }

    public void setSettingValue(Object obj)
    {
        // Throws ClassCastException for a non-Integer and NullPointerException for null.
        int i = ((Integer)obj).intValue();
        // Mapping is 0 to labels[3], 1 to labels[2], 2 to labels[0] and 3 to labels[1]. Any other
        // value keeps the previous text but is still stored in level.
        if(i == 0)
            setText(labels[3]);
        else
        if(i == 1)
            setText(labels[2]);
        else
        if(i == 2)
            setText(labels[0]);
        else
        if(i == 3)
            setText(labels[1]);
        level = i;
    }

    public Object getSettingValue()
    {
        return Integer.valueOf(level);
    }

    public void setEditable(boolean flag)
    {
        setEnabled(flag);
    }

    protected int level;
    /**
     * Built once at class load through toXorChars and xorDecode.
     */
    private static String labels[] = {
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String as)
    {
        char ac[] = as.toCharArray();
        if(ac.length == 1)
            ac[0] = (char)(ac[0] ^ 0x77);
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
                byte0 = 16;
                break;

            case 1:
                byte0 = 72;
                break;

            case 2:
                byte0 = 106;
                break;

            case 3:
                byte0 = 81;
                break;

            default:
                byte0 = 119;
                break;
            }
            ac1[j] = (char)(c ^ byte0);
        }

        return (new String(ac1)).intern();
    }
}
