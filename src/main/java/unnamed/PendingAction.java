package unnamed;

/**
 * A piece of output waiting in a MessageQueue: the text, its output style and flag.
 */
public class PendingAction {
    public String text;
    /**
     * Passed with text to MainFrame.appendLocalOutput when the queue is drained.
     */
    public int style;
    public boolean flag;

    public PendingAction(String text, int style, boolean flag) {
        this.text = text;
        this.style = style;
        this.flag = flag;
    }
}
