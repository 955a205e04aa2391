/*
 * Reacts to a finished selection in the graph view's edge list by centering the view on a node,
 * then clearing the selection so that picking the same entry again fires a new event. A String
 * entry centers on the view's currently selected node if that node is visible; any other entry is
 * cast to ItemInfo2 and its node is used.
 */
package unnamed;

import flgl.graph.Node;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionHandler implements ListSelectionListener {
        
        final GraphView settingsPanel;
        
        ListSelectionHandler(GraphView parent) {
            settingsPanel = parent;
        }

        public void valueChanged( ListSelectionEvent e ) {
                // Intermediate events while a selection is still being dragged are ignored; only
                // the final change acts.
                if (e.getValueIsAdjusting()) return;
                Object value = settingsPanel.edgeList.getSelectedValue();
                if (value == null) return;
                // Clearing the selection re-enters valueChanged with no selected value, which the
                // null check above then ignores.
                settingsPanel.edgeList.setSelectedIndices(new int[0]);
                
                if (value instanceof String) {
                    if (settingsPanel.selectedNode != null && settingsPanel.selectedNode.isVisible()) {
                        settingsPanel.centerOnNode(settingsPanel.selectedNode);
                        }
                    return;
                } else {
                    ItemInfo2 l = (ItemInfo2)value;
                    if (l != null) {
                        Node m = l.node;
                        if (m != null) settingsPanel.centerOnNode(m);
                    }
                }
            }

    } //end class ListSelectionHandler
