/*
 * A drop-down that, when not editable, auto-selects an item for a typed string and keeps that
 * string, so getText and getSettingValue return what was typed rather than the completed item.
 */
package unnamed;

public class ListChoice extends Choice implements EditableTarget {
  String text;
  String firstMatch;

  public void autoComplete(String str) {
    // When editable, the string is set as the selection directly and the fields from the last
    // completion are left as they are.
    if (isEditable()) {
      setSelectedItem(str);
      return;
    }
    int index=0;
    boolean matched=false;
    text=null;
    firstMatch=null;
    for (int i=0;i<getItemCount(); i++) {
      Object obj=getItemAt(i);
      if (str.equals(obj)) {
        setSelectedIndex(i);
        return;
      }
      // Only the first prefix match is kept: for items apple and apricot with input ap, index 0 is
      // chosen, and getText returns ap while apple stays selected.
      if (!matched && ((String)obj).startsWith(str)) {
        index=i;
        matched=true;
      }
    }
    // With neither an exact nor a prefix match, index is still 0, so the first item is selected
    // and text and firstMatch stay null.
    setSelectedIndex(index);
    if (matched) {
      text=str;
      firstMatch=(String)getItemAt(index);
    }
  }


  public String getText() {
    String str=(String)getSelectedItem();
    if (firstMatch!=null && str.equals(firstMatch))
      return text;
    else
      return str;
  }

  public void setSettingValue(Object obj) {
    autoComplete((String)obj);
  }

  public Object getSettingValue() {
    return getText();
  }

  @Override
  public void setEditable(boolean flag) {
    super.setEnabled(flag);
  }

  public void applyEditable(boolean state) {
    super.setEditable(state);
  }
}
