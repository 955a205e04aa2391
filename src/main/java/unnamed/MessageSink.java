/*
 * Callback interface that receives text as one line per accept call.
 */
package unnamed;

public interface MessageSink {
    public void accept(String line);
}
