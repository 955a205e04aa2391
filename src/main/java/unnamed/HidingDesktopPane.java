/*
 * Desktop pane that hides and disables a component right after adding it, but only when the
 * component's exact runtime class name equals a fixed string. Subclasses of that class do not
 * match, because getName is compared for equality. Only the single-argument add applies this rule;
 * the other add overloads come from the superclass unchanged.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JDesktopPane;

class HidingDesktopPane extends JDesktopPane
{
    final private MainFrame mainFrame;

    HidingDesktopPane(MainFrame mf)
    {
        super();
        mainFrame = mf;
    }

    // Components of one particular class are added hidden and disabled
    @Override
    public Component add(Component aaba)
    {
        // The component is added first and hidden afterwards, so it still becomes a child of the
        // pane.
        Component comp = super.add(aaba);
        if(aaba.getClass().getName().equals(hiddenClassName))
        {
            aaba.setVisible(false);
            aaba.setEnabled(false);
        }
        return comp;
    }

    /**
     * Computed once at class load through toXorChars and xorDecode.
     */
    static private String hiddenClassName = xorDecode(toXorChars(""));

    private static char[] toXorChars(String as)
    {
        char ac[] = as.toCharArray();
        // A one-character input gets an extra XOR with 0x74.
        if(ac.length == 1)
            ac[0] = (char)(ac[0] ^ 0x74);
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
                byte0 = 62;
                break;

            case 1:
                byte0 = 9;
                break;

            case 2:
                byte0 = 118;
                break;

            case 3:
                byte0 = 66;
                break;

            default:
                byte0 = 116;
                break;
            }
            ac1[j] = (char)(c ^ byte0);
        }

        return (new String(ac1)).intern();
    }
}
