/*
 * Exercises Layout on a three-node tree shown in a real frame: mapping between graph and screen
 * coordinates, tree and spring layouts, and mouse selection. setUp builds a root with edges to
 * left and right, each node 40 by 20, and shows the canvas; tearDown disposes the frame. Every
 * step runs on the event thread through invokeAndWait, because the canvas and layout are Swing
 * components.
 */
package layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import flgl.graph.Edge;
import flgl.graph.Graph;
import flgl.graph.Node;
import flgl.spring.Spring;
import flgl.util.DPoint;
import flgl.util.DPoint3;
import solsavo.viewer.flgl.TreeAlgorithm;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LayoutTest {
    private JFrame frame;
    private Layout layout;
    private ScrolledLayoutCanvas canvas;
    private Node root, left, right;
    private Edge toLeft;

    @Before
    public void setUp() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            layout = new Layout();
            canvas = new ScrolledLayoutCanvas(400, 300, false);
            layout.addView(canvas);
            Graph g = new Graph();
            root = box(g);
            left = box(g);
            right = box(g);
            toLeft = new Edge(root, left, null);
            g.addEdge(toLeft);
            g.addEdge(new Edge(root, right, null));
            layout.setGraph(g);
            frame = new JFrame();
            frame.add(canvas);
            frame.pack();
            frame.setVisible(true);
        });
    }

    private static Node box(Graph g) {
        Node n = new Node(null);
        n.setBoundingBox(40, 20);
        g.addNode(n);
        return n;
    }

    @After
    public void tearDown() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    /**
     * Maps a graph point to component pixels by applying the viewport's view matrix and then
     * adding its left and top insets.
     */
    private DPoint3 onScreen(double x, double y) {
        DPoint3 p = new DPoint3(x, y, 0);
        p.transform(canvas.drawing.viewport.viewMatrix);
        p.x += canvas.drawing.viewport.insetLeft;
        p.y += canvas.drawing.viewport.insetTop;
        return p;
    }

    /**
     * Two 40 by 20 boxes cannot overlap when their x values differ by at least the width or their
     * y values by at least the height.
     */
    private void assertApart(Node a, Node b) {
        assertTrue(Math.abs(a.getX() - b.getX()) >= 40 || Math.abs(a.getY() - b.getY()) >= 20);
    }

    @Test
    public void aPointGoesToTheScreenAndBack() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // An offset and a zoom of 2 make the round trip run away from the identity view.
            layout.setFractionalViewOffsets(100, 50, 0.5, 0.5, null);
            canvas.drawing.viewport.setZoom(2.0);
            DPoint3 s = onScreen(30, -12);
            DPoint back = layout.fromScreenPosition(s.x, s.y, null);
            assertEquals(30, back.x, 1e-6);
            assertEquals(-12, back.y, 1e-6);
            // The graph point at fraction 0.5 must land at half the inner width, measured from the
            // left inset.
            DPoint centre = layout.fromFractionalPosition(0.5, 0.5, null);
            DPoint3 c = onScreen(centre.x, centre.y);
            assertEquals(canvas.drawing.viewport.innerWidth / 2.0, c.x - canvas.drawing.viewport.insetLeft, 1e-6);
        });
    }

    @Test
    public void treeAndSpringLayoutsPlaceTheNodesApart() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            layout.applyAlgorithm(new TreeAlgorithm('d'));
            assertApart(left, right);
            assertApart(root, left);
            assertApart(root, right);
            // Stacking all three nodes at the origin makes the spring layout separate them itself;
            // a null result from applyAlgorithm is taken as success.
            left.setPosition(0, 0);
            right.setPosition(0, 0);
            root.setPosition(0, 0);
            assertNull(layout.applyAlgorithm(new Spring()));
            assertApart(left, right);
            assertApart(root, left);
            assertApart(root, right);
        });
    }

    @Test
    public void clickingSelectsTheNodeOrEdgeUnderTheMouse() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The root is at the origin, left is 200 above it and right is 200 to its right. The
            // point (200,0) hits right, (0,-100) lies halfway along the root-left edge, and
            // (100,-100) touches neither.
            root.setPosition(0, 0);
            left.setPosition(0, -200);
            right.setPosition(200, 0);
            layout.setFractionalViewOffsets(0, 0, 0.3, 0.3, null);
            press(onScreen(200, 0));
            assertSame(right, layout.getSelectedObject());
            press(onScreen(0, -100));
            assertSame(toLeft, layout.getSelectedEdge());
            assertNull(layout.getSelectedNode());
            press(onScreen(100, -100));
            assertNull(layout.getSelectedObject());
            assertFalse(layout.isSelected(right));
        });
    }

    /**
     * Sends a left-button press straight to the drawing component at the rounded screen point,
     * with no real mouse involved.
     */
    private void press(DPoint3 p) {
        canvas.drawing.dispatchEvent(new MouseEvent(canvas.drawing, MouseEvent.MOUSE_PRESSED, 0,
                InputEvent.BUTTON1_DOWN_MASK, (int) Math.round(p.x), (int) Math.round(p.y), 1, false, MouseEvent.BUTTON1));
    }
}
