package flgl.graph;

/**
 * Makes the nodes and edges of a graph read from GML, and writes their GML.
 */
public interface GMLGraphFactory {
    Node newNode(GMLobject gml);

    /**
     * The Graph reader calls this only when both ends were found by id.
     */
    Edge newEdge(Node tail, Node head, GMLobject gml);

    void setNodeGML(GMLobject gml, Node node);

    void setEdgeGML(GMLobject gml, Edge edge);
}
