package unnamed;

/** The state of a window as shown on the window bar. */
public enum ItemKind {
    NORMAL, MAXIMIZED, ICONIFIED
}
