package unnamed;

/**
 * An editor of one setting value, wrapped by a ValueCheckBox.
 */
public interface EditableTarget {
  /**
   * Shows the given value in the editor; getSettingValue reads it back.
   */
  public void setSettingValue(Object value);

  public Object getSettingValue();

  public void setEditable(boolean editable);
}
