package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

// Selection listener for a list.
class SelectionChangeListener2 implements ListSelectionListener  {

    /** Containing panel. */
    final EditorCallback variablePanel;

    SelectionChangeListener2(EditorCallback panel)  {
        this.variablePanel = panel;
    }

    /** Called when the selection state changes. Refreshes the controller
	once the selection has settled.
	@param event List selection event object.
    */
    public void valueChanged(ListSelectionEvent event)  {

        if(event.getValueIsAdjusting() || variablePanel.modified || variablePanel.controller == null)
            return;

        // Refresh the display.
        variablePanel.controller.refresh();

    }

}
