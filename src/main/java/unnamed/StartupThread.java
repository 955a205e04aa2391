/*
 * Thread that, once started, calls DocumentWindow.checkAllForChanges on itself; the owner is only
 * stored.
 */
package unnamed;

class StartupThread extends Thread {
	final ThreadOwner owner;

	StartupThread(ThreadOwner threadOwner) {
		this.owner = threadOwner;
	}

	@Override
	public void run() {
		DocumentWindow.checkAllForChanges();
	}
}
