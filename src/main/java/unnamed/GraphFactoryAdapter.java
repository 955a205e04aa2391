/*
 * Graph factory that creates this application's node and edge types when a GML graph is built,
 * binding each to the owning GraphView. The two setters copy GML attributes onto existing elements
 * by delegating to the element's own setGMLvalues.
 */
package unnamed;

import flgl.graph.Edge;
import flgl.graph.GMLGraphFactory;
import flgl.graph.GMLobject;
import flgl.graph.Node;

class GraphFactoryAdapter
    implements GMLGraphFactory
{

    GraphFactoryAdapter(GraphView graphview)
    {
        owner = graphview;
    }

    public Edge newEdge(Node node, Node node1, GMLobject gmlobject)
    {
        // Each edge also gets its source node, its target node and its GML record.
        StyledEdge edge = new StyledEdge(owner, node, node1, gmlobject);
        return edge;
    }

    public Node newNode(GMLobject gmlobject)
    {
        GraphNode node = new GraphNode(owner, gmlobject);
        return node;
    }

    public void setEdgeGML(GMLobject gmlobject, Edge edge)
    {
        edge.setGMLvalues(gmlobject);
    }

    public void setNodeGML(GMLobject gmlobject, Node node)
    {
        node.setGMLvalues(gmlobject);
    }

    final GraphView owner;
}
