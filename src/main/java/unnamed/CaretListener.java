/*
 * Callback interface for caret moves, changed ranges and numbered line events; BoardEventHandler
 * implements it and relays each call to a document handle.
 */
package unnamed;

public interface CaretListener
 {
  public void lineEvent (int p);
  
  public void rangeChanged (int xmin, int xmax, int ymin, int ymax);
  
  public void caretChanged (int x, int y);
 }
