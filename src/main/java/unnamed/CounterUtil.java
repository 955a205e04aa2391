package unnamed;

class CounterUtil {
    private CounterUtil next;
    private int depth;

    final EditorPanel editorPanel;

    private CounterUtil(EditorPanel editorPanel) {
        this.editorPanel = editorPanel;
    }

    CounterUtil(EditorPanel editorPanel, PasteChoiceListener ignored) {
        this(editorPanel);
    }

    static int getDepth(CounterUtil counter) {
        return counter.depth;
    }

    static CounterUtil getNext(CounterUtil counter) {
        return counter.next;
    }

    static int setDepth(CounterUtil counter, int depth) {
        counter.depth = depth;
        return depth;
    }

    static CounterUtil setNext(CounterUtil counter, CounterUtil next) {
        counter.next = next;
        return next;
    }
}
