package unnamed;

import java.util.EnumSet;

/**
 * States of a node of a debugger value tree, shown by its icon and colour.
 */
enum FieldFlag {
    MASKED, INACCESSIBLE, CHANGED, IS_ERROR, STATIC, MODIFICATION_WATCHED, ACCESS_WATCHED;

    /**
     * The icon marks for a set of these flags: the ones that have an icon mark of the same name.
     */
    static EnumSet getIconFlags(EnumSet flags) {
        EnumSet icons = EnumSet.noneOf(IconFlag.class);
        for (Object f : flags) {
            for (IconFlag i : IconFlag.values()) {
                // Flags and icon marks are matched by name, so CHANGED, IS_ERROR and STATIC add no
                // mark, and renaming a constant in either enum silently drops its mark.
                if (i.name().equals(((FieldFlag) f).name())) {
                    icons.add(i);
                }
            }
        }
        return icons;
    }
}
