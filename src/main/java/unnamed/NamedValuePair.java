/*
 * Mutable pair of a name and a JDI Value, both held in public fields.
 */
package unnamed;

import com.sun.jdi.Value;

public class NamedValuePair
 {
  public NamedValuePair (String title, Value dataField)
   {
    this.name = title;
    this.value = dataField;
   }
  
  public String name;
  
  public Value value;
 }
