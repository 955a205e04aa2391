package unnamed;

/**
 * One view of an EditorPanel: the canvas that paints the lines, the gutter and the caret, and
 * the mouse, key and scroll handling that turns input into editor commands.
 */
public class EditorView {
    final EditorPanel owner;

    public EditorView(EditorPanel owner, boolean secondary) {
        this.owner = owner;
    }
}
