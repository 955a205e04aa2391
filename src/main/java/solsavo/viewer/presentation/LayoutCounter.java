package solsavo.viewer.presentation;

class LayoutCounter {
	int total;
	int index;
	int count;

	private LayoutCounter() {
	}

	LayoutCounter(BinaryTreeBuilder builder) {
		this();
	}
}
