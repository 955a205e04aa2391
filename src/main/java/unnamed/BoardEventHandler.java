/*
 * Relays caret, range and numbered line events from the window's view to its documentHandle, and
 * ignores every event while no handle is set.
 */
package unnamed;

class BoardEventHandler implements CaretListener
 {
  BoardEventHandler (DocumentWindow documentWindow) { this.documentWindow = documentWindow; }
  
  public void lineEvent (int p)
   {
    if (documentWindow.documentHandle == null) return;
    // Code 3 clears the view's selection and then falls through to the else branch below, so the
    // cleared selection is reported; code 4 reports the block selection instead; any other code
    // reports the plain selection.
    if (p == 3) documentWindow.view.setSelection ((int[]) null);
    if (p == 4) documentWindow.documentHandle.blockSelectionChanged (documentWindow.view.getBlockSelection ());
    else documentWindow.documentHandle.selectionChanged (documentWindow.view.getSelection ());
   }
  
  public void rangeChanged (int x0, int y0, int x1, int y1)
   {
    if (documentWindow.documentHandle == null) return;
    // The four values are passed on in the order they arrive.
    documentWindow.documentHandle.boundsChanged (x0, y0, x1, y1);
   }
  
  public void caretChanged (int x, int y)
   {
    if (documentWindow.documentHandle == null) return;
    documentWindow.documentHandle.cursorMoved (x, y);
   }
  
 final DocumentWindow documentWindow;
 }
