package unnamed;

class StatusListener implements MenuListener {
	final EditorPanel owner;

	StatusListener(LogPanel ctx) {
		this(ctx.console);
	}

	/** Refits the view (an editor's, or the message pane's console) to its store's font size. */
	StatusListener(EditorPanel view) {
		owner = view;
	}

	public void onStart() {
		owner.updateFontSize();
		owner.rebuildTabTables();
		owner.repaintNow();
	}

	public void onStop() {
	}

	public void onEvent(int code, String message, String detail) {
	}
}
