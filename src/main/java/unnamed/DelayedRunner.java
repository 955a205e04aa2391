package unnamed;

class DelayedRunner implements Runnable {
	final MainFrame this$0;

	DelayedRunner(MainFrame mainframe) {
		this$0 = mainframe;
	}

	public void run() {
		this$0.saveData(false, true);
	}
}
