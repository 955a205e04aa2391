package solsavo.viewer.presentation;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;

/**
 * Utility class for paint operations
 */
public class PaintUtil
{
    // Decoded once at class load.
    private static String [] decodedStrings = new String [] {decodeChars(toDecodeChars("")),
                                              decodeChars(toDecodeChars(""))};
    
    /**
     * Draws a rectangle outline of the given line width by
     * filling its four sides.
     */
    public static void drawRect(Graphics g, Rectangle rect, int lineWidth) {
        drawRect(g, rect.x, rect.y, rect.width, rect.height, lineWidth);
        return;
    }
    
    /**
     * Draws a rectangle outline of the given line width by
     * filling its four sides; the outline lies inside the bounds.
     */
    public static void drawRect(Graphics g, int x, int y, int width, int height, int lineWidth) {
        g.fillRect(x,     y,    lineWidth, height);
        g.fillRect(x+lineWidth,         y,  width-lineWidth-lineWidth, lineWidth);
        g.fillRect(x+lineWidth, y+height-lineWidth, width-lineWidth-lineWidth, lineWidth);
        g.fillRect(x+width-lineWidth,   y,  lineWidth, height);
        return;
    }

    /**
     * Draws an outline of the rectangle with the specified line width
     * and with an offset of innerOffset between the true rectangle
     * and the perimeter.
     */
    public static void outlineRect(Graphics g, Rectangle rect, int innerOffset, int lineWidth) {
        outlineRect(g, rect.x, rect.y, rect.width, rect.height, innerOffset, lineWidth);
        return;
    }

    /**
     * Draws an outline of the rectangle with the specified line width
     * and with an offset of innerOffset between the true rectangle
     * and the perimeter.
     */
    public static void outlineRect(Graphics g, int x, int y, int width, int height, int innerOffset, int lineWidth) {
        PaintUtil.drawRect(g, x-lineWidth, y-lineWidth, width+lineWidth+lineWidth, height+lineWidth+lineWidth, lineWidth);
        PaintUtil.drawRect(g, x+innerOffset, y+innerOffset, width-innerOffset-innerOffset, height-innerOffset-innerOffset, lineWidth);

        return;
    }
    
    /**
     * Draw an outline of a particular ellipse.  The width and height
     * of the ellipse will be increased by the desired value to pad outside.
     */
    public static void outlineEllipse(Graphics2D g, RectangularShape s, int gapWidth, int padDiff) {
        outlineEllipse(g, s.getX(), s.getY(), s.getWidth(), s.getHeight(), gapWidth, padDiff);
        return;
    }
    
    /**
     * Draw an outline of ellipse defined by the four passed-in
     * coordinates. The width and height
     * of the ellipse will be increased by the desired value to pad outside.
     */
    public static void outlineEllipse(Graphics2D g, double x, double y, double width, double height, int gapWidth, int padDiff) {
        double diff = (double) gapWidth + padDiff * .75;
        Stroke oldStroke = g.getStroke();
        g.setStroke(new BasicStroke(padDiff));
        g.draw(new Ellipse2D.Double(x - diff / 2, y - diff / 2,
                                    width + diff, height + diff));
        g.draw(new Ellipse2D.Double(x + diff/2, y+diff/2,
                                    width-diff, height-diff));
        g.setStroke(oldStroke);

        return;
    }
    
    /**
     * Draws a centered vertical line.
     */
    public static void drawVertLine(Graphics2D g, double x, double y1, double y2, int gapWidth) {
        g.fill(new Rectangle2D.Double(x - gapWidth / 2.0, 
                                      Math.min(y1, y2),
                                      gapWidth,
                                      Math.abs(y2 - y1)));
        return;
    }
    
    /**
     * Draws a centered vertical arrow from y1 whose tip
     * points at y2.
     */
    public static void drawVertArrow(Graphics2D g, double x, double y1, double y2, int gapWidth) {
        double arrowSize = (double) gapWidth * 5 / 2;
        double arrowWidth = arrowSize * 2 / 3;
        double par = (gapWidth % 2) * .5;
        double lineLength;

        GeneralPath arrow = new GeneralPath();
        
        // pointing toward increasing y
        if (y1 < y2) {
            lineLength = (y2 - arrowSize + par) - y1;
            g.fill(new Rectangle2D.Double(x - (float) gapWidth / 2, 
                                          y1,
                                          gapWidth,
                                          lineLength));
            arrow.moveTo((float) x, (float) (y2 + par));
            arrow.lineTo((float) (x - arrowWidth), (float) (y2 - arrowSize + par));
            arrow.lineTo((float) (x + arrowWidth), (float) (y2 - arrowSize + par));
        }
        // pointing toward decreasing y
        else {
            lineLength = y1 - (y2+arrowSize - par);
            g.fill(new Rectangle2D.Double(x - (float) gapWidth / 2, 
                                          y2+arrowSize-par, 
                                          gapWidth,
                                          lineLength));
            arrow.moveTo((float) x, (float) (y2 - par));
            arrow.lineTo((float) (x - arrowWidth) , (float) (y2 + arrowSize - par));
            arrow.lineTo((float) (x + arrowWidth), (float) (y2 + arrowSize - par));
        }
        arrow.closePath();
        g.fill(arrow);

        return;
    }

    /**
     * Draws a centered horizontal line.
     */
    public static void drawHorzLine(Graphics2D g, double y, double x1, double x2, int gapWidth) {
        g.fill(new Rectangle2D.Double(Math.min(x1, x2),
                                      y - gapWidth / 2.0,
                                      Math.abs(x2 - x1),
                                      gapWidth));
        return;
    }
    
    /**
     * Draws a centered horizontal arrow from x1 whose tip
     * points at x2.
     */
    public static void drawHorzArrow(Graphics2D g, double y, double x1, double x2, int gapWidth) {
        double arrowSize = (double) gapWidth * 5 / 2;
        double arrowWidth = arrowSize * 2 / 3;
        double par = (gapWidth % 2) * .5;
        double lineLength;
                
        GeneralPath arrow = new GeneralPath();
        // drawing as a right-pointing arrow
        if (x1 < x2) {
            lineLength = (x2 - arrowSize + par) - (x1);
            g.fill(new Rectangle2D.Double(x1, 
                                          y - (float) gapWidth / 2,
                                          lineLength,
                                          gapWidth));
            arrow.moveTo((float) (x2 + par), (float) (y));
            arrow.lineTo((float) (x2 - arrowSize + par), (float) (y - arrowWidth));
            arrow.lineTo((float) (x2 - arrowSize + par), (float) (y + arrowWidth));
        }
        // drawing as a left-pointing arrow
        else {
            lineLength = x1 - (x2+arrowSize - par);
            g.fill(new Rectangle2D.Double(x2+arrowSize-par, 
                                          y - (float) gapWidth / 2, 
                                          lineLength,
                                          gapWidth));
            arrow.moveTo((float) (x2 - par), (float) (y));
            arrow.lineTo((float) (x2 + arrowSize - par), (float) (y - arrowWidth));
            arrow.lineTo((float) (x2 + arrowSize - par), (float) (y + arrowWidth));
        }

        arrow.closePath();
        g.fill(arrow);

        return;
    }
    
    /**
     * Draws an arrow from (x1, y1) to (x2, y2).  The shaft is
     * baseWidth wide and the head, whose tip sits on (x2, y2), is
     * 5*baseWidth/2 long.  If the segment is shorter than the head,
     * the start point is moved back so that the whole head fits.
     */
    public static void drawArrow(Graphics2D g, double x1, double y1, double x2, double y2, int baseWidth) {
        // do special cases separately
        if (y1 == y2) {
            drawHorzArrow(g, y1, x1, x2, baseWidth);
            return;
        }
        if (x1 == x2) {
            drawVertArrow(g, x1, y1, y2, baseWidth);
            return;
        }

        int tailWidth = baseWidth;
        double arrowLength = (double) tailWidth * 5 / 2;
        double ratio = arrowLength * 2 / 3 / ((double) tailWidth / 2);  // the width of the arrowhead compared to the width of the tail
        double difY = y2 - y1;
        double difX = x2 - x1;
        double hypLen = Math.sqrt(difX * difX + difY * difY);  // the length of the segment
        
        // segment too short for the head: move the start back
        if (hypLen <= arrowLength) {
            if (hypLen == 0) {
                x1 = x2 - arrowLength;
            }
            else {
                double ratio2 = arrowLength / hypLen;
                x1 = x2 - difX * ratio2;
                y1 = y2 - difY * ratio2;
            }
            difY = y2 - y1;
            difX = x2 - x1;
            hypLen = arrowLength;
        }
        GeneralPath gp = new GeneralPath();
        // half the tail width, perpendicular to the shaft
        double offX = (float) (difY * tailWidth / 2.0 / hypLen);
        double offY = (float) (difX * tailWidth / 2.0 / hypLen);
        gp.moveTo((float) (x1 - offX), (float) (y1 + offY));  // lower left point of tail
        gp.lineTo((float) (x1 + offX), (float) (y1 - offY));  // lower right point of tail
        double headX = x1 + difX * (hypLen - arrowLength) / hypLen;
        double headY = y1 + difY * (hypLen - arrowLength) / hypLen;
        gp.lineTo((float) (headX + offX), (float) (headY - offY));  // upper right point of tail
        gp.lineTo((float) (headX + offX * ratio), (float) (headY - offY * ratio));  // right outer point of arrowhead
        
        gp.lineTo((float) x2, (float) y2);  // tip of arrow
        
        gp.lineTo((float) (headX - offX * ratio), (float) (headY + offY * ratio));  // left outer point of arrowhead
        gp.lineTo((float) (headX - offX), (float) (headY + offY));  // upper left point of tail
        // close the polygon, and we're done!
        gp.closePath();
        g.fill(gp);

        return;
    }

    /**
     * Draw the desired string such that it appears centered within the provided
     * rectangular area.
     */
    public static void drawCenteredText(String text, Graphics2D g, Rectangle rect) {
        Rectangle2D bounds = g.getFontMetrics().getStringBounds(text, g);
        int stringBias = (int) (bounds.getHeight() / 2 + bounds.getY());
        g.drawString(text, rect.x+(rect.width-(int) bounds.getWidth()) / 2,
                     rect.y + rect.height/2 - stringBias);

        return;
    }
    
    /**
     * Draw the desired string such that it appears horizontally centered 
     * within the provided rectangular area.
     */
    public static void drawHCenteredText(String s, Graphics2D g, Rectangle r, int baseline) {
        Rectangle2D sb = g.getFontMetrics().getStringBounds(s, g);
        g.drawString(s, r.x + (r.width - (int) sb.getWidth()) / 2, baseline);
    }
    
    /**
     * Draw the desired string such that it appears vertically centered
     * within the provided rectangular area, starting at startX.
     */
    public static void drawVCenteredText(String text, Graphics2D g, Rectangle rect, int startX) {
        Rectangle2D bounds = g.getFontMetrics().getStringBounds(text, g);
        int stringBias = (int) (bounds.getHeight() / 2 + bounds.getY());
        g.drawString(text, startX,
                     rect.y + rect.height/2 - stringBias);

        return;
    }

    /**
     * Prepares the passed in Graphics2D object by setting rendering hints.
     */
    public static void prepareGraphics(Graphics2D g) {
        try {
            // hint key and value are looked up by field name
            g.setRenderingHint((RenderingHints.Key) RenderingHints.class.getField(decodedStrings[1]).get(null),
                               RenderingHints.class.getField(decodedStrings[0]).get(null));
        } catch (Throwable t) {
            // field not available; skip this hint
        }
        
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                           RenderingHints.VALUE_ANTIALIAS_ON);
                           
        return;
    }

    private static char[] toDecodeChars(String s) {
        char [] chars = s.toCharArray();
        
        if (chars.length == 1) {
            chars[0] ^= (char) 114;
        }
        
        return chars;
    }
    
    /**
     * Decodes a string xor'd with a repeating five-character key
     * and interns the result.
     */
    private static String decodeChars(char [] chars) {
        int count = 0;
        
        for (int len = chars.length; count < len; ++count) {
            chars[count] ^= (int) ("h6Obr".charAt(count % 5));
        }

        return new String(chars).intern();
    }
}
