package unnamed;

import flgl.graph.Node;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionHandler implements ListSelectionListener {
        
        final SettingsPanel settingsPanel;
        
        ListSelectionHandler(SettingsPanel parent) {
            settingsPanel = parent;
        }

        public void valueChanged( ListSelectionEvent e ) {
                if (e.getValueIsAdjusting()) return;
                Object value = settingsPanel.itemList.getSelectedValue();
                if (value == null) return;
                settingsPanel.itemList.setSelectedIndices(new int[0]);
                
                if (value instanceof String) {
                    if (settingsPanel.currentNode != null && settingsPanel.currentNode.isVisible()) {
                        settingsPanel.showNode(settingsPanel.currentNode);
                        }
                    return;
                } else {
                    ItemInfo2 l = (ItemInfo2)value;
                    if (l != null) {
                        Node m = l.node;
                        if (m != null) settingsPanel.showNode(m);
                    }
                }
            }

    } //end class ListSelectionHandler
