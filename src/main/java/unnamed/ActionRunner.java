/*
 * Runs the CaretState's listener with a null event when executed.
 */
package unnamed;

class ActionRunner implements Runnable {
    final CaretState state;

    ActionRunner(CaretState state) {
        this.state = state;
    }

    public void run() {
        this.state.listener.actionPerformed(null);
    }
}
