package unnamed;

/**
 * Keeps a method chooser in step with the debug panel: when the panel's remembered texts change
 * the list is rebuilt, and when the panel goes the chooser closes.
 */
class CloseCallback implements Lifecycle {
    final ItemEditorWindow window;

    CloseCallback(ItemEditorWindow window) {
        this.window = window;
    }

    /**
     * Rebuilds the list when the panel's remembered texts change.
     */
    public void start() {
        window.refreshList();
    }

    public void stop() {
        window.dispose();
    }
}
