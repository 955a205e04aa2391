package unnamed;

class StatusListener implements MenuListener {
	final ViewerHandler owner;

	StatusListener(ViewerHandler ctx) {
		owner = ctx;
	}

	public void onComplete() {
		owner.worker.stop();
		owner.worker.clearResults();
		owner.worker.refresh();
	}

	public void onCancel() {
	}

	public void onError(int code, String message, String detail) {
	}
}
