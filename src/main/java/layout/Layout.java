/*
 * Keeps one graph with its selection and shows it in any number of views, each a LayoutViewport
 * joined to a canvas by addView. Changes made through these methods size nodes with measure, then
 * updateExtent takes the box of the visible drawing, has every view recompute its layout and
 * repaints. A ViewMouse per view turns presses, drags, double-clicks and popup gestures into
 * selection changes, node moves and observer calls. The coordinate methods read the first view, so
 * addView must have run, and printing maps the extent plus margins onto a grid of pages.
 */
package layout;

import flgl.algorithm.GraphAlgorithm;
import flgl.algorithm.GraphUpdate;
import flgl.graph.Edge;
import flgl.graph.Graph;
import flgl.graph.Node;
import flgl.gui_util.PopupTest;
import flgl.util.DPoint;
import flgl.util.DPoint3;
import flgl.util.Matrix44;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * A graph drawing shown in one or more views: it keeps the graph, the
 * selection and the observers, paints the views, turns mouse actions into
 * selection, moves and popups, runs layout algorithms and prints.
 */
public class Layout implements GraphUpdate {

    /** Told when a popup menu is asked for on a node, an edge or the background. */
    public interface PopupObserver {
        /**
         * x and y are the mouse position in the coordinates of canvas, the component the gesture
         * happened in.
         */
        void flglNodePopup(Node node, Component canvas, int x, int y);

        void flglEdgePopup(Edge edge, Component canvas, int x, int y);

        void flglBackgroundPopup(Component canvas, int x, int y);
    }

    /** The settings of a print job: resolution, paper, margins (inches), orientation and page grid. */
    public static class PrintData implements PrintPreviewPanel.Data {
        public PrintData(String title, double horizontalResolution, double verticalResolution,
                double pageWidth, double pageHeight, double marginLeft, double marginRight,
                double marginTop, double marginBottom, boolean landscape,
                int horizontalPages, int verticalPages) {
            this.title = title;
            this.horizontalResolution = horizontalResolution;
            this.verticalResolution = verticalResolution;
            this.pageWidth = pageWidth;
            this.pageHeight = pageHeight;
            this.marginLeft = marginLeft;
            this.marginRight = marginRight;
            this.marginTop = marginTop;
            this.marginBottom = marginBottom;
            this.landscape = landscape;
            // Page counts are kept at least 1, so the page total and the modulo in printable never
            // work with zero.
            this.horizontalPages = Math.max(1, horizontalPages);
            this.verticalPages = Math.max(1, verticalPages);
        }

        public int getHorizontalPages() {
            return horizontalPages;
        }

        public int getVerticalPages() {
            return verticalPages;
        }

        public boolean isLandscape() {
            return landscape;
        }

        public double getHorizontalResolution() {
            return horizontalResolution;
        }

        public double getVerticalResolution() {
            return verticalResolution;
        }

        PageFormat pageFormat() {
            Paper paper = new Paper();
            // Sizes are in inches and Paper takes points, 72 to an inch: an 8.5 by 11 page with 1
            // inch margins gives a 612 by 792 paper with a 468 by 648 printable area at (72, 72).
            paper.setSize(pageWidth * 72, pageHeight * 72);
            paper.setImageableArea(marginLeft * 72, marginTop * 72,
                    (pageWidth - marginLeft - marginRight) * 72, (pageHeight - marginTop - marginBottom) * 72);
            PageFormat format = new PageFormat();
            format.setPaper(paper);
            format.setOrientation(landscape ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);
            return format;
        }

        final String title;
        final double horizontalResolution, verticalResolution, pageWidth, pageHeight;
        final double marginLeft, marginRight, marginTop, marginBottom;
        final boolean landscape;
        final int horizontalPages, verticalPages;
    }

    public Layout() {
        // The one font used to measure labels, paint the views and print.
        theFont = new Font("SansSerif", Font.PLAIN, 12);
    }

    /** Sets the rendering hints that every drawing of a layout uses. */
    static void applyHints(Graphics2D g) {
        // measure() sets these same hints on its graphics, so labels are sized under the hints
        // they are drawn with.
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    // ---- graph ----

    public Graph getGraph() {
        return graph;
    }

    public void setGraph(Graph graph) {
        this.graph = graph;
        // The old selection belongs to the old graph, so it is dropped; nodes are measured before
        // updateExtent because the extent reads their sizes.
        selectedNodes.clear();
        selectedEdges.clear();
        measureNodes();
        updateExtent();
    }

    public void addNode(Node node) {
        graph.addNode(node);
        measure(node);
        updateExtent();
    }

    /** A node drawn with the graph but not part of it. */
    public void addAuxilliaryNode(Node node) {
        // Auxiliary nodes are painted and hit-tested but not counted in the extent, so only a
        // repaint follows.
        auxiliaryNodes.add(node);
        measure(node);
        repaint();
    }

    public void removeNode(Node node) {
        selectedNodes.remove(node);
        graph.removeNode(node);
        updateExtent();
    }

    public void removeEdge(Edge edge) {
        selectedEdges.remove(edge);
        graph.removeEdge(edge);
        repaint();
    }

    /** Puts the edge in place of the one between the same nodes, or adds it. */
    public void replaceEdge(Edge edge) {
        // getEdge gives only the edge the graph maps to these end indices; other parallel edges
        // stay.
        Edge old = graph.getEdge(edge.getTail().getIndex(), edge.getHead().getIndex());
        if (old != null) {
            removeEdge(old);
        }
        graph.addEdge(edge);
        repaint();
    }

    /** Runs the algorithm on the graph and redraws; returns its error message, or null. */
    public String applyAlgorithm(GraphAlgorithm algorithm) {
        // Sizes are refreshed first so the algorithm works with current node sizes; the extent
        // afterwards takes the new positions and repaints.
        measureNodes();
        String error = algorithm.compute(graph, this);
        updateExtent();
        return error;
    }

    public void setHSpacing(double spacing) {
        hSpacing = spacing;
    }

    public void setVSpacing(double spacing) {
        vSpacing = spacing;
    }

    public double getHSpacing() {
        return hSpacing;
    }

    public double getVSpacing() {
        return vSpacing;
    }

    /**
     * Sizes a node as it is drawn at scale 1: the size of a labelled node
     * comes from its label, measured on a graphics.
     */
    private void measure(Node node) {
        // The 1 by 1 image graphics is made on first use and kept, with the font of that moment.
        if (measureGraphics == null) {
            measureGraphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
            applyHints(measureGraphics);
            measureGraphics.setFont(theFont);
        }
        // A fresh Matrix44 has scale factors 1, so bounds come out in drawing units.
        node.scaleBounds(new Matrix44(), measureGraphics);
    }

    private void measureNodes() {
        for (Node n = graph.firstNode(); n != null; n = graph.nextNode(n)) {
            measure(n);
        }
        for (Node n : auxiliaryNodes) {
            measure(n);
        }
    }

    /** Recomputes the box of the visible nodes and bends as drawn, and redraws the views. */
    private void updateExtent() {
        // Starting at the extremes lets the first visible node set the box. Example: one node at
        // (50, 30), 20 wide and 10 high, gives left 40, bottom 25, width 20, height 10.
        double x0 = Double.MAX_VALUE, y0 = Double.MAX_VALUE, x1 = -Double.MAX_VALUE, y1 = -Double.MAX_VALUE;
        for (Node n = graph.firstNode(); n != null; n = graph.nextNode(n)) {
            if (n.isVisible()) {
                x0 = Math.min(x0, n.getX() - n.getWidth() / 2);
                y0 = Math.min(y0, n.getY() - n.getHeight() / 2);
                x1 = Math.max(x1, n.getX() + n.getWidth() / 2);
                y1 = Math.max(y1, n.getY() + n.getHeight() / 2);
            }
        }
        for (Iterator it = graph.getEdges(); it.hasNext();) {
            Edge e = (Edge) it.next();
            // Bends count only for visible edges, even when their end nodes are hidden.
            for (int i = 0; e.isVisible() && i < e.getNumBends(); i++) {
                DPoint3 b = e.getBend(i);
                x0 = Math.min(x0, b.x);
                y0 = Math.min(y0, b.y);
                x1 = Math.max(x1, b.x);
                y1 = Math.max(y1, b.y);
            }
        }
        // When nothing is visible the extremes stay crossed, and the box collapses to zero at the
        // origin.
        if (x0 > x1) {
            x0 = y0 = x1 = y1 = 0;
        }
        left = x0;
        bottom = y0;
        width = x1 - x0;
        height = y1 - y0;
        // Views recompute from the new extent before the repaint.
        for (LayoutViewport view : views) {
            view.updateLayout();
        }
        repaint();
    }

    // ---- views and controls ----

    public void addView(ScrolledLayoutCanvas canvas) {
        LayoutViewport view = new LayoutViewport(this);
        // The viewport and the canvas's drawing component point at each other; removeView and the
        // control methods find the viewport through the drawing.
        view.component = canvas.drawing;
        canvas.drawing.viewport = view;
        canvas.positioner = view.scrollElement;
        // The canvas itself is registered as a control of the scroll element, like the scrollers
        // that addScrollControl adds.
        view.scrollElement.controls.add(canvas);
        // One listener takes both button and motion events, so a drag shares the start point saved
        // at the press.
        ViewMouse mouse = new ViewMouse(view);
        canvas.drawing.addMouseListener(mouse);
        canvas.drawing.addMouseMotionListener(mouse);
        views.add(view);
    }

    public void removeView(ScrolledLayoutCanvas canvas) {
        views.remove(canvas.drawing.viewport);
        canvas.drawing.viewport = null;
    }

    /** Drops the graph, the selection and the observers. */
    public void clean() {
        // Views, spacing, margins and font stay; neither the extent nor the views are updated
        // here, so the old box remains until a call such as setGraph or paintLayout recomputes it.
        graph = new Graph();
        auxiliaryNodes.clear();
        selectedNodes.clear();
        selectedEdges.clear();
        selectionObservers.clear();
        doubleClickObservers.clear();
        popupObserver = null;
    }

    public void addScrollControl(ViewportScroller scroller, ScrolledLayoutCanvas canvas) {
        // Works only after addView for this canvas, since the viewport is read from its drawing
        // component.
        scroller.element = canvas.drawing.viewport.scrollElement;
        scroller.element.controls.add(scroller);
    }

    public void addScaleControl(ScaleControlPanel control, ScrolledLayoutCanvas canvas) {
        control.scaleTarget = canvas.drawing.viewport.scaleElement;
        control.scaleTarget.controls.add(control);
    }

    /** Sets what each mouse button and modifier does. */
    public void setButtonActions(int[] actions) {
        // A copy, so later changes to the caller's array have no effect.
        buttonActions = actions.clone();
    }

    /** Shows or hides the axes through the origin. */
    public void setShowAxes(Object view, boolean show) {
        showAxes = show;
        repaint();
    }

    public void addDoubleClickObserver(LayoutDoubleClickObserver observer) {
        doubleClickObservers.add(observer);
    }

    public void addSelectionObserver(LayoutSelectionObserver observer) {
        selectionObservers.add(observer);
    }

    public void setPopupObserver(PopupObserver observer) {
        popupObserver = observer;
    }

    // ---- coordinates ----

    /** The drawing point at the given fractions of the first view's width and height. */
    public DPoint fromFractionalPosition(double xFraction, double yFraction, Object view) {
        LayoutViewport v = views.get(0);
        // Fractions apply to the area inside the insets. Example: insetLeft 5 and innerWidth 200
        // with xFraction 0.5 give screen x 105, which fromScreenPosition turns back into 100
        // before inverting the view transform.
        return fromScreenPosition(v.insetLeft + v.innerWidth * xFraction, v.insetTop + v.innerHeight * yFraction, view);
    }

    /** The drawing point under a point of the first view. */
    public DPoint fromScreenPosition(double x, double y, Object view) {
        // Insets are taken off because paintView translates by them before drawing with
        // viewMatrix, so viewMatrix maps into the inner area.
        DPoint3 p = new DPoint3(x - views.get(0).insetLeft, y - views.get(0).insetTop, 0);
        p.transform(views.get(0).inverseViewMatrix);
        return new DPoint(p.x, p.y);
    }

    /** Scrolls the first view so that the drawing point (x, y) shows at the given fractions of its size. */
    public void setFractionalViewOffsets(double x, double y, double xFraction, double yFraction, Object view) {
        LayoutViewport v = views.get(0);
        v.anchorChanged = true;
        v.anchorAt(-x * v.scale, y * v.scale, xFraction, yFraction);
    }

    // ---- selection ----

    public boolean isSelected(Node node) {
        return selectedNodes.contains(node);
    }

    public Node getSelectedNode() {
        // The set keeps insertion order, so this is the earliest node still selected; algorithms
        // reach it through GraphUpdate.
        return selectedNodes.isEmpty() ? null : selectedNodes.iterator().next();
    }

    public Node[] getSelectedNodes() {
        return selectedNodes.toArray(new Node[selectedNodes.size()]);
    }

    public Edge getSelectedEdge() {
        return selectedEdges.isEmpty() ? null : selectedEdges.iterator().next();
    }

    /** The selected node, else the selected edge, else null. */
    public Object getSelectedObject() {
        Object o = getSelectedNode();
        return o != null ? o : getSelectedEdge();
    }

    /** Selects this node alone. */
    public void setSelectedNode(Node node) {
        unselectAll();
        setNodeSelected(node, true);
    }

    public void setNodeSelected(Node node, boolean selected) {
        // add and remove report whether the set changed, so a repaint happens only on a real
        // change; no selection observer is called here.
        if (selected ? selectedNodes.add(node) : selectedNodes.remove(node)) {
            repaint();
        }
    }

    public void setEdgeSelected(Edge edge, boolean selected) {
        if (selected ? selectedEdges.add(edge) : selectedEdges.remove(edge)) {
            repaint();
        }
    }

    public void unselectAll() {
        selectedNodes.clear();
        selectedEdges.clear();
        repaint();
    }

    /**
     * Selects the nodes attached to the selected ones: bit 1 of which adds
     * the nodes they come from, bit 2 those they lead to, and on through the
     * graph. Unless keep is set, only the attached nodes stay selected.
     */
    public void selectAttached(int which, boolean keep) {
        // Walks outward with a work list, and found keeps cycles from looping. Example: with
        // a->b->c and a selected, which 2 finds b then c, and without keep the selection becomes
        // {b, c}; which 3 also reaches a back through b, so a stays. Each step scans every edge.
        Set<Node> found = new LinkedHashSet<Node>();
        List<Node> work = new ArrayList<Node>(selectedNodes);
        while (!work.isEmpty()) {
            Node n = work.remove(work.size() - 1);
            for (Iterator it = graph.getEdges(); it.hasNext();) {
                Edge e = (Edge) it.next();
                // Bit 2 is tested first; on a loop both tests would hold and n itself is found.
                Node next = (which & 2) != 0 && e.getTail() == n ? e.getHead()
                        : (which & 1) != 0 && e.getHead() == n ? e.getTail() : null;
                if (next != null && found.add(next)) {
                    work.add(next);
                }
            }
        }
        // Without keep, a start node stays selected only if some edge path leads back to it.
        if (!keep) {
            selectedNodes.clear();
        }
        selectedNodes.addAll(found);
        repaint();
    }

    private void fireSelection(boolean primary) {
        // A copy, so observers may add or remove observers while being told.
        for (LayoutSelectionObserver observer : new ArrayList<LayoutSelectionObserver>(selectionObservers)) {
            observer.selectionsChanged(primary);
        }
    }

    // ---- painting ----

    /** Sizes the nodes again, takes the drawing's new extent and repaints every view. */
    public void paintLayout(Object view, Object clip) {
        // Labels are measured again before the extent, so node size changes show in the box.
        measureNodes();
        updateExtent();
    }

    private void repaint() {
        for (LayoutViewport view : views) {
            view.component.repaint();
        }
    }

    /** Paints the drawing into a view's component. */
    void paintView(LayoutViewport view, Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics;
        JComponent c = view.component;
        // When checkSize reports a change, the view recomputes its layout before drawing with it.
        if (view.checkSize()) {
            view.updateLayout();
        }
        g.setColor(c.getBackground());
        // The background covers the insets too; the drawing is then translated by the insets, and
        // translated back so the border is painted in component coordinates.
        g.fillRect(0, 0, c.getWidth(), c.getHeight());
        applyHints(g);
        g.setFont(theFont);
        g.translate(view.insetLeft, view.insetTop);
        paintDrawing(g, view, c);
        g.translate(-view.insetLeft, -view.insetTop);
        c.getBorder().paintBorder(c, g, 0, 0, c.getWidth(), c.getHeight());
    }

    private void paintDrawing(Graphics2D g, LayoutViewport view, Component c) {
        if (showAxes) {
            // The axes cross at the drawing origin as mapped into the view and span the inner
            // area.
            DPoint3 o = new DPoint3(0, 0, 0);
            o.transform(view.viewMatrix);
            g.setColor(Color.lightGray);
            g.drawLine((int) o.x, 0, (int) o.x, view.innerHeight);
            g.drawLine(0, (int) o.y, view.innerWidth, (int) o.y);
        }
        // Edges go first so nodes paint over them; a selected edge gets a 3 pixel stroke.
        for (Iterator it = graph.getEdges(); it.hasNext();) {
            Edge e = (Edge) it.next();
            if (e.isVisible()) {
                g.setColor(e.getColor() != null ? e.getColor() : Color.black);
                g.setStroke(new BasicStroke(selectedEdges.contains(e) ? 3 : 1));
                e.draw(g, view.viewMatrix, false, 1, false);
            }
        }
        // Back to 1 pixel so node outlines don't take the last edge's stroke.
        g.setStroke(new BasicStroke(1));
        List<Node> nodes = new ArrayList<Node>();
        for (Node n = graph.firstNode(); n != null; n = graph.nextNode(n)) {
            nodes.add(n);
        }
        // Auxiliary nodes come last, so they paint over graph nodes.
        nodes.addAll(auxiliaryNodes);
        for (Node n : nodes) {
            if (n.isVisible()) {
                g.setColor(Color.black);
                n.draw(c, g, view.viewMatrix, 1);
                if (selectedNodes.contains(n)) {
                    Rectangle2D r = screenBounds(n, view);
                    g.setColor(Color.red);
                    // The red frame sits 2 pixels outside the node's screen box.
                    g.draw(new Rectangle2D.Double(r.getX() - 2, r.getY() - 2, r.getWidth() + 4, r.getHeight() + 4));
                }
            }
        }
    }

    private static Rectangle2D screenBounds(Node n, LayoutViewport view) {
        DPoint3 p = n.getPosition3();
        p.transform(view.viewMatrix);
        // The box is centered on the mapped position and sized by the view's scale factors: a node
        // 40 wide at scalex 1.5 is 60 pixels wide.
        double w = n.getWidth() * view.viewMatrix.scalex;
        double h = n.getHeight() * view.viewMatrix.scaley;
        return new Rectangle2D.Double(p.x - w / 2, p.y - h / 2, w, h);
    }

    // ---- mouse ----

    /** The node or else the edge under a point of a view, or null. */
    private Object hit(LayoutViewport view, int x, int y, Graphics2D g) {
        // A box reaching 2 pixels each way around the pointer, in inner-area coordinates, so thin
        // edges can be hit.
        DPoint3 ul = new DPoint3(x - view.insetLeft - 2, y - view.insetTop - 2, 0);
        DPoint3 lr = new DPoint3(x - view.insetLeft + 2, y - view.insetTop + 2, 0);
        List<Node> nodes = new ArrayList<Node>(auxiliaryNodes);
        for (Node n = graph.firstNode(); n != null; n = graph.nextNode(n)) {
            nodes.add(n);
        }
        // Scanning from the end checks graph nodes, last first, before auxiliary nodes, and any
        // node wins over an edge.
        for (int i = nodes.size() - 1; i >= 0; i--) {
            Node n = nodes.get(i);
            if (n.isVisible() && n.intersects(ul, lr, view.viewMatrix)) {
                return n;
            }
        }
        for (Iterator it = graph.getEdges(); it.hasNext();) {
            Edge e = (Edge) it.next();
            if (e.isVisible() && e.intersects(g, false, ul, lr, view.viewMatrix)) {
                return e;
            }
        }
        return null;
    }

    /** Selection, dragging, double-clicks and popups in one view. */
    private class ViewMouse extends MouseAdapter {
        private final LayoutViewport view;
        private int startX, startY;
        private boolean dragging;

        ViewMouse(LayoutViewport view) {
            this.view = view;
        }

        private Object hitAt(MouseEvent e) {
            // Edge hit tests need a Graphics2D; the component's graphics is null when it isn't
            // displayable, hence the check, and it is disposed after each test.
            Graphics2D g = (Graphics2D) view.component.getGraphics();
            try {
                return hit(view, e.getX(), e.getY(), g);
            } finally {
                if (g != null) {
                    g.dispose();
                }
            }
        }

        public void mousePressed(MouseEvent e) {
            view.component.requestFocusInWindow();
            Object target = hitAt(e);
            // A popup on press goes out before any selection change, and the press handling ends
            // there.
            if (PopupTest.isPopupTrigger(e)) {
                popup(target, e);
                return;
            }
            dragging = false;
            if (!SwingUtilities.isLeftMouseButton(e)) {
                return;
            }
            // Ctrl or shift toggles. A plain press on a selected node keeps the whole selection so
            // the group can be dragged; a plain press elsewhere, background included, clears it.
            boolean toggle = e.isControlDown() || e.isShiftDown();
            if (!toggle && !(target instanceof Node && isSelected((Node) target))) {
                selectedNodes.clear();
                selectedEdges.clear();
            }
            if (target instanceof Node) {
                setNodeSelected((Node) target, !(toggle && isSelected((Node) target)));
            } else if (target instanceof Edge) {
                setEdgeSelected((Edge) target, !(toggle && selectedEdges.contains(target)));
            }
            // The clear() calls above bypass setNodeSelected, so the repaint comes here.
            repaint();
            // Observers hear of every left press, whether the selection changed or not.
            fireSelection(true);
            startX = e.getX();
            startY = e.getY();
            // slide receives the total offset since the press rather than the step since the last
            // event, and the states saved here are taken at that same press.
            for (Node n : selectedNodes) {
                n.saveState();
            }
        }

        public void mouseDragged(MouseEvent e) {
            if (!SwingUtilities.isLeftMouseButton(e) || selectedNodes.isEmpty()) {
                return;
            }
            dragging = true;
            for (Node n : selectedNodes) {
                // Nodes without the MOVE action stay in place while the rest of the selection
                // moves.
                if (n.areAllowed(Node.MOVE)) {
                    n.slide(view.inverseViewMatrix, view.viewMatrix, e.getX() - startX, e.getY() - startY);
                }
            }
            repaint();
        }

        public void mouseReleased(MouseEvent e) {
            if (PopupTest.releaseIsPopupTrigger(e) && !PopupTest.isPopupTrigger(e)) {
                popup(hitAt(e), e);
            } else if (dragging) {
                dragging = false;
                // The extent is recomputed once at the drop rather than on every drag event;
                // fireSelection(false) separates this call from the one at the press, which passes
                // true.
                updateExtent();
                fireSelection(false);
            }
        }

        public void mouseClicked(MouseEvent e) {
            // Only left double-clicks count; on the background no observer is called.
            if (e.getClickCount() != 2 || !SwingUtilities.isLeftMouseButton(e)) {
                return;
            }
            Object target = hitAt(e);
            for (LayoutDoubleClickObserver observer : new ArrayList<LayoutDoubleClickObserver>(doubleClickObservers)) {
                if (target instanceof Node) {
                    observer.nodeDoubleClicked((Node) target);
                } else if (target instanceof Edge) {
                    observer.edgeDoubleClicked((Edge) target);
                }
            }
        }

        private void popup(Object target, MouseEvent e) {
            if (popupObserver == null) {
                return;
            }
            if (target instanceof Node) {
                popupObserver.flglNodePopup((Node) target, view.component, e.getX(), e.getY());
            } else if (target instanceof Edge) {
                popupObserver.flglEdgePopup((Edge) target, view.component, e.getX(), e.getY());
            } else {
                popupObserver.flglBackgroundPopup(view.component, e.getX(), e.getY());
            }
        }
    }

    // ---- printing ----

    /** Draws the whole graph across the page grid of the print data, one page per index. */
    private Printable printable(final PrintData data) {
        return new Printable() {
            public int print(Graphics graphics, PageFormat format, int page) {
                // Pages run across, then down. Example: a 2 by 2 grid gives page 3 column 1, row
                // 1, and page 4 is NO_SUCH_PAGE.
                if (page >= data.horizontalPages * data.verticalPages) {
                    return NO_SUCH_PAGE;
                }
                Graphics2D g = (Graphics2D) graphics;
                applyHints(g);
                g.setFont(theFont);
                double pageW = format.getImageableWidth();
                double pageH = format.getImageableHeight();
                // The drawing plus this layout's margins (drawing units, not the print data's
                // inches) must fit the whole page grid; sizes below 1 count as 1 so an empty
                // drawing doesn't divide by zero. Example: width 400 gives 440, and two pages 468
                // points wide give 936 / 440, about 2.13, unless the height needs less.
                double drawW = Math.max(width, 1) + marginLeft + marginRight;
                double drawH = Math.max(height, 1) + marginTop + marginBottom;
                double scale = Math.min(pageW * data.horizontalPages / drawW, pageH * data.verticalPages / drawH);
                int column = page % data.horizontalPages;
                int row = page / data.horizontalPages;
                // Each page moves to its printable origin, clips to one page and shifts so its
                // column and row of the grid show.
                g.translate(format.getImageableX(), format.getImageableY());
                g.clip(new Rectangle2D.Double(0, 0, pageW, pageH));
                g.translate(-column * pageW, -row * pageH);
                flgl.util.Matrix44 m = new flgl.util.Matrix44();
                // y is negated so the drawing's y grows upward: x = left lands at marginLeft *
                // scale, y = bottom + height at marginTop * scale, and y = bottom at (height +
                // marginTop) * scale.
                m.matrix[0][0] = m.matrix[2][2] = scale;
                m.matrix[1][1] = -scale;
                m.matrix[3][3] = 1;
                m.matrix[0][3] = (marginLeft - left) * scale;
                m.matrix[1][3] = (bottom + height + marginTop) * scale;
                m.scalex = m.scaley = scale;
                // Only graph edges and nodes print, all in black: no auxiliary nodes, selection
                // frames or axes; nodes draw with no component.
                for (Iterator it = graph.getEdges(); it.hasNext();) {
                    Edge e = (Edge) it.next();
                    if (e.isVisible()) {
                        g.setColor(Color.black);
                        e.draw(g, m, false, 1, false);
                    }
                }
                for (Node n = graph.firstNode(); n != null; n = graph.nextNode(n)) {
                    if (n.isVisible()) {
                        g.setColor(Color.black);
                        n.draw(null, g, m, 1);
                    }
                }
                return PAGE_EXISTS;
            }
        };
    }

    /** Prints the graph; returns an error message, or null. */
    public String print(PrintData data) {
        PrinterJob job = PrinterJob.getPrinterJob();
        if (data.title != null) {
            job.setJobName(data.title);
        }
        job.setPrintable(printable(data), data.pageFormat());
        try {
            // A cancelled dialog prints nothing and returns null; only a PrinterException yields a
            // message.
            if (job.printDialog()) {
                job.print();
            }
        } catch (PrinterException e) {
            return e.getMessage();
        }
        return null;
    }

    /** Shows the pages the graph would print on; returns an error message, or null. */
    public String printPreview(PrintData data) {
        Component owner = views.isEmpty() ? null : views.get(0).component;
        // With no view the dialog has no owner and setLocationRelativeTo(null) centers it on the
        // screen; JDialog is modeless by default, so this returns once it is shown.
        JDialog dialog = new JDialog(owner == null ? null : SwingUtilities.getWindowAncestor(owner));
        dialog.setTitle(data.title);
        dialog.setContentPane(new LayoutPrintPreviewPanel(this, printable(data), data.pageFormat(), data));
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
        return null;
    }

    // ---- state ----

    private Graph graph = new Graph();

    /**
     * Drawn and hit-tested with the graph but outside it: not in the extent and not printed; clean
     * empties it.
     */
    private final List<Node> auxiliaryNodes = new ArrayList<Node>();

    /**
     * The first view is the one every coordinate method reads.
     */
    private final List<LayoutViewport> views = new ArrayList<LayoutViewport>();

    /**
     * Insertion-ordered so getSelectedNode and getSelectedEdge answer with the earliest still
     * selected.
     */
    private final Set<Node> selectedNodes = new LinkedHashSet<Node>();

    private final Set<Edge> selectedEdges = new LinkedHashSet<Edge>();

    private final List<LayoutSelectionObserver> selectionObservers = new ArrayList<LayoutSelectionObserver>();

    private final List<LayoutDoubleClickObserver> doubleClickObservers = new ArrayList<LayoutDoubleClickObserver>();

    private PopupObserver popupObserver;

    private int[] buttonActions;

    private boolean showAxes;

    /**
     * Handed to layout algorithms through GraphUpdate; Spring adds the larger one to the biggest
     * node side.
     */
    private double hSpacing = 20, vSpacing = 20;

    /** The size of the drawing, and its lower left corner. */
    double width, height, left, bottom;

    /** Where node labels are measured. */
    private Graphics2D measureGraphics;

    /** The space around the drawing. */
    double marginLeft = 20, marginRight = 20, marginTop = 20, marginBottom = 20;

    /** The scale of a view at zoom 1. */
    double baseZoom = 1.0;

    Font theFont;

    /** The drawing's offset in the last panned view. */
    double viewX, viewY;
}
