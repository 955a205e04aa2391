package unnamed;

import java.awt.Color;
import java.util.EnumSet;

public interface TypeStyle {
    /**
     * Return the flags that are applicable to an element of this type.
     */
    EnumSet getFlags();

    /**
     * Return the icon to use for elements of this type.
     */
    TypeKind getKind();

    /**
     * Return the text color to use for elements of this type.
     */
    Color getColor();
}
