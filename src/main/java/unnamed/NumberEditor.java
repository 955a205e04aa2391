/*
 * Text field editor for an integer setting: the value is shown through toString and read back with
 * Integer.valueOf.
 */
package unnamed;

public class NumberEditor
 extends InputField
 implements EditableTarget
 {
  public NumberEditor (int columns)
   {
    super (columns);
    // The minimum size is fixed at the preferred size for the given column count, so layouts
    // cannot shrink the field below it.
    setMinimumSize (getPreferredSize ());
   }
  
  public void setSettingValue (Object subj)
   {
    setText (subj.toString ());
   }
  
  public Object getSettingValue ()
   {
    String s = getText ();
    try
     {
      return Integer.valueOf (s);
     }
    catch (NumberFormatException e)
     {
      // Text that does not parse, such as 12a, is read as 0.
      return 0;
     }
   }
 }
