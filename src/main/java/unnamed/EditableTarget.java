package unnamed;

/**
 * An editor of one setting value, wrapped by a ValueCheckBox.
 */
public interface EditableTarget {
  public void setSettingValue(Object value);

  public Object getValue2();

  public void setEditable(boolean editable);
}
