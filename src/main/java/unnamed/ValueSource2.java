/*
 * Provides an object through getValue, together with an isReady flag.
 */
package unnamed;

public interface ValueSource2 {
    
    public boolean isReady();
    
    public Object getValue();

}
