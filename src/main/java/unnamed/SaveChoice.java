package unnamed;

/** Answer to "save changes?": save, discard them, or cancel. */
public enum SaveChoice {
    SAVE, DISCARD, CANCEL
}
