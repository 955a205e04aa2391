/*
 * Text box for a FileChooser that shows its full text as a tooltip only when the text does not fit
 * in the visible area. The owning chooser is only stored.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

class OverflowTooltipComponent extends NarrowTextBox
{
   final FileChooser owner;

   OverflowTooltipComponent(FileChooser chooser)
   {
      owner = chooser;
   }

   // shows the text as tooltip only when it does not fit the visible area
   @Override
   public String getToolTipText(MouseEvent event)
   {
      String tooltip = super.getToolTipText(event);
      // With no tooltip set, no tooltip is shown even when the text overflows.
      if(tooltip == null)
      {
         return null;
      }
      else
      {
         Rectangle visible = getVisibleRect();
         Dimension preferred = super.getPreferredSize();
         Rectangle needed = new Rectangle(new Point(0, 0), preferred);
         // Returns the text itself, not the stored tooltip. Example: a visible rect 100 wide and a
         // preferred width of 150 do not fit, so the text is shown; a preferred width of 0 never
         // shows one.
         return needed.width > 0 && !visible.contains(needed)?getText():null;
      }
   }
}
