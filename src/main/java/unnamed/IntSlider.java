/*
 * JSlider adapted to EditableTarget: setting values are Integer objects, and the editable state
 * maps to the enabled state.
 */
package unnamed;

import javax.swing.JSlider;

public class IntSlider extends JSlider implements EditableTarget
{
   public IntSlider(int orientation, int min, int max)
   {
      super(orientation, min, max);
   }

   public void setSettingValue(Object value)
   {
      // Any other type fails with ClassCastException, and null with NullPointerException.
      setValue(((Integer)value).intValue());
   }

   public Object getSettingValue()
   {
      // The int value is autoboxed to an Integer.
      return getValue();
   }

   public void setEditable(boolean editable)
   {
      setEnabled(editable);
   }
}
