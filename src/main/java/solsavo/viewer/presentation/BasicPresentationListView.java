/*
 * Draws a scrollable strip of list elements inside the paint panel, laid out horizontally or
 * vertically and optionally shown as a linked list with forward, backward and wrap-around arrows.
 * build creates the list panel, the scroll bar and the mouse and drag listeners. updateLayout
 * measures fonts and the element layout to decide how many items fit, resizes the per-slot
 * ElementData array and syncs the scroll bar. Callers feed state through setItemCount, setItemData
 * (one entry per visible slot, indexed by position minus offset) and setSelection, and paintItems
 * draws from that state. Layout must run before painting, since paintItems returns at once while
 * elementLayout is null.
 */
package solsavo.viewer.presentation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.gui.ValueDragger;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

public abstract class BasicPresentationListView
        extends PresentationView {
    ViewerInitData initData;
    /**
     * Total number of items in the list, including the header node when one is shown.
     */
    int itemCount;
    /**
     * Index of the selected item, or -1 for no selection; setItemCount resets it to -1 when it
     * falls outside the new count.
     */
    int selectedIndex = -1;
    public static final int VALUE = 0;
    public static final int CONTAINER = 1;
    /**
     * Either VALUE or CONTAINER; setSelection forces VALUE when the list is not linked.
     */
    int selectionType;

    /**
     * Number of element slots that fit on screen, clamped by updateLayout to at most itemCount.
     */
    int visibleItemCount = 1;

    /**
     * Index of the first visible item; slot numbers and item rectangles are all measured relative
     * to it.
     */
    int offset;

    /**
     * One entry per visible slot, so item i lives at elements[i - offset]; the array is
     * reallocated whenever visibleItemCount changes.
     */
    ElementData[] elements = new ElementData[1];

    public static final int LINK_NULL = -1;
    public static final int LINK_IGNORE = -2;
    boolean linked;
    private boolean header;
    private boolean backLinks;
    private boolean endLinkToStart;
    private boolean startLinkToEnd;
    private boolean ready = true;
    public static final int LINKED = 1 << 0;
    public static final int BACK_LINKS = 1 << 1;
    public static final int HEADER = 1 << 2;
    public static final int END_LINK_TO_START = 1 << 3;
    public static final int START_LINK_TO_END = 1 << 4;

    /**
     * Panel the items are painted on; its size drives the layout computed in updateLayout.
     */
    JPanel listPanel;
    JScrollBar scrollBar;
    /**
     * Start position along the list axis: it is a y coordinate in vertical mode and an x
     * coordinate in horizontal mode, as getItemRect shows.
     */
    int originX;
    /**
     * Position across the list axis, the counterpart of originX.
     */
    private int originY;
    PresentationElement elementLayout;

    private static Color highlightColor = new Color(255, 255, 153);
    private static Color linkColor = new Color(200, 0, 0);
    private static Color selectedColor = new Color(188, 221, 255);
    private static Color defaultColor = new Color(255, 255, 203);
    private static Color unselectedColor = new Color(216, 235, 255);

    /**
     * Strings decoded once at class initialisation and used by index, both as BorderLayout
     * constraints and as drawn or measured text.
     */
    private static String[] labels = new String[]{
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars(""))
    };

    public BasicPresentationListView() {
        this(0);
    }

    /**
     * Each flag is tested with the same bit as the LINKED, BACK_LINKS, HEADER, END_LINK_TO_START
     * and START_LINK_TO_END constants. Every option except LINKED is ignored unless LINKED is set,
     * and START_LINK_TO_END also needs BACK_LINKS. For example, flags 5 (LINKED | HEADER) gives
     * linked and header true and the others false.
     */
    public BasicPresentationListView(int flags) {
        super(4);
        this.linked = (1 & flags) != 0;
        this.header = this.linked && (flags & 0x4) != 0;
        this.backLinks = this.linked && (flags & 0x2) != 0;
        this.endLinkToStart = this.linked && (flags & 0x8) != 0;
        this.startLinkToEnd = this.linked && this.backLinks && (flags & 0x10) != 0;
    }

    @Override
    public void build(ViewerInitData initData) {
        // The superclass must build first because the paint panel obtained next comes from it.
        super.build(initData);

        this.initData = initData;
        JPanel paintPanel = getPaintPanel();

        this.listPanel = new ListViewPanel(this, false);
        paintPanel.setLayout(new BorderLayout());
        paintPanel.add(this.listPanel, labels[1]);
        // The scroll bar starts horizontal (orientation 0); updateLayout swaps its orientation and
        // border position when the view is vertical.
        this.scrollBar = new JScrollBar(0);
        this.scrollBar.addAdjustmentListener(new ScrollListener(this));
        paintPanel.add(this.scrollBar, labels[0]);
        this.listPanel.addMouseListener(new ListViewMouseListener(this));
        ValueDragger.createValueDragger(this.listPanel, new ListDragSource(this));
    }

    public void destroy() {
    }

    @Override
    public void configure() {
        updateLayout(true);
    }

    /**
     * Recomputes element geometry, the visible slot count, the scroll bar range and the drawing
     * origins. When updateValues is true and more slots became visible, it asks initData for a
     * fresh update instead of repainting, because the enlarged elements array starts with no
     * entries.
     */
    void updateLayout(boolean updateValues) {
        Graphics g = getGraphics();

        // Nothing can be measured until a Graphics is available, so the layout stays unchanged
        // until a later call succeeds.
        if (g == null) return;
        g.setFont(scaleFont(this.listPanel.getFont()));
        this.elementLayout = new PresentationElement();

        // Orientation 1 is vertical; the bar is removed and re-added so it moves to the border
        // position that matches the new orientation.
        if (this.showVertical() != (this.scrollBar.getOrientation() == 1)) {
            JPanel paintPanel = getPaintPanel();

            this.scrollBar.setOrientation(this.showVertical() ? 1 : 0);
            paintPanel.remove(this.scrollBar);
            paintPanel.add(this.scrollBar,
                    this.showVertical() ?
                            labels[5] :
                            labels[0]);
        }
        int labelSize;
        if (this.showVertical()) {
            // The label width is sized for at least one digit. For 150 items with a header,
            // maxLabel is 148, log10(148) is about 2.17, and the cast plus one gives 3 digits.
            int maxLabel = 9;
            if (this.itemCount > maxLabel) {
                maxLabel = this.itemCount - (this.header ? 2 : 1);
            }
            // number of decimal digits in the largest index label
            int digits = (int) (Math.log(maxLabel) / 2.30258509299) + 1;
            labelSize = g.getFontMetrics().stringWidth(
                    labels[4].substring(0, Math.min(digits, labels[4].length())));
        } else {
            // In horizontal mode labels sit above or below the nodes, so the font height rather
            // than a text width sets their size.
            labelSize = g.getFontMetrics().getHeight();
        }
        // Wrap-around links are routed through the label area, which therefore needs at least half
        // a line of height.
        if (this.startLinkToEnd || this.endLinkToStart) {
            int halfHeight = g.getFontMetrics().getHeight() / 2;
            if (labelSize < halfHeight) labelSize = halfHeight;
        }
        int linkCount = 0;
        if (this.linked) {
            // No links, one forward link, or forward plus back links per element.
            linkCount = this.backLinks ? 2 : 1;
        }
        this.elementLayout.configure(g, null, linkCount, 1, null, null, labelSize,
                (showVertical() ? PresentationElement.VERTICAL : 0) |
                        PresentationElement.NODE_LABELS |
                        (valuesAreObjects() ? PresentationElement.VALUES_ARE_OBJECTS : 0) |
                        (showSimple() ? PresentationElement.SIMPLE : 0) |
                        (showEmbedded() ? PresentationElement.EMBEDDED : 0)
                ,
                getElementChars());
        // The Graphics came from getGraphics, so it is released here once measuring is done.
        g.dispose();
        int height = this.listPanel.getHeight();
        int width = this.listPanel.getWidth();

        FontMetrics fontMetrics = this.listPanel.getFontMetrics(scaleFont(this.listPanel.getFont()));
        fontMetrics.getHeight();

        // Extra space for the wrap-around link tracks: one margin, plus one link gap when both
        // directions are drawn side by side.
        int chkSize = 0;
        if (this.startLinkToEnd || this.endLinkToStart) {
            chkSize = this.elementLayout.getMargin();
            if (this.startLinkToEnd && this.endLinkToStart) {
                chkSize = (int) (chkSize +
                        this.elementLayout.getLinkGap());
            }
        }
        // Space is reserved at both ends for the continuation text or the link tracks, whichever
        // is larger, plus two borders. Example: height 400, font height 16, margin 4, chkSize 0,
        // border 2 gives 400 - 2*(20+4) = 352, and an element height of 40 yields 8 slots.
        int visibleCount;
        if (showVertical()) {
            visibleCount = (height - 2 *
                    (Math.max(fontMetrics.getHeight() +
                            this.elementLayout.getMargin(), chkSize) +
                            this.elementLayout.getBorder() * 2)) / this.elementLayout.getElementHeight();
        } else {
            visibleCount = (width - 2 *
                    (Math.max(fontMetrics.stringWidth(labels[3]) +
                            this.elementLayout.getMargin(), chkSize) +
                            this.elementLayout.getBorder() * 2)) / this.elementLayout.getElementWidth();
        }

        // Forces at least one slot, but the next clamp still lowers this to 0 when the list is
        // empty.
        if (visibleCount <= 0) {
            visibleCount = 1;
        }
        if (visibleCount > this.itemCount) {
            visibleCount = this.itemCount;
        }
        boolean grew = visibleCount > this.visibleItemCount;
        if (visibleCount != this.visibleItemCount) {
            // A shrinking array keeps its leading entries; a growing one starts empty and must be
            // refilled before painting.
            ElementData[] newElements = new ElementData[visibleCount];
            if (!grew) {
                System.arraycopy(this.elements, 0, newElements, 0, Math.min(this.visibleItemCount, visibleCount));
            }
            this.elements = newElements;
        }
        this.visibleItemCount = visibleCount;

        if (this.scrollBar.getVisibleAmount() != visibleCount ||
                this.scrollBar.getMaximum() != this.itemCount) {
            // The value is parked at 0 while the extent and maximum change, so the bounded range
            // model cannot clip the new extent against the old position; the value is then
            // restored and clamped to the new range.
            int value = this.scrollBar.getValue();
            this.scrollBar.setValue(0);
            this.scrollBar.setVisibleAmount(visibleCount);
            this.scrollBar.setBlockIncrement(visibleCount - 1);
            this.scrollBar.setMaximum(this.itemCount);
            this.scrollBar.setValue(value);
            if (this.scrollBar.isVisible() !=
                    this.itemCount > this.visibleItemCount) {
                // The visibility change is handed to a task queued on the event thread instead of
                // being applied during layout.
                SwingUtilities.invokeLater(new VisibilityUpdater2(this));
            }
        }

        // Both origins centre the block of visible elements in the panel. Example, horizontal:
        // width 500, element width 60 and 7 slots give originX = (500 - 420) / 2 = 40.
        if (showVertical()) {
            this.originX = (height -
                    this.elementLayout.getElementHeight() * this.visibleItemCount) / 2;
            this.originY = (width - (this.elementLayout.getElementWidth() - chkSize)) / 2;
        } else {
            this.originX = (width -
                    this.elementLayout.getElementWidth() * this.visibleItemCount) / 2;
            this.originY = (height - this.elementLayout.getElementHeight() - chkSize) / 2;
        }


        if (grew && updateValues) {
            this.initData.update();
        } else {
            this.listPanel.repaint();
        }
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    public abstract String getViewName();

    public abstract int getPriority();

    public void setFrozen() {
    }

    /**
     * Does nothing when the count is unchanged; otherwise it updates the size label, which leaves
     * out the header node of a linked list, and lays out again without requesting new values.
     */
    public void setItemCount(int count) {
        if (this.itemCount != count) {
            this.itemCount = count;
            if (this.selectedIndex >= this.itemCount) {
                this.selectedIndex = -1;
            }
            int labelCount = this.linked && this.header && this.itemCount > 0 ?
                    this.itemCount - 1 : this.itemCount;
            setSizeLabelText(labels[2] + labelCount);
            updateLayout(false);
        }
    }

    public int getOffset() {
        return this.offset;
    }

    public int getVisibleItemCount() {
        return this.visibleItemCount;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public int getSelectionType() {
        return this.selectionType;
    }

    /**
     * The index is a slot number (item index minus offset), not an item index.
     */
    public void setItemData(int index, ElementData data) {
        this.elements[index] = data;
    }

    public abstract void update(
            Value value,
            ViewerUpdateData updateData,
            DebugContext context) throws ViewerException;

    @Override
    public void paintMainView(JPanel panel, Graphics graphics) {
    }

    /**
     * Draws in three passes: element boxes, then link arrows and wrap-around tracks, then
     * continuation text at either end when items are scrolled out of view.
     */
    final void paintItems(JPanel panel, Graphics graphics) {
        if (this.elementLayout == null) return;
        Graphics2D g2 = (Graphics2D) graphics;
        PaintUtil.prepareGraphics(g2);
        int width = getWidth();
        int height = getHeight();
        g2.setColor(Color.white);
        g2.fillRect(0, 0, width, height);

        Font font = scaleFont(getFont());
        g2.setFont(font);

        // Stops at the end of the list even when fewer items remain than there are slots.
        for (int i = this.offset; (i < this.offset + this.visibleItemCount) &&
                (i < this.itemCount); i++) {
            int slot = i - this.offset;
            ElementData data = this.elements[slot];
            boolean containerSelected =
                    (i == this.selectedIndex) && (this.selectionType == 1);
            boolean valueSelected =
                    (i == this.selectedIndex) && (this.selectionType == 0);
            Color textColor = data.marked ? Color.red : Color.black;
            String label;
            // With a header, item 0 gets no number and the remaining items are numbered from 0, so
            // item 3 is labelled 2.
            if (this.linked) {
                if ((i == 0) && (this.header)) label = "";
                else label = String.valueOf(this.header ? i - 1 : i);
            } else {
                label = String.valueOf(i);
            }
            // Selected entries get the highlight fill and a stronger border, and marked entries
            // are drawn with red text.
            Color fillColor = data.selected ? highlightColor : defaultColor;
            Color borderColor = data.selected ? selectedColor : unselectedColor;

            Rectangle itemRect = getItemRect(i);
            this.elementLayout.paintElement(g2, itemRect,
                    fillColor, borderColor, linkColor,
                    containerSelected, valueSelected, !data.hasObject,
                    data.label, textColor, label);
        }

        // The node border for the selection is drawn only when values are not objects.
        if (!valuesAreObjects()) {
            if ((this.selectedIndex >= this.offset) &&
                    (this.selectedIndex < this.offset + this.visibleItemCount - 1)) {
                this.elementLayout.paintSelectedNodeBorder(g2, getItemRect(this.selectedIndex), linkColor);
            }
        }
        // The rectangles slide through the next loop as a window: beforePreviousRect, previousRect
        // and currentRect hold items i-1, i and i+1.
        Rectangle currentRect = getItemRect(this.offset);
        Rectangle previousRect = getItemRect(this.offset - 1);
        Object placeholder = null;

        g2.setColor(Color.black);

        // When both wrap directions are drawn, the end-to-start track is pushed outward by one
        // link gap so the two tracks stay apart.
        double gapOffset = this.startLinkToEnd ?
                this.elementLayout.getLinkGap() : 0.0D;
        // An odd edge width adds half a pixel: edge 3 gives 3.5, while edge 2 gives 2.0.
        double edgeOffset = this.elementLayout.getEdge() +
                (this.elementLayout.getEdge() % 2 == 0 ? 0.0D : 0.5D);
        // leftLine carries the end-to-start track and rightLine the start-to-end track, both
        // running parallel to the row of elements.
        double leftLine;
        double rightLine;
        if (showVertical()) {
            leftLine = currentRect.x - gapOffset + edgeOffset;
        } else {
            leftLine = currentRect.getMaxY() + gapOffset - edgeOffset;
        }
        if (showVertical()) {
            rightLine = currentRect.x + edgeOffset;
        } else {
            rightLine = currentRect.getMaxY() - edgeOffset;
        }
        double halfEdge = this.elementLayout.getEdge() / 2.0D;

        for (int i = this.offset; (i < this.offset + this.visibleItemCount) &&
                (i < this.itemCount); i++) {
            int slot = i - this.offset;
            ElementData data = this.elements[slot];

            Rectangle beforePreviousRect = previousRect;
            previousRect = currentRect;
            currentRect = getItemRect(i + 1);
            // A forward arrow from item i to i+1 is drawn only when i+1 is inside the visible
            // slots and i is not the last item.
            if ((this.linked) && (i + 1 < this.offset + this.visibleItemCount)) {
                Point2D.Double rightLinkSource = this.elementLayout.getRightLinkSource(previousRect);
                Rectangle nodeRect = this.elementLayout.getNodeRect(currentRect);
                if (i < this.itemCount - 1) {
                    if (showVertical()) {
                        PaintUtil.drawVertArrow(g2, rightLinkSource.x, rightLinkSource.y, nodeRect.y, this.elementLayout.getEdge());
                    } else {
                        PaintUtil.drawHorzArrow(g2, rightLinkSource.y, rightLinkSource.x, nodeRect.x, this.elementLayout.getEdge());
                    }
                }
            }
            // A back arrow from item i to i-1 is drawn only when i-1 is also on screen, which
            // requires i > offset.
            if ((this.linked) && (this.backLinks) && (i > this.offset)) {
                Point2D.Double leftLinkSource = this.elementLayout.getLeftLinkSource(previousRect);
                Rectangle nodeRect = this.elementLayout.getNodeRect(beforePreviousRect);
                if (i > 0) {
                    if (showVertical()) {
                        PaintUtil.drawVertArrow(g2, leftLinkSource.x, leftLinkSource.y, nodeRect.getMaxY(), this.elementLayout.getEdge());
                    } else {
                        PaintUtil.drawHorzArrow(g2, leftLinkSource.y, leftLinkSource.x, nodeRect.getMaxX(), this.elementLayout.getEdge());
                    }
                }
            }

            // The end-to-start link is built piece by piece: item 0 gets the bend and the arrow
            // into its node, the last item gets the line out and its bend, and every item between
            // adds a straight segment of the track alongside it.
            if (this.endLinkToStart) {
                if (showVertical()) {
                    if (i == 0) {
                        Point2D.Double rightLinkSource = this.elementLayout.getRightLinkSource(previousRect);
                        Rectangle nodeRect = this.elementLayout.getNodeRect(previousRect);
                        double bendPos = previousRect.y - this.elementLayout.getMargin() - gapOffset + edgeOffset;

                        PaintUtil.drawVertArrow(g2, rightLinkSource.x, bendPos, nodeRect.y, this.elementLayout.getEdge());
                        PaintUtil.drawHorzLine(g2, bendPos, leftLine - halfEdge, rightLinkSource.x + halfEdge, this.elementLayout.getEdge());
                        PaintUtil.drawVertLine(g2, leftLine, bendPos, previousRect.getMaxY(), this.elementLayout.getEdge());
                    } else if (i == this.itemCount - 1) {
                        Point2D.Double rightLinkSource = this.elementLayout.getRightLinkSource(previousRect);
                        double bendPos = previousRect.getMaxY() + this.elementLayout.getMargin() + gapOffset - edgeOffset;

                        PaintUtil.drawVertLine(g2, rightLinkSource.x, rightLinkSource.y, bendPos, this.elementLayout.getEdge());
                        PaintUtil.drawHorzLine(g2, bendPos, leftLine - halfEdge, rightLinkSource.x + halfEdge, this.elementLayout.getEdge());
                        PaintUtil.drawVertLine(g2, leftLine, previousRect.y, bendPos, this.elementLayout.getEdge());
                    } else {
                        PaintUtil.drawVertLine(g2, leftLine, previousRect.y, previousRect.getMaxY(), this.elementLayout.getEdge());
                    }

                } else if (i == 0) {
                    Point2D.Double rightLinkSource = this.elementLayout.getRightLinkSource(previousRect);
                    Rectangle nodeRect = this.elementLayout.getNodeRect(previousRect);
                    double bendPos = previousRect.x - this.elementLayout.getMargin() - gapOffset + edgeOffset;
                    PaintUtil.drawHorzArrow(g2, rightLinkSource.y, bendPos, nodeRect.x, this.elementLayout.getEdge());
                    PaintUtil.drawVertLine(g2, bendPos, rightLinkSource.y - halfEdge, leftLine + halfEdge, this.elementLayout.getEdge());
                    PaintUtil.drawHorzLine(g2, leftLine, bendPos, previousRect.getMaxX(), this.elementLayout.getEdge());
                } else if (i == this.itemCount - 1) {
                    Point2D.Double rightLinkSource = this.elementLayout.getRightLinkSource(previousRect);
                    double bendPos = previousRect.getMaxX() + this.elementLayout.getMargin() + gapOffset - edgeOffset;
                    PaintUtil.drawHorzLine(g2, rightLinkSource.y, rightLinkSource.x, bendPos, this.elementLayout.getEdge());
                    PaintUtil.drawVertLine(g2, bendPos, rightLinkSource.y - halfEdge, leftLine + halfEdge, this.elementLayout.getEdge());
                    PaintUtil.drawHorzLine(g2, leftLine, previousRect.x, bendPos, this.elementLayout.getEdge());
                } else {
                    PaintUtil.drawHorzLine(g2, leftLine, previousRect.x, previousRect.getMaxX(), this.elementLayout.getEdge());
                }

            }
            // Mirrors the end-to-start routing on the other side: the arrow enters the last item's
            // node and the line leaves item 0.
            if (this.startLinkToEnd) {
                if (showVertical()) {
                    if (i == 0) {
                        Point2D.Double leftLinkSource = this.elementLayout.getLeftLinkSource(previousRect);
                        double bendPos = previousRect.y - this.elementLayout.getMargin() + edgeOffset;
                        PaintUtil.drawVertLine(g2, leftLinkSource.x, bendPos, leftLinkSource.y, this.elementLayout.getEdge());
                        PaintUtil.drawHorzLine(g2, bendPos, rightLine - halfEdge, leftLinkSource.x + halfEdge, this.elementLayout.getEdge());
                        PaintUtil.drawVertLine(g2, rightLine, bendPos, previousRect.getMaxY(), this.elementLayout.getEdge());
                    } else if (i == this.itemCount - 1) {
                        Point2D.Double leftLinkSource = this.elementLayout.getLeftLinkSource(previousRect);
                        Rectangle nodeRect = this.elementLayout.getNodeRect(previousRect);
                        double bendPos = previousRect.getMaxY() + this.elementLayout.getMargin() - edgeOffset;
                        PaintUtil.drawVertArrow(g2, leftLinkSource.x, bendPos, nodeRect.getMaxY(), this.elementLayout.getEdge());
                        PaintUtil.drawHorzLine(g2, bendPos, rightLine - halfEdge, leftLinkSource.x + halfEdge, this.elementLayout.getEdge());
                        PaintUtil.drawVertLine(g2, rightLine, previousRect.y, bendPos, this.elementLayout.getEdge());
                    } else {
                        PaintUtil.drawVertLine(g2, rightLine, previousRect.y, previousRect.getMaxY(), this.elementLayout.getEdge());
                    }

                } else if (i == 0) {
                    Point2D.Double leftLinkSource = this.elementLayout.getLeftLinkSource(previousRect);
                    double bendPos = previousRect.x - this.elementLayout.getMargin() + edgeOffset;
                    PaintUtil.drawHorzLine(g2, leftLinkSource.y, bendPos, leftLinkSource.x, this.elementLayout.getEdge());
                    PaintUtil.drawVertLine(g2, bendPos, leftLinkSource.y - halfEdge, rightLine + halfEdge, this.elementLayout.getEdge());
                    PaintUtil.drawHorzLine(g2, rightLine, bendPos, previousRect.getMaxX(), this.elementLayout.getEdge());
                } else if (i == this.itemCount - 1) {
                    Point2D.Double leftLinkSource = this.elementLayout.getLeftLinkSource(previousRect);
                    Rectangle nodeRect = this.elementLayout.getNodeRect(previousRect);
                    double bendPos = previousRect.getMaxX() + this.elementLayout.getMargin() - edgeOffset;
                    PaintUtil.drawHorzArrow(g2, leftLinkSource.y, bendPos, nodeRect.getMaxX(), this.elementLayout.getEdge());
                    PaintUtil.drawVertLine(g2, bendPos, leftLinkSource.y - halfEdge, rightLine + halfEdge, this.elementLayout.getEdge());
                    PaintUtil.drawHorzLine(g2, rightLine, previousRect.x, bendPos, this.elementLayout.getEdge());
                } else {
                    PaintUtil.drawHorzLine(g2, rightLine, previousRect.x, previousRect.getMaxX(), this.elementLayout.getEdge());
                }
            }
        }

        FontMetrics fontMetrics = g2.getFontMetrics();

        // When items are scrolled off before the first slot, continuation text is drawn one margin
        // before the first visible node.
        if (this.offset > 0) {
            Rectangle firstRect = getItemRect(this.offset);
            Rectangle nodeRect = this.elementLayout.getNodeRect(firstRect);
            if (showVertical()) {
                PaintUtil.drawHCenteredText(labels[3], g2, nodeRect, nodeRect.y -
                        this.elementLayout.getMargin());
            } else {
                PaintUtil.drawVCenteredText(labels[3], g2, nodeRect,
                        nodeRect.x -
                                (int) fontMetrics.getStringBounds(labels[3], g2).getWidth() -
                                this.elementLayout.getMargin());
            }
        }

        // After the loop, previousRect holds the rectangle of the last painted item, so trailing
        // continuation text is placed one margin past that node.
        if (this.offset + this.visibleItemCount < this.itemCount) {
            Rectangle lastRect = getItemRect(this.offset + this.visibleItemCount - 1);
            Rectangle nodeRect = this.elementLayout.getNodeRect(previousRect);
            if (showVertical()) {
                // Truncation of minY - 0.5 rounds the text's ascent, so a minY of -9.3 gives 9,
                // which drops the text below the node by its visible height.
                int i = -(int) (new TextLayout(labels[3], font,
                        g2.getFontRenderContext()).getBounds().getMinY() - 0.5D);
                PaintUtil.drawHCenteredText(labels[3], g2, nodeRect,
                        (int) (nodeRect.getMaxY() +
                                this.elementLayout.getMargin() + i));
            } else {
                PaintUtil.drawVCenteredText(labels[3], g2, nodeRect,
                        (int) (nodeRect.getMaxX() +
                                this.elementLayout.getMargin()));
            }
        }
    }

    /**
     * The slot offset is taken along the list axis: vertical mode stacks rectangles downward from
     * originX, horizontal mode places them rightward from originX. Indices outside the visible
     * range still produce rectangles beyond the ends, which paintItems uses for offset - 1 and
     * offset + visibleItemCount.
     */
    Rectangle getItemRect(int index) {
        int slot = index - this.offset;

        if (showVertical()) {
            int elementHeight = this.elementLayout.getElementHeight();
            int top = this.originX + slot * elementHeight;
            return new Rectangle(this.originY, top, this.elementLayout.getElementWidth(), this.elementLayout.getElementHeight());
        } else {
            int elementWidth = this.elementLayout.getElementWidth();
            return new Rectangle(this.originX + slot * elementWidth, this.originY, this.elementLayout.getElementWidth(), this.elementLayout.getElementHeight());
        }
    }

    public void updateView() {
        this.listPanel.repaint();
    }

    /**
     * Scrolls by the least amount needed. Example: offset 5, 8 slots and index 15 give offset 15 -
     * 8 + 1 = 8, so index 15 lands in the last slot.
     */
    public void ensureVisible(int index) {
        if ((index < this.offset) || (index >= this.offset + this.visibleItemCount)) {
            if (index < this.offset) {
                this.offset = index;
            } else {
                this.offset = (index - this.visibleItemCount + 1);
            }
            this.scrollBar.setValue(this.offset);
        }
    }

    public void setSelection(int index, int type) {
        this.selectedIndex = index;
        // Unlinked lists have no separate container box, so the selection type is always VALUE for
        // them.
        this.selectionType = (this.linked ? type : 0);
    }

    public boolean showLinked() {
        return this.linked;
    }

    @Override
    public boolean noSimpleForPrimitives() {
        // True whenever the list is not linked.
        return !showLinked();
    }

    /**
     * Only a single-character string is XORed with 0xB here; any other length passes through
     * unchanged before decodeXor.
     */
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) chars[0] = ((char) (chars[0] ^ 0xB));
        return chars;
    }

    // XOR each character with a repeating five-value key
    private static String decodeXor(char[] chars) {
        int length = chars.length;
        // The decoding overwrites the passed array in place, and the result is interned.
        char[] buffer = chars;
        for (int i = 0; length > i; i++) {
            buffer[i] = ((char) (buffer[i] ^
                    (i % 5 == 0 ? 'V' :
                            i % 5 == 1 ? 'Q' :
                                    i % 5 == 2 ? '-' :
                                            i % 5 == 3 ? '\027' :
                                                    '\013')));
        }
        return new String(buffer).intern();
    }

    /**
     * Per-slot data for one visible item, created by callers and stored through setItemData.
     */
    public static class ElementData {
        private String label;
        boolean hasObject;
        private boolean marked;
        private boolean selected;
        Value key;
        Value value;

        public ElementData(String label, boolean marked, boolean selected, Value key, Value value) {
            this.label = label;
            // hasObject holds only for a non-null, non-null-valued object; paintElement receives
            // its negation.
            this.hasObject = ((value != null) && (value.isObject()) && (!value.isNull()));
            this.marked = marked;
            this.selected = selected;
            this.key = key;
            this.value = value;
        }
    }
}
