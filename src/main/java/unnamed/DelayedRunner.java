/*
 * Runnable that calls saveData(false, true) on its MainFrame when run, so the save can be handed
 * to a thread or executor.
 */
package unnamed;

class DelayedRunner implements Runnable {
	final MainFrame owner;

	DelayedRunner(MainFrame mainframe) {
		owner = mainframe;
	}

	public void run() {
		owner.saveData(false, true);
	}
}
