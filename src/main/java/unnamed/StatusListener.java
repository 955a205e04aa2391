package unnamed;

class StatusListener implements MenuListener {
	final LogPanel owner;

	StatusListener(LogPanel ctx) {
		owner = ctx;
	}

	public void onStart() {
		owner.console.updateFontSize();
		owner.console.rebuildTabTables();
		owner.console.repaintNow();
	}

	public void onStop() {
	}

	public void onEvent(int code, String message, String detail) {
	}
}
