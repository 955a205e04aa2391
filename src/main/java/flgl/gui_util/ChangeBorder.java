package flgl.gui_util;

import java.awt.Color;

import javax.swing.border.LineBorder;

/**
 * A ChangeBorder draws a border with an adjustable color.
 */
public class ChangeBorder extends LineBorder {

    //===============================================================
    // public ChangeBorder method(s)
    //===============================================================

    /**
     * Constructs a ChangeBorder with the specified line thickness.
     * @param   thickness   the width of the border
     */
    public ChangeBorder(int thickness)
    {
        super(Color.white, thickness);
    }

    /**
     * Sets the color of the border.
     * @param   newColor   a Color object
     */
    public void setColor(Color newColor)
    {
        lineColor = newColor;
    }

}
