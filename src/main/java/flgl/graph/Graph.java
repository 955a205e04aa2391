/*
 * Holds a directed graph whose nodes live in a NodeIndexList and whose edges sit in a list plus a
 * map keyed by the packed indices of their end nodes. The GML constructor and setGMLvalues read
 * and write the graph list through a GMLGraphFactory, which makes the nodes and edges and fills in
 * their own keys; node ids in the written GML are node indices. addEdge and removeEdge keep the
 * list, the map and the tail node's child mark in step, so edges should change only through them.
 */
package flgl.graph;

import flgl.util.DPoint;
import flgl.util.DPoint3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A directed graph: nodes kept by index, edges from tail to head. Reads and
 * writes itself as GML (Graph Modelling Language).
 */
public class Graph {
    private final NodeIndexList nodes = new NodeIndexList();
    /**
     * Every edge, parallel ones included, in the order added; getEdges(int, int), removeNode and
     * normalize scan it.
     */
    private final List<Edge> edges = new ArrayList<Edge>();
    /**
     * One edge per (tail, head) pair, the latest added, so getEdge answers without scanning the
     * list.
     */
    private final Map<Long, Edge> edgeByEnds = new HashMap<Long, Edge>();
    /**
     * True unless a GML graph list says directed 0; setGMLvalues writes it back.
     */
    private boolean directed = true;

    public Graph() {
    }

    /** Reads the graph list of a GML text, making nodes and edges through the factory. */
    public Graph(GMLobject gml, GMLGraphFactory factory) {
        // With no graph list the graph stays empty and directed.
        GMLobject graph = gml.getGMLSubObject("graph", 3, false);
        if (graph == null) {
            return;
        }
        Integer d = (Integer) graph.getValue("directed", 0);
        // A missing directed key counts as directed, and so does any nonzero value.
        directed = d == null || d.intValue() != 0;
        Map<Integer, Node> byId = new HashMap<Integer, Node>();
        // All nodes are read before any edge, so byId already holds every id an edge may name;
        // getNextGMLSubObject continues the search begun in the same loop header.
        for (GMLobject o = graph.getGMLSubObject("node", 3, false); o != null; o = graph.getNextGMLSubObject()) {
            Node n = factory.newNode(o);
            addNode(n);
            GMLobject graphics = o.getGMLSubObject("graphics", 3, false);
            Number x = graphics == null ? null : coordinate(graphics, "x");
            Number y = graphics == null ? null : coordinate(graphics, "y");
            // A node keeps whatever position the factory gave it unless both x and y are present.
            if (x != null && y != null) {
                n.setPosition(x.doubleValue(), y.doubleValue());
            }
            Integer id = (Integer) o.getValue("id", 0);
            if (id != null) {
                byId.put(id, n);
            }
        }
        for (GMLobject o = graph.getGMLSubObject("edge", 3, false); o != null; o = graph.getNextGMLSubObject()) {
            // An edge whose source or target matches no node id is dropped.
            Node tail = byId.get(o.getValue("source", 0));
            Node head = byId.get(o.getValue("target", 0));
            if (tail != null && head != null) {
                addEdge(factory.newEdge(tail, head, o));
            }
        }
    }

    /** Writes the graph as a GML graph list into the object. */
    public void setGMLvalues(GMLobject gml, GMLGraphFactory factory) {
        GMLobject graph = new GMLobject("graph", 3);
        gml.addObjectToEnd(graph);
        // setValue inserts new keys at the front of the children, so keys set later are written
        // earlier: x comes before y, and source before target.
        graph.setValue("directed", 0, directed ? 1 : 0);
        for (Node n = firstNode(); n != null; n = nextNode(n)) {
            // Ids are reset to indices so that source and target, which are written as indices,
            // match the ids.
            n.setID(n.getIndex());
            GMLobject o = new GMLobject("node", 3);
            graph.addObjectToEnd(o);
            factory.setNodeGML(o, n);
            o.setValue("id", 0, n.getIndex());
            GMLobject graphics = new GMLobject("graphics", 3);
            o.addObjectToEnd(graphics);
            graphics.setValue("y", 1, n.getY());
            graphics.setValue("x", 1, n.getX());
        }
        for (Edge e : edges) {
            GMLobject o = new GMLobject("edge", 3);
            graph.addObjectToEnd(o);
            factory.setEdgeGML(o, e);
            o.setValue("target", 0, e.getHead().getIndex());
            o.setValue("source", 0, e.getTail().getIndex());
        }
    }

    public boolean isDirected() {
        return directed;
    }

    public void addNode(Node n) {
        nodes.add(n);
    }

    public void removeNode(Node n) {
        // Walks a copy because removeEdge shrinks the list.
        for (Edge e : new ArrayList<Edge>(edges)) {
            if (e.getHead() == n || e.getTail() == n) {
                removeEdge(e);
            }
        }
        nodes.remove(n);
    }

    public void addEdge(Edge e) {
        edges.add(e);
        // A second edge with the same ends replaces the first in the map, while both stay in the
        // list.
        edgeByEnds.put(key(e.getTail().getIndex(), e.getHead().getIndex()), e);
        e.getTail().setChild(e.getHead().getIndex());
    }

    public void removeEdge(Edge e) {
        edges.remove(e);
        int tail = e.getTail().getIndex();
        int head = e.getHead().getIndex();
        // Only when the removed edge was the mapped one: the map falls back to the last parallel
        // edge still in the list (getEdges scans after the removal), and the tail's child mark for
        // head is cleared only when no parallel edge remains.
        if (edgeByEnds.get(key(tail, head)) == e) {
            Edge[] rest = getEdges(tail, head);
            if (rest.length > 0) {
                edgeByEnds.put(key(tail, head), rest[rest.length - 1]);
            } else {
                edgeByEnds.remove(key(tail, head));
                e.getTail().clearChild(head);
            }
        }
    }

    public boolean hasNode(Node n) {
        // A negative index answers false without a lookup; otherwise the slot must hold this very
        // node.
        return n.getIndex() >= 0 && nodes.get(n.getIndex()) == n;
    }

    public boolean hasEdge(Edge e) {
        return edges.contains(e);
    }

    public int numberOfNodes() {
        return nodes.size();
    }

    public Node firstNode() {
        return nodes.first();
    }

    public Node nextNode(Node n) {
        return nodes.next(n);
    }

    public Iterator getEdges() {
        // An iterator over a copy, so callers may add or remove edges while walking it.
        return new ArrayList<Edge>(edges).iterator();
    }

    /** The edge from the node with index tail to the node with index head, or null. */
    public Edge getEdge(int tail, int head) {
        return edgeByEnds.get(key(tail, head));
    }

    /** All edges from the node with index tail to the node with index head. */
    public Edge[] getEdges(int tail, int head) {
        List<Edge> found = new ArrayList<Edge>();
        for (Edge e : edges) {
            if (e.getTail().getIndex() == tail && e.getHead().getIndex() == head) {
                found.add(e);
            }
        }
        return found.toArray(new Edge[found.size()]);
    }

    public int getIndexFromNode(Node n) {
        return n.getIndex();
    }

    public Node getNodeFromIndex(int index) {
        return nodes.get(index);
    }

    /**
     * Moves the whole drawing so that its smallest corner lies at the origin.
     *
     * @return the shift that was applied
     */
    public DPoint normalize() {
        // Takes the least left and top node borders (center minus half the size) and the least
        // bend coordinates. Example: one node at x 10, 30 wide, and no bends give minX -5, so
        // everything moves right by 5 and the node ends at x 15.
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        for (Node n = firstNode(); n != null; n = nextNode(n)) {
            minX = Math.min(minX, n.getX() - n.getWidth() / 2);
            minY = Math.min(minY, n.getY() - n.getHeight() / 2);
        }
        for (Edge e : edges) {
            for (int i = 0; i < e.getNumBends(); i++) {
                DPoint3 b = e.getBend(i);
                minX = Math.min(minX, b.x);
                minY = Math.min(minY, b.y);
            }
        }
        // No nodes and no bends: nothing moves and the shift is zero.
        if (minX == Double.MAX_VALUE) {
            return new DPoint(0, 0);
        }
        for (Node n = firstNode(); n != null; n = nextNode(n)) {
            n.move(-minX, -minY);
        }
        for (Edge e : edges) {
            e.move(-minX, -minY);
        }
        return new DPoint(-minX, -minY);
    }

    /** A coordinate of a node's graphics list, written as a real or an integer, or null. */
    private static Number coordinate(GMLobject graphics, String key) {
        // Tries a real first, then an integer; null when neither is there.
        Object v = graphics.getValue(key, 1);
        return (Number) (v != null ? v : graphics.getValue(key, 0));
    }

    private static Long key(int tail, int head) {
        // The tail fills the high 32 bits and the head the low 32; the mask keeps a negative head
        // from spreading its sign into the tail half. Example: tail 1, head 2 give 4294967298.
        return Long.valueOf(((long) tail << 32) | (head & 0xffffffffL));
    }
}
