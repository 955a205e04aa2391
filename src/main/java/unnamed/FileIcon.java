/*
 * Paints scalable vector icons for file-system nodes, projects, source members and window
 * controls, choosing a shape from a TypeKind, a fill color, an optional centered glyph and
 * IconFlag decorations. Instances come from the static forKind, forFile and forFileWithHints
 * factories, which all end in getOrCreate. getOrCreate interns icons that are equal by kind, size,
 * glyph, color and flags in a WeakHashMap whose values are SoftReferences, so equal requests share
 * one object while memory allows. The setters drop an icon from that cache before changing fields
 * that feed its hash. paintIcon derives every coordinate from width and height at call time, uses
 * the shared static shapeX and shapeY arrays as scratch outlines, and restores the font, composite
 * and rendering hints it changes.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.io.File;
import java.lang.ref.SoftReference;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.filechooser.FileSystemView;

public class FileIcon
  implements ItemData
{
  private int width;
  private int height;
  private TypeKind kind;
  /**
   * A one-element array so the paint code can pass it straight to new String(glyph, 0, 1); a space
   * means no glyph is drawn.
   */
  private char[] glyph = new char[1];
  private Color color;
  /**
   * Cloned in the constructor, so later changes to the caller's set cannot alter this icon's hash
   * or equality while it sits in the cache.
   */
  private EnumSet flags;
  /**
   * Static scratch coordinates shared by every instance and overwritten on each paint of a
   * PRIMITIVE, FILE or PROJECT icon, or of the watched marks; no value is kept between calls.
   */
  private static float[] shapeX;
  private static float[] shapeY;

  static {
    // Eight slots is the most any outline here uses, which is the folded-page outline of FILE and
    // PROJECT icons.
    shapeX = new float[8];
    shapeY = new float[8];
    // A half-transparent source-over composite, applied only to icons carrying BLENDED, which
    // forFile sets for hidden files.
    blendComposite = AlphaComposite.getInstance(
        AlphaComposite.SRC_OVER,
        0.5f
      );
    lightColor = new Color(0xE6, 0xE6, 0xE6);
    floppyColor = new Color(0x82, 0x82, 0x82);
    umlColor = new Color(0xA0, 0xFF, 0xA0);
    folderColor = new Color(0xE1, 0xE1, 0x6E);
    projectColor = new Color(0xEB, 0x6E, 0xEB);
    // A shared empty flag set; sharing it is possible because the constructor clones flags and
    // forFile clones it before adding to it.
    noFlags = EnumSet.noneOf(IconFlag.class);
  }
  /**
   * Note the parameter order: height comes before width, matching getOrCreate.
   */
  private FileIcon(int height, int width, char glyph, TypeKind kind, Color color, EnumSet flags) {
    this.width = width;
    this.height = height;
    this.kind = kind;
    this.color = color;
    this.flags = flags.clone();
    this.glyph[0] = glyph;
  }

  public int getIconHeight() {
    return height;
  }

  public int getIconWidth() {
    return width;
  }

  /**
   * Removal must come before the change because width and height take part in hashCode; removing
   * afterwards would search under the new hash and miss. The icon is not re-added, so a later
   * getOrCreate with the new values builds a fresh instance.
   */
  public void setSize(int width, int height) {
    cache.remove(this);
    this.width = width;
    this.height = height;
  }

  public void setSizeAndColor(int width, int height, Color c) {
    cache.remove(this);
    this.width = width;
    this.height = height;
    color = c;
  }

  /**
   * Color and glyph also feed hashCode and equals, hence the same remove-first order as setSize.
   */
  public void setColorAndGlyph(Color c, char c1) {
    cache.remove(this);
    color = c;
    glyph[0] = c1;
  }

  /**
   * Draws inside the box from (x, y) to (x + width, y + height) on the caller's Graphics2D, which
   * must really be a Graphics2D for the cast to succeed.
   */
  public void paintIcon(Component c, Graphics g, int x, int y) {
    Graphics2D g2 = (Graphics2D) g;
    // Saved so the reflectively set hint and the glyph antialiasing below can be undone at the
    // end.
    RenderingHints savedHints = g2.getRenderingHints();

    // Rendering hint key and value are looked up by field name
    try {
      // Index 1 of encodedStrings names the key field and index 0 names the value field; any
      // failure, such as a missing field, is swallowed and painting goes on with the existing
      // hints.
      g2.setRenderingHint((RenderingHints.Key) RenderingHints.class.getField(encodedStrings[1]).get(null),
          RenderingHints.class.getField(encodedStrings[0]).get(null));
    }
    catch (Throwable throwable) { }

    Font font = g2.getFont();

    // Glyphs use a bold font at 90 percent of the current size, truncated to whole points: a
    // 12-point font becomes 10.8 and then 10. The original font is put back at the end of the
    // method.
    g2.setFont(font.deriveFont(Font.BOLD, (int) (font.getSize() * 0.9f)));
    Composite composite = null;
    boolean blended = flags.contains(IconFlag.BLENDED);

    if (blended) {
      // The old composite is saved only in the blended case, and only that case restores it below.
      composite = g2.getComposite();

      g2.setComposite(blendComposite);
    }

    boolean redBorder = flags.contains(IconFlag.RED_BORDER);

    g2.setColor(color);

    int lineWeight = color == Color.white ? 2 : 1;

    if (kind == TypeKind.FOLDER) {
      // Worked for a 16x16 icon: tabWidth 5, bodyArea 16 - 112/15 = 9, tabHeight 11/4 = 2, top 2,
      // bodyHeight 10, innerWidth 96/7 = 13, left 1, bodyWidth 14. The body lands at (x+2, y+4),
      // 14x10, and the tab at (x+10, y+2), 5x2, flush with the body's right end.
      int tabWidth = width / 3;
      int bodyArea = height - height * 7 / 15;
      int tabHeight = (bodyArea + 2) / 4;
      int top = (height - bodyArea - tabHeight) / 2;
      int bodyHeight = height - top - top - tabHeight;
      int innerWidth = width * 6 / 7;
      int left = (width - innerWidth) / 2;
      int bodyWidth = width - left - left;

      g2.setPaint(ColorUtil.createGradientPaint(color, x + left, 
              y + top, bodyWidth, bodyHeight));

      g2.fillRect(x + left + 1, y + top + tabHeight, bodyWidth, bodyHeight);

      g2.fillRect(x + left + bodyWidth - tabWidth, y + top, tabWidth, tabHeight);

      g2.setColor(Color.black);

      g2.drawRect(x + left + 1, y + top + tabHeight, bodyWidth, bodyHeight);

      g2.drawRect(x + left + bodyWidth - tabWidth, y + top, tabWidth, tabHeight);
    }
    else if (kind == TypeKind.DRIVE) {
      // Every boxed kind uses this margin: width minus max(2, width/5), half of that as left, and
      // the body takes the rest, so an odd margin pixel goes to the body. For width 16 the margin
      // is 3, left is 1 and the body is 14.
      int innerWidth = width - Math.max(2, width / 5);

      int left = (width - innerWidth) / 2;

      int diskWidth = width - left - left;

      int innerHeight = height - Math.max(2, height / 5);

      int diskHeight = (innerHeight + 1) / 2;

      int top = (height - innerHeight) / 2;

      // For height 16: innerHeight 13, diskHeight 7, top 1, step 3; the three disks overlap, each
      // one 3 pixels above the last.
      int step = (innerHeight - diskHeight) / 2;

      GeneralPath path = createDriveShape(diskWidth, diskHeight);

      AffineTransform savedTransform = g2.getTransform();

      // The origin moves to the bottom disk so createDriveShape can work in local coordinates; the
      // saved transform undoes both this move and the per-layer shifts.
      g2.translate(x + left, 
              y + top + innerHeight - diskHeight);
      for (int layer = 0; layer < 3; layer++) {

        // The gradient is set again on each pass because the black outline call replaced the
        // paint.
        g2.setPaint(ColorUtil.createGradientPaint(
                color, 0, 0, diskWidth, innerHeight));

        g2.fill(path);
        g2.setColor(Color.black);
        g2.draw(path);
        g2.translate(0, -step);
      }
      g2.setTransform(savedTransform);
    }
    else if (kind == TypeKind.FLOPPY) {
      int innerWidth = width - Math.max(2, width / 5);

      int left = (width - innerWidth) / 2;

      int bodyWidth = width - left - left;

      int innerHeight = height - Math.max(2, height / 5);

      int top = (height - innerHeight) / 2;

      int bodyHeight = height - top - top;

      g2.setPaint(ColorUtil.createGradientPaint(
              color, x + left, y + top, bodyWidth, bodyHeight));

      g2.fillRect(x + left, y + top, bodyWidth, bodyHeight);

      g2.setColor(Color.black);

      g2.drawRect(x + left, y + top, bodyWidth, bodyHeight);

      // For a 14x14 body the shutter is inset 4 on each side and is 5 tall at the bottom edge; the
      // label below is inset 2 and runs from the top down to 7 pixels high (14 - 5 - 2).
      int shutterInset = (bodyWidth + 2) / 4;

      int shutterHeight = (bodyHeight + 1) / 3;

      g2.drawRect(x + left + shutterInset, 
              y + top + bodyHeight - shutterHeight, bodyWidth - shutterInset - shutterInset, shutterHeight);

      int labelInsetX = (bodyWidth + 9) / 10;

      int labelInsetY = (bodyHeight + 9) / 10;

      g2.setPaint(ColorUtil.createGradientPaint(
              lightColor, 
              x + left + labelInsetX, y + top, 
              bodyWidth - labelInsetX - labelInsetX, bodyHeight - shutterHeight - labelInsetY));

      g2.fillRect(x + left + labelInsetX, y + top, 
              bodyWidth - labelInsetX - labelInsetX, bodyHeight - shutterHeight - labelInsetY);

      g2.setColor(Color.black);

      g2.drawRect(x + left + labelInsetX, y + top, 
              bodyWidth - labelInsetX - labelInsetX, bodyHeight - shutterHeight - labelInsetY);
    }
    else if (kind == TypeKind.COMPUTER) {
      int innerWidth = width - Math.max(2, width / 5);

      int left = (width - innerWidth) / 2;

      int bodyWidth = width - left - left;

      int innerHeight = height - Math.max(2, height / 5);

      int top = (height - innerHeight) / 2;

      int bodyHeight = height - top - top;

      // The base takes the bottom third and the screen the rest, narrowed by a sixth on each side:
      // a 14-pixel body gives base 5, inset 2 and screen height 9. These fills use the plain color
      // set earlier, not a gradient.
      int baseHeight = (bodyHeight + 1) / 3;

      int screenInset = (bodyWidth + 3) / 6;
      int screenHeight = bodyHeight - baseHeight;

      g2.fillRect(x + left, y + top + screenHeight, bodyWidth, baseHeight);

      g2.fillRect(x + left + screenInset, y + top, 
              bodyWidth - screenInset - screenInset, screenHeight);

      g2.setColor(Color.black);

      g2.drawRect(x + left, y + top + screenHeight, bodyWidth, baseHeight);

      int marginX = (bodyWidth + 9) / 10;

      int marginY = (bodyHeight + 9) / 10;

      // The drive slot appears only when baseHeight exceeds 6, which means a body height of at
      // least 20: (20 + 1) / 3 = 7, while (19 + 1) / 3 = 6.
      if (baseHeight > 6) {
        int slotWidth = (bodyWidth + 2) * 3 / 7;

        g2.drawRect(x + left + bodyWidth - slotWidth - 
                marginX - marginX, 
                y + top + screenHeight + marginY, 
                slotWidth, (baseHeight + 2) * 2 / 5);
      }

      g2.drawRect(x + left + screenInset, y + top, 
              bodyWidth - screenInset - screenInset, screenHeight);

      g2.drawRect(x + left + screenInset + marginX, 
              y + top + marginY, 
              bodyWidth - screenInset - screenInset - marginX - marginX, 
              screenHeight - marginY - marginY);

      // This fill runs after the color became black, so the inner screen area is solid black.
      g2.fillRect(x + left + screenInset + marginX, 
              y + top + marginY, 
              bodyWidth - screenInset - screenInset - marginX - marginX, 
              screenHeight - marginY - marginY);
    }
    else if (kind == TypeKind.THREAD_GROUP || kind == TypeKind.OBJECT) {

      int innerWidth = width - Math.max(2, width / 5);

      int left = (width - innerWidth) / 2;

      int boxWidth = width - left - left;

      int innerHeight = height - Math.max(2, height / 5);

      int top = (height - innerHeight) / 2;

      int boxHeight = height - top - top;
      // With RED_BORDER the whole box is first filled red, and the gradient box drawn inside it
      // leaves a red rim boxWidth/20 + 2 wide, which is 2 for a 14-pixel box.
      if (redBorder) {
        g2.setColor(Color.red);
      } else
      {
        g2.setPaint(ColorUtil.createGradientPaint(color, x + left, y + top, boxWidth, boxHeight));
      }

      g2.fillRect(x + left, y + top, boxWidth, boxHeight);

      if (redBorder) {
        g2.setPaint(ColorUtil.createGradientPaint(color, x + left, y + top, boxWidth, boxHeight));

        int inset = boxWidth / 20 + 2;

        g2.fillRect(x + left + inset, y + top + inset, boxWidth - inset * 2, boxHeight - inset * 2);

        g2.drawRect(x + left + inset, y + top + inset, boxWidth - inset * 2, boxHeight - inset * 2);
      }

      g2.setColor(Color.black);

      g2.drawRect(x + left, y + top, boxWidth, boxHeight);

    }
    else if (kind == TypeKind.METHOD) {
      int innerWidth = width - Math.max(2, width / 5);

      int left = (width - innerWidth) / 2;

      int boxWidth = width - left - left;

      int innerHeight = height - Math.max(2, height / 5);

      int top = (height - innerHeight) / 2;

      int boxHeight = height - top - top;

      // The top third is left unfilled, so the outer outline drawn last makes it an empty header
      // band above the filled body; for a 14-pixel box the header is 5 tall.
      int headerHeight = (boxHeight + 1) / 3;
      if (redBorder) {
        g2.setColor(Color.red);
      } else
      {
        g2.setPaint(ColorUtil.createGradientPaint(color, x + left, y + top + headerHeight, boxWidth, boxHeight - headerHeight));
      }

      g2.fillRect(x + left, y + top + headerHeight, boxWidth, boxHeight - headerHeight);

      if (redBorder) {
        g2.setPaint(ColorUtil.createGradientPaint(color, x + left, y + top + headerHeight, boxWidth, boxHeight - headerHeight));

        int inset = boxWidth / 20 + 2;

        g2.fillRect(x + left + inset, y + top + headerHeight + inset, boxWidth - inset * 2, boxHeight - headerHeight - inset * 2);

        g2.drawRect(x + left + inset, y + top + headerHeight + inset, boxWidth - inset * 2, boxHeight - headerHeight - inset * 2);
      }

      g2.setColor(Color.black);

      g2.drawRect(x + left, y + top + headerHeight, boxWidth, boxHeight - headerHeight);

      g2.drawRect(x + left, y + top, boxWidth, boxHeight);

    }
    else if (kind == TypeKind.PRIMITIVE) {
      int innerWidth = width - Math.max(2, width / 5);

      int left = (width - innerWidth) / 2;

      int boxWidth = width - left - left;

      int innerHeight = height - Math.max(2, height / 5);

      int top = (height - innerHeight) / 2;

      int boxHeight = height - top - top;
      // Triangle points: 0 is the top-left, 1 the bottom-left, 2 the bottom-right, and 3 repeats
      // point 0 so the outline closes. The half-pixel offsets put strokes on pixel centers.
      shapeX[0] = shapeX[3] = shapeX[1] = x + left + 0.5f;

      shapeX[2] = x + left + boxWidth + 0.5f;

      shapeY[0] = shapeY[3] = y + top + 0.5f;

      shapeY[1] = shapeY[2] = y + top + boxHeight + 0.5f;

      g2.setPaint(ColorUtil.createGradientPaint(color, x + left, y + top, boxWidth, boxHeight));

      GeneralPath path = new GeneralPath();

      path.moveTo(shapeX[0], shapeY[0]);
      // Only three points go into the filled path; fill closes it, and point 3 is appended
      // afterwards for the outline.
      for (int point = 1; point < 3; point++) {
        path.lineTo(shapeX[point], shapeY[point]);
      }
      if (redBorder) {
        // setColor replaces the gradient paint, so with RED_BORDER the outer triangle is filled
        // solid red.
        g2.setColor(Color.red);

      }

      g2.fill(path);

      g2.setColor(Color.black);

      path.lineTo(shapeX[3], shapeY[3]);

      g2.draw(path);
      if (redBorder) {
        g2.setColor(color);

        int inset = boxWidth / 20 + 2;

        // Shrinks the triangle for the inner fill. The left and bottom edges move in by inset, but
        // the top and right points move by 2*inset + 1 so that the inner corners stay inside the
        // diagonal. For inset 2, x runs from left+2 to right-5 and y from top+5 to bottom-2.
        shapeX[0] += inset;
        shapeX[1] += inset;
        shapeX[3] += inset;
        shapeX[2] -= inset * 2 + 1;
        shapeY[0] += inset * 2 + 1;
        shapeY[1] -= inset;
        shapeY[2] -= inset;
        shapeY[3] += inset * 2 + 1;
        path.reset();
        path.moveTo(shapeX[0], shapeY[0]);
        for (int point = 1; point < 4; point++) {
          path.lineTo(shapeX[point], shapeY[point]);
        }
        g2.fill(path);
        path.lineTo(shapeX[3], shapeY[3]);
        g2.draw(path);

        g2.setColor(Color.black);

      }
    }
    else if (kind == TypeKind.THREAD) {
      // A spool three fifths of the width: for width 16 this gives (48 + 2) / 5 = 10 and left 3.
      int innerWidth = (width * 3 + 2) / 5;

      int left = (width - innerWidth) / 2;

      int spoolWidth = width - left - left;

      // Forced to an odd height, so 16 becomes 15, so the caps and the thread lines stay
      // symmetric.
      int spoolHeight = height % 2 == 0 ? height - 1 : height;

      g2.setPaint(ColorUtil.createGradientPaint(color, x + left, y, spoolWidth, spoolHeight));

      g2.fillRect(x + left, y, spoolWidth + 1, spoolHeight);

      g2.setColor(Color.black);

      g2.drawRect(x + left, y, spoolWidth, spoolHeight - 1);

      // Black caps capHeight + 1 tall span the full width at both ends; for height 15 the caps are
      // 3 tall and thread lines fall at 4, 6, 8 and 10.
      int capHeight = spoolHeight / 7;

      g2.fillRect(x, y, width + 1, capHeight + 1);

      g2.fillRect(x, y + spoolHeight - capHeight - 1, width + 1, 
              capHeight + 1);

      for (int lineY = capHeight + 2; lineY < spoolHeight - capHeight - 1; lineY += 2)
        g2.drawLine(x + left, y + lineY, 
                x + left + spoolWidth, y + lineY);
    }
    else if (kind == TypeKind.FILE || kind == TypeKind.PROJECT || kind == TypeKind.ACTIVE_PROJECT) {

      // For width 16: innerWidth 176/16 = 11, left 2, pageWidth 12 and fold 4, the size of the cut
      // top-left corner.
      int innerWidth = width * 11 / 16;

      int left = (width - innerWidth) / 2;

      int pageWidth = width - left - left;

      int fold = pageWidth / 3;

      g2.setPaint(ColorUtil.createGradientPaint(color, x + left, y, pageWidth, height));

      // Points 0 to 4 trace the page with its corner cut: the fold start on the top edge,
      // top-right, bottom-right, bottom-left, then the fold end on the left edge. Points 5 to 7 go
      // back to the fold start, straight down and then left, to draw the crease.
      shapeX[1] = shapeX[2] = x + left + pageWidth - 0.5f;

      shapeX[0] = x + left + fold - 0.5f;

      shapeX[6] = shapeX[5] = shapeX[0];
      shapeX[3] = shapeX[4] = shapeX[7] = x + left - 0.5f;

      shapeY[5] = shapeY[1] = shapeY[0] = y + 0.5f;

      shapeY[7] = shapeY[6] = shapeY[4] = y + 0.5f + fold;

      shapeY[2] = shapeY[3] = y + height - 1.5f;

      GeneralPath path = new GeneralPath();

      path.moveTo(shapeX[0], shapeY[0]);
      for (int point = 1; point < 5; point++) {
        path.lineTo(shapeX[point], shapeY[point]);
      }

      g2.fill(path);

      g2.setColor(Color.black);

      // Continuing the same path after the fill adds the diagonal and the crease only to the
      // outline.
      for (int point = 5; point < 8; point++) {
        path.lineTo(shapeX[point], shapeY[point]);
      }

      g2.draw(path);
      if (kind == TypeKind.ACTIVE_PROJECT) {
        // Marks the active project with a black square near the bottom: for pageWidth 12 the inset
        // is 3 and the side 12 - 6 - 1 = 5.
        int markerInset = (pageWidth + 1) / 4;

        int markerSize = pageWidth - 2 * markerInset - 1;

        g2.fillRect(x + left + markerInset, y + height - markerInset - markerSize - 1, markerSize, markerSize);
      }

    }
    else if (kind == TypeKind.UML) {
      // Works in local coordinates; the matching translate at the end of this branch undoes it.
      g2.translate(x, y);

      // Three boxes, one centered on top and two below, joined like a tree. For 16x16: boxes 5x3,
      // topMargin 3, rowGap 4, sideMargin 2, columnGap 2.
      int boxWidth = (width + 1) / 3;

      int boxHeight = (boxWidth * 3 + 2) / 5;

      int topMargin = (height - boxHeight - boxHeight) / 3;

      int rowGap = height - boxHeight - boxHeight - topMargin - topMargin;

      int sideMargin = (width - boxWidth - boxWidth) / 3;

      int columnGap = width - boxWidth - boxWidth - sideMargin - sideMargin;

      g2.setColor(color);

      g2.fillRect((width - boxWidth) / 2, topMargin, boxWidth, boxHeight);

      g2.fillRect(sideMargin, topMargin + boxHeight + rowGap, boxWidth, boxHeight);

      g2.fillRect(sideMargin + boxWidth + columnGap, topMargin + boxHeight + rowGap, boxWidth, boxHeight);

      g2.setColor(Color.black);

      g2.drawRect((width - boxWidth) / 2, topMargin, boxWidth, boxHeight);

      g2.drawRect(sideMargin, topMargin + boxHeight + rowGap, boxWidth, boxHeight);

      g2.drawRect(sideMargin + boxWidth + columnGap, topMargin + boxHeight + rowGap, boxWidth, boxHeight);

      // The connector's horizontal bar sits halfway down the gap between the two rows.
      int joinY = topMargin + boxHeight + rowGap / 2;

      g2.drawLine(width / 2, topMargin + boxHeight, width / 2, joinY);

      int leftCenter = sideMargin + boxWidth / 2;

      int rightCenter = sideMargin + boxWidth + columnGap + boxWidth - boxWidth / 2;

      g2.drawLine(leftCenter, joinY, rightCenter, joinY);

      g2.drawLine(leftCenter, joinY, leftCenter, topMargin + boxHeight + rowGap);

      g2.drawLine(rightCenter, joinY, rightCenter, topMargin + boxHeight + rowGap);

      g2.translate(-x, -y);
    }
    else if (kind == TypeKind.TAB_PANE_NORMAL || kind == TypeKind.TAB_PANE_FULL_HEIGHT || kind == TypeKind.SHORT_MESSAGES || kind == TypeKind.VERBOSE_MESSAGES || kind == TypeKind.OPEN_MAX || kind == TypeKind.NOT_ALWAYS_ON_TOP || kind == TypeKind.ALWAYS_ON_TOP) {

      g2.setColor(color);

      // Every window-style kind starts with this filled, outlined frame; ALWAYS_ON_TOP matches
      // none of the inner branches below, so it shows only the frame.
      g2.fillRect(x, y, width - 1, height - 1);

      g2.setColor(Color.black);

      g2.drawRect(x, y, width - 1, height - 1);

      int thirdWidth = width / 3;

      int thirdHeight = height / 3;

      // The normal layout has a left panel a third wide above a bottom strip a third tall, across
      // the full width. The full-height layout runs the left panel to the bottom and puts the
      // strip only to its right.
      if (kind == TypeKind.TAB_PANE_NORMAL) {
        g2.drawRect(x, y, thirdWidth, height - thirdHeight - 1);

        g2.drawRect(x, y + height - thirdHeight - 1, width - 1, thirdHeight);
      }
      else if (kind == TypeKind.TAB_PANE_FULL_HEIGHT) {
        g2.drawRect(x, y, thirdWidth, height - 1);

        g2.drawRect(x + thirdWidth, y + height - thirdHeight - 1, width - thirdWidth - 1, thirdHeight);
      }
      else if (kind == TypeKind.SHORT_MESSAGES || kind == TypeKind.VERBOSE_MESSAGES) {

        // Short messages draw half-width lines down to mid-height, and verbose ones draw nearly
        // full-width lines almost to the bottom. At 16x16, short gives length 6 with lines at y 2,
        // 4 and 6, and verbose gives length 11 with lines at y 2 through 12.
        int lineLength = kind == TypeKind.SHORT_MESSAGES ? (width - 4) / 2 : width - 5;

        g2.setColor(Color.blue);
        if (height - 1 > 5 && lineLength > 0)
        {
          int lineEnd = kind == TypeKind.SHORT_MESSAGES ? (height + 1) / 2 : height - 2;
          for (int lineY = 2; lineY < lineEnd; lineY += 2) {
            g2.drawLine(x + 2, y + lineY, 
                    x + 2 + lineLength, y + lineY);
          }
        }
      }
      else if (kind == TypeKind.OPEN_MAX) {
        // A blue title bar a quarter of the height tall marks a window that opens maximized.
        int barHeight = height / 4;
        g2.setColor(Color.blue);
        g2.fillRect(x, y, width - 1, barHeight);
        g2.setColor(Color.black);

        g2.drawRect(x, y, width - 1, barHeight);

      }
      else if (kind == TypeKind.NOT_ALWAYS_ON_TOP) {

        // A blue inner window inset by a quarter on each side.
        int insetX = width / 4;
        int insetY = height / 4;
        g2.setColor(Color.blue);

        g2.fillRect(x + insetX, y + insetY, width - insetX - insetX - 1, height - insetY - insetY - 1);

        g2.setColor(Color.black);

        g2.drawRect(x + insetX, y + insetY, width - insetX - insetX - 1, height - insetY - insetY - 1);
      }

    }
    else if (kind == TypeKind.DONT_OPEN_MAX) {
      // Two overlapping windows with title bars, the second drawn over the first and shifted by a
      // quarter of the width and of the height. frameHeight leaves room for that shift.
      int barHeight = height / 4;

      int frameHeight = height - 1 - barHeight;

      int stepX = width / 4;

      int frameWidth = width - 1 - stepX;
      for (int frame = 0; frame < 2; frame++) {
        int offsetX = frame * stepX;

        int offsetY = frame * barHeight;

        g2.setColor(color);

        g2.fillRect(x + offsetX, y + offsetY, frameWidth, frameHeight);

        g2.setColor(Color.black);

        g2.drawRect(x + offsetX, y + offsetY, frameWidth, frameHeight);

        g2.setColor(Color.blue);

        g2.fillRect(x + offsetX, y + offsetY, frameWidth, barHeight);

        g2.setColor(Color.black);

        g2.drawRect(x + offsetX, y + offsetY, frameWidth, barHeight);
      }
    }
    else if (kind == TypeKind.MINIMIZE || kind == TypeKind.RESTORE || kind == TypeKind.CLOSE)
    {

      // Stroke sizes scale with the smaller side, at least 1 each: at 16 pixels thick is 2 and
      // thin is 1.
      int thick = Math.min(width, height) / 7;
      if (thick < 1)
        thick = 1;
      int thin = Math.min(width, height) / 12;
      if (thin < 1)
        thin = 1;
      int innerWidth = width - Math.max(2, width / 5);

      int left = (width - innerWidth) / 2;

      int boxWidth = width - left - left;

      // spanX and spanY are the box size minus one, so the shapes end on the last pixel of the
      // box: 13 for a 16-pixel icon.
      int spanX = width - left - left - 1;

      int innerHeight = height - Math.max(2, height / 5);

      int top = (height - innerHeight) / 2;

      int spanY = height - top - top - 1;

      g2.setColor(Color.black);
      if (kind == TypeKind.CLOSE) {
        // This stroke is left set on the graphics after paintIcon returns.
        g2.setStroke(new BasicStroke(thick));

        g2.drawLine(x + left + thick, 
                y + top + thick, 
                x + left + spanX - thick, 
                y + spanY + top - thick);

        g2.drawLine(x + left + thick, 
                y + spanY + top - thick, 
                x + left + spanX - thick, 
                y + top + thick);

      }
      else if (kind == TypeKind.MINIMIZE) {
        // Minimize is a bar thick pixels tall along the bottom edge, spanning the left half.
        g2.fillRect(x + left, y + spanY + top - thick, spanX / 2, thick);

      }
      else if (kind == TypeKind.RESTORE) {
        // Restore draws a front window at the lower left and a back window at the upper right,
        // each with a thick top edge. For 16x16 the frames are 10x9, the front at (x+1, y+5) and
        // the back at (x+4, y+1).
        int frameHeight = (spanY + 1) * 2 / 3;

        int frameWidth = (spanX + 1) * 3 / 4;

        int frontLeft = x + left;
        int frontTop = y + top + spanY - frameHeight;
        int frontRight = frontLeft + frameWidth;
        int frontBottom = frontTop + frameHeight;

        int backLeft = x + left + spanX - frameWidth;
        int backRight = backLeft + frameWidth;
        int backTop = y + top;
        int backBottom = backTop + frameHeight;

        g2.fillRect(frontLeft, frontTop, frameWidth, thick);

        g2.fillRect(frontLeft, frontBottom - thin, frameWidth, thin);

        g2.fillRect(frontLeft, frontTop, thin, frameHeight);

        g2.fillRect(frontRight - thin, frontTop, thin, frameHeight);

        g2.fillRect(backLeft, backTop, frameWidth, thick);

        // Only the parts of the back window that the front one does not cover are drawn: the
        // bottom edge right of the front frame, and the left edge down to the front's top.
        g2.fillRect(frontLeft + frameWidth, backBottom - thin, 
                backLeft - frontLeft, thin);

        g2.fillRect(backLeft, backTop, thin, frontTop - backTop);

        g2.fillRect(backRight - thin, backTop, thin, frameHeight);
      }

    }

    // Member kinds get overlay decorations after their base shape.
    if (kind == TypeKind.PRIMITIVE || kind == TypeKind.OBJECT || kind == TypeKind.METHOD)
    {
      if (flags.contains(IconFlag.MASKED) || 
          flags.contains(IconFlag.INACCESSIBLE)) {
        int innerHeight = height - Math.max(2, height / 5);

        int top = (height - innerHeight) / 2;

        // A horizontal band centered across the full width: at height 16, innerHeight 13, top 1,
        // barArea 4, barTop 6 and barHeight 4.
        int barArea = (height - top - top) / 3;

        int barTop = (height - barArea) / 2;

        int barHeight = height - barTop - barTop;

        boolean outlined = barHeight > 2;
        // Gray means masked and red means inaccessible only; with both flags, the left half is
        // painted red over the gray.
        if (flags.contains(IconFlag.MASKED)) {
          g2.setColor(Color.gray);

        } else {
          g2.setColor(Color.red);

        }
        g2.fillRect(x, y + barTop, width, barHeight);
        if (flags.contains(IconFlag.MASKED) && 
            flags.contains(IconFlag.INACCESSIBLE)) {
          g2.setColor(Color.red);
          g2.fillRect(x + 1, y + barTop, width / 2, barHeight);
        }

        // Bars 2 pixels tall or less are outlined in their own color so they do not turn solid
        // black.
        if (outlined) {
          g2.setColor(Color.black);

        }

        g2.drawRect(x, y + barTop, width, barHeight);

      }

      if (flags.contains(IconFlag.MODIFICATION_WATCHED) || 
          flags.contains(IconFlag.ACCESS_WATCHED)) {
        // Marks sit in a central square a third of the size: at 16 pixels it is 6 wide starting at
        // offset 5. Points 0 to 4 go top-left, bottom-left, bottom-right, top-right and top-left
        // again.
        int markWidth = (width + 2) / 3;

        int markHeight = (height + 2) / 3;

        int markLeft = (width - markWidth) / 2;

        int markTop = (height - markHeight) / 2;

        int spanWidth = width - markLeft - markLeft;

        int spanHeight = height - markTop - markTop;

        shapeX[1] = shapeX[0] = shapeX[4] = x + markLeft;

        shapeY[3] = shapeY[0] = shapeY[4] = y + markTop;

        shapeX[2] = shapeX[3] = x + markLeft + spanWidth;

        shapeY[1] = shapeY[2] = y + markTop + spanHeight;

        // Modification watching fills the lower-left triangle and access watching the upper-right
        // one, so both together fill the square. They use the current color, which is black after
        // the member branches unless a thin mask bar left its own color.
        if (flags.contains(IconFlag.MODIFICATION_WATCHED)) {
          GeneralPath path = new GeneralPath();

          path.moveTo(shapeX[0], shapeY[0]);
          for (int point = 1; point < 3; point++) {
            path.lineTo(shapeX[point], shapeY[point]);
          }

          g2.fill(path);

          path.lineTo(shapeX[0], shapeY[0]);

          g2.draw(path);

        }

        if (flags.contains(IconFlag.ACCESS_WATCHED)) {
          GeneralPath path = new GeneralPath();

          path.moveTo(shapeX[2], shapeY[2]);
          for (int point = 3; point < 5; point++) {
            path.lineTo(shapeX[point], shapeY[point]);
          }

          g2.fill(path);

          path.lineTo(shapeX[2], shapeY[2]);

          g2.draw(path);
        }
      }
    }

    if (glyph[0] != ' ') {
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

      GlyphVector glyphVector = g2.getFont().createGlyphVector(
              g2.getFontRenderContext(), new String(glyph, 0, 1));
      Rectangle bounds = glyphVector.getPixelBounds(
              g2.getFontRenderContext(), 0.0F, 0.0F);

      // slack is half the vertical room not used by the glyph, with 3 pixels reserved. The glyph
      // sits min((height + 3) / 6, slack) above the bottom. Example: at height 16, a glyph 9
      // pixels tall with maxY 0 gives slack 2, so the baseline is at 16 - 0 - 2 - 1 = 13.
      int slack = (height - 3 - (int) bounds.getHeight() + 1) / 2;

      int baseline = height - (int) bounds.getMaxY() - Math.min((height + 3) / 6, slack) - 1;

      // Centers the glyph horizontally from its pixel bounds, so glyphs with left side bearing are
      // still centered, and the subtracted 0.5 is truncated by the int cast.
      g2.drawGlyphVector(
              glyphVector, 
              x + (int) ((width - bounds.getWidth()) / 2.0 - 
          bounds.getMinX() - 0.5), 
              y + baseline);

    }

    if (blended) {
      g2.setComposite(composite);
    }

    g2.setFont(font);

    g2.setRenderingHints(savedHints);
  }

  /**
   * Builds an eight-sided outline on a 3x3 grid of cells, with each corner cut off diagonally by
   * one cell. Cells are rounded up, and the offset centers any difference. For width 14 and height
   * 7, cells are 5x2 with offsets 0, so x runs from 0.5 to 15.5 and y from 0.5 to 6.5.
   */
  private GeneralPath createDriveShape(int width, int height) {
    float[] xs = new float[8];
    float[] ys = new float[8];
    int cellWidth = (width + 1) / 3;
    int offsetX = (width - cellWidth * 3) / 2;
    int cellHeight = (height + 1) / 3;
    int offsetY = (height - cellHeight * 3) / 2;
    xs[1] = xs[0] = offsetX + 0.5f;
    xs[7] = xs[2] = xs[0] + cellWidth;
    xs[6] = xs[3] = xs[2] + cellWidth;
    xs[5] = xs[4] = xs[3] + cellWidth;
    ys[6] = ys[7] = offsetY + 0.5f;
    ys[5] = ys[0] = ys[7] + cellHeight;
    ys[4] = ys[1] = ys[0] + cellHeight;
    ys[3] = ys[2] = ys[1] + cellHeight;

    GeneralPath path = new GeneralPath();
    path.moveTo(xs[0], ys[0]);
    for (int point = 1; point < 8; point++) {
      path.lineTo(xs[point], ys[point]);
    }
    path.lineTo(xs[0], ys[0]);

    return path;
  }

  public static FileIcon forKind(TypeKind kind, int size, int fileType) {
    return forKind(kind, size, fileType, noFlags);
  }

  /**
   * Non-FILE kinds ignore fileType; kinds without a branch stay white with no glyph.
   */
  public static FileIcon forKind(TypeKind kind, int size, int fileType, EnumSet flags) {
    Color color = Color.white;
    char glyph = ' ';
    if (kind == TypeKind.FOLDER) {
      color = folderColor;

    }
    else if (kind == TypeKind.DRIVE) {
      color = lightColor;

    }
    else if (kind == TypeKind.FLOPPY) {
      color = floppyColor;

    }
    else if (kind == TypeKind.COMPUTER) {
      color = lightColor;

    }
    else if (kind == TypeKind.FILE) {
      // Only FILE icons get a glyph, with both glyph and color chosen by TokenCategory from
      // fileType.
      color = TokenCategory.colorFor(fileType);

      glyph = TokenCategory.glyphFor(fileType);

    }
    else if (kind == TypeKind.PROJECT) {
      color = projectColor;

    }
    else if (kind == TypeKind.ACTIVE_PROJECT) {
      color = projectColor;

    }
    else if (kind == TypeKind.UML) {
      color = umlColor;

    }

    // Icons from this factory are square, so size is passed as both height and width.
    return getOrCreate(size, size, glyph, kind, color, flags);
  }

  public static FileIcon forKind(TypeKind kind, int size, Color color) {
    return getOrCreate(size, size, ' ', kind, color, noFlags);
  }

  /**
   * Built from the same fields that equals compares, so equal icons hash alike as the cache lookup
   * needs.
   */
  public int hashCode() {
    return color.hashCode() + flags.hashCode() + glyph[0] * 256 
        + width * 1024 + height * 65536 + kind.hashCode() * 137;
  }

  public boolean equals(Object object) {
    if (object instanceof FileIcon) {
      FileIcon other = (FileIcon) object;
      return (kind == other.kind && width == other.width 
          && height == other.height && glyph[0] == other.glyph[0] 
          && color.equals(other.color) && flags.equals(other.flags));
    }

    return false;
  }

  // Returns a still-cached equal icon if there is one, otherwise caches the new one
  public static FileIcon getOrCreate(int height, int width, char c, TypeKind kind, 
          Color color, EnumSet flags) {
    // A candidate is built first because it serves as the lookup key. If an equal icon is still
    // referenced, the candidate is discarded and the cached one returned. Otherwise the candidate
    // is stored. This also happens when an entry remains but its SoftReference has been cleared,
    // in which case put replaces it.
    FileIcon icon = new FileIcon(
            height, width, c, kind, color, flags);
    // Created lazily on first use, not in the static block.
    if (cache == null)
      cache = new WeakHashMap();
    FileIcon cached = null;
    SoftReference reference = (SoftReference) cache.get(icon);
    if (reference != null)
      cached = (FileIcon) reference.get();
    if (cached != null)
      return cached;
    // The value refers to its own key only softly, so the WeakHashMap entry can still disappear
    // once no one else holds the icon and memory is needed.
    cache.put(icon, new SoftReference(icon));
    return icon;
  }

  public static FileIcon forKind(TypeKind kind, 
          int size, Color color, EnumSet flags) {
    return getOrCreate(size, size, ' ', kind, color, flags);
  }

  public static FileIcon forFile(File file, int size) {
    // Floppies, drives and computer nodes return before the hidden check, so they never get
    // BLENDED.
    if (FileSystemView.getFileSystemView().isFloppyDrive(file))
      return forKind(TypeKind.FLOPPY, size, 0);
    if (FileSystemView.getFileSystemView().isDrive(file))
      return forKind(TypeKind.DRIVE, size, 0);
    if (FileSystemView.getFileSystemView().isComputerNode(file))
      return forKind(TypeKind.COMPUTER, size, 0);
    // Cloned so that adding BLENDED cannot change the shared empty set used by other icons.
    EnumSet flags = noFlags.clone();
    try {
      // Index exceptions thrown by isHidden are swallowed, and the file is then shown unblended.
      if (file.isHidden())
        flags.add(IconFlag.BLENDED);

    } catch (ArrayIndexOutOfBoundsException e) {

    } catch (StringIndexOutOfBoundsException e) {}

    if (FileChecks.isAccessibleDirectory(file))
      return forKind(TypeKind.FOLDER, size, 0, flags);
    File parent = file.getParentFile();
    // A file without a parent, such as a bare name or a root, is shown as a folder.
    if (parent == null)
      return forKind(TypeKind.FOLDER, size, 0, flags);

    // The type list comes from CacheStore, keyed by the parent's absolute path and the file's
    // name.
    return forFileWithHintsAndFlags(file, CacheStore
                                    .getListCached(parent.getAbsolutePath(), file.getName()), size, flags);
  }

  public static FileIcon forFileWithHints(File file, List list, int size) {
    return forFileWithHintsAndFlags(file, list, size, noFlags);
  }

  public static FileIcon forFileWithHintsAndFlags(
          File file, List list, int size, EnumSet flags) {
    if (FileChecks.isAccessibleDirectory(file)) {
      return forKind(TypeKind.FOLDER, size, 0, flags);
    }
    if (Project.isProjectFile(file)) {
      return forKind(TypeKind.PROJECT, size, 0, flags);
    }

    // A null or empty list gives 6, a single entry gives that entry, which must be an Integer or
    // the cast fails, and more than one entry gives 7.
    int fileType = 6;
    if (list != null && list.size() == 1) {
      fileType = ((Integer) list.get(0)).intValue();
    } else if (list != null && list.size() > 1) {
      fileType = 7;
    }

    return forKind(TypeKind.FILE, size, fileType, flags);
  }

  private static Color lightColor;
  private static Color floppyColor;
  private static Color umlColor;
  private static Color folderColor;
  private static Color projectColor;
  private static EnumSet noFlags;
  private static AlphaComposite blendComposite;
  private static Map cache;

  /**
   * Single-character strings have bit 16 flipped; longer strings are returned as their plain char
   * arrays.
   */
  private static char[] toXorChars(String string) {
    char[] cs = string.toCharArray();
    if (cs.length == 1)
      cs[0] ^= 16;
    return cs;
  }

  /**
   * Each char is XORed with a key chosen by its index mod 5; the array passed in is changed in
   * place, and the result is interned.
   */
  private static String xorDecode(char[] cs) {
    int length = cs.length;
    char[] chars = cs;
    for (int index = 0; index < length; index++) {
      chars[index] = (char) (chars[index]
          ^ switch (index % 5) {
            case 0:
              yield 46;
            case 1:
              yield 58;
            case 2:
              yield 81;
            case 3:
              yield 14;
            default:
              yield 16;
          });
    }
    return new String(chars).intern();
  }

  /**
   * Field names read by paintIcon through reflection: index 1 names the RenderingHints key and
   * index 0 the value.
   */
  private static String[] encodedStrings = { xorDecode(toXorChars("")), 
      xorDecode(toXorChars(""))
                                                                                        };
}
