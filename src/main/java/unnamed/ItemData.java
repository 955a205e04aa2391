package unnamed;

import javax.swing.Icon;

/**
 * An Icon whose size can be set.
 */
public interface ItemData
    extends Icon
{
    /**
     * Sets the icon to the given dimensions.
     */
    public void setSize(int width, int height);
}
