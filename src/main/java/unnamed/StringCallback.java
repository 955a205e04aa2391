/*
 * Callback through which a caller hands a single string to the implementer's accept.
 */
package unnamed;

public interface StringCallback
{    
    void accept(String s);
}
