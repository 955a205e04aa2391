package unnamed;

/**
 * The kinds of icon FileIcon draws: files and folders, projects, debugger tree nodes and the
 * window buttons.
 */
enum TypeKind {
    /**
     * Grouped as file kinds, then debugger nodes, then window button states.
     */
    FILE, FOLDER, DRIVE, FLOPPY, COMPUTER, PROJECT, ACTIVE_PROJECT, UML,
    OBJECT, PRIMITIVE, METHOD, THREAD, THREAD_GROUP,
    TAB_PANE_NORMAL, TAB_PANE_FULL_HEIGHT, SHORT_MESSAGES, VERBOSE_MESSAGES,
    OPEN_MAX, DONT_OPEN_MAX, ALWAYS_ON_TOP, NOT_ALWAYS_ON_TOP, CLOSE, MINIMIZE, RESTORE
}
