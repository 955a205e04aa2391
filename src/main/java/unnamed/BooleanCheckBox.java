/*
 * Exposes a check box as an editable setting: the value travels as a BooleanValue in both
 * directions, and editability maps to the enabled state.
 */
package unnamed;

import javax.swing.JCheckBox;

public class BooleanCheckBox extends JCheckBox implements EditableTarget {

  public BooleanCheckBox(String text) {
    super(text);
  }

  public void setSettingValue(Object val) {
    // The cast is unchecked, so any other value type throws ClassCastException.
    setSelected(((BooleanValue) val).getValue());
  }

  public Object getSettingValue() {
    return new BooleanValue(isSelected());
  }

  public void setEditable(boolean editable) {
    setEnabled(editable);
  }
}
