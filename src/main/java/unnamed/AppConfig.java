/*
 * Makes a component visible once both flush and setComponent have run, in either order, then drops
 * the reference; pending is never cleared, so every setComponent after a flush shows its component
 * at once.
 */
package unnamed;

import java.awt.Component;

public class AppConfig
 {
  public synchronized void flush ()
   {
    if (component != null)
     {
      component.setVisible (true);
      component = null;
     }
    pending = true;
   }
  
  public synchronized void setComponent (Component component)
   {
    this.component = component;
    // If flush has already run, the component given here is shown and released at once; a null
    // component at that point throws NullPointerException.
    if (pending)
     {
      this.component.setVisible (true);
      this.component = null;
     }
   }
  
  private Component component;
  private boolean pending;
 }
