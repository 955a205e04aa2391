package unnamed;

import javax.swing.JSeparator;

class LabelSeparator extends JSeparator
{
    /**
     * Initialize the separator with the string label.
     */
    public LabelSeparator (String string)
    {
        label = string;
    }

    public String label;
}
