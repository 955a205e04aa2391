/*
 * Mutable pair of an int count and a double weight.
 */
package unnamed;

class IntDoublePair
 {
  public IntDoublePair (int count, double wgt)
   {
    this.count = count;
    this.weight = wgt;
   }
  
  public int count;
  
  public double weight;
 }
