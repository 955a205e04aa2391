package layout;

/**
 * Told when the selection of a layout changes.
 */
public interface LayoutSelectionObserver {

    /** @param primary true when the main selected object changed */
    void selectionsChanged(boolean primary);
}
