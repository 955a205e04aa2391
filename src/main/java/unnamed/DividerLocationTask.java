/*
 * Runnable that applies two stored positions to the frame's split panes: the right divider first,
 * then the left, with the frame validated after each.
 */
package unnamed;

// Utility class for setting divider location
class DividerLocationTask implements Runnable {
    private int leftLocation;
    private int rightLocation;
    final MainFrame frame;

    public DividerLocationTask(MainFrame p, int left, int right) {
        this.frame = p;
        leftLocation = left;
        rightLocation = right;
    }

    public void run() {
        frame.rightSplit.setDividerLocation(rightLocation);
        frame.validate();
        frame.leftSplit.setDividerLocation(leftLocation);
        frame.validate();
    }
}
