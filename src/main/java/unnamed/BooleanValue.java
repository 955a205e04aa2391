/*
 * Boolean wrapper whose text form is "1" or "0"; the char constructor treats every character other
 * than '0' as true.
 */
package unnamed;

public class BooleanValue
 {
  public BooleanValue (boolean f) { flag = f; }
  
  public BooleanValue (char f) { flag = f != '0'; }
  
  public String toString () { return flag ? "1" : "0"; }
  
  public boolean getValue () { return flag; }
  
  public boolean equals (Object obj)
   {
    return (obj instanceof BooleanValue) && (((BooleanValue) obj).flag == flag);
   }
  
  public int hashCode ()
   {
    // Hash agrees with equals: equal flags give equal hashes.
    return flag ? 0 : 1;
   }
  
 protected boolean flag;
 }
