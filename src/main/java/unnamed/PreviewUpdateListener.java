package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

/** Updates the font preview and buttons. */
public class PreviewUpdateListener implements ItemListener  {

    /** Owning panel. */
    final StyleOptionsDialog panel;

    /** Creates a preview update listener.
	@param panel owning panel.
    */
    protected PreviewUpdateListener(StyleOptionsDialog panel)  {
        this.panel = panel;
    }

    /** Called when the selected item changes. */
    public void itemStateChanged(ItemEvent event)  {

	// Update the preview window and the buttons.
	if(!(event.getSource() instanceof JCheckBox) && event.getStateChange() != ItemEvent.SELECTED) {

	    // Ignore deselection events except from check boxes.
	    return;
	}
        panel.updateFontPreview();

    }

}
