/*
 * Marks the item selector panel active, then hands that panel to the debug host's current target
 * at frame 0, if a target exists.
 */
package unnamed;

class CompletionTask implements Runnable {

    final ItemSelectorPanel panel;

    /**
     * Constructor
     */
    CompletionTask(ItemSelectorPanel pnl) {
        panel = pnl;
    }

    /** {@inheritDoc} */
    public void run() {
        panel.active = true;
        ViewerHandler handler = panel.debugHost.getTarget();
        if (handler != null) {
            handler.setFrame(panel, 0);
        }
    }
}
