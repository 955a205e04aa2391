/*
 * ObjectPopupMenu that also carries a public Edge; its items and listener go straight to the
 * superclass.
 */
package unnamed;

import flgl.graph.Edge;

import java.awt.event.ActionListener;

class EdgeChoice extends ObjectPopupMenu {
    public Edge edge;

    public EdgeChoice(Object[] items, ActionListener listener) {
        super(items, listener);
    }
}
