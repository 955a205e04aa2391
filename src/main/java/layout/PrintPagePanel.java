package layout;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.print.PrinterException;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Print page panel for drawing previews. The outer print preview panel displays a
 * combo box and buttons.
 */
class PrintPagePanel extends JPanel {

  /**
   * Creates a new page preview panel.
   *
   * @param   panel  the outer print preview panel
   */
  public PrintPagePanel(PrintPreviewPanel panel) {
    super(false);
    this.panel = panel;
    this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
  }

  /**
   * Paints the preview pages and, on the first paint, sets up the page choices.
   *
   * @param   g  the graphics context to use
   */
  @Override
  public void paintComponent(Graphics g) {
    // Paint the page panel
    this.paintPages((Graphics2D)g);

    // Layout the components if needed, and allow it only once
    if (this.needsLayout) {
      this.needsLayout = false;

      // Load the print job data
      this.panel.horizontalPages = this.panel.data.getHorizontalPages();
      this.panel.verticalPages = this.panel.data.getVerticalPages();
      this.panel.pagesAcross = this.panel.pagesDown = 1;

      // Add page selections to the combo box
      if (this.panel.horizontalPages * this.panel.verticalPages > 1) {
          this.panel.pageCombo.addItem(pageLabels[2]);
        if (this.panel.horizontalPages <= PrintPreviewPanel.maxPages &&
          this.panel.verticalPages <= PrintPreviewPanel.maxPages) {
            this.panel.pageCombo.addItem(pageLabels[1]);
        } else {
            this.panel.pageCombo.addItem(pageLabels[0]);
        }
      }

      // Refresh with a relayout
      this.panel.refresh(true);
    }
  }

  /**
   * Paints the page panel with selected view printout pages.
   *
   * @param   g  the graphics context to use
   */
  private void paintPages(Graphics2D g) {
    // Paint the background
    int width = this.getWidth();
    int height = this.getHeight();
    g.setColor(this.getBackground());
    g.fillRect(0, 0, width, height);

    // Skip the frame to the internal area
    Insets frame = this.getInsets();

    // Get the page size
    double x0 = this.panel.pageFormat.getWidth();
    double y0 = this.panel.pageFormat.getHeight();

    // Swap the dimensions if the image is landscape
    if (this.panel.data.isLandscape()) {
      double temp = x0;
      x0 = y0;
      y0 = temp;
    }

    // Establish page panel size and positioning
    int x1 = this.panel.pagesAcross;
    int y1 = this.panel.pagesDown;
    int dwidth = 0;
    int dheight = 0;
    if (this.panel.scaleMode == 0) {
      dwidth = width / x1 - frame.left - frame.right;
      dheight = height / y1 - frame.top - frame.bottom;
      if (dheight < 0 || dwidth < 0) {
        return;
      }
      if (y0 / dheight > x0 / dwidth) {
        dwidth = (int)(dheight * x0 / y0 + 0.5);
      } else {
        dheight = (int)(dwidth * y0 / x0 + 0.5);
      }
    } else if (this.panel.scaleMode == 1) {
      dwidth = (int)(x0 + 0.5);
      dheight = (int)(y0 + 0.5);
    } else if (this.panel.scaleMode == 2) {
      dwidth = (int)(x0 * 100 / 72 + 0.5);
      dheight = (int)(y0 * 100 / 72 + 0.5);
    } else if (this.panel.scaleMode == 3) {
      dwidth = (int)(x0 * this.panel.data.getHorizontalResolution() / 72 + 0.5);
      dheight = (int)(y0 * this.panel.data.getVerticalResolution() / 72 + 0.5);
    }

    // Draw the page panels
    for (int i = 0; i < x1; i++) {
      for (int j = 0; j < y1; j++) {
        // Get the location for the new panel
        int x = (width - dwidth * x1) / (x1 + 1) * (i + 1) + dwidth * i;
        int y = (height - dheight * y1) / (y1 + 1) * (j + 1) + dheight * j;

        // Paint the panel border
        g.setColor(Color.white);
        g.fillRect(x, y, dwidth-1, dheight-1);
        g.setColor(Color.black);
        g.drawRect(x-1, y-1, dwidth+1, dheight+1);

        // Paint the page
        AffineTransform transform = g.getTransform();
        Shape clip = g.getClip();
        Stroke stroke = g.getStroke();
        g.translate(x, y);
        if (this.panel.data.isLandscape()) {
          g.rotate(Math.PI / 2.0);
        }
        g.scale((double)dwidth / x0, (double)dheight / y0);
        if (this.panel.data.isLandscape()) {
          g.translate(0, -x0);
        }
        try {
          this.panel.printable.print(g, this.panel.pageFormat, i + j * x1 + this.panel.firstPage);
        } catch (PrinterException e) {}
        g.setTransform(transform);
        g.setClip(clip);
        g.setStroke(stroke);
      }
    }
  }

  /**
   * Prepares encoded text for decoding.
   */
  private static char[] toXorChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x11;
    }
    return chars;
  }

  /**
   * Decodes encoded text with a repeating five-value key.
   */
  private static String xorDecode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 122;
          break;
        case 1:
          key = 6;
          break;
        case 2:
          key = 73;
          break;
        case 3:
          key = 7;
          break;
        default:
          key = 17;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * Outer print preview panel.
   */
  final PrintPreviewPanel panel;

  /**
   * Tells if the panel needs layout.
   */
  private boolean needsLayout = true;

  /**
   * Page labels.
   */
  private static String[] pageLabels = {
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars(""))
  };

}
