/*
 * The contract for resolving a point into a tooltip, a label, an underlying value and a Scope.
 */
package unnamed;

import java.awt.Point;

import solsavo.viewer.jgrdi.Scope;

//----------------------------------------------------------------------------
public interface PointLookup {
//----------------------------------------------------------------------------

  public String getTooltipAt     (Point point);
  public String getLabelAt       (Point point);
  public Object getValueAt       (Point point);
  public Scope  getScopeAt       (Point point);

//----------------------------------------------------------------------------
}
