package flgl.graph;

/**
 * The properties that all edges of a graph share.
 */
public class EdgeGlobalProperties implements Edge.GlobalProperties {
    private int allowedActions = Edge.ALL;

    public int getAllowedActions() {
        return allowedActions;
    }

    public void disallowActions(int flags) {
        // Clears only the given bits; nothing in this class sets a bit again.
        allowedActions &= ~flags;
    }
}
