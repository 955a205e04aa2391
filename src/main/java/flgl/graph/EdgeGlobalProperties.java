package flgl.graph;

/**
 * The properties that all edges of a graph share.
 */
public class EdgeGlobalProperties implements Edge.GlobalProperties {

    public int getAllowedActions() {
        return Edge.ALL;
    }
}
