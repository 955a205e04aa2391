/*
 * Shows a hash structure as a row of bucket cells, each with the chain of nodes reached from it,
 * plus one extra row for each local variable whose value has the node type. Subclasses say how to
 * count and read buckets, how to step from one node to the next, and which values sit below each
 * node. `update` walks every chain into nested lists of `LinkedElement`, builds `LinkedEdge`
 * arrows, and compares each node with its place in the previous update. It can also set up an
 * animation from the old layout to the new one. `layout` turns the lists into row sizes and
 * offsets, and `paintMainView` draws fields, labels, cells, nodes and arrows from that state.
 * `update` must run before painting; while `animationFrame` is above zero, painting and layout
 * read the `anim*` copies instead of the current state.
 */
package solsavo.viewer.presentation;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.gui.ValueDragger;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.LocalVariable;
import solsavo.viewer.jgrdi.LocalsNotAvailableException;
import solsavo.viewer.jgrdi.NoConversionException;
import solsavo.viewer.jgrdi.Value;

/**
 Base view that displays the buckets of a hash structure as chains of linked
 nodes, together with the chains referenced by local variables of the node type.
 */
public abstract class SimpleLinkedHashView extends PresentationView {

    /**
     * Kept so that `changeSizeLimit` can ask the viewer to refresh after the limit changes.
     */
    ViewerInitData initData;
    /**
     * May be null; `update` compares it with local variable names so the displayed value is not
     * repeated as a local row.
     */
    private String expression;
    /**
     * Falls back to the viewer name and then to "" in `build`; used as the field name in the
     * selection text for row 0.
     */
    private String displayName;

    /**
     * Static, so every instance shares it. It caps how many nodes one update walks, counted over
     * all rows together.
     */
    public static int sizeLimit_ = 250;

    // Number of values shown for each node:
    int valueCount;
    /**
     * When true, the first collected element of each bucket chain in row 0 is a wrapper whose
     * successor comes from `getFirstNode`, and it is painted with `firstElement`.
     */
    boolean hasFirstNode = true;
    /**
     * When false, `collectNodes` stops each chain after its first non-wrapper node, and the main
     * element is configured with no outgoing link.
     */
    boolean followsNext;

    /**
     * `selectedList` is the row (0 for buckets, above 0 for locals) and -1 means nothing is
     * selected; `selectedIndex` is the bucket or field index, `selectedSub` the chain position and
     * `selectedValueIndex` the value port.
     */
    int selectedList = -1, selectedIndex, selectedSub, selectedValueIndex;
    /**
     * Holds one of the MODE_ constants below; it starts as MODE_LINK, which `getSelectedValue`
     * resolves to null.
     */
    int selectionType = 3;
    /**
     * Reset to null by `updateSelection` when no equal edge is left in `links`.
     */
    LinkedEdge selectedLink;

    private static final int MODE_VALUE = 0, MODE_NODE = 1, MODE_FIELD = 2, MODE_LINK = 3;

    /**
     * Reset to zero on each update.
     */
    private int linkCount;
    /**
     * Each row is a list of chains and each chain is a list of `LinkedElement`. Row 0 has one
     * chain per bucket, and every local row holds exactly one chain.
     */
    List[] nodeLists;           // nodeLists[0] is the list identified by "expression",local lists from 1
    /**
     * Non-null only while an animation runs; `layout`, `paintMainView` and `computeNodeRect` then
     * read it in place of `nodeLists`.
     */
    private List[] previousNodeLists;
    /**
     * Maps each node's native value to its position in the current update. The next update reads
     * it as the old map to find where nodes were before, and painting uses it to link locals to
     * nodes.
     */
    private Map nodeByNativeValue = new HashMap();
    private String localsError;          // the error(s) in retrieving the value of locals.

    private Value[] elements;         // elements[i] is the node stored in element i within the array.
    /**
     * Parallel to rows 1 and up: entry i belongs to row i + 1.
     */
    private Value[] localValues;
    /**
     * `animDimensions` holds the previous row sizes, widened to the larger of old and new while
     * animating.
     */
    private Dimension[] dimensions, animDimensions;  // dimensions[i] is the display dimension of list i.
    /**
     * `offsets` holds running sums of row heights: `offsets[i]` is the top of row i, relative to
     * the area above the rows.
     */
    private int[] offsets, animOffsets;
    private int[] fieldPositions;     // a list of x-axis screen positions, parallel to fieldData[]
    private static final int FLAG_MARKED = 1, FLAG_ARRAY = 2, FLAG_ROUND = 4, FLAG_EMBEDDED = 8;

    private String[] labels, animLabels;            // labels[i] is the screen label of row i
    /**
     * Rebuilt by each update. The kind code is 1 for object values and 2 for other values, and 3
     * with a null value when the field could not be read.
     */
    BasicFieldData[] fieldData;    // what we get from getDisplayFields()
    private BasicFieldData[] animFieldData;
    /**
     * `links` holds the arrows of the current state; `animLinks` holds those built for the frames
     * of an animation.
     */
    private List links, animLinks;
    /**
     * Compared by reference with the new selection so that a changed selection forces the
     * selection view to refresh.
     */
    private Value lastSelectedValue;
    private int lastSelectionType;
    /**
     * Largest bucket count and chain lengths; they are accumulated over the animation pass and the
     * current pass of one update.
     */
    private int maxFirstListSize, maxRowSize, maxOtherListSize;
    private int animMaxRowSize, animMaxOtherSize, savedMaxRowSize;
    /**
     * Counts down from the frame count to 0, one step for each animation tick; any value above 0
     * means old state is being drawn.
     */
    int animationFrame;
    private int animationSteps;
    /**
     * False while `update` rebuilds the lists, so `paintMainView` paints nothing against
     * half-built state.
     */
    private boolean ready = true;
    /**
     * Recreated on every `layout` call. The other classes in this package read `mainElement` and
     * `firstElement`.
     */
    PresentationElement mainElement, firstElement;
    private PresentationElement headerElement, secondaryElement;

    private static Color highlightColor = new Color(255, 255, 153);
    private static Color selectedFieldColor = new Color(200, 0, 0);
    private Color[] colors;

    /**
     * Colors for the value ports; the constructor repeats them in a cycle when there are more
     * ports than entries.
     */
    private static Color[] palette = {
            new Color(188, 221, 255), new Color(204, 255, 153),
            new Color(255, 153, 255), new Color(255, 204, 153),
            new Color(153, 153, 255)};

    /**
     * Draws arrows that do not join neighbouring nodes at half opacity.
     */
    private static Composite fadedComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);

    /**
     * Colors for arrows and for the per-value change markings used in `paintMainView`.
     */
    private static Color
            newLinkColor = new Color(0, 200, 0),
            changedLinkColor = new Color(230, 80, 0),
            addedColor = new Color(0, 160, 0),
            unchangedColor = Color.blue,
            differentColor = Color.red,
            replacedColor = Color.magenta;

    /**
     * Each array is passed once to `decodeToString` below, which changes it in place.
     */
    private static char[] CHARS_0 = decodeToChars(""),
            CHARS_1 = decodeToChars(""),
            CHARS_2 = decodeToChars(""),
            CHARS_3 = decodeToChars(""),
            CHARS_4 = decodeToChars(""),
            CHARS_5 = decodeToChars(""),
            CHARS_6 = decodeToChars(""),
            CHARS_7 = decodeToChars(""),
            CHARS_8 = decodeToChars(""),
            CHARS_9 = decodeToChars(""),
            CHARS_10 = decodeToChars(""),
            CHARS_11 = decodeToChars(""),
            CHARS_12 = decodeToChars(""),
            CHARS_13 = decodeToChars("");

    /**
     * Read by index. 0 is the view name, 1 the mixed-values error and 4 the unreadable-field text;
     * 2, 3, 5 and 6 build the size-limit notice; 7 is the size prompt, 8 to 10 go into selection
     * text, 11 sets the header width sample, and 12 and 13 label the locals area.
     */
    private static String[] messages =
            {decodeToString(CHARS_0), decodeToString(CHARS_1), decodeToString(CHARS_2), decodeToString(CHARS_3), decodeToString(CHARS_4), decodeToString(CHARS_5),
                    decodeToString(CHARS_6), decodeToString(CHARS_7), decodeToString(CHARS_8), decodeToString(CHARS_9), decodeToString(CHARS_10), decodeToString(CHARS_11),
                    decodeToString(CHARS_12), decodeToString(CHARS_13)};

    /**
     @param valueCount how many values to show below each node
     @param followsNext whether nodes are followed through getNextNode
     @param hasFirst whether the structure has a "first" node
     */
    public SimpleLinkedHashView(int valueCount, boolean followsNext,
                                boolean hasFirst) {
        super(5);
        this.valueCount = valueCount;
        hasFirstNode = hasFirst;
        this.followsNext = followsNext;
        // Below five ports the shared palette is used as is. Otherwise a new array repeats it:
        // with seven ports, ports 5 and 6 get palette entries 0 and 1.
        if (this.valueCount < palette.length)
            colors = palette;
        else {
            colors = new Color[this.valueCount];
            for (int i = 0; i < this.valueCount; i++)
                colors[i] = palette[i % palette.length];
        }
    }

    /**
     Initializes the view.
     */
    public void build(ViewerInitData viewerData) {
        // Delegates with no extra controls and a gap size of 1.
        build(viewerData, null, 1);
    }

    /**
     Initializes the view from a particular set of data.

     @param viewerData data about the value to display in this view
     */
    public void build(ViewerInitData viewerData, AbstractButton[] viewerControls, int gapSize) {
        // The base class is set up first, so that `getPaintPanel` is ready for the listeners added
        // below.
        super.build(viewerData, viewerControls, gapSize);
        initData = viewerData;
        expression = viewerData.getExpression();
        displayName = viewerData.getExpression();
        // Name fallback order: expression, then viewer name, then "", so `displayName` is never
        // null.
        if (displayName == null) displayName = viewerData.getName();
        if (displayName == null) displayName = "";

        // Both helpers get this view and are attached to the paint panel, which is where the nodes
        // are drawn.
        getPaintPanel().addMouseListener(new LinkedHashMouseHandler(this));
        ValueDragger.createValueDragger(getPaintPanel(), new LinkedHashDragSource(this));
    }

    /**
     * Resolves the current selection to a debugger value. Field mode reads
     * `fieldData[selectedIndex]`. Node and value modes find the element through the row, bucket
     * and chain indices; for local rows only chain 0 exists, so `selectedIndex` is ignored there.
     * Any index out of range gives null.
     */
    final Value getSelectedValue() {
        Value result;
        if (selectionType == MODE_FIELD && selectedIndex < fieldData.length)
            result = fieldData[selectedIndex].getValue();
        else {
            LinkedElement nodeData = null;
            List chain;
            if ((selectionType == MODE_VALUE || selectionType == MODE_NODE) &&
                    selectedList >= 0 && selectedList < nodeLists.length) {
                if (selectedList == 0) {
                    chain = nodeLists[selectedList];
                    if (selectedIndex >= 0 && selectedIndex < chain.size()) {
                        chain = (List) chain.get(selectedIndex);
                        if (selectedSub >= 0 && selectedSub < chain.size())
                            nodeData = (LinkedElement) chain.get(selectedSub);
                    }
                } else {        // local variable
                    chain = (List) nodeLists[selectedList].get(0);
                    if (selectedSub >= 0 && selectedSub < chain.size())
                        nodeData = (LinkedElement) chain.get(selectedSub);
                }
            }
            // Node mode returns the node itself, and value mode returns the value shown in port
            // `selectedValueIndex` below it.
            if (nodeData == null) result = null;
            else result =
                    selectionType == MODE_NODE ? nodeData.value :
                            nodeData.values[selectedValueIndex];
        }
        return result;
    }

    /**
     * Finds the drawn arrow within 3 pixels of (x, y). It uses the coordinates `paintMainView`
     * stored on each edge: `angle`/`posY` are the start and `posX`/`scale` the end. It returns
     * null before the first paint has set them.
     */
    LinkedEdge findLinkAt(int x, int y) {
        LinkedEdge result = null;
        double minDist = 100, dist = 3;   // how close to line
        if (links == null) return null;
        for (int i = 0; i < links.size(); i++) {
            LinkedEdge edge = (LinkedEdge) links.get(i);
            if (edge.angle == -1) {            // edge.angle not yet set
                return null;
            }
            // Bounding box of the segment, widened by `dist` on each side in the test below so
            // that thin horizontal or vertical arrows can still be hit.
            double bx = edge.angle < edge.posX ? edge.angle : edge.posX,
                    rx = edge.angle < edge.posX ? edge.posX : edge.angle;
            double by = edge.posY < edge.scale ? edge.posY : edge.scale,
                    ry = edge.posY < edge.scale ? edge.scale : edge.posY;
            if (bx > x + dist || rx < x - dist || by > y + dist || ry < y - dist) {}
            else {
                // For a vertical segment the distance is horizontal, and for a horizontal one it
                // is vertical. Otherwise the smaller of the two axis-aligned offsets to the line
                // is used.
                double soln, dx = edge.posX - edge.angle, dy = edge.scale - edge.posY;
                if (dx == 0) soln = Math.abs(x - edge.angle);
                else if (dy == 0) soln = Math.abs(y - edge.posY);
                else {
                    // Example: a segment from (0,0) to (10,10) with the point (5,7) gives dx = dy
                    // = 10. Then y1 = |7 - 5| = 2 and x1 = |5 - 7| = 2, so the distance is 2,
                    // which is within 3.
                    double y1 = Math.abs(dx / dy * (y - edge.posY) + edge.angle - x);  // y solution
                    double x1 = Math.abs(dy / dx * (x - edge.angle) + edge.posY - y);  // x solution
                    soln = Math.min(y1, x1);
                }
                // `minDist` keeps its start value, so among several edges in range the last one in
                // list order is returned.
                if (soln < minDist && soln <= dist) {
                    result = edge;
                }
            }
        }
        return result;
    }

    /**
     Returns the name of this view.
     */
    public String getViewName() {
        return messages[0];
    }

    public int getPriority() {
        return 26;
    }

    /**
     Displays the provided value in this view.

     @param value the value to display
     @param dataSupplier update instructions
     @param di the debug context
     @exception ViewerException if an error occurs
     */
    public void update(Value value, ViewerUpdateData dataSupplier, DebugContext di) throws ViewerException {
        // Update type 1 is an animation tick. It repaints, steps the frame down, drops the old
        // state once frame 0 is reached, and recomputes row sizes only on that last frame.
        if (dataSupplier.getUpdateType() == 1) {
            getPaintPanel().repaint();
            animationFrame--;
            if (animationFrame == 0) clearAnimation();
            layout(animationFrame == 0);
            return;
        }

        // New data came in while the previous animation was still running. The animation ends at
        // once, so the old state is released before the new state replaces it.
        if (previousNodeLists != null) {    // previous animation still in progress
            animationFrame = 0;
            clearAnimation();
            dataSupplier.killAnimations();
        }

        ready = false;
        List localsNodes = new ArrayList();  // LocalVariable objects
        String type = getNodeType();
        localsError = null;

        // Locals are collected only when a subclass names a node type; the default `getNodeType`
        // returns null, and then no local rows appear.
        if (type != null) {
            LocalVariable[] dval = null;
            try {
                dval = di.getLocalVariables();
            } catch (LocalsNotAvailableException e) {
                // The message is kept for `paintMainView`, which shows it under the locals line
                // when no local rows exist.
                localsError = e.getMessage();
            }
            if (dval != null) {
                for (int i = 0; i < dval.length; i++) {
                    LocalVariable name = dval[i];
                    Value lv = di.getValue(name);
                    if (lv.isInstanceOf(di, type)) {
                        // A local is skipped when its name equals the expression and its value
                        // equals the displayed value, since that variable is already row 0.
                        if (expression == null || !(expression.equals(name.getName()) && value.equals(lv)))
                            localsNodes.add(name);
                    }
                }
            }
        }

        // Provide an additional anchor in the case of global/field lists that use node arrays.
        boolean nodeArrayPresent = getNodeArrayField() != null;

        // Convert the locals vector into an array, as well as the list of elements

        Value[] values = new Value[getElementCount(value, di)];
        // One head value per bucket, read through the subclass.
        for (int i = 0; i < values.length; i++)
            values[i] = getElement(value, i, di);

        Value[] localVals = new Value[localsNodes.size()];
        for (int i = 0; i < localsNodes.size(); i++) {
            localVals[i] = di.getValue((LocalVariable) localsNodes.get(i));
        }

        // The old local values are kept so that the animation pass below can rebuild rows shaped
        // like the previous update.
        Value[] oldElements = elements;
        Value[] oldLocalVals = localValues;
        elements = values;
        localValues = localVals;

        // These hold the new data for the given row (0 is the "expression" row):
        List[] oldNodeLists = nodeLists;
        // A shallow copy of the old row array. The loop further down replaces `oldNodeLists[i]`,
        // while old elements must still be looked up by their old positions.
        List[] oldNodeListsClone = oldNodeLists == null ? null : oldNodeLists.clone();
        List[] animListsCopy = null;
        List animations = null;
        Map animMap = null;
        // A one-slot array so that every `collectNodes` call in this pass adds to the same count.
        int[] animCounter = new int[1];
        // Rebuilds the previous row layout from the current debugger state: today's bucket heads
        // and the old locals, with their own position map. These lists become the animation's view
        // of where nodes stood.
        if (oldNodeLists != null && animate()) {
            animMap = new HashMap();
            animListsCopy = newListArray(oldNodeLists.length);
            animations = new ArrayList();
            for (int i = 0; i < oldNodeLists.length; i++) {
                List row = new ArrayList();
                animListsCopy[i] = row;
                if (i == 0) {
                    for (int j = 0; j < values.length; j++) {
                        row.add(collectNodes(value, values[j], i, j, animMap, di, animCounter));
                    }
                } else {
                    Value local = oldLocalVals[i - 1];
                    // The null wrapper stands in for the owning object, because a local chain does
                    // not belong to the displayed structure.
                    Value wrapper = di.createNullValue();    // just a wrapper for local value
                    row.add(collectNodes(wrapper, local, i, 0, animMap, di, animCounter));
                }
            }
            for (int i = 0; i < oldNodeLists.length; i++) {
                if (i == 0) {
                    if (values != null) {
                        if (nodeArrayPresent) {
                            // An edge from the row 0 label (index -1) to the cell of bucket 0
                            // (subIndex -1), drawn only when a node-array field is named.
                            animations.add(new LinkedEdge(new ElementPosition(0, -1, 0),
                                    new ElementPosition(0, 0, -1), null));
                        }
                        for (int j = 0; j < values.length; j++) {
                            addLinks(value, i, j, (List) animListsCopy[i].get(j), animMap, animations, di);
                        }
                    }
                } else {
                    Value local = oldLocalVals[i - 1];
                    if (local != null) {
                        Value wrapper = di.createNullValue();
                        addLinks(wrapper, i, 0, (List) animListsCopy[i].get(0), animMap, animations, di);
                    }
                }
            }
        }


        // Current state: a fresh position map, fresh arrows, and one chain per bucket in row 0
        // plus one chain per kept local.
        Map currentMap = new HashMap();
        List[] currentListsCopy = newListArray(1 + localVals.length);
        links = new ArrayList();
        int[] treeCounter = new int[1];
        for (int i = 0; i < 1 + localVals.length; i++) {
            List row = new ArrayList();
            currentListsCopy[i] = row;
            if (i == 0) {
                for (int j = 0; j < values.length; j++) {
                    row.add(collectNodes(value, values[j], i, j, currentMap, di, treeCounter));
                }
            } else {
                Value local = localVals[i - 1];
                Value wrapper = di.createNullValue();    // just a wrapper for local value
                row.add(collectNodes(wrapper, local, i, 0, currentMap, di, treeCounter));
            }
        }
        for (int i = 0; i < 1 + localVals.length; i++) {
            if (i == 0) {
                if (values != null) {
                    if (nodeArrayPresent) {
                        links.add(new LinkedEdge(new ElementPosition(0, -1, 0),
                                new ElementPosition(0, 0, -1), null));
                    }
                    for (int j = 0; j < values.length; j++) {
                        addLinks(value, i, j, (List) currentListsCopy[i].get(j), currentMap, links, di);
                    }
                }
            } else {
                Value local = localVals[i - 1];
                if (local != null) {
                    Value wrapper = di.createNullValue();
                    addLinks(wrapper, i, 0, (List) currentListsCopy[i].get(0), currentMap, links, di);
                }
            }
        }

        // Counts primitive and object values below the nodes, for `setValuesAreObjects` and the
        // mixed-values check.
        int objectCount = 0, scalarCount = 0;
        boolean pointerChanged = false;
        linkCount = 0;
        // The previous map is kept as `oldMap` to find where each node was. The new map is filled
        // in the loop over the current rows.
        Map oldMap = nodeByNativeValue;
        nodeByNativeValue = new HashMap();

        // True only on the first update, before any lists exist.
        boolean firstDraw = nodeLists == null;
        nodeLists = newListArray(localVals.length + 1);
        String[] oldLabels = labels;
        labels = new String[localVals.length + 1];  // +1 for expression
        Dimension[] oldDimensions = dimensions;
        dimensions = new Dimension[localVals.length + 1];  // +1 for expression
        int[] oldOffsets = offsets;
        offsets = new int[localVals.length + 2]; // list i spans offsets[i] to offsets[i+1]
        // The old maxima are saved before reset, so that an animation can be laid out at the old
        // sizes.
        int oldFirstSize = maxFirstListSize, oldSize = maxOtherListSize, oldFirstRow = savedMaxRowSize;
        maxFirstListSize = 0;
        maxOtherListSize = 0;
        maxRowSize = 0;

        // Pre-process previous values, if any, to access old positions:
        if (animListsCopy != null) {
            // Turns the animation pass into `LinkedElement` rows. Each row replaces the old one in
            // `oldNodeLists`, and each element carries its old position and old element from
            // `oldMap`.
            for (int i = 0; i < animListsCopy.length; i++) {
                oldNodeLists[i] = new ArrayList();
                List row = animListsCopy[i];
                if (i == 0 && row.size() > maxRowSize) maxRowSize = row.size();
                for (int j = 0; j < row.size(); j++) {
                    List sub = (List) row.get(j);
                    if (i == 0 && sub.size() > maxFirstListSize) maxFirstListSize = sub.size();
                    if (i > 0 && sub.size() > maxOtherListSize) maxOtherListSize = sub.size();
                    Object count = null;
                    List subspace = new ArrayList();
                    oldNodeLists[i].add(subspace);
                    for (int k = 0; k < sub.size(); k++) {
                        Element e = (Element) sub.get(k);
                        Value[] subValues = new Value[valueCount];
                        String[] valueText = new String[valueCount];
                        boolean[] usesNullText = new boolean[valueCount];
                        for (int n = 0; n < valueCount; n++) {
                            // Wrapper elements carry no values, so their three arrays stay filled
                            // with nulls and false.
                            if (!e.isWrapper) {
                                subValues[n] = getNodeValue(value, e.value, n, di);
                                // A null value gets no text; the flag tells the painter to draw it
                                // as null.
                                usesNullText[n] = subValues[n].isNull();
                                valueText[n] = usesNullText[n] ? null : getNodeValueText(value, e.value, subValues[n], n, di);
                                if (subValues[n].isPrimitive()) scalarCount++;
                                else objectCount++;
                            }
                        }
                        // The native value identifies the same debuggee object across updates,
                        // which is how old and new positions are matched.
                        Object naturalValue = e.value.getNativeValue();
                        boolean isNew = true;
                        ElementPosition lv = (ElementPosition) oldMap.get(naturalValue);
                        LinkedElement oldElement = null;
                        if (lv != null) {
                            isNew = false;
                            // Only a change of row or chain position sets `pointerChanged`. A node
                            // that keeps its chain position but sits in another bucket does not
                            // start an animation.
                            if (lv.group != i || lv.subIndex != k) pointerChanged = true;
                            // Read from the copy taken earlier, because `oldNodeLists[lv.group]`
                            // may already have been replaced in this loop.
                            oldElement = (LinkedElement) ((List) oldNodeListsClone[lv.group].get(lv.index)).get(lv.subIndex);
                        }

                        LinkedElement ld = new LinkedElement
                                (this, e.isWrapper, valueText, usesNullText, isNew,
                                        new ElementPosition(i, j, k), lv, oldElement, e.value, subValues);

                        subspace.add(ld);
                    }
                }
            }
        }

        // A reset turns off both the change colors and the animation.
        boolean reset = dataSupplier.isReset();

        // This flag signals element color changes
        boolean newlyCreated = !reset && !firstDraw;

        for (int i = 0; i < 1 + localVals.length; i++) {
            nodeLists[i] = new ArrayList();
            if (i == 0) {
                String alt = expression;
                // Row 0 is labelled with the node-array field name, or with "" when there is none.
                if (getNodeArrayField() != null) labels[i] = getNodeArrayField();
                else labels[i] = "";
            } else {
                // Local rows are labelled with their variable names, in the order the locals were
                // kept.
                labels[i] = ((LocalVariable) localsNodes.get(i - 1)).getName();
            }
            List row = currentListsCopy[i];
            if (i == 0 && row.size() > maxRowSize) maxRowSize = row.size();
            for (int j = 0; j < row.size(); j++) {
                List sub = (List) row.get(j);
                if (i == 0 && sub.size() > maxFirstListSize) maxFirstListSize = sub.size();
                if (i > 0 && sub.size() > maxOtherListSize) maxOtherListSize = sub.size();

                Object count = null;
                List subspace = new ArrayList();
                nodeLists[i].add(subspace);

                for (int k = 0; k < sub.size(); k++) {
                    Element e = (Element) sub.get(k);
                    // Here we calculate and cache value string representations.
                    Value[] subValues = new Value[valueCount];
                    String[] valueText = new String[valueCount];
                    boolean[] usesNullText = new boolean[valueCount];
                    for (int n = 0; n < valueCount; n++) {
                        if (!e.isWrapper) {
                            subValues[n] = getNodeValue(value, e.value, n, di);
                            usesNullText[n] = subValues[n].isNull();
                            valueText[n] = usesNullText[n] ? null : getNodeValueText(value, e.value, subValues[n], n, di);
                            if (subValues[n].isPrimitive()) scalarCount++;
                            else objectCount++;
                        }
                    }
                    Object naturalValue = e.value.getNativeValue();
                    // Stored for the next update's comparison and for the local-to-node arrows
                    // drawn in `paintMainView`.
                    nodeByNativeValue.put(naturalValue, new ElementPosition(i, j, k));
                    LinkedElement ld = new LinkedElement
                            (this, e.isWrapper, valueText, usesNullText, true,
                                    new ElementPosition(i, j, k), null, null, e.value, subValues);
                    // Change colors are worked out for row 0 only; local rows keep the count and
                    // flags they were built with.
                    if (i == 0) {      // expression, check which elements are new/moved

                        LinkedElement oldElement = null;
                        ElementPosition lv = (ElementPosition) oldMap.get(naturalValue);
                        if (lv != null) {
                            oldElement = (LinkedElement) ((List) oldNodeListsClone[lv.group].get(lv.index)).get(lv.subIndex);
                        }

                        // False on a reset or on the first draw, so nodes then keep their default
                        // count and flags.
                        if (newlyCreated) {
                            // A node found in row 0 before gets count 2 if its bucket or chain
                            // position changed. Each port flag is set when the value went from
                            // null to non-null or `isSame` fails. Example: a node moves from
                            // (0,3,1) to (0,3,2) with an unchanged port 0, so port 0 is painted
                            // blue.
                            if (oldElement != null && lv.group == i) {
                                if (lv.index != j || lv.subIndex != k) ld.count = 2;
                                for (int n = 0; n < valueCount; n++) {
                                    if ((oldElement.values[n] == null && ld.values[n] != null) ||
                                            (oldElement.values[n] != null && !oldElement.values[n].isSame(ld.values[n]))) {
                                        ld.flags[n] = true;
                                    } else ld.flags[n] = false;
                                }
                            } else {
                                // The node was not in row 0 before; it is new or was reached only
                                // from a local. Count 1 paints every port in `addedColor`.
                                ld.count = 1;       // addition to list
                            }
                        }
                    }

                    subspace.add(ld);
                }
            }
        }

        // Collection is turned off for the first value of each non-empty chain in the new lists.
        // The old lists get it back right away, or after the animation in `clearAnimation`.
        setCollectionEnabled(nodeLists, false);

        BasicFieldData[] oldFieldData = fieldData;
        // Arrows from the old fields to nodes, placed with the animation map.
        if (oldFieldData != null && animate()) {
            for (int i = 0; i < oldFieldData.length; i++) {
                Value fieldValue = oldFieldData[i].getValue();
                if (fieldValue != null) {
                    ElementPosition ep = (ElementPosition) animMap.get(fieldValue.getNativeValue());
                    boolean isRef = (ep != null);
                    if (isRef)
                        animations.add(new LinkedEdge(new ElementPosition(-1, 0, i), ep, null));
                }
            }
        }

        // Process non-locals fields.
        String[] fvec = getDisplayFields();
        // Stays null when the subclass shows no fields; the painter and `getSelectedValue` then
        // skip fields.
        fieldData = null;

        if (fvec != null && fvec.length > 0) {
            fieldData = new BasicFieldData[fvec.length];
            for (int i = 0; i < fvec.length; i++) {
                String name = fvec[i];
                try {
                    // A field whose value is a node in the current map becomes an arrow from the
                    // field area (row -1, subIndex = field index) and shows no text. Any other
                    // field shows its text.
                    Value fieldValue = value.getFieldValue(di, name);
                    ElementPosition ep = (ElementPosition) currentMap.get(fieldValue.getNativeValue());
                    boolean isRef = (ep != null);
                    String huh = null;
                    if (isRef) {     // ok so we allow non-array field refs, this is it
                        links.add(new LinkedEdge(new ElementPosition(-1, 0, i), ep, null));
                    } else {
                        huh = fieldValue.toString(di);
                    }
                    fieldData[i] = new BasicFieldData
                            (name, huh, fieldValue.isObject() ? 1 : 2, fieldValue);
                } catch (Throwable e) {
                    fieldData[i] = new BasicFieldData(name, messages[4],
                            3, null);
                }
            }
        }

        // Object and primitive port values cannot be mixed across the structure; finding both
        // raises a ViewerException once the new lists are in place.
        if (objectCount > 0 || scalarCount > 0)
            setValuesAreObjects(objectCount > 0);

        if (scalarCount > 0 && objectCount > 0)
            throw new ViewerException(messages[1], null);

        // Run after the lists are rebuilt, because the stored selection indices may now point past
        // shorter chains.
        updateSelection(reset);    // in case list length changed

        // An animation needs a node that changed row or chain position, no reset, and animation
        // switched on in the base view.
        boolean animate = pointerChanged && !reset && animate();

        if (animate) {
            // The previous frame's state moves into the `anim*` fields, and layout and paint use
            // those until the frame count reaches 0.
            previousNodeLists = oldNodeLists;
            animLabels = oldLabels;
            animDimensions = oldDimensions;
            animOffsets = oldOffsets;
            animMaxRowSize = oldFirstSize;
            savedMaxRowSize = oldFirstRow;
            animMaxOtherSize = oldSize;
            animFieldData = oldFieldData;
            animLinks = animations;

            int delay = getAnimateDelay();
            dataSupplier.setDelay(delay);
            // Example: a 500 ms delay gives 500 * 60 / 1000 = 30 frames.
            int frames = delay * 60 / 1000;   // 60 frames/sec
            dataSupplier.setAnimationSteps(frames);
            animationSteps = frames;
            animationFrame = frames;
            // `layout(true)` rewrites `animDimensions` from `previousNodeLists` because
            // `animationFrame` is now above 0. The copy keeps the old sizes to compare against.
            Dimension[] oldDim = new Dimension[animDimensions.length];
            System.arraycopy(animDimensions, 0, oldDim, 0, animDimensions.length);
            layout(true);     // computes dimensions
            boolean changedStart = false, changedEnd = false;
            animOffsets[0] = 0;
            for (int i = 0; i < animDimensions.length; i++) {
                int oldHeight = oldDim[i].height;
                int newHeight = animDimensions[i].height;
                // Each row is widened to the larger of the two sizes, and `animOffsets` is rebuilt
                // as running sums. Example: old height 40 and new height 60 give 60, which sets
                // `changedStart`.
                animDimensions[i].height = Math.max(animDimensions[i].height, oldDim[i].height);
                animDimensions[i].width = Math.max(animDimensions[i].width, oldDim[i].width);
                if (animDimensions[i].height != oldHeight) changedStart = true;
                if (animDimensions[i].height != newHeight) changedEnd = true;
                animOffsets[i + 1] = animOffsets[i] + animDimensions[i].height;
            }
            // The pause is a quarter of the delay but at least 250 ms: a 2000 ms delay gives 500.
            // Without a height change at the end, the final pause is 1.
            if (changedStart) dataSupplier.setInitialDelay(Math.max(delay / 4, 250));
            if (changedEnd) dataSupplier.setFinalDelay(Math.max(delay / 4, 250));
            else dataSupplier.setFinalDelay(1);
        } else {
            // No animation: the new layout applies at once and the previous lists get collection
            // back.
            layout(true);
            setCollectionEnabled(oldNodeLists, true);
        }

        ready = true;
        // Both the animation pass and the current pass are checked; the notice is cleared when
        // neither went past the limit.
        if (animCounter[0] > sizeLimit_ || treeCounter[0] > sizeLimit_)
            sizeLimitExceeded(messages[6] + sizeLimit_ + messages[2] + messages[5] + messages[3]);
        else sizeLimitExceeded(null);
    }

    /**
     * Ends an animation. Collection is re-enabled for the lists that were drawn, then all `anim*`
     * state is dropped, so layout and paint fall back to the current state.
     */
    private void clearAnimation() {
        setCollectionEnabled(previousNodeLists, true);
        previousNodeLists = null;
        animLabels = null;
        animDimensions = null;
        animOffsets = null;
        animFieldData = null;
        animLinks = null;
        animMaxRowSize = 0;
        animMaxOtherSize = 0;
        savedMaxRowSize = 0;
    }

    /**
     * Refreshes the selection view after the data changed. It keeps `selectedLink` only when an
     * equal edge still exists, then publishes the selected value with a title made from the field
     * or row name and the index.
     */
    void updateSelection(boolean reset) {
        boolean linkExists = false;
        if (selectedLink != null) {
            for (int i = 0; i < links.size(); i++) {
                if (((LinkedEdge) links.get(i)).equals(selectedLink)) {
                    linkExists = true;
                    break;
                }
            }
        }
        if (!linkExists) selectedLink = null;

        Value value = getSelectedValue();
        if (value == null) {
            setSelectionViewValue(0, null, "", " ", true);
        } else {
            String field_name;
            // Field mode names the field. Row 0 uses `displayName`, and local rows use their
            // variable name.
            if (selectionType == MODE_FIELD) field_name = fieldData[selectedIndex].getName();
            else if (selectedList == 0) field_name = displayName;
            else field_name = labels[selectedList];
            String extraInfo = "";
            if (selectedLink != null && linkExists) {
                // The link source names the row its start lies in, plus the chain position when
                // that is 0 or more.
                String linkSrc = messages[9] + (selectedLink.start.group == 0 ? displayName : labels[selectedLink.start.group]);
                if (selectedLink.start.subIndex >= 0)
                    linkSrc += messages[10] + selectedLink.start.subIndex;
                extraInfo = "" + linkSrc;
            }
            // Sending an empty value first makes the viewer treat a changed selection as a change
            // even when the text would be the same.
            if (reset || value != lastSelectedValue || selectionType != lastSelectionType) {
                setSelectionViewValue(0, null, "", " ", true);  // let viewer see change
            }
            setSelectionViewValue(0, value,
                    (selectionType == MODE_NODE ? messages[8] : "") + selectedIndex,
                    field_name + messages[10] + selectedIndex + extraInfo,
                    reset || value != lastSelectedValue || selectionType != lastSelectionType);

            lastSelectedValue = value;
            lastSelectionType = selectionType;
        }
    }

    /**
     * Only the first element of each chain is switched; a null array or null row is skipped.
     */
    private void setCollectionEnabled(List[] nodeLists, boolean state) {
        if (nodeLists == null) return;
        for (int i = 0; i < nodeLists.length; i++) {
            if (nodeLists[i] != null) {
                List row = nodeLists[i];
                if (row.size() != 0) {
                    for (int j = 0; j < row.size(); j++) {
                        List sub = (List) row.get(j);
                        if (sub.size() != 0) {
                            Value value = ((LinkedElement) sub.get(0)).value;
                            if (state) value.enableCollection();
                            else value.disableCollection();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns collection to every displayed chain, including those held for an animation.
     */
    public void destroy() {
        setCollectionEnabled(nodeLists, true);
        clearAnimation();
    }

    // Collects the nodes from a list, starting from the base node.

    private List collectNodes(Value object, Value start,
                              int group, int subIndex, Map map, DebugContext di, int[] treeCounter)
            throws ViewerException {
        // Walks one chain from `start`. It records each node's position in `map` before moving on,
        // and returns the nodes in chain order.
        List result = new ArrayList();
        if (isEndOfList(start, di)) return result;
        int i = 0;
        Value node = start, oldNode;
        ElementPosition nodePos;
        while (node != null && !isEndOfList(node, di) &&
                (nodePos = (ElementPosition) map.get(node.getNativeValue())) == null) {
            // The count runs across every chain of one pass. With the limit at 250, once 250 nodes
            // are taken each later chain stops at its first node, so later buckets may be shown
            // empty or cut short.
            if (treeCounter[0] > sizeLimit_) return result;      // don't draw, too many nodes to draw
            else treeCounter[0]++;

            map.put(node.getNativeValue(), new ElementPosition(group, subIndex, i));
            nodePos = (ElementPosition) map.get(node.getNativeValue());

            boolean isWrapper = false;
            oldNode = node;
            // In row 0, the bucket's first element is marked as a wrapper and its successor comes
            // from `getFirstNode`.
            if (hasFirstNode && group == 0 && i == 0) {
                isWrapper = true;  // returns first
                node = getFirstNode(object, node, di);
            } else if (!followsNext) {
                node = null;
            } else {
                node = getNextNode(object, node, di);
            }
            result.add(new Element(oldNode, isWrapper));
            i++;
        }
        return result;
    }

    // returns whether node has null value, or value represents end of collection

    private boolean isEndOfList(Value value, DebugContext di) {
        // Object values end the chain when null. Other values are treated as indices and end the
        // chain when negative, such as -1; a value that cannot be read as a number does not end
        // it.
        if (value.isObject()) return value.isNull();
        else {
            try {
                return value.toLong(di) < 0;
            } catch (NoConversionException e) {
                return false;
            }
        }
    }

    // Adds a link from each collected node to the node that follows it.

    private void addLinks(Value object, int group, int subIndex, List row,
                          Map map, List links, DebugContext di) throws ViewerException {

        // For each collected node, the arrow goes to whatever follows it in the structure. An
        // arrow is added only when both ends have positions, which can lie in other chains or
        // rows. A successor left out by the size limit gets no arrow.
        for (int i = 0; i < row.size(); i++) {
            Element nodeData = (Element) row.get(i);
            Value next;
            if (nodeData.isWrapper) next = getFirstNode(object, nodeData.value, di);
            else next = getNextNode(object, nodeData.value, di);
            boolean isCollection = isEndOfList(next, di);
            if (!isCollection) {
                ElementPosition lv = (ElementPosition) map.get(nodeData.value.getNativeValue());
                ElementPosition rv = (ElementPosition) map.get(next.getNativeValue());

                if (lv != null && rv != null) {
                    links.add(new LinkedEdge(lv, rv, null));
                }
            }
        }
    }

    // Subclasses must override the following four methods:

    public String getNodeType() throws ViewerException {
        // Returning null turns off local-variable rows; subclasses return the node type name to
        // turn them on.
        return null;
    }

    /**
     * Number of buckets; `update` reads buckets 0 to count - 1 through `getElement`.
     */
    public abstract int getElementCount(Value object, DebugContext di) throws ViewerException;

    public abstract Value getElement(Value object, int i, DebugContext di) throws ViewerException;

    /**
     * Called only for wrapper elements, which exist only when the view was built with `hasFirst`
     * true.
     */
    public Value getFirstNode(Value object, Value last, DebugContext di) throws ViewerException {
        return null;
    }

    /**
     * Returns the node after `last`. An end-of-list value (null or a negative index) ends the
     * chain.
     */
    public abstract Value getNextNode(Value object, Value last, DebugContext di) throws ViewerException;

    // Returns the value with index "port" shown below the node "nodeValue" in "object".

    public abstract Value getNodeValue(Value object, Value nodeValue, int port, DebugContext di) throws ViewerException;

    /**
     * Called only for values that are not null; the default text is the value's own string form.
     */
    public String getNodeValueText(Value object, Value nodeValue, Value children, int port, DebugContext di) throws ViewerException {
        return children.toString(di);
    }

    public JComponent getComponent() {
        return this;
    }

    public void setFrozen() {
    }

    /**
     * Recomputes sizes so that changes to display options take effect.
     */
    public void configure() {
        layout(true);
    }

    /**
     * Configures the four element painters from the current font and options. When `relayout` is
     * true, it also recomputes each row's size and top offset and sets the panel's preferred size.
     * It reads the `anim*` arrays while `animationFrame` is above 0.
     */
    private void layout(boolean relayout) {
        Graphics g = getGraphics();

        // No graphics exist before the component is displayable; sizes are then computed on a
        // later call.
        if (g == null) return;

        g.setFont(scaleFont(getPaintPanel().getFont()));
        mainElement = new PresentationElement();
        firstElement = new PresentationElement();
        secondaryElement = new PresentationElement();
        headerElement = new PresentationElement();
        int yOffset;
        if (showVertical()) {
            // Decimal digit count of the highest bucket index, using the natural log of 10.
            // Example: 16 buckets give log10(15) ≈ 1.18, so 2 digits. The width of that many
            // characters of `messages[11]` sets the header offset.
            int digitSize = (int) (Math.log(Math.max(1, (previousNodeLists != null ? previousNodeLists : nodeLists)[0].size() - 1)) / 2.30258509299) + 1;
            String sizeString = messages[11].substring(0, Math.min(digitSize, messages[11].length()));
            yOffset = g.getFontMetrics().stringWidth(sizeString);
        } else yOffset = g.getFontMetrics().getHeight();

        String[] usedLabels = animationFrame > 0 ? animLabels : labels;
        Dimension[] usedDims = animationFrame > 0 ? animDimensions : dimensions;
        int[] usedOffsets = animationFrame > 0 ? animOffsets : offsets;
        BasicFieldData[] usedFields = animationFrame > 0 ? animFieldData : fieldData;

        // `mainElement` draws row 0 nodes, `firstElement` draws wrappers with one link and no
        // values, and `secondaryElement` draws local rows in horizontal form only. `headerElement`
        // draws the bucket cells.
        mainElement.configure(g, usedLabels, followsNext ? 1 : 0, valueCount, usedFields, null, 0,
                (showVertical() ? 0 : PresentationElement.VERTICAL | PresentationElement.UP) |
                        (valuesAreObjects() ? PresentationElement.VALUES_ARE_OBJECTS : 0) |
                        (showSimple() ? PresentationElement.SIMPLE : 0) |
                        (showEmbedded() ? PresentationElement.EMBEDDED : 0) |
                        (showRound() ? PresentationElement.ROUND : 0),
                getElementChars());
        firstElement.configure(g, usedLabels, 1, 0, usedFields, null, 0,
                (showVertical() ? 0 : PresentationElement.VERTICAL | PresentationElement.UP) |
                        (valuesAreObjects() ? PresentationElement.VALUES_ARE_OBJECTS : 0) |
                        (showSimple() ? PresentationElement.SIMPLE : 0) |
                        (showEmbedded() ? PresentationElement.EMBEDDED : 0) |
                        (showRound() ? PresentationElement.ROUND : 0),
                0); // no value names    
        secondaryElement.configure(g, usedLabels, 1, 2, usedFields, null, 0,
                (valuesAreObjects() ? PresentationElement.VALUES_ARE_OBJECTS : 0) |
                        (showSimple() ? PresentationElement.SIMPLE : 0) |
                        (showEmbedded() ? PresentationElement.EMBEDDED : 0) |
                        (showRound() ? PresentationElement.ROUND : 0),
                getElementChars());
        headerElement.configure(g, null, 0, 1, null, null, yOffset,
                (showVertical() ? PresentationElement.VERTICAL : 0) |
                        PresentationElement.HASH_ARRAY_ELEMENT | PresentationElement.VALUES_ARE_OBJECTS |
                        (showSimple() ? PresentationElement.SIMPLE : 0),
                (showVertical() ? mainElement.getElementHeight() : mainElement.getElementWidth()) +
                        mainElement.getEdge());   // after mainElement.configure(...)

        // The Graphics came from `getGraphics`, so it is disposed here once the font metrics have
        // been read.
        g.dispose();
        // Row 0 in vertical mode is the header width plus the longest chain across, and one
        // element height per bucket. In horizontal mode it is transposed plus the header height.
        // Example: 4 buckets, longest chain 3, elements 40x30 and header height 20 give 160 by
        // 110.
        if (relayout) {
            List[] usedNodeLists = previousNodeLists != null ? previousNodeLists : nodeLists;
            usedOffsets[0] = 0;
            int minLabelHeight = mainElement.getMargin() * 2 + mainElement.getFontHeight();
            for (int i = 0; i < usedNodeLists.length; i++) {
                if (i == 0) {
                    int maxCount = 0;
                    List row = usedNodeLists[i];
                    for (int k = 0; k < row.size(); k++) maxCount = Math.max(maxCount, ((List) row.get(k)).size());
                    if (showVertical()) {
                        usedDims[i] = new Dimension(headerElement.getElementWidth() + mainElement.getElementWidth() * maxCount,
                                mainElement.getElementHeight() * usedNodeLists[0].size()); // # rows
                        // One main-element slot is replaced by the first element's size when
                        // wrappers are shown.
                        if (hasFirstNode && maxCount > 0)
                            usedDims[i].width += -mainElement.getElementWidth() + firstElement.getElementWidth();  // adjust for firstElement
                    } else {
                        usedDims[i] = new Dimension(mainElement.getElementWidth() * usedNodeLists[0].size(), // # col
                                mainElement.getElementHeight() * maxCount + headerElement.getElementHeight());
                        if (hasFirstNode && maxCount > 0)
                            usedDims[i].height += -mainElement.getElementHeight() + firstElement.getElementHeight();  // adjust for firstElement
                    }
                } else {
                    // A local row always has a single chain, so its width is that chain's length
                    // times the element width.
                    usedDims[i] = new Dimension(mainElement.getElementWidth() * ((List) usedNodeLists[i].get(0)).size(),
                            mainElement.getElementHeight());
                }
                // Rows are never shorter than one line of label text plus two margins.
                if (usedDims[i].height < minLabelHeight) usedDims[i].height = minLabelHeight; // row height
                usedOffsets[i + 1] = usedOffsets[i] + usedDims[i].height;
            }
        }

        if (relayout) {
            int labelLength = usedLabels != null ? usedLabels.length : 0;
            int offset = 0;
            // An extra margin leaves room for the locals error line when there are no local rows.
            if (animationFrame == 0 && (localsError != null) && labelLength == 1) offset = mainElement.getMargin();
            // The y of a notional row just past the last row gives the total height.
            Rectangle boxBounds = getNodeRect(labelLength, 0, 0);
            int dimsWidth = 0;
            for (int i = 0; i < usedDims.length; i++) {
                dimsWidth = Math.max(dimsWidth, usedDims[i].width);
            }
            Dimension prefSize = new Dimension(
                    dimsWidth + mainElement.getLabelRightOffset() + // dims + label width
                            mainElement.getMargin() +                             // array beginning
                            mainElement.getMargin() + (showVertical() ? 0 : mainElement.getMargin()),  // last node pointer
                    boxBounds.y + offset);
            int fieldAreaWidth = mainElement.getFieldsWidth();
            if (fieldAreaWidth > prefSize.width) prefSize.width = fieldAreaWidth;
            // The panel is revalidated only when the size really changed, which avoids a layout
            // pass on every repaint.
            if (!prefSize.equals(getPaintPanel().getPreferredSize())) {
                getPaintPanel().setPreferredSize(prefSize);
                getPaintPanel().revalidate();
                validate();
            }
            getPaintPanel().repaint();
        }
    }

    /**
     * Paints in this order: background, fields, the locals line, row labels, bucket cells, nodes,
     * and last the arrows so that they lie on top. It reads the animation state in place of the
     * current one while an animation runs.
     */
    public void paintMainView(JPanel panel, Graphics input) {
        // Skipped while `update` is rebuilding the lists or before the first layout.
        if (!ready || mainElement == null) return;
        Graphics2D g = (Graphics2D) input;
        PaintUtil.prepareGraphics(g);
        int panelWidth = panel.getWidth(), panelHeight = panel.getHeight();
        g.setColor(Color.white);
        g.fillRect(0, 0, panelWidth, panelHeight);

        if (nodeLists == null) return;

        g.setFont(scaleFont(getFont()));
        FontMetrics fm = g.getFontMetrics();

        {                   // Paint the fields
            BasicFieldData[] usedFields = fieldData;
            if (animFieldData != null)
                usedFields = animFieldData;
            // Recomputed on each paint; arrows starting at fields read their x positions from it.
            fieldPositions = null;
            if (usedFields != null) {
                int fieldIndex = selectionType == MODE_FIELD ? selectedIndex : -1;
                fieldPositions = mainElement.paintFields(g, usedFields, colors[0], highlightColor, fieldIndex, selectedFieldColor);
            }
        }

        String[] usedLabels = animLabels != null ? animLabels : labels;

        // Display local variables label
        if (usedLabels.length > 1 ||
                (animationFrame == 0 && localsError != null && usedLabels.length == 1)) {
            // A dashed line above the first local row. The locals label is centred on it, or the
            // error text is drawn at the left when no local rows exist.
            g.setColor(Color.gray);
            Rectangle rect = getNodeRect(1, 0, 0);
            Stroke oldStroke = g.getStroke();
            float thinEdge = mainElement.getThinEdge();
            g.setStroke(new BasicStroke(thinEdge, BasicStroke.CAP_BUTT,
                    BasicStroke.JOIN_BEVEL, 0, new float[]{thinEdge, thinEdge}, 0));
            int y = rect.y - mainElement.getFontHeight();
            int offset = panel.getWidth(), middle = panel.getHeight();
            int fieldHeight = mainElement.getFieldsAreaHeight();
            String localsLabel = usedLabels.length > 1 ? messages[12] : messages[13] + localsError;
            g.drawLine(0, y, offset, y);
            g.setStroke(oldStroke);
            int labelY = (int) (y + 2 + fm.getAscent() + 0.5);
            Rectangle2D bounds = fm.getStringBounds(localsLabel, g);
            if (usedLabels.length > 1) g.drawString(localsLabel, (int) (offset - bounds.getWidth()) / 2, labelY);
            else {
                g.drawString(localsLabel, mainElement.getMargin(), labelY);
            }
        }

        // The right edge and vertical middle of each label; arrows that start at a label (index
        // -1) begin here.
        Point2D.Double[] labelPosition = new Point2D.Double[usedLabels.length];
        for (int i = 0; i < usedLabels.length; i++) {
            Rectangle nodeRect;
            if (i == 0) {
                Rectangle originalNodeRect = computeNodeRect(i, 0, -1, true);
                nodeRect = headerElement.getNodeRect(originalNodeRect);
            } else {
                Rectangle originalNodeRect = computeNodeRect(i, 0, 0, true);
                nodeRect = secondaryElement.getNodeRect(originalNodeRect);
            }

            String label = usedLabels[i];
            Rectangle2D bounds = fm.getStringBounds(label, g);
            if (i == 0 && usedLabels[i].startsWith("")) g.setColor(Color.blue);
            else g.setColor(Color.black);
            // The label is right-aligned against the label column, level with the row's first
            // cell.
            int textOffset = nodeRect.y + fm.getAscent() + mainElement.getBorder();
            labelPosition[i] = new Point2D.Double(mainElement.getLabelRightOffset(),
                    textOffset - fm.getAscent() + bounds.getHeight() / 2);
            g.drawString(label, mainElement.getLabelRightOffset() - (int) Math.ceil(bounds.getWidth()), textOffset);
        }

        // Positions of nodes whose changed flag is set; during animation these nodes and every
        // arrow touching them are not drawn.
        Set delayedNodes = new HashSet();
        Object primaryCount = null;

        // During animation the old lists are drawn; node rectangles then move from their previous
        // positions.
        List[] usedNodeLists = previousNodeLists != null ? previousNodeLists : nodeLists;
        for (int i = 0; i < usedNodeLists.length; i++) {
            List row = usedNodeLists[i];
            for (int j = 0; j < row.size(); j++) {
                List sub = (List) row.get(j);
                if (i == 0) {
                    Rectangle firstRect;
                    if (hasFirstNode)
                        firstRect = firstElement.getNodeRect(computeNodeRect(i, j, 0, true));
                    else
                        firstRect = mainElement.getNodeRect(computeNodeRect(i, j, 0, true));

                    Rectangle delayedRect = null;
                    if (sub.size() != 0) {
                        if (hasFirstNode)
                            delayedRect = firstElement.getNodeRect(getStaticNodeRect(i, j, 0));
                        else
                            delayedRect = mainElement.getNodeRect(getStaticNodeRect(i, j, 0));
                    }
                    // One cell per bucket, labelled with its index and marked empty when the chain
                    // has no nodes. It is given the first node's rectangle and its animated
                    // rectangle.
                    headerElement.paintHashArrayElement(g, computeNodeRect(i, j, -1, true), highlightColor, selectedFieldColor,
                            false, sub.size() == 0, String.valueOf(j), firstRect, delayedRect);
                }
                for (int k = 0; k < sub.size(); k++) {
                    LinkedElement ld = (LinkedElement) sub.get(k);
                    if (animationFrame > 0 && ld.changed) delayedNodes.add(new ElementPosition(i, j, k));
                    else {
                        boolean isActive = i == selectedList && j == selectedIndex &&
                                k == selectedSub && selectionType == MODE_NODE;
                        // Elements with the visible flag are drawn with the first-element painter
                        // and no values.
                        if (ld.visible) {
                            firstElement.paintElement(g, getStaticNodeRect(i, j, k), highlightColor, colors,
                                    selectedFieldColor, isActive, null, null, null, null, null);
                        } else {
                            boolean[] active = new boolean[valueCount], labelVisible = new boolean[valueCount];
                            String[] names = new String[valueCount];
                            Color[] colorList = new Color[valueCount];
                            // Bit 1 of the count paints a port in `addedColor`. Bit 2 paints
                            // magenta when the flag is set and blue otherwise. Without either bit,
                            // a set flag paints red and a clear one black. While animating, the
                            // previous count and flags are used.
                            int count = animationFrame > 0 ? ld.previousCount : ld.count;   // old count displayed when animating
                            for (int n = 0; n < valueCount; n++) {
                                active[n] = i == selectedList && j == selectedIndex &&
                                        k == selectedSub && selectionType == MODE_VALUE &&
                                        n == selectedValueIndex;
                                labelVisible[n] = ld.isSelected(n);
                                names[n] = ld.getName(n);
                                boolean flag = animationFrame > 0 ? ld.previousFlags[n] : ld.flags[n];  // old comparison result
                                if ((count & 1) != 0) colorList[n] = addedColor;
                                else if ((count & 2) != 0) {
                                    if (flag) colorList[n] = replacedColor;
                                    else colorList[n] = unchangedColor;
                                } else {
                                    if (flag) colorList[n] = differentColor;
                                    else colorList[n] = Color.black;
                                }
                            }
                            if (i == 0) {
                                mainElement.paintElement(g, getStaticNodeRect(i, j, k), highlightColor, colors,
                                        selectedFieldColor, isActive, active, labelVisible, names, colorList, null);
                            } else {
                                secondaryElement.paintElement(g, getStaticNodeRect(i, j, k), highlightColor, colors,
                                        selectedFieldColor, isActive, active, labelVisible, names, colorList, null);
                            }
                        }
                    }
                }
            }
        }
        int fieldTextY = mainElement.getFieldTextYPos();
        List usedLinks = new ArrayList();
        // A copy, so that the local arrows added below on every paint never pile up in `links`.
        usedLinks.addAll(animLinks != null ? animLinks : links);
        // Each local whose value is a node in the current map gets an arrow from its label to that
        // node's position.
        for (int i = 0; i < localValues.length; i++) {
            Value value = localValues[i];
            if (value != null) {
                ElementPosition ep = (ElementPosition) nodeByNativeValue.get(value.getNativeValue());
                if (ep != null)
                    usedLinks.add(new LinkedEdge(new ElementPosition(i + 1, -1, 0), ep, null));
            }
        }
        for (int i = 0; i < usedLinks.size(); i++) {
            LinkedEdge link = (LinkedEdge) usedLinks.get(i);
            if (!delayedNodes.contains(link.start) && !delayedNodes.contains(link.end)) {
                Point2D.Double start;
                // The arrow starts at a field when its row is below 0, at a label when its index
                // is below 0, and otherwise at the node's right link point. Arrows that start at a
                // bucket cell move to the cell's top or left edge.
                if (link.start.group < 0)
                    start = new Point2D.Double(fieldPositions[link.start.subIndex], fieldTextY + fm.getDescent());
                else if (link.start.index < 0)
                    start = labelPosition[link.start.group];
                else {
                    Rectangle oldRect = getStaticNodeRect(link.start.group, link.start.index, link.start.subIndex);
                    if (hasFirstNode && link.start.group == 0 && link.start.subIndex == 0)
                        start = firstElement.getRightLinkSource(oldRect);
                    else if (link.start.group > 0)
                        start = secondaryElement.getRightLinkSource(oldRect);
                    else start = mainElement.getRightLinkSource(oldRect);

                    if (link.start.subIndex < 0) {
                        if (showVertical()) start.y = oldRect.y - mainElement.getMargin(); // box top
                        else start.x = oldRect.x;  // box left
                    }
                }
                Rectangle rect;
                // The target rectangle comes from the painter that drew the target: header, first,
                // secondary or main.
                if (link.end.subIndex < 0)
                    rect = headerElement.getNodeRect(getStaticNodeRect(link.end.group, link.end.index, link.end.subIndex));
                else if (hasFirstNode && link.end.group == 0 && link.end.subIndex == 0)
                    rect = firstElement.getNodeRect(getStaticNodeRect(link.end.group, link.end.index, link.end.subIndex));
                else if (link.end.group > 0)
                    rect = secondaryElement.getNodeRect(getStaticNodeRect(link.end.group, link.end.index, link.end.subIndex));
                else rect = mainElement.getNodeRect(getStaticNodeRect(link.end.group, link.end.index, link.end.subIndex));
                ElementPosition startPos = link.start;
                ElementPosition endPos = link.end;
                // The arrow from the row 0 label to the bucket array, drawn black rather than in
                // the new-link color.
                boolean toArrayHead = startPos.group == 0 && endPos.group == 0 &&
                        startPos.index == -1 && getNodeArrayField() != null;
                // Adjacent means the target directly follows the start in the same chain. Arrows
                // from a label to its row's first element, or to the first bucket cell in row 0,
                // count too.
                boolean isAdjacent = startPos.group == endPos.group &&
                        startPos.index == endPos.index && startPos.subIndex == endPos.subIndex - 1;
                if (!isAdjacent &&
                        startPos.group == endPos.group && startPos.index == -1 &&
                        startPos.subIndex == 0 && endPos.index == 0 && ((startPos.group == 0 && endPos.subIndex == -1) ||
                        (startPos.group > 0 && endPos.subIndex == 0))) {
                    isAdjacent = true;   // adjacent in terms of the array, but pointer didn't follow
                }
                boolean sameList = startPos.group == endPos.group;
                // While animating, both ends move to their previous positions. The `&=` lets
                // adjacency or same-row status only be lost, never gained, against the old
                // arrangement.
                if (animationFrame > 0 && startPos.isValid() && endPos.isValid()) {
                    if (startPos.group >= 0 && startPos.subIndex >= 0) {
                        LinkedElement ld = locToNodeData_(usedNodeLists, startPos);
                        if (ld.previousPosition != null) startPos = ld.previousPosition;
                    }
                    LinkedElement ld = locToNodeData_(usedNodeLists, endPos);
                    if (ld.previousPosition != null) endPos = ld.previousPosition;

                    isAdjacent &= startPos.group == endPos.group && // assign, not compare
                            startPos.index == endPos.index && startPos.subIndex == endPos.subIndex - 1;
                    sameList &= startPos.group == endPos.group;
                }
                // Adjacent arrows are straight: in horizontal mode down to the bottom of the
                // target, otherwise across to its left edge. The stored ends are what `findLinkAt`
                // tests against.
                if (isAdjacent) {
                    g.setColor(link.equals(selectedLink) ? Color.red :
                            (link.start.index == -1 && !toArrayHead ? newLinkColor : Color.black));
                    link.posY = start.y;
                    link.angle = start.x;
                    if (!showVertical() && startPos.index >= 0) {
                        link.posX = start.x;
                        link.scale = rect.getMaxY();
                    } else {
                        link.posX = rect.x;
                        link.scale = start.y;
                    }
                    PaintUtil.drawArrow(g, start.x, start.y, link.posX, link.scale, mainElement.getEdge());
                } else {
                    g.setColor(link.equals(selectedLink) ? Color.red :
                            (toArrayHead ? Color.black : (sameList ? changedLinkColor : newLinkColor)));
                    Composite comp = g.getComposite();
                    link.angle = start.x;
                    link.posY = start.y;
                    // A node pointing to itself gets a 1-pixel arrow so that it still shows and
                    // can be hit.
                    if (startPos.equals(endPos)) {
                        link.posX = link.angle + 1;
                        link.scale = link.posY;
                    } else if (showVertical()) {
                        link.posX = endPos.group < startPos.group ? rect.getMaxX() : rect.getMinX();
                        link.scale = rect.getCenterY();
                    } else {
                        link.posX = rect.getCenterX();
                        link.scale = endPos.group < startPos.group ? rect.getMaxY() : rect.getMinY();
                    }
                    g.setComposite(fadedComposite);
                    PaintUtil.drawArrow(g, start.x, start.y, link.posX, link.scale, mainElement.getEdge());
                    g.setComposite(comp);
                }
            }
        }
    }

    /**
     * Layout rectangle of an element, with no animation movement applied.
     */
    private Rectangle getNodeRect(int group, int index, int subIndex)
    {
        return computeNodeRect(group, index, subIndex, true);
    }

    // Rectangle of the element as painted; it moves while an animation runs.
    final Rectangle getStaticNodeRect(int group, int index, int subIndex)
    {
        return computeNodeRect(group, index, subIndex, false);
    }

    /**
     * Computes the rectangle of element (group, index, subIndex): subIndex -1 is a bucket cell,
     * and rows below 0 have an empty rectangle. When `layoutOnly` is false and an animation runs,
     * the rectangle is moved toward the element's previous position.
     */
    private Rectangle computeNodeRect(int group, int index, int subIndex, boolean layoutOnly) {  // returns rect of requested element
        if (group < 0) return new Rectangle(0, 0, 0, 0);
        // Local rows leave room for one line of text plus a margin above them.
        int selectionOffset = group > 0 ? mainElement.getFontHeight() + mainElement.getMargin() : 0;
        int arrayAreaHeight = mainElement.getArrayAreaHeight(),
                rareAreaHeight = mainElement.getFieldsAreaHeight();
        Dimension[] usedDims = animationFrame > 0 ? animDimensions : dimensions;
        int[] usedOffsets = animationFrame > 0 ? animOffsets : offsets;

        PresentationElement element = subIndex < 0 ? headerElement :
                hasFirstNode && group == 0 && subIndex == 0 ? firstElement :
                        mainElement;


        int x, y;
        if (group == 0) {
            if (!showVertical()) {  // horizontal alignment
                x = mainElement.getLabelRightOffset() + mainElement.getMargin() * 2 +
                        index * mainElement.getElementWidth();
                // Horizontal row 0 stacks chains upward from the cells. Example: row height 110,
                // header 20, element 30: subIndex 0 starts 60 below the row top, subIndex 1 starts
                // at 30, and the cell at 90.
                y = arrayAreaHeight + rareAreaHeight + selectionOffset +
                        mainElement.getMargin() + usedOffsets[group] +
                        (usedDims[group].height - headerElement.getElementHeight() - (subIndex + 1) * mainElement.getElementHeight());
                if (hasFirstNode && subIndex >= 0) y += mainElement.getElementHeight() - firstElement.getElementHeight(); // align elements to bottom
                // The wrapper is centred in a main-element slot, because the first element can be
                // narrower.
                if (hasFirstNode && subIndex == 0) {
                    Rectangle origRect = new Rectangle(0, 0, mainElement.getElementWidth(), mainElement.getElementHeight()), firstRect;
                    firstRect = mainElement.getNodeRect(origRect);
                    x += firstRect.x + (firstRect.width - firstElement.getElementWidth()) / 2;   // move right to center
                }
            } else {      // vertical alignment
                // Vertical row 0 runs left to right, with the cell at x offset 0 and nodes after
                // the header width.
                x = mainElement.getLabelRightOffset() + mainElement.getMargin() +
                        (subIndex < 0 ? 0 : headerElement.getElementWidth() + subIndex * mainElement.getElementWidth());
                if (hasFirstNode && subIndex > 0) x = x + (-mainElement.getElementWidth() + firstElement.getElementWidth()); // align elements to right
                y = arrayAreaHeight + rareAreaHeight + selectionOffset + mainElement.getMargin() + usedOffsets[group] + index * mainElement.getElementHeight();
                if (hasFirstNode && subIndex == 0) {
                    Rectangle origRect = new Rectangle(0, 0, mainElement.getElementWidth(), mainElement.getElementHeight()), firstRect;
                    firstRect = mainElement.getNodeRect(origRect);
                    y += firstRect.y + (firstRect.height - firstElement.getElementHeight()) / 2;   // move down to center
                }
            }
        } else {
            // Local rows are one line: x grows with the chain position and y is the row's top
            // offset.
            x = mainElement.getLabelRightOffset() + mainElement.getMargin() +
                    (showVertical() ? 0 : mainElement.getMargin()) + subIndex * mainElement.getElementWidth();
            y = arrayAreaHeight + rareAreaHeight + selectionOffset + mainElement.getMargin() + usedOffsets[group];
        }
        Rectangle orig = new Rectangle(x, y, element.getElementWidth(), element.getElementHeight());
        // A moved element is drawn between its new position (x, y) and its previous one (x1, y1).
        // Row and chain indices of -1 are skipped because they have no element.
        if (!layoutOnly && animationFrame != 0 && index != -1 && subIndex != -1) {
            List[] usedNodeLists = animationFrame > 0 ? previousNodeLists : nodeLists;
            LinkedElement ld;
            if (group == 0) ld = (LinkedElement) ((List) usedNodeLists[group].get(index)).get(subIndex);
            else ld = (LinkedElement) ((List) usedNodeLists[group].get(0)).get(subIndex);
            if (ld != null && ld.hasMoved()) {
                ElementPosition pos = ld.previousPosition;
                int moveOffset = pos.group > 0 ? mainElement.getFontHeight() : 0;

                int x1, y1;

                if (pos.group == 0) {
                    if (!showVertical()) {
                        x1 = mainElement.getLabelRightOffset() + mainElement.getMargin() * 2 +
                                pos.index * mainElement.getElementWidth();
                        y1 = arrayAreaHeight + rareAreaHeight + moveOffset +
                                mainElement.getMargin() + animOffsets[pos.group] +
                                (animDimensions[pos.group].height - headerElement.getElementHeight() - (pos.subIndex + 1) * mainElement.getElementHeight());
                        if (hasFirstNode && pos.subIndex >= 0) y1 += mainElement.getElementHeight() - firstElement.getElementHeight(); // align elements to bottom
                        if (hasFirstNode && pos.subIndex == 0) {
                            Rectangle origRect = new Rectangle(0, 0, mainElement.getElementWidth(), mainElement.getElementHeight()), firstRect;
                            firstRect = mainElement.getNodeRect(origRect);
                            x1 += firstRect.x + (firstRect.width - firstElement.getElementWidth()) / 2;   // move right to center
                        }
                    } else {      // vertical alignment
                        x1 = mainElement.getLabelRightOffset() + mainElement.getMargin() +
                                headerElement.getElementWidth() + pos.subIndex * mainElement.getElementWidth();
                        if (hasFirstNode && pos.group == 0 && pos.subIndex > 0) x1 = x1 + (-mainElement.getElementWidth() + firstElement.getElementWidth()); // align elements to right
                        y1 = arrayAreaHeight + rareAreaHeight + moveOffset + mainElement.getMargin() + animOffsets[group] + pos.index * mainElement.getElementHeight();
                        if (hasFirstNode && pos.subIndex == 0) {
                            Rectangle origRect = new Rectangle(0, 0, mainElement.getElementWidth(), mainElement.getElementHeight()), firstRect;
                            firstRect = mainElement.getNodeRect(origRect);
                            y1 += firstRect.y + (firstRect.height - firstElement.getElementHeight()) / 2;   // move down to center
                        }
                    }
                } else {
                    x1 = mainElement.getLabelRightOffset() + mainElement.getMargin() +
                            (showVertical() ? 0 : mainElement.getMargin()) + pos.subIndex * mainElement.getElementWidth();
                    y1 = arrayAreaHeight + rareAreaHeight + moveOffset + mainElement.getMargin() + usedOffsets[pos.group];
                }

                // The ratio is 1 at the first frame and 0 at frame 1. Example: 30 steps at frame
                // 16 give 15 / 29 ≈ 0.52 of the way back toward the old spot.
                double ratio = Math.max(0, animationFrame - 1) / (animationSteps - 1.0);
                orig.x = x + (int) ((x1 - x) * ratio);
                orig.y = y + (int) ((y1 - y) * ratio);
            }
        }
        return orig;
    }

    /**
     * Finds the node under (x, y). A point at or below the first local row's top searches local
     * rows; otherwise bucket chains are searched. Both searches stop as soon as rectangles lie
     * past the point, and no hit returns null.
     */
    final ElementPosition findNodeAt(int x, int y) {
        boolean main = true;
        if (nodeLists.length == 0) return null;
        else if (nodeLists.length > 1) {
            if (y >= getNodeRect(1, 0, 0).y) main = false;
        }

        if (main) {
            int size = nodeLists[0].size();
            for (int i = 0; i < size; i++) {
                Rectangle rect = getNodeRect(0, i, 1);   // element rectangle for given index
                // Buckets are placed in increasing order, so once a probe lies past the point no
                // later bucket can hold it.
                if (showVertical() && rect.y > y || !showVertical() && rect.x > x) return null;  // beyond array

                if (showVertical() && y < rect.getMaxY() || !showVertical() && x < rect.getMaxX()) {  // in this area
                    List row = (List) nodeLists[0].get(i);
                    for (int j = 0; j < row.size(); j++) {   // go through this area
                        rect = getNodeRect(0, i, j);
                        // Chains run right in vertical mode and up in horizontal mode, so an
                        // element past the point in that direction ends the scan of that bucket.
                        if (showVertical() && rect.x > x || !showVertical() && rect.getMaxY() < y) break;
                        if (rect.contains(x, y)) return new ElementPosition(0, i, j);
                    }
                }
            }
        } else {
            for (int i = 1; i < nodeLists.length; i++) {
                Rectangle rect = getNodeRect(i, 0, 0);   // first element for local nodes
                if (rect.y > y) break;
                else if (y <= rect.getMaxY()) {
                    int size = ((List) nodeLists[i].get(0)).size();
                    for (int j = 0; j < size; j++) {
                        rect = getNodeRect(i, 0, j);
                        if (rect.x > x) break;
                        if (rect.contains(x, y)) return new ElementPosition(i, 0, j);
                    }
                }
            }
        }
        return null;
    }

    /**
     Returns additional field expressions displayed as part of this view, or null.
     */
    public String[] getDisplayFields() {
        return null;
    }


    /**
     * Null means row 0 gets an empty label and no arrow from its label to the bucket array.
     */
    public String getNodeArrayField() {
        return null;
    }

    /**
     * Asks for a new limit; only a positive answer changes the shared limit, and then the viewer
     * refreshes.
     */
    public void changeSizeLimit() {
        int newSize = getNewSizeLimit(this, messages[7] + sizeLimit_ + "", 200, 10);
        if (newSize > 0) {
            sizeLimit_ = newSize;
            initData.update();
        }
    }

    /**
     * Same indexing as the lists themselves: row 0 selects the bucket by index, and local rows
     * always use chain 0.
     */
    public LinkedElement locToNodeData_(List[] nodeLists, ElementPosition loc) {
        if (loc.group == 0) return (LinkedElement) ((List) nodeLists[0].get(loc.index)).get(loc.subIndex);
        else return (LinkedElement) ((List) nodeLists[loc.group].get(0)).get(loc.subIndex);
    }

    private static List[] newListArray(int size) {
        return new List[size];
    }

    /**
     * A collected node before it becomes a `LinkedElement`; the wrapper flag says its successor
     * comes from `getFirstNode`.
     */
    public class Element {

        public Value value;
        public boolean isWrapper;

        public Element(Value value, boolean isWrapper) {
            this.value = value;
            this.isWrapper = isWrapper;
        }
    }

    /**
     * A one-character string gets that character XOR-ed with a fixed value; strings of any other
     * length are returned as their plain character arrays.
     */
    private static char[] decodeToChars(String str) {
        char[] buffer = str.toCharArray();
        if (buffer.length == 1) buffer[0] ^= 59;
        return buffer;
    }

    /**
     * XORs each character in place with a key picked by its index modulo 5, then interns the
     * result. Since the buffer is changed, each array must go through this method only once.
     */
    private static String decodeToString(char[] buffer) {
        int offset = 0, count = buffer.length, last = offset + count;
        for (int i = offset; i < last; i++) {
            buffer[i] ^= (i % 5 == 0 ? 107 : (i % 5 == 1 ? 89 : (i % 5 == 2 ? 57 : (i % 5 == 3 ? 109 : 59))));
        }
        return new String(buffer, offset, count).intern();
    }
}
