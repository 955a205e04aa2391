package unnamed;

/**
 * A fold starting on a line: the number of lines it hides, an offset, and the next fold on the
 * same line.
 */
class CounterUtil {
    CounterUtil next;
    int length;
    int offset;

    final EditorPanel editorPanel;

    CounterUtil(EditorPanel editorPanel) {
        this.editorPanel = editorPanel;
    }

    CounterUtil(EditorPanel editorPanel, PasteChoiceListener ignored) {
        this(editorPanel);
    }

    static int getDepth(CounterUtil counter) {
        return counter.length;
    }

    static int count(CounterUtil counter) {
        return counter.length;
    }

    static int getCount(CounterUtil counter) {
        return counter.length;
    }

    int countRows() {
        return length;
    }

    static CounterUtil getNext(CounterUtil counter) {
        return counter.next;
    }

    static int setDepth(CounterUtil counter, int depth) {
        counter.length = depth;
        return depth;
    }

    static CounterUtil setNext(CounterUtil counter, CounterUtil next) {
        counter.next = next;
        return next;
    }
}
