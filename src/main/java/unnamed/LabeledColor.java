package unnamed;

import java.awt.Color;

/**
Container for a labeled color.
*/
class LabeledColor  {

    /** Text label. */
    public String label;

    /** Graphic color. */
    public Color color;

    /** Creates a labeled color entry.
        @param label text label.
        @param color graphic color.
    */
    public LabeledColor(String label, Color color)  {
        this.label = label;
        this.color = color;
    }

}
