/*
 * An Index that holds a long value, with value set to 5.
 */
package unnamed;

public class LongOperand extends Index {
    public long value3;

    public LongOperand(long value3) {
        super();
        this.value = 5;
        this.value3 = value3;
    }
}
