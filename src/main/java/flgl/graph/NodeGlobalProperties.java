/*
 * Keeps the settings every node shares: the action bits start as Node.ALL and disallowActions can
 * only clear them, text antialiasing starts off, and default labels are always on.
 */
package flgl.graph;

/**
 * The properties that all nodes of a graph share.
 */
public class NodeGlobalProperties implements Node.GlobalProperties {
    private int allowedActions = Node.ALL;
    private boolean antialiasedText;

    public boolean useDefaultLabel() {
        return true;
    }

    public boolean useAntialiasedText() {
        return antialiasedText;
    }

    public void setAntialiasedText(boolean antialiasedText) {
        this.antialiasedText = antialiasedText;
    }

    public int getAllowedActions() {
        return allowedActions;
    }

    public void disallowActions(int flags) {
        allowedActions &= ~flags;
    }
}
