/*
 * Sorts components by their action panel's count, ascending; each component must be an EventSource
 * or the cast throws ClassCastException.
 */
package unnamed;

import java.awt.Component;
import java.util.Comparator;

class ComponentOrderComparator2 implements Comparator
 {
  public int compareLayer (Component a0, Component b0)
   {
    EventSource a = (EventSource) a0;
    EventSource b = (EventSource) b0;
    DockablePanel a1 = a.action;
    DockablePanel b1 = b.action;
    int a2 = a1.getCount ();
    int b2 = b1.getCount ();
    // Explicit comparison instead of subtraction, so counts far apart cannot overflow.
    if (a2 < b2) return -1;
    else if (a2 > b2) return 1;
    else return 0;
   }
  
  public int compare (Object a, Object b) { return compareLayer ((Component) a, (Component) b); }
 }
