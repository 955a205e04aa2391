/*
 * Icon toggle button whose tooltip switches between two fixed texts by selection state: labels[1]
 * when selected and labels[0] otherwise. The constructor passes both item data values and the
 * component through to IconToggleButton unchanged.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;

class TooltipToggle2 extends IconToggleButton
{
    @Override
    public String getToolTipText(MouseEvent mouseevent)
    {
        // Evaluated on every tooltip request, so the text follows the current state without
        // separate updates.
        if(isSelected())
            return labels[1];
        else
            return labels[0];
    }

    TooltipToggle2(ItemData itemdata, 
            ItemData itemdata1, Component component)
    {
        super(itemdata, itemdata1, component);
    }

    /**
     * Built once at class load through toXorChars and xorDecode.
     */
    private static String labels[] = {
        xorDecode(toXorChars("")), xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String as)
    {
        char ac[] = as.toCharArray();
        // A one-character input gets an extra XOR with 0x4f.
        if(ac.length == 1)
            ac[0] = (char)(ac[0] ^ 0x4f);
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
                byte0 = 18;
                break;

            case 1:
                byte0 = 74;
                break;

            case 2:
                byte0 = 111;
                break;

            case 3:
                byte0 = 73;
                break;

            default:
                byte0 = 79;
                break;
            }
            ac1[j] = (char)(c ^ byte0);
        }

        return (new String(ac1)).intern();
    }
}
