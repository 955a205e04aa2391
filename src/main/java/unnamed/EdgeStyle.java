package unnamed;

import java.awt.Color;

/**
 * Drawing style of one edge kind of the class diagram: its legend text, its colour, whether the
 * line is dashed, whether the tail is filled and whether the head is open.
 */
class EdgeStyle {

    public String text;
    public Color color;
    public boolean dashed;
    public boolean filledTail;
    public boolean openArrow;

    /**
     * Values are stored as given, without checks, so a null text or colour stays null.
     */
    public EdgeStyle(String text, Color color, boolean dashed, boolean filledTail, boolean openArrow) {
        this.text = text;
        this.color = color;
        this.dashed = dashed;
        this.filledTail = filledTail;
        this.openArrow = openArrow;
    }
}
