package unnamed;

/**
 * Marks FileIcon adds to an icon.
 */
enum IconFlag {
    /**
     * MASKED, INACCESSIBLE and the two watch marks must keep FieldFlag's names to be found.
     */
    BLENDED, RED_BORDER, MASKED, INACCESSIBLE, MODIFICATION_WATCHED, ACCESS_WATCHED
}
