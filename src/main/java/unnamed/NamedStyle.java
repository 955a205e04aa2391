/*
 * A TypeStyle that carries only a display text: toString returns it, getFlags returns a new empty
 * FieldFlag set, getKind is always OBJECT, and getColor returns Globals.background.
 */
package unnamed;

import java.awt.Color;
import java.util.EnumSet;

class NamedStyle implements TypeStyle {
    private String text;

    public NamedStyle(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }

    public EnumSet getFlags() {
        return EnumSet.noneOf(FieldFlag.class);
    }

    public TypeKind getKind() {
        return TypeKind.OBJECT;
    }

    public Color getColor() {
        return Globals.background;
    }
}
