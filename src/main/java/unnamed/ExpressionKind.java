package unnamed;

import java.awt.Color;

/**
 * How the type of a shown value stands to the type it was declared with (Globals.typeRelation).
 */
enum ExpressionKind {
    NOT_APPLICABLE, NONE, CLASS, SUPER, SUB, INTERFACE, SUB_INTERFACE, IMPLEMENTATION;

    /**
     * Every kind returns the same Globals.background colour.
     */
    public Color getDisplayColor() {
        return Globals.background;
    }
}
