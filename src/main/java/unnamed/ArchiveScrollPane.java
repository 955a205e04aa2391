/*
 * Scroll pane that keeps its viewport background the same colour as its view, both at construction
 * and after each look-and-feel change, so any area the view does not cover matches it.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JScrollPane;

class ArchiveScrollPane extends JScrollPane
 {
  ArchiveScrollPane (ArchiveFrame tdf, Component c)
   {
    super (c);
    this.archiveFrame = tdf;
    syncViewportBackground ();
   }
  
  public void updateUI ()
   {
    // The viewport colour is copied again after the UI update, so it follows the view's background
    // under the new look and feel.
    super.updateUI ();
    syncViewportBackground ();
   }
  
  public void syncViewportBackground ()
   {
    Component c = getViewport ().getView ();
    if (c != null) getViewport ().setBackground (c.getBackground ());
   }
  
 final ArchiveFrame archiveFrame;
 }
