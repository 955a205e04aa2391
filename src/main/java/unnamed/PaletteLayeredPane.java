/*
 * Stacks a content component on the default layer under a palette component on the palette layer
 * and places both by hand in doLayout. It reports zero preferred and minimum size, so the size the
 * container gives it decides the layout.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;

public class PaletteLayeredPane extends JLayeredPane {
   private JComponent content;
   private ComponentSource palette;

   public PaletteLayeredPane(JComponent content, ComponentSource palette) {
      this.content = content;
      this.palette = palette;
      this.add(content, JLayeredPane.DEFAULT_LAYER);
      this.add(palette.getComponent2(), JLayeredPane.PALETTE_LAYER);
   }

   @Override
   public void doLayout() {
      // The content height is always the full height minus getIndex. Example: height 400, palette
      // 30, index 10 gives content 390 high. It sits at y=10 when the palette is visible and at
      // y=30 when not. When the palette is disabled it moves to y=370 and the content starts at 0.
      int paletteHeight = this.palette.getComponent2().getPreferredSize().height;
      int overlap = this.palette.getIndex();
      Dimension size = this.getSize();
      this.content.setSize(size.width, size.height - overlap);
      this.palette.getComponent2().setSize(size.width, paletteHeight);
      if (this.palette.isEnabled()) {
         this.palette.getComponent2().setLocation(0, 0);
         if (this.palette.isVisible()) {
            this.content.setLocation(0, overlap);
         } else {
            this.content.setLocation(0, paletteHeight);
         }
      } else {
         this.content.setLocation(0, 0);
         this.palette.getComponent2().setLocation(0, size.height - paletteHeight);
      }

   }

   @Override
   public Dimension getPreferredSize() {
      return new Dimension(0, 0);
   }

   @Override
   public Dimension getMinimumSize() {
      return new Dimension(0, 0);
   }
}
