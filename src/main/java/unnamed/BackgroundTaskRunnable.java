/*
 * Runnable that, when run, tells the main frame's active handler to reset its display.
 */
package unnamed;

class BackgroundTaskRunnable implements Runnable {
	final MainFrame mainFrame;

	BackgroundTaskRunnable(MainFrame frame) {
		this.mainFrame = frame;
	}

	public void run() {
		this.mainFrame.getActiveHandler().resetDisplay();
	}
}
