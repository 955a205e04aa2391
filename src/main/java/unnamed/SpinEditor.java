/*
 * Text area used as an editable setting whose value is its text; setSettingValue takes a String or
 * null and throws ClassCastException for anything else.
 */
package unnamed;

public class SpinEditor extends UndoableTextArea implements EditableTarget {
    public SpinEditor(int rows, int columns) {
        super(rows, columns);
    }

    public void setSettingValue(Object value) {
        setText((String) value);
    }

    public Object getSettingValue() {
        return getText();
    }
}
