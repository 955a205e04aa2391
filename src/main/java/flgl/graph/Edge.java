/*
 * Represents a drawable link between a tail node and a head node, either of which may be absent,
 * with an optional chain of bend points stored in order from the tail side to the head side. draw
 * projects the node positions and bends through a Matrix44, clips each end against its node's
 * outline, paints the terminators with drawArrow, strokes the segments and places the label with
 * drawLabel. intersects and intersectsXYPlane hit-test the same polyline against a rectangle, and
 * the GML constructor and setGMLvalues read and write the edge's attributes. An edit-permission
 * bitmask, a static outline colour and a static gradient palette shared by all edges sit
 * alongside, and slide only works after saveState has recorded the bends.
 */
package flgl.graph;

import flgl.gui_util.OutlineColor;
import flgl.util.DPoint3;
import flgl.util.Matrix44;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

import javax.swing.UIManager;

/**
 * Instances are copied with Object.clone in copyEdge, so every field, including colour, font and
 * label references, is shared by the copy until it is overwritten there.
 */
public class Edge implements Cloneable {

    /**
     * Supplies the starting permission mask; when a constructor gets null, a single shared default
     * instance is created on first use and reused for later edges.
     */
    private GlobalProperties globalProperties;

    private Node head;

    private Node tail;

    /**
     * The default of 3 equals NONE, so a new edge has no arrowheads unless a constructor, setter
     * or GML entry says otherwise.
     */
    private int headTerminator = 3;

    private int tailTerminator = 3;

    private int lineStyle = LS_SOLID;

    /**
     * Ordered from the tail side to the head side: draw joins the tail outline to bends[0] and the
     * last bend to the head outline. The array is never null, though it can be empty.
     */
    private DPoint3[] bends;

    /**
     * Snapshot taken by saveState; slide rebuilds the live bends from it, so it must match bends
     * in length.
     */
    private DPoint3[] savedBends;

    private String label;

    private Color color;

    private Color labelColor;

    /**
     * When set, the tail end is drawn with the head terminator, so both ends carry the same shape.
     */
    private boolean bidirectional;

    private static final int initialBendCount = 4;

    /**
     * 32 shades, filled at class load and overwritten by initColors.
     */
    private static Color[] gradientColors;
    /**
     * Stroke colour for edges and labels that have no colour of their own; initColors replaces it
     * for every edge at once.
     */
    private static Color outlineColor = Color.black;

    static {
        gradientColors = new Color[32];
        for (int i = 0; i < 32; i++) {
            // Integer arithmetic gives 255 - 32*i: i = 0 gives 255, i = 7 gives 31, and i = 8
            // would give -1, so entries 8 to 31 are clamped to black.
            int intensity = 255 - i * 512 / 16;
            if (intensity < 0)
                intensity = 0;
            gradientColors[i] = new Color(intensity, intensity, intensity);
        }
    }

    public static final int SOLID_ARROW = 0;
    public static final int ARROW = 1;
    public static final int EMPTY_ARROW = 2;
    public static final int NONE = 3;

    public static final int LS_SOLID = 0;
    public static final int LS_DOTTED = 1;

    private static final int defaultFlag = 1;

    public Object data;

    private Font font;

    private boolean hidden;
    /**
     * Checked by isVisible alongside hidden, but only hidden is written to GML.
     */
    private boolean temporarilyHidden;

    private static GlobalProperties defaultProperties;

    /**
     * One line object shared by every edge and overwritten on each drawSegment call, so no Line2D
     * is allocated per segment.
     */
    private static Line2D.Double scratchLine = new Line2D.Double();

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setTemporarilyHidden(boolean temporarilyHidden) {
        this.temporarilyHidden = temporarilyHidden;
    }

    public boolean isTemporarilyHidden() {
        return temporarilyHidden;
    }

    public Edge(Node tail, Node head, DPoint3[] bends,
            GlobalProperties properties) {
        // This null check runs after the allowedActions field initializer, so the mask set below
        // replaces that default.
        if (properties == null) {
            if (defaultProperties == null)
                defaultProperties = new EdgeGlobalProperties();
            globalProperties = defaultProperties;
        } else
            globalProperties = properties;
        allowedActions = globalProperties.getAllowedActions();

        this.head = head;
        this.tail = tail;

        // Only the array is cloned; the DPoint3 objects stay shared with the caller, and setBend
        // edits them in place.
        if (bends == null)
            this.bends = new DPoint3[0];
        else
            this.bends = bends.clone();

        // This constructor starts with an empty label while the (tail, head, properties)
        // constructor leaves it null; draw skips the label in both cases.
        label = new String("");
    }

    public Edge(Node tail, Node head, DPoint3[] bends, boolean temporary,
            GlobalProperties properties) {
        this(tail, head, bends, properties);
    }

    public Edge(Node tail, Node head, DPoint3[] bends, String label,
            GlobalProperties properties) {
        this(tail, head, bends, properties);
        this.label = label;
    }

    public Edge(Node tail, Node head, GlobalProperties properties) {
        if (properties == null) {
            if (defaultProperties == null)
                defaultProperties = new EdgeGlobalProperties();
            globalProperties = defaultProperties;
        } else
            globalProperties = properties;
        allowedActions = globalProperties.getAllowedActions();

        this.head = head;
        this.tail = tail;
        label = null;
        bends = new DPoint3[0];
    }

    /**
     * The parameters come tail first, but headTerminator is assigned first; keep that order in
     * mind when calling.
     */
    public Edge(Node tail, Node head, int tailTerminator, int headTerminator,
            GlobalProperties properties) {
        this(tail, head, properties);
        this.headTerminator = headTerminator;
        this.tailTerminator = tailTerminator;
    }

    public Edge(Node tail, Node head, int tailTerminator, int headTerminator,
            int lineStyle, GlobalProperties properties) {
        this(tail, head, properties);
        this.headTerminator = headTerminator;
        this.tailTerminator = tailTerminator;
        this.lineStyle = lineStyle;
    }

    /**
     * Unlike the three-argument overload, each bend point is copied, so moving bends on the copy
     * cannot move the original's.
     */
    public Edge copyEdge(Node tail, Node head) {
        Edge newEdge = copyEdge(tail, head, null);
        DPoint3[] bends = this.bends;
        newEdge.bends = new DPoint3[bends.length];
        for (int i = 0; i < bends.length; i++)
            newEdge.bends[i] = new DPoint3(bends[i]);
        return newEdge;
    }

    /**
     * The supplied bends array is cloned, but its points are not, so they stay shared with the
     * caller.
     */
    public Edge copyEdge(Node tail, Node head, DPoint3[] bends) {
        Edge newEdge = null;
        try {
            newEdge = (Edge) clone();
            newEdge.globalProperties = globalProperties;
            newEdge.tail = tail;
            newEdge.head = head;
            if (bends == null)
                newEdge.bends = new DPoint3[0];
            else
                newEdge.bends = bends.clone();
        } catch (CloneNotSupportedException e) {
            // Do nothing (!)
        }
        return newEdge;
    }

    public void setHead(Node head) {
        this.head = head;
    }

    public void setTail(Node tail) {
        this.tail = tail;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    /**
     * With no explicit font, a 12-point font is built on each call and not stored: the UIManager
     * font for table entry 12 when one exists, otherwise a plain font named by entry 13.
     */
    public Font getFont() {
        if (font == null) {
            Font ufont = UIManager.getFont(encodedStrings[12]);
            if (ufont == null)
                return new Font(encodedStrings[13], Font.PLAIN, 12);
            else
                return ufont.deriveFont(12.0f);
        }
        return font;
    }

    /**
     * Swaps the nodes and reverses the bend order so the array still runs from the new tail to the
     * new head. For bends [A, B, C] the copy gets [C, B, A], holding the same point objects.
     */
    public Edge reverseEdge() {
        int length = bends.length;
        DPoint3[] newBends = new DPoint3[length];
        for (int i = 0; i < length; i++)
            newBends[i] = bends[length - 1 - i];
        return copyEdge(head, tail, newBends);
    }

    /**
     * Builds the edge from a GML record: style values come from an item subobject, while label and
     * hidden flag come from the record itself. Any key that is absent keeps the default set by the
     * delegated constructor.
     */
    public Edge(Node tail, Node head, GMLobject gmlObject,
            GlobalProperties properties) {
        this(tail, head, (DPoint3[]) null, properties);

        GMLobject itemObj = gmlObject.getGMLSubObject(encodedStrings[3],
                3, false);
        if (itemObj != null) {
            Integer ival;
            if ((ival = (Integer) itemObj.getValue(encodedStrings[7],
                    0)) != null)
                color = new Color(ival.intValue());

            if ((ival = (Integer) itemObj.getValue(encodedStrings[6],
                    0)) != null)
                labelColor = new Color(ival.intValue());

            if ((ival = (Integer) itemObj.getValue(encodedStrings[11],
                    0)) != null) {
                lineStyle = ival;
            }

            if ((ival = (Integer) itemObj.getValue(encodedStrings[10],
                    0)) != null) {
                // Any non-zero stored value turns the flag on.
                bidirectional = ival != 0;
            }

            if ((ival = (Integer) itemObj.getValue(encodedStrings[9],
                    0)) != null)
                headTerminator = ival;

            if ((ival = (Integer) itemObj.getValue(encodedStrings[8],
                    0)) != null)
                tailTerminator = ival;

            // The bend buffer starts with room for 10 points and doubles when full, so an 11th
            // point grows it to 20; it is trimmed to the exact count afterwards.
            int numBends = 10;
            DPoint3[] bendsVec = new DPoint3[numBends];

            numBends = 0;
            GMLobject pointObj = itemObj.getGMLSubObject(encodedStrings[0],
                    3, false);
            while (pointObj != null) {
                Double x = (Double) pointObj.getValue("",
                        1);
                Double y = (Double) pointObj.getValue("",
                        1);
                Double z = (Double) pointObj.getValue("",
                        1);
                // A point missing either x or y is skipped rather than stored, and a missing z
                // becomes 0.
                if ((x != null) && (y != null)) {
                    if (numBends >= bendsVec.length) {
                        DPoint3[] vec2 = bendsVec;
                        bendsVec = new DPoint3[2 * numBends];
                        System.arraycopy(vec2, 0, bendsVec, 0, numBends);
                    }

                    bendsVec[numBends] = new DPoint3(x.doubleValue(), y
                            .doubleValue(), 0);

                    if (z != null)
                        bendsVec[numBends].z = z.doubleValue();
                    else
                        bendsVec[numBends].z = 0.0;
                    numBends++;
                }
                pointObj = itemObj.getNextGMLSubObject();
            }
            bends = new DPoint3[numBends];
            System.arraycopy(bendsVec, 0, bends, 0, numBends);
        }

        String svalue;
        if ((svalue = (String) gmlObject.getValue(encodedStrings[1],
                2)) != null)
            label = svalue;

        Integer ival;
        if ((ival = (Integer) gmlObject.getValue(encodedStrings[5],
                0)) != null)
            hidden = (ival.intValue() & 1) != 0;
    }

    /**
     * Writes the full, non-compact form.
     */
    public void setGMLvalues(GMLobject gmlObject) {
        setGMLvalues(gmlObject, false);
    }

    /**
     * Writes the head and tail ids, so both nodes must be non-null and have ids. Compact mode
     * keeps only the ids and the bend points and drops styling, label and hidden flag.
     */
    public void setGMLvalues(GMLobject gmlObject, boolean compact) {
        gmlObject.setValue(encodedStrings[2], 0, head
                .getIdObject().intValue());

        gmlObject.setValue(encodedStrings[4], 0, tail
                .getIdObject().intValue());

        GMLobject itemObj = new GMLobject(encodedStrings[3], 3);
        gmlObject.addObjectToEnd(itemObj);

        if (!compact) {
            // Each style value is written only when it differs from its default, so the GML
            // constructor restores the same state from the keys that are present.
            if (color != null)
                itemObj.setValue(encodedStrings[7], 0, color
                        .getRGB());
            if (labelColor != null)
                itemObj.setValue(encodedStrings[6], 0,
                        labelColor.getRGB());
            if (lineStyle != Edge.LS_SOLID)
                itemObj.setValue(encodedStrings[11], 0, lineStyle);
            if (bidirectional)
                itemObj.setValue(encodedStrings[10], 0, 1);

            if (headTerminator != Edge.NONE)
                itemObj.setValue(encodedStrings[9], 0,
                        headTerminator);
            if (tailTerminator != Edge.NONE)
                itemObj.setValue(encodedStrings[8], 0,
                        tailTerminator);
        }

        // Each bend becomes its own point subobject appended to the item, holding z, then y, then
        // x.
        for (int i = 0; i < bends.length; i++) {
            GMLobject pointObj = new GMLobject(encodedStrings[0],
                    3);
            itemObj.addObjectToEnd(pointObj);

            pointObj
                    .setValue("", 1, bends[i].z);
            pointObj.setValue("", 1,
                    bends[i].y);
            pointObj.setValue("", 1,
                    bends[i].x);
        }

        if (!compact) {
            gmlObject.setValue(encodedStrings[1], 2, label);
            gmlObject.setValue(encodedStrings[5], 0,
                    hidden ? 1 : 0);
        }
    }

    /**
     * bucket is handed to the node clipping and arrowBucket enlarges the arrowheads, while a
     * non-zero drawText enables the label. g2d's colour and font are left changed afterwards.
     */
    public void draw(Graphics2D g2d, Matrix44 m, boolean bucket,
            int drawText, boolean arrowBucket) {
        int numBends = bends.length;
        // A dangling edge with no bends has no geometry; past this check, an edge without bends
        // always has both nodes.
        if ((head == null || tail == null) && (numBends == 0))
            return;

        BasicStroke stroke = (BasicStroke) g2d.getStroke();
        int lineWidth = (int) (stroke.getLineWidth());

        if (color != null)
            g2d.setColor(color);
        else
            g2d.setColor(outlineColor);

        // Find start and end points
        DPoint3 startP = null;
        DPoint3 endP = null;
        // With no bends, startP is the head position and endP the tail position; with bends they
        // become the first and last bend. In both cases each node is clipped toward the point
        // lying across from it.
        if (numBends == 0) {
            if (head != null)
                startP = head.getPosition3();
            if (tail != null)
                endP = tail.getPosition3();
        } else {
            startP = new DPoint3(bends[0]);
            endP = new DPoint3(bends[numBends - 1]);
        }
        if (startP != null)
            startP.transform(m);
        if (endP != null)
            endP.transform(m);

        // Find the tail and head end points

        DPoint3 endPoint = null;
        DPoint3 startPoint = null;

        if (tail != null) {
            endPoint = tail.intersectWithLineTo(startP, bucket, m, g2d,
                    drawText);
            endPoint.fit(lineWidth);
        }

        if (head != null) {
            startPoint = head.intersectWithLineTo(endP, bucket, m, g2d,
                    drawText);
            startPoint.fit(lineWidth);
        }

        // Handle the case when we end in the same node as we start
        if (head == tail && numBends == 0) {
            startPoint.x = endPoint.x + 1;
            startPoint.y = endPoint.y;
        }

        DPoint3 start1P = new DPoint3();
        DPoint3 end1P = new DPoint3();

        endP.fit(lineWidth);
        if (startPoint != null) {
            // If the aim point falls on the same pixel as the arrow tip, drawArrow would divide by
            // a zero length, so the aim point is pushed 10 pixels left.
            if (((int) endP.x == (int) startPoint.x)
                    && ((int) endP.y == (int) startPoint.y))
                endP.x -= 10;
            // Paints the head terminator and stores in end1P where the line must stop at the head
            // side.
            drawArrow(g2d, endP, startPoint, headTerminator, end1P, m,
                    arrowBucket, lineWidth);
        }
        startP.fit(lineWidth);
        if (endPoint != null) {
            if (((int) startP.x == (int) endPoint.x)
                    && ((int) startP.y == (int) endPoint.y))
                startP.x -= 10;
            // Paints the tail terminator and stores in start1P where the line must stop at the
            // tail side.
            drawArrow(g2d, startP, endPoint, (bidirectional ? headTerminator
                    : tailTerminator), start1P, m, arrowBucket, lineWidth);
        }

        BasicStroke oldStroke = null;
        // The dash pattern is installed only after the arrows are painted, so terminators keep the
        // solid stroke. Width 2 gives 6-pixel dashes with 6-pixel gaps.
        if (lineStyle == LS_DOTTED) {
            oldStroke = stroke;
            g2d.setStroke(new BasicStroke(lineWidth, stroke.getEndCap(), stroke
                    .getLineJoin(), stroke.getMiterLimit(), new float[] {
                    3.0f * lineWidth, 3.0f * lineWidth }, 0.0f));
        }

        if (numBends == 0) {
            if ((endPoint != null) && (startPoint != null))
                drawSegment(g2d, start1P.x, start1P.y, end1P.x, end1P.y);
        } else {
            // Bends are transformed and snapped one at a time into a reused point, so the chain
            // runs from start1P through every bend to end1P.
            DPoint3 point = new DPoint3(bends[0]);
            point.transform(m);
            point.fit(lineWidth);
            if (endPoint != null)
                drawSegment(g2d, start1P.x, start1P.y, point.x, point.y);
            DPoint3 lastPoint = new DPoint3();
            for (int i = 1; i < numBends; i++) {
                lastPoint.move(point);
                point.move(bends[i]);
                point.transform(m);
                point.fit(lineWidth);
                drawSegment(g2d, lastPoint.x, lastPoint.y, point.x, point.y);
            }
            if (startPoint != null)
                drawSegment(g2d, point.x, point.y, end1P.x, end1P.y);
        }

        // The original stroke is restored before the label so text is not drawn dashed.
        if (oldStroke != null)
            g2d.setStroke(oldStroke);
        if ((drawText != 0) && (label != null) && (label.length() > 0)
                && (head != null) && (tail != null)) {
            if (labelColor != null)
                g2d.setColor(labelColor);
            else
                g2d.setColor(outlineColor);
            label.toCharArray();
            DPoint3 labelPoint;
            // The label sits at the midpoint of the first segment from the tail: toward the
            // clipped head point when there are no bends, otherwise toward the first bend.
            if (numBends == 0)
                labelPoint = new DPoint3(startPoint);
            else
                labelPoint = new DPoint3(startP);
            // Coincident points would leave the angle undefined, so one is nudged 1 pixel.
            if ((endPoint.x == labelPoint.x) && (endPoint.y == labelPoint.y))
                labelPoint.x += 1;
            int labelX = (int) ((endPoint.x + labelPoint.x) / 2);
            int labelY = (int) ((endPoint.y + labelPoint.y) / 2);
            // Screen y grows downward, so the y difference is negated to get a conventional
            // counter-clockwise angle.
            double labelDirection = Math.atan2(-(labelPoint.y - endPoint.y),
                    labelPoint.x - endPoint.x);
            drawLabel(label, labelDirection, labelX, labelY, g2d, m);
        }
    }

    /**
     * Puts the endpoint with the smaller x (then smaller y) first, so a segment is always stroked
     * in the same direction whichever way it is passed. For example, (5,0)-(1,0) is drawn as
     * (1,0)-(5,0), so a dash pattern starts from the same end.
     */
    private static void drawSegment(Graphics2D g2d, double x0, double y0,
            double x1, double y1) {
        if ((x0 < x1) || ((x0 == x1) && (y0 < y1)))
            scratchLine.setLine(x0, y0, x1, y1);
        else
            scratchLine.setLine(x1, y1, x0, y0);
        g2d.draw(scratchLine);
    }

    /**
     * Same test as intersects, but node positions and bends are used untransformed; m only scales
     * the arrow margin.
     */
    public boolean intersectsXYPlane(Graphics2D g2d, boolean bucket,
            DPoint3 p0, DPoint3 p1, Matrix44 m) {
        int numBends = bends.length;
        if ((head == null || tail == null) && (numBends == 0))
            return false;

        // Expand a bit, in case there is an arrow
        p0 = new DPoint3(p0);
        p1 = new DPoint3(p1);
        if ((headTerminator != NONE) || (tailTerminator != NONE)) {
            // With font size 12 and scaley 1 the margin is 12*0.55 + 0.5 = 7.1, or 11.36 when
            // bucket is set, which widens the rectangle on every side.
            double delta = getFont().getSize() * m.scaley * 0.55 + 0.5;
            if (bucket)
                delta *= 1.6;
            p0.x -= delta;
            p0.y -= delta;
            p1.x += delta;
            p1.y += delta;
        }

        // Find start and end points
        DPoint3 startP = null;
        DPoint3 endP = null;
        if (tail != null)
            startP = tail.getPosition3();
        if (head != null)
            endP = head.getPosition3();
        if (numBends == 0) {
            if (segmentIntersects(p0, p1, startP, endP))
                return true;
        } else {
            if (startP != null) {
                if (segmentIntersects(p0, p1, startP, bends[0]))
                    return true;
            }
            for (int i = 0; i < (numBends - 1); i++)
                if (segmentIntersects(p0, p1, bends[i], bends[i + 1]))
                    return true;
            if (endP != null)
                if (segmentIntersects(p0, p1, endP, bends[numBends - 1]))
                    return true;
        }
        return false;
    }

    /**
     * Returns true when any segment of the edge, transformed through m, touches the rectangle from
     * p0 (minimum corner) to p1 (maximum corner), widened by the arrow margin when either end has
     * a terminator.
     */
    public boolean intersects(Graphics2D g2d, boolean bucket, DPoint3 p0,
            DPoint3 p1, Matrix44 m) {
        int numBends = bends.length;
        if ((head == null || tail == null) && (numBends == 0))
            return false;

        // Expand a bit, in case there is an arrow
        p0 = new DPoint3(p0);
        p1 = new DPoint3(p1);
        if ((headTerminator != NONE) || (tailTerminator != NONE)) {
            double delta = getFont().getSize() * m.scaley * 0.55 + 0.5;
            if (bucket)
                delta *= 1.6;
            p0.x -= delta;
            p0.y -= delta;
            p1.x += delta;
            p1.y += delta;
        }

        // Find start and end points
        DPoint3 startP = null;
        DPoint3 endP = null;
        if (tail != null) {
            startP = tail.getPosition3();
            startP.transform(m);
        }
        if (head != null) {
            endP = head.getPosition3();
            endP.transform(m);
        }
        if (numBends == 0)
            return segmentIntersects(p0, p1, startP, endP);
        else {
            DPoint3 point = new DPoint3(bends[0]);
            point.transform(m);
            if (startP != null) {
                if (segmentIntersects(p0, p1, startP, point))
                    return true;
            }
            DPoint3 lastPoint = new DPoint3();
            // Walks consecutive bend pairs, reusing two points so each bend is transformed only
            // once.
            for (int i = 0; i < (numBends - 1); i++) {
                lastPoint.move(point);
                point.move(bends[i + 1]);
                point.transform(m);
                if (segmentIntersects(p0, p1, lastPoint, point))
                    return true;
            }
            if (endP != null)
                if (segmentIntersects(p0, p1, endP, point))
                    return true;
        }
        return false;
    }

    /**
     * Expects p0 to be the minimum corner and p1 the maximum corner. The four early exits reject
     * segments whose two ends both lie beyond the same side.
     */
    private boolean segmentIntersects(DPoint3 p0, DPoint3 p1, DPoint3 pa,
            DPoint3 pb) {
        // Check if the segment pa-pb is totally to right, left, top or below
        // the
        // rectangle p0-p1
        if ((pa.x < p0.x) && (pb.x < p0.x))
            return false;
        if ((pa.x > p1.x) && (pb.x > p1.x))
            return false;
        if ((pa.y < p0.y) && (pb.y < p0.y))
            return false;
        if ((pa.y > p1.y) && (pb.y > p1.y))
            return false;

        // Horizontal line segment
        if (pa.y == pb.y) {
            if ((pa.y >= p0.y) && (pb.y <= p1.y))
                return true;
            else
                return false;
        }
        // General case
        double invslope = (pb.x - pa.x) / (pb.y - pa.y);
        // Check top side
        double yi = invslope * (p0.y - pa.y) + pa.x;
        if ((yi >= p0.x) && (yi <= p1.x))
            return true;
        // Check bottom side
        yi = invslope * (p1.y - pa.y) + pa.x;
        if ((yi >= p0.x) && (yi <= p1.x))
            return true;

        // Vertical line segment
        if (pa.x == pb.x) {
            if ((pa.x >= p0.x) && (pb.x <= p1.x))
                return true;
            else
                return false;
        }
        // General case
        invslope = (pb.y - pa.y) / (pb.x - pa.x);
        // Check left side
        double xi = invslope * (p0.x - pa.x) + pa.y;
        if ((xi >= p0.y) && (xi <= p1.y))
            return true;
        // Check right side
        xi = invslope * (p1.x - pa.x) + pa.y;
        if ((xi >= p0.y) && (xi <= p1.y))
            return true;
        return false;
    }

    // Draws the terminator at start, pointing away from point, and stores
    // in end the point where the line itself should stop
    public void drawArrow(Graphics2D g2d, DPoint3 point, DPoint3 start,
            int terminator, DPoint3 end, Matrix44 m, boolean bucket, int line) {
        // abs is the distance from start to point and must be non-zero, which is why draw nudges
        // coincident points.
        float x0 = (float) start.x;
        float y0 = (float) start.y;
        float dx = (float) (point.x) - x0;
        float dy = (float) (point.y) - y0;
        float abs = (float) Math.sqrt(dx * dx + dy * dy);

        // Without a terminator, the line end is pulled half a line width toward point, e.g. 1
        // pixel for width 2.
        if (terminator == NONE) {
            end.move(x0 + line / 2.0f / abs * dx, y0
                    + line / 2.0f / abs * dy, end.z);
            return;
        } else
            end.move(x0, y0, end.z);

        // Paint arrow
        g2d.setFont(m.scaledFont(getFont()));
        // For a font height of 15: ceil(8.25 + 0.5) = 9, and bucket makes it ceil(13.5) = 14. An
        // odd line width then takes off 0.5.
        float loffset = (float) Math.ceil(0.55
                * g2d.getFontMetrics().getHeight() + 0.5);
        if (bucket)
            loffset = (float) Math.ceil(loffset * 1.5);
        if ((line % 2) == 1)
            loffset -= 0.5;
        // The horizontal length is scaled by scalex/scaley so the arrow keeps its shape under
        // unequal axis scaling.
        float hoffset = (float) (loffset * m.scalex / m.scaley);
        float tmpx = x0 + hoffset / abs * dx;
        float tmpy = y0 + loffset / abs * dy;
        float xa = tmpx;
        float ya = tmpy;
        // Solid and empty arrows end the line at the centre of the arrow's base.
        if ((terminator == EMPTY_ARROW) || (terminator == SOLID_ARROW))
            end.move(xa, ya, 0);
        // Wing points sit 0.57735 times the arrow length to either side of the base centre; since
        // tan 30° is about 0.57735, each wing makes about 30° with the line.
        xa = (float) (tmpx + hoffset * 0.57735 / abs * dy);
        ya = (float) (tmpy - loffset * 0.57735 / abs * dx);
        float xb = (float) (tmpx - hoffset * 0.57735 / abs * dy);
        float yb = (float) (tmpy + loffset * 0.57735 / abs * dx);

        if (terminator == SOLID_ARROW) {
            GeneralPath path = new GeneralPath();
            path.moveTo(xb, yb);
            path.lineTo(x0, y0);
            path.lineTo(xa, ya);
            path.closePath();
            g2d.fill(path);
        } else {
            // Point c lies two line widths in from the tip. The plain ARROW shape is notched back
            // to it, and the line stops there.
            float xc = x0 + 2.0f * line / abs * dx;
            float yc = y0 + 2.0f * line / abs * dy;

            float xd;
            float yd;
            if (terminator == EMPTY_ARROW) {
                // For empty arrow make it smaller a little
                xd = x0 + (hoffset - line) / abs * dx;
                yd = y0 + (loffset - line) / abs * dy;
            } else {
                xd = x0 + hoffset / abs * dx;
                yd = y0 + loffset / abs * dy;
                // Any terminator value other than the four constants also reaches this branch: end
                // is set to c, but nothing is painted.
                end.move(xc, yc, 0);
            }
            float inner;
            // The inner triangle is narrower for the empty arrow so a visible rim remains.
            if (terminator == EMPTY_ARROW)
                inner = hoffset - 3.0f * line;
            else
                inner = hoffset - 2.0f * line;
            float xe = (float) (xd + inner * 0.57735 / abs * dy);
            float ye = (float) (yd - inner * 0.57735 / abs * dx);
            float xf = (float) (xd - inner * 0.57735 / abs * dy);
            float yf = (float) (yd + inner * 0.57735 / abs * dx);

            // Outline b, tip, a, e, c, f: a filled arrowhead with a notch, whose inner point c is
            // where the line joins.
            if (terminator == ARROW) {
                GeneralPath path = new GeneralPath();
                path.moveTo(xb, yb);
                path.lineTo(x0, y0);
                path.lineTo(xa, ya);
                path.lineTo(xe, ye);
                path.lineTo(xc, yc);
                path.lineTo(xf, yf);
                path.closePath();
                g2d.fill(path);
            } else if (terminator == EMPTY_ARROW) {
                // The inner triangle f, e, c runs in the opposite direction to the outer b, tip,
                // a. Under the path's default non-zero winding rule it is cut out, leaving a
                // hollow arrowhead.
                GeneralPath path = new GeneralPath();
                path.moveTo(xb, yb);
                path.lineTo(x0, y0);
                path.lineTo(xa, ya);
                path.closePath();
                path.moveTo(xf, yf);
                path.lineTo(xe, ye);
                path.lineTo(xc, yc);
                path.closePath();
                g2d.fill(path);
            }
        }
    }

    public int getNumBends() {
        return bends.length;
    }

    // Bend numbers are (0...size-1) independently of start and end
    // direction
    public DPoint3 getBend(int bendNumber) {
        // Returns a copy; the two-argument overload fills a caller's point instead and allocates
        // nothing.
        return new DPoint3(bends[bendNumber]);
    }

    public void getBend(DPoint3 res, int bendNumber) {
        res.move(bends[bendNumber]);
    }

    public Node getHead() {
        return head;
    }

    public Node getTail() {
        return tail;
    }

    /**
     * Must be called before slide; copies each point so later edits to bends do not alter the
     * snapshot.
     */
    public void saveState() {
        savedBends = new DPoint3[bends.length];

        for (int i = 0; i < bends.length; i++)
            savedBends[i] = new DPoint3(bends[i]);
    }

    /**
     * Rebuilds each bend from the snapshot rather than from its current value, so repeated calls
     * during a drag do not add up. Each bend is transformed by m2, shifted by the deltas, then
     * transformed by m. Adding or removing bends after saveState breaks the length match with
     * savedBends.
     */
    public void slide(Matrix44 m, Matrix44 m2, int deltaX, int deltaY) {
        if (savedBends == null)
            return;

        for (int i = 0; i < bends.length; i++) {
            bends[i].move(savedBends[i]);
            bends[i].transform(m2);
            bends[i].x += deltaX;
            bends[i].y += deltaY;
            bends[i].transform(m);
        }
    }

    /**
     * Shifts every bend in place; the nodes are not moved.
     */
    public void move(double deltaX, double deltaY) {
        for (int i = 0; i < bends.length; i++) {
            bends[i].x += deltaX;
            bends[i].y += deltaY;
        }
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public Color getLabelColor() {
        return labelColor;
    }

    public void setLabelColor(Color labelColor) {
        this.labelColor = labelColor;
    }

    public int getHeadTerminator() {
        return headTerminator;
    }

    public void setHeadTerminator(int headTerminator) {
        this.headTerminator = headTerminator;
    }

    public int getTailTerminator() {
        return tailTerminator;
    }

    public void setTailTerminator(int tailTerminator) {
        this.tailTerminator = tailTerminator;
    }

    /**
     * The first quarter (8 of 32 entries) blends from the base colour toward its outline colour at
     * steps of i/8, e.g. entry 4 lies halfway. The remaining 24 entries are the outline colour,
     * which also becomes the default stroke colour for all edges.
     */
    public static void initColors(Color baseColor) {
        Color fromColor = OutlineColor.outlineColor(baseColor);

        Color lcolor = baseColor;
        Color rcolor = fromColor;
        outlineColor = rcolor;

        int numColors = 32;

        int lred = lcolor.getRed(), rred = rcolor.getRed();
        int lgreen = lcolor.getGreen(), rgreen = rcolor.getGreen();
        int lblue = lcolor.getBlue(), rblue = rcolor.getBlue();

        // The first quarter fades from the base color to the outline color
        int fadeCount = numColors / 4;
        int i;

        for (i = 0; i < fadeCount; i++) {
            double fraction = (double) i / fadeCount;
            gradientColors[i] = new Color(lred + (int) ((rred - lred) * fraction),
                    lgreen + (int) ((rgreen - lgreen) * fraction),
                    lblue + (int) ((rblue - lblue) * fraction));
        }

        while (i < numColors)
            gradientColors[i++] = rcolor;
    }

    /**
     * Uses the same font as the arrows and restores the saved transform, but leaves the new font
     * set on g2d.
     */
    public void drawLabel(String label, double direction, int x, int y,
            Graphics2D g2d, Matrix44 m) {
        g2d.setFont(m.scaledFont(getFont()));

        FontMetrics fm = g2d.getFontMetrics();
        int dx = fm.stringWidth(label);
        int dy = fm.getHeight();

        if ((dx == 0) || (dy == 0))
            return; // Nothing to draw
        // Save the transform
        AffineTransform at = g2d.getTransform();

        g2d.translate(x, y); // x,y to 0,0
        // Folds the angle into [-π/2, π/2] so text never reads upside down; for example 3π/4
        // becomes -π/4.
        if (direction > (Math.PI / 2.0))
            direction -= Math.PI;
        if (direction < -1 * (Math.PI / 2.0))
            direction += Math.PI;

        g2d.rotate(-direction);
        // Centred horizontally on the midpoint, with the baseline lifted by the descent so the
        // glyphs sit just above the line.
        g2d.drawString(label, -(float) (dx / 2.0f), -(float) fm.getDescent());

        // restore AffineTransform
        g2d.setTransform(at);
    }

    // Edges can be deleted, moved, and have a bend added or
    // deleted

    private int allowedActions = DELETE | ADD_BEND | MOVE_HEAD | MOVE_TAIL
            | DELETE_BEND | MOVE_BEND;

    public static final int DELETE = 1;

    public static final int ADD_BEND = 2;

    public static final int MOVE_HEAD = 4;

    public static final int MOVE_TAIL = 8;

    public static final int DELETE_BEND = 16;

    public static final int MOVE_BEND = 32;

    public static final int ALL = DELETE | ADD_BEND | MOVE_HEAD | MOVE_TAIL
            | DELETE_BEND | MOVE_BEND;

    public void setAllowedActions(int allowedActions) {
        this.allowedActions = allowedActions;
    }

    public void allowActions(int actions) {
        allowedActions |= actions;
    }

    /**
     * ALL - actions works as a mask only when actions holds bits of ALL. Disallowing MOVE_HEAD,
     * for example, ANDs with 63 - 4 = 59, which clears bit 4.
     */
    public void disallowActions(int actions) {
        allowedActions &= ALL - actions;
    }

    public int getAllowedActions() {
        return allowedActions;
    }

    /**
     * True only if every requested bit is set: areAllowed(DELETE | MOVE_BEND) needs both 1 and 32.
     */
    public boolean areAllowed(int actions) {
        return (allowedActions & actions) == actions;
    }

    /**
     * The head and tail parameters receive the clipped end positions; both nodes must exist. The
     * tail is clipped toward the head position or first bend, and the head toward the tail
     * position or last bend, with no graphics context.
     */
    public void getEndPoints(DPoint3 head, DPoint3 tail, Matrix44 m,
            boolean bucket, int lw) {
        int numBends = bends.length;
        DPoint3 sp, ep;
        if (numBends == 0) {
            sp = this.head.getPosition3();
            ep = this.tail.getPosition3();
        } else {
            sp = getBend(0);
            ep = getBend(numBends - 1);
        }
        sp.transform(m);
        sp.fit(lw);
        ep.transform(m);
        ep.fit(lw);
        tail.move(this.tail.intersectWithLineTo(sp, bucket, m, null, 0));
        head.move(this.head.intersectWithLineTo(ep, bucket, m, null, 0));
    }

    // Returns the transformed nearest bend if there are bends; otherwise the
    // point where the line towards followingPoint leaves the head node, or
    // the tail node when there is no head
    public DPoint3 getEndPoint(DPoint3 followingPoint, boolean bucket,
            Matrix44 m, Graphics2D g2d, int lw) {
        // With bends, the bend next to the missing or fixed end is returned after transformation
        // and no clipping is done.
        if (head == null) { // tail is node, head is bending point
            if (bends.length > 0) {
                DPoint3 p = new DPoint3(bends[bends.length - 1]);
                p.transform(m);
                return p;
            } else
                return tail.intersectWithLineTo(followingPoint, bucket, m, g2d,
                        lw);
        }
        // head is node, tail is bending point
        if (bends.length > 0) {
            DPoint3 p = new DPoint3(bends[0]);
            p.transform(m);
            return p;
        }
        return head
                .intersectWithLineTo(followingPoint, bucket, m, g2d, lw);
    }

    /**
     * The new bend goes on the end that has no node: it is prepended when the tail is missing,
     * otherwise appended next to the head. The point is copied.
     */
    public void addBend(DPoint3 bend) {
        DPoint3[] newBends = new DPoint3[bends.length + 1];

        if (tail == null) {
            System.arraycopy(bends, 0, newBends, 1, bends.length);
            newBends[0] = new DPoint3(bend);
        } else {
            System.arraycopy(bends, 0, newBends, 0, bends.length);
            newBends[bends.length] = new DPoint3(bend);
        }
        bends = newBends;
    }

    /**
     * where may run from 0 to the current count: 0 inserts before the first bend and the count
     * appends. With 3 bends and where = 1, bend 0 stays, bends 1 and 2 move to 2 and 3, and the
     * new point takes index 1.
     */
    public void insertBend(double x, double y, double z, int where) {
        DPoint3[] newBends = new DPoint3[bends.length + 1];
        if (where > 0)
            System.arraycopy(bends, 0, newBends, 0, where);
        if (where < bends.length)
            System.arraycopy(bends, where, newBends, where + 1,
                    bends.length - where);
        newBends[where] = new DPoint3(x, y, z);
        bends = newBends;
    }

    /**
     * Removes from the same end that addBend adds to.
     */
    public void removeBend() {
        if (tail == null)
            removeBend(0);
        else
            removeBend(bends.length - 1);
    }

    /**
     * where must be a valid index; on an empty array the new length is -1 and Java throws
     * NegativeArraySizeException.
     */
    public void removeBend(int where) {
        DPoint3[] newBends = new DPoint3[bends.length - 1];
        if (where > 0)
            System.arraycopy(bends, 0, newBends, 0, where);
        if (where < (bends.length - 1))
            System.arraycopy(bends, where + 1, newBends,
                    where, bends.length - where - 1);
        bends = newBends;
    }

    public void removeAllBends() {
        bends = new DPoint3[0];
    }

    /**
     * Edits the stored point in place, so any holder of the same DPoint3, such as an edge sharing
     * it after reverseEdge, sees the change.
     */
    public void setBend(int where, DPoint3 p) {
        bends[where].move(p);
    }

    public void setBend(int where, double x, double y, double z) {
        bends[where].move(x, y, z);
    }

    public void setBends(DPoint3[] bendspoints) {
        if (bendspoints == null)
            bends = new DPoint3[0];
        else
            bends = bendspoints.clone();
    }

    /**
     * An edge missing a node is always visible, even with hidden set. Otherwise both flags must be
     * clear and both nodes visible.
     */
    public boolean isVisible() {
        if (head == null || tail == null)
            return true;
        else
            return (!hidden && !temporarilyHidden && head.isVisible() && tail
                    .isVisible());
    }

    public void setBidirectional(boolean bi) {
        bidirectional = bi;
    }

    public boolean getBidirectional() {
        return bidirectional;
    }

    public void setLineStyle(int ls) {
        lineStyle = ls;
    }

    public int getLineStyle() {
        return lineStyle;
    }

    /**
     * The only hook for per-graph defaults: it supplies the starting permission mask for each new
     * edge.
     */
    public static interface GlobalProperties {

        public int getAllowedActions();
    }

    /**
     * Built at class load by passing each literal through toXorChars and then xorDecode. Entries
     * are looked up by index as GML keys and as UIManager and font names.
     */
    private static String[] encodedStrings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")) };

    /**
     * Only a one-character string gets an extra XOR with 'S'; other lengths pass through
     * unchanged.
     */
    private static char[] toXorChars(String str) {
        char[] array = str.toCharArray();
        if(array.length == 1) {
            array[0] ^= 'S';
        }
        return array;
    }

    /**
     * XORs each character in place with a key chosen by its position modulo 5, so the key repeats
     * every five characters. The result is interned, so equal results share one String instance.
     */
    private static String xorDecode(char[] array) {
        int l = array.length;
        String res = null;
        for(int i=0;l>i;i++) {
            char ch = array[i];
            char xor;
            switch (i % 5) {
                case 0:
                    xor = 'D';
                    break;
                case 1:
                    xor = 6;
                    break;
                case 2:
                    xor = 'p';
                    break;
                case 3:
                    xor = 22;
                    break;
                default:
                    xor = 'S';
                    break;
            }
            array[i] = (char) (ch ^ xor);
        }
        res = new String(array);
        return res.intern();
    }
}
