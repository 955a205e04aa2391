/*
 * Plain mutable counters; the second constructor ignores its builder argument.
 */
package solsavo.viewer.presentation;

class LayoutCounter {
	int total;
	int index;
	int count;
	int maxDepth;
	int objects;
	int primitives;

	LayoutCounter() {
	}

	LayoutCounter(BinaryTreeBuilder builder) {
		this();
	}
}
