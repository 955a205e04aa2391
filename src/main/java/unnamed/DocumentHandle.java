package unnamed;

/**
 * Told of the selection, bounds and caret of an editor window by its BoardEventHandler.
 */
interface DocumentHandle {
    void selectionChanged(int[] selection);

    void blockSelectionChanged(int[] selection);

    void boundsChanged(int x0, int y0, int x1, int y1);

    void cursorMoved(int x, int y);
}
