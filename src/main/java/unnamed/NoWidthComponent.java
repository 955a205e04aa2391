package unnamed;

import java.awt.Dimension;

public class NoWidthComponent extends BaseComponent
{

    /** Preferred size with a width of zero. */
    public Dimension getPreferredSize ()
    {
        Dimension res;
        res = super.getPreferredSize();
        res.width = 0;
        return res;
    }

    /** Minimum size with a width of zero. */
    public Dimension getMinimumSize ()
    {
        Dimension res;
        res = super.getMinimumSize();
        res.width = 0;
        return res;
    }
}
