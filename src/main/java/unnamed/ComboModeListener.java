/*
 * Maps the entry chosen in the graph view's layout combo box to a numeric layout index that is
 * stored on that view. The labels table is built once, when the class loads, by passing each
 * literal through scrambleChars and then unscrambleString. actionPerformed compares the selected
 * item against that table and writes 0, 1 or 2 into graphView.layoutIndex.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Selection mode listener for combo box
 */
class ComboModeListener implements ActionListener
{
    final GraphView graphView;

    private static String[] labels = {
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
    };

    ComboModeListener(GraphView graphView)
    {
        this.graphView = graphView;
    }

    public void actionPerformed(ActionEvent e)
    {
        // Recover graph mode from combo
        String item = (String)graphView.layoutCombo.getSelectedItem();

        // The mapping crosses over: labels[1] gives index 0 and labels[0] gives index 1. Any other
        // text falls through to index 2.
        if (item.equals(labels[1]))
            graphView.layoutIndex = 0;

        else if (item.equals(labels[0]))
            graphView.layoutIndex = 1;

        else
            graphView.layoutIndex = 2;
    }

    /**
     * Only a one-character input is changed, by XOR of that single char with a fixed mask. Empty
     * and longer inputs come back as their plain char arrays.
     */
    private static char[] scrambleChars(String value)
    {
        char[] charArray = value.toCharArray();

        if (charArray.length == 1)
            charArray[0] ^= 0xC;

        return charArray;
    }

    private static String unscrambleString(char[] charArray)
    {
        int length = charArray.length;

        for (int i = 0; i < length; i++)
        {
            int key;

            // The XOR key repeats with period five across positions, so positions 0, 5, 10 and so
            // on all use the first key.
            switch (i % 5)
            {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 12;
                    break;
            }

            charArray[i] ^= key;
        }

        // intern returns the canonical shared instance, but the comparisons in actionPerformed
        // still use equals, so they do not rely on identity.
        return new String(charArray).intern();
    }
}
