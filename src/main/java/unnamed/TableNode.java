/*
 * Legend node for a graph view that sizes and paints a box of label swatches and colored edge
 * samples with arrow heads, each followed by its text. The shared GraphView displayFlags and
 * colorMask decide which entries appear and how they look: the low four mask bits pick labels and
 * the next four pick colors. scaleBounds measures the text and sets the bounding box, labelWidth
 * and empty. draw calls scaleBounds first so these match the current transform, then lays the rows
 * out with the same spacing.
 */
package unnamed;

import flgl.util.DDimension;
import flgl.util.DPoint3;
import flgl.util.Matrix44;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;

import solsavo.viewer.flgl.MutableShapeNode;

class TableNode extends MutableShapeNode {

    /**
     * The width of the widest label text.
     */
    int labelWidth;

    /**
     * Indicates whether no labels or colors are shown,
     * meaning an empty shape should be drawn.
     * Caches the result, so it can be re-used in draw().
     */
    boolean empty;

    /**
     * Font size factor for narrow mode (displayFlags 8), used in both measuring and drawing so the
     * two agree.
     */
    private static final double FONT_SCALE = 0.7;

    final GraphView graphView;

    public TableNode(GraphView graphView) {
        super(1, graphView.nodeProperties);
        this.graphView = graphView;
        setBackground(Color.white);
    }

    @Override
    public void scaleBounds(Matrix44 t, Graphics2D g) {
        // Without a graphics context no font metrics exist, so the bounding box and cached fields
        // keep their previous values.
        if (g == null) return;

        // sparse: only entries whose bit is set in colorMask are shown
        boolean sparse = (graphView.displayFlags & 2) != 0;
        // compressed stacks labels and colors in one column; narrow shrinks the font.
        boolean compressed = (graphView.displayFlags & 4) != 0;
        boolean narrow = (graphView.displayFlags & 8) != 0;

        double sx = t.scalex;
        double sy = t.scaley;
        Font f2;
        double w0, w1, w2;

        // size the table so it shows labels and colors
        // with their text and different line styles
        if (narrow) {
            f2 = t.scaledFont(getFont(), FONT_SCALE);
        } else {
            f2 = t.scaledFont(getFont());
        }
        Object antialiasing = null;

        // Antialiasing is turned off while measuring and the previous hint is restored once the
        // label widths are known.
        antialiasing = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        FontMetrics fm = g.getFontMetrics(f2);
        int widthLabels = 0;
        int widthColors = 0;
        // count the available labels and colors

        for (int bits = 1; bits < 16; bits *= 2) {
            // Bits 1, 2, 4, 8 test label entries and 16 times each (16 to 128) test color entries;
            // without sparse every slot counts. In compressed mode both kinds add to widthLabels,
            // because one column holds all rows.
            if (!compressed) {
                if (sparse ? (graphView.colorMask & bits) != 0 : true)
                    widthLabels++;
                if (sparse ? (graphView.colorMask & (16 * bits)) != 0 : true)
                    widthColors++;
            } else {
                if (sparse ? (graphView.colorMask & bits) != 0 : true)
                    widthLabels++;
                if (sparse ? (graphView.colorMask & (16 * bits)) != 0 : true)
                    widthLabels++;
            }
        }
        // The taller column sets the row count; for example, 3 labels and 4 colors side by side
        // give 4 rows.
        if (widthColors > widthLabels)
            widthLabels = widthColors;
        empty = (widthLabels == 0);
        // Rows are one font height tall with half-height gaps between them, matching the 1.5 line
        // step in draw: 4 rows at height 14 give 14 * (4 + 1.5) = 77.
        double _h = fm.getHeight() * (widthLabels + (widthLabels >= 1 ? widthLabels - 1 : 0) * .5);
        w0 = 0;

        // determine width of labels column
        for (int i = 0, myb = 1; i < GraphView.labelStyles.length; i++, myb *= 2)
            if (sparse ? (graphView.colorMask & myb) != 0 : true)
                if ((w1 = (int) (.5 + fm.getStringBounds(GraphView.labelStyles[i].label, g).getWidth())) > w0) w0 = w1;
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasing);
        // Kept for draw, which places the color column just past the widest label.
        labelWidth = (int) w0;
        int whiteSpace = (fm.getHeight() + 1) / 2;
        int whiteSpace4 = (fm.getHeight() + 2) / 4;
        // Swatch unit: the font height corrected by the x/y scale ratio, so it equals the font
        // height when both scales match.
        int colorWidth = (int) (.5 + fm.getHeight() * sx / sy);
        int colorWidth2 = (colorWidth + 1) / 2;
        int colorWidth4 = (colorWidth + 2) / 4;
        // Label column is the widest text plus a two-unit swatch and a half-unit gap; at height 14
        // with equal scales that adds 35.
        w0 += colorWidth * 2 + colorWidth2;
        w1 = 0;
        // determine width of colors column
        for (int i = 0, myb = 16; i < GraphView.colorStyles.length; i++, myb *= 2)
            if (sparse ? (graphView.colorMask & myb) != 0 : true)
                if ((w2 = (int) (.5 + fm.getStringBounds(GraphView.colorStyles[i].text, g).getWidth())) > w1) w1 = w2;
        // Color column is the widest text plus a 2.5-unit line, a half-unit arrow head and a
        // half-unit gap before the text: 49 extra for a unit of 14.
        w1 += colorWidth * 3 + colorWidth2;
        // Compressed keeps a single column as wide as the wider kind; otherwise the color column
        // follows the label column after a one-unit gap, and only when some color is shown.
        if (compressed) {
            if (w1 > w0) w0 = w1;
        } else if (widthColors > 0)
            w0 += w1 + colorWidth;
        // A quarter unit of padding on each side, then the node margins; dividing by the scale
        // turns device pixels back into model units for the bounding box.
        DDimension d = fitToLabel(w0 + colorWidth4 * 2, _h + whiteSpace4 * 2);
        d.width += getHMargin() * 2 * sx;
        d.height += getVMargin() * 2 * sy;

        setBoundingBox(d.width / sx, d.height / sy);
    }

    @Override
    public void draw(Component comp, Graphics2D g, Matrix44 t, int status) {
        Stroke oldStroke = g.getStroke();
        // Outline and swatch weight is 2 when displayFlags has 0x40; it is scaled by the x scale
        // and rounded, but never thinner than the weight.
        float lineWeight = (graphView.displayFlags & 0x40) != 0 ? 2 : 1;
        float stroke = Math.round(t.scalex * lineWeight);
        if (stroke < lineWeight) stroke = lineWeight;
        g.setStroke(new BasicStroke(stroke));
        // BasicStroke centers a stroke on its path, so shapes are shifted by half the stroke
        // width.
        float tiny = stroke / 2;
        float tiny4 = stroke;
        boolean sparse = (graphView.displayFlags & 2) != 0;
        boolean compressed = (graphView.displayFlags & 4) != 0;
        boolean narrow = (graphView.displayFlags & 8) != 0;

        double sx = t.scalex;
        double sy = t.scaley;

        // draw the node
        scaleBounds(t, g);
        DPoint3 p = getPosition3();
        p.transform(t);
        // The position is the node center; convert it to the top-left corner in device space.
        double _x = p.x - getWidth() * sx / 2;
        double y = p.y - getHeight() * sy / 2;

        drawNode(comp, g, _x, y, getWidth() * sx, getHeight() * sy, status);
        // An empty legend draws only the node shape.
        if (empty) {
            g.setStroke(oldStroke);
            return;
        }
        // Contents are drawn only for a positive status.
        if (status > 0) {
            Font f2;

            if (narrow) {
                f2 = t.scaledFont(getFont(), FONT_SCALE);
            } else {
                f2 = t.scaledFont(getFont());
            }
            FontMetrics fm = g.getFontMetrics(f2);
            int fontHeight = fm.getHeight();
            int fontHeight2 = (fm.getHeight() + 1) / 2;
            int fontHeight4 = (fm.getHeight() + 2) / 4;
            int colorWidth = (int) (.5 + fontHeight * sx / sy);
            int colorWidth2 = (colorWidth + 1) / 2;
            int colorWidth4 = (colorWidth + 2) / 4;

            Font oldFont = g.getFont();
            g.setFont(f2);
            double labelCenteringH = _x + (getVMargin() * sx + colorWidth4);
            double labelCenteringV = y + (getHMargin() * sy + fontHeight4);
            double y0 = labelCenteringV;
            // x of the label text, after the two-unit swatch and the half-unit gap.
            int xleft2 = (int) labelCenteringH + colorWidth * 2 + colorWidth2;
            // Color lines start at the left edge in compressed mode, otherwise one unit past the
            // widest label.
            int xleft = (int) (compressed ? labelCenteringH : xleft2 + labelWidth + colorWidth);
            // With a unit of 14 and xleft 100, the arrow base is at 135, its tip at 142 and the
            // text at 149.
            double xEndSolidLine = Math.round(xleft + colorWidth * 3 - colorWidth2);
            int xEndDash = xleft + colorWidth * 3 + colorWidth2;
            int ytext = fm.getAscent();

            Stroke dashStroke = null;

            // display labels
            for (int i = 0, myb = 1; i < GraphView.labelStyles.length; i++, myb *= 2)
                if (sparse ? (graphView.colorMask & myb) != 0 : true) {
                    // The swatch is two units wide and one font height tall, offset by half the
                    // stroke; it is filled with the label color, then outlined in black.
                    GraphView.scratchRect.setRect(
                            Math.round(labelCenteringH) + tiny,
                            Math.round(labelCenteringV) + tiny,
                            colorWidth * 2 - lineWeight,
                            fontHeight - lineWeight);
                    g.setColor(GraphView.labelStyles[i].color);
                    g.fill(GraphView.scratchRect);
                    g.setColor(Color.black);
                    g.draw(GraphView.scratchRect);
                    drawLabel(g, GraphView.labelStyles[i].label, xleft2, (int) labelCenteringV + ytext);
                    labelCenteringV += fontHeight * 1.5;
                }
            // The side-by-side layout restarts colors at the top row; compressed continues below
            // the labels.
            if (!compressed)
                labelCenteringV = y0;

            // Color lines use their own weight, doubled by displayFlags 0x20.
            lineWeight = (graphView.displayFlags & 0x20) != 0 ? 2 : 1;
            stroke = Math.round(t.scalex * lineWeight);
            if (stroke < lineWeight) stroke = lineWeight;
            g.setStroke(new BasicStroke(stroke));
            tiny = stroke / 2;
            tiny4 = stroke;

            // display colors
            for (int i = 0, myb = 16; i < GraphView.colorStyles.length; i++, myb *= 2)
                if (sparse ? (graphView.colorMask & myb) != 0 : true) {
                    EdgeStyle c = GraphView.colorStyles[i];
                    g.setColor(c.color);
                    if (c.dashed == false) {
                        // continuous color line
                    } else {
                        // dashed color line
                        dashStroke = g.getStroke();
                        if (dashStroke instanceof BasicStroke) {
                            BasicStroke bs = (BasicStroke) dashStroke;
                            float width = bs.getLineWidth();
                            g.setStroke(new BasicStroke(width, bs.getEndCap(), bs.getLineJoin(), bs.getMiterLimit(), new float[]{3 * width, 3 * width}, 0));
                        }
                    }
                    // An open arrow's line runs to the tip; a closed one stops at the arrow base,
                    // where the closing bar is drawn.
                    double _w = xleft + colorWidth * 3;
                    if (c.openArrow == false)
                        _w -= colorWidth2;
                    double xs = Math.round(_w);
                    // Vertical center of the current row.
                    double ys = Math.round(labelCenteringV + fontHeight2);
                    GraphView.scratchLine.setLine(
                            xleft + tiny,
                            ys + tiny,
                            xs + tiny,
                            ys + tiny);
                    g.draw(GraphView.scratchLine);
                    if (c.dashed == false) {
                        // continuous color line
                    } else {
                        // dashed color line
                        g.setStroke(dashStroke);
                    }
                    // Two strokes from a quarter font height above and below the base meet at the
                    // tip, half a unit to the right.
                    GraphView.scratchLine.setLine(
                            xEndSolidLine + tiny,
                            ys + tiny - fontHeight4,
                            xEndSolidLine + tiny + colorWidth2,
                            ys + tiny);

                    g.draw(GraphView.scratchLine);
                    GraphView.scratchLine.setLine(
                            xEndSolidLine + tiny,
                            ys + tiny + fontHeight4,
                            xEndSolidLine + tiny + colorWidth2,
                            ys + tiny);
                    g.draw(GraphView.scratchLine);
                    if (c.openArrow == false) {
                        // close the arrow head
                        GraphView.scratchLine.setLine(
                                xEndSolidLine + tiny,
                                ys + tiny - fontHeight4,
                                xEndSolidLine + tiny,
                                ys + tiny + fontHeight4);
                        g.draw(GraphView.scratchLine);
                    }
                    g.setColor(Color.black);
                    drawLabel(g, c.text, xEndDash, (int) labelCenteringV + ytext);
                    labelCenteringV += fontHeight * 1.5;
                }
            g.setFont(oldFont);
        }
        g.setStroke(oldStroke);
    }

    private void drawLabel(Graphics2D g, String text, int x, int y) {
        // Bit 0x80 switches text antialiasing; the previous hint is restored so other drawing is
        // unaffected.
        boolean antialias = (graphView.displayFlags & 0x80) != 0;
        Object prev = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                antialias ? RenderingHints.VALUE_ANTIALIAS_ON :
                        RenderingHints.VALUE_ANTIALIAS_OFF);
        g.drawString(text, x, y);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, prev);
    }

    @Override
    public Font getFont() {
        Font retValue;

        // Always 12 point and bold when displayFlags has 0x10; scaleBounds and draw scale it per
        // transform.
        retValue = super.getFont().deriveFont(12.0f);
        if ((graphView.displayFlags & 0x10) != 0) {
            if (retValue != null) {
                retValue = retValue.deriveFont(Font.BOLD);
            }
        }
        return retValue;
    }
}
