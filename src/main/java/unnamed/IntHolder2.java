/*
 * Mutable int box whose text form is the number alone; the no-argument constructor leaves it at 0.
 */
package unnamed;

class IntHolder2
 {
  public IntHolder2 () { }
  
  public IntHolder2 (int x) { value = x; }
  
  public String toString () { return String.valueOf (value); }
  
  public int value;
 }
