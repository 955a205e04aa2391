package layout;

import flgl.graph.Edge;
import flgl.graph.Node;

/**
 * Told when a node or an edge of a layout is double-clicked.
 */
public interface LayoutDoubleClickObserver {

    /**
     * Called with the node that was double-clicked; edges come through edgeDoubleClicked.
     */
    void nodeDoubleClicked(Node node);

    void edgeDoubleClicked(Edge edge);
}
