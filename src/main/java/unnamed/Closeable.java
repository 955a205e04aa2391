/*
 * Interface for showing a message with a title over an owner window, with an int of bit flags
 * passed along.
 */
package unnamed;

import java.awt.Window;

public interface Closeable
 {
  public void showMessage (String message, String title, Window owner, int bitFlags);
 }
