/*
 * Tests the GML graph by parsing GML text into a Graph built with a factory of plain nodes and
 * edges, then checking node order, edges, child links and positions. Each test builds its own
 * graph through read, so no state is shared between tests; one test writes a graph back to GML and
 * parses the result again to check the round trip.
 */
package flgl.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import flgl.util.DPoint;

import java.io.IOException;
import java.io.StringReader;

import org.junit.Test;

public class GraphTest {

    /** Makes plain nodes and edges, as the class diagram's factory makes its own. */
    static final GMLGraphFactory FACTORY = new GMLGraphFactory() {
        // Passes null as the last constructor argument, and the two setters hand the GML object
        // back to the element's own setGMLvalues.
        public Node newNode(GMLobject gml) {
            return new Node(gml, null);
        }

        public Edge newEdge(Node tail, Node head, GMLobject gml) {
            return new Edge(tail, head, gml, null);
        }

        public void setNodeGML(GMLobject gml, Node node) {
            node.setGMLvalues(gml);
        }

        public void setEdgeGML(GMLobject gml, Edge edge) {
            edge.setGMLvalues(gml);
        }
    };

    /**
     * Parses the text through a lexer over a StringReader under the label "top"; malformed text
     * surfaces as ParseError, which malformedGmlIsAParseError relies on.
     */
    static Graph read(String text) throws ParseError, IOException {
        return new Graph(new GMLobject(new GMLlexer(new StringReader(text)), "top"), FACTORY);
    }

    @Test
    public void gmlTextIsReadAndWrittenBackToTheSameGraph() throws Exception {
        Graph g = read("# three classes\ngraph [ directed 1\n node [ id 7 graphics [ x 10 y 20.5 ] ]\n node [ id 9 ]\n node [ id 4 ]\n"
                + " edge [ source 7 target 9 ]\n edge [ source 4 target 7 ] ]");
        assertEquals(3, g.numberOfNodes());
        GMLobject out = new GMLobject("top", 3);
        g.setGMLvalues(out, FACTORY);
        // The checks below on the re-read graph hold only if writing kept the node order 7, 9, 4
        // and both edges.
        Graph again = read(out.valueString(0));
        assertEquals(3, again.numberOfNodes());
        Node first = again.firstNode();
        Node second = again.nextNode(first);
        Node third = again.nextNode(second);
        assertNotNull(again.getEdge(first.getIndex(), second.getIndex()));
        assertNotNull(again.getEdge(third.getIndex(), first.getIndex()));
        assertNull(again.getEdge(second.getIndex(), first.getIndex()));
        assertSame(second, again.getNodeFromIndex(first.firstChild()));
        // These coordinates come from the graphics block of node 7, so they must survive the round
        // trip.
        assertEquals(10, first.getX(), 1e-9);
        assertEquals(20.5, first.getY(), 1e-9);
    }

    @Test
    public void removingOneOfTwoParallelEdgesKeepsTheOther() throws Exception {
        Graph g = read("graph [ node [ id 1 ] node [ id 2 ] edge [ source 1 target 2 ] edge [ source 1 target 2 ] ]");
        Node a = g.firstNode();
        Node b = g.nextNode(a);
        Edge[] both = g.getEdges(a.getIndex(), b.getIndex());
        // Removes the second of two edges with the same endpoints; the first edge must still be
        // found, and b must remain a's first child.
        g.removeEdge(both[1]);
        assertSame(both[0], g.getEdge(a.getIndex(), b.getIndex()));
        assertSame(b, g.getNodeFromIndex(a.firstChild()));
    }

    @Test
    public void malformedGmlIsAParseError() throws IOException {
        for (String bad : new String[] {"graph [ node [ id 1 ]", "graph [ 12 ]", "graph ]", "x 1.2.3"}) {
            try {
                read(bad);
                // Reached only when the text parsed, and the failure message names that input.
                fail(bad);
            } catch (ParseError expected) {
            }
        }
    }

    @Test
    public void normalizeShiftsTheDrawingToTheOriginAndReturnsTheShift() throws Exception {
        Graph g = read("graph [ node [ id 1 ] node [ id 2 ] ]");
        Node a = g.firstNode();
        Node b = g.nextNode(a);
        a.setPosition(10, 30);
        b.setPosition(-5, 50);
        DPoint shift = g.normalize();
        // Worked numbers: the shift of 5.5 moves b's x from -5 to 0.5, and the shift of -29.5
        // moves a's y from 30 to 0.5, so the smallest coordinate on each axis lands at 0.5.
        assertEquals(5.5, shift.x, 1e-9);
        assertEquals(-29.5, shift.y, 1e-9);
        assertEquals(0.5, b.getX(), 1e-9);
        assertEquals(0.5, a.getY(), 1e-9);
    }

    @Test
    public void removingANodeDropsItsEdges() throws Exception {
        Graph g = read("graph [ node [ id 1 ] node [ id 2 ] edge [ source 1 target 2 ] ]");
        Node a = g.firstNode();
        Node b = g.nextNode(a);
        g.removeNode(b);
        assertEquals(1, g.numberOfNodes());
        assertEquals(false, g.getEdges().hasNext());
        // Removing b must also clear a's child list, not only the graph's edge iterator.
        assertEquals(0, a.numberOfChildren());
    }

    @Test
    public void putCountsANewNodeAndNotAReplacedOne() {
        NodeIndexList list = new NodeIndexList();
        list.put(new Node(null), 3);
        list.put(new Node(null), 5);
        list.put(new Node(null), 5);
        list.add(new Node(null));
        // Index 5 is put twice and the second put replaces the first, so three puts and one add
        // give a size of three.
        assertEquals(3, list.size());
    }
}
