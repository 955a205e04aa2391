/*
 * Repaints this table's visible part only when a repaint is pending and the table is showing. When
 * the document window is not frontmost it uses paintImmediately. Otherwise it paints the row
 * straight onto the top-level window's graphics, clipped to the visible rectangle, unless the
 * overlay's dirty region already covers that rectangle.
 */
package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

// Repaints the visible area, drawing directly on the top-level window when the document window is frontmost
class OverlayRepainter extends ColumnTable {
    private Rectangle visibleRect;
    final DocumentWindow documentWindow;

    private OverlayRepainter(DocumentWindow paramDocumentWindow) {
        visibleRect = new Rectangle();

        documentWindow = paramDocumentWindow;
    }

    private void repaintVisible(boolean focused)
    {
        if (pendingRepaint && isShowing()) {
            if (!documentWindow.isFrontmost()) {
                computeVisibleRect(visibleRect);

                paintImmediately(visibleRect);
            }
            else {
                computeVisibleRect(visibleRect);
                if ((documentWindow.overlay != null) &&
                    (SwingUtils.isDirtyRegionCovering(documentWindow.overlay, this, visibleRect))) {
                    return;
                }

                Component comp = getTopLevelAncestor();
				Point p1 = getLocationOnScreen();
				Point p2 = comp.getLocationOnScreen();
                Graphics graphics = comp.getGraphics();
                // Offset of this component inside the top-level window, used to shift the clip and
                // the paint origin; at screen 120,80 in a window at 100,50 it is 20,30.
                int j = p1.x - p2.x;
                int k = p1.y - p2.y;

                if ((visibleRect.width > 0) && (visibleRect.height > 0)) {
                    visibleRect.x += j;
                    visibleRect.y += k;

                    graphics.setClip(visibleRect);
                    graphics.setFont(getFont());
                    paintRow(graphics, j, k, focused);

                    graphics.dispose();
                }
                return;
            }
            return;
        }
        return;
    }
}
