/*
 * Index subtype holding a double; each instance sets the inherited value field to 6.
 */
package unnamed;

public class DoubleValue extends Index {

    public double amount;
    
    public DoubleValue(double amount) {
        value = 6;
        this.amount = amount;
    }
    
}
