package flgl.algorithm;

import flgl.graph.Graph;

/**
 * A layout algorithm that moves the nodes of a graph.
 */
public interface GraphAlgorithm {

    /** Lays out the graph; returns an error message, or null. */
    String compute(Graph g, GraphUpdate update);
}
