package unnamed;

/** Options of a message dialog. */
public enum DialogOption {
    WANTS_INPUT, ADD_DONT_SHOW_AGAIN_CHECK
}
