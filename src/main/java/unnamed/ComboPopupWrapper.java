/*
 * Popup menu tied to a tab strip panel. Hiding it refreshes the panel when it is selected and not
 * pinned, and it clears and forgets the forced selection of the event source stored in tag.
 */
package unnamed;

import java.awt.event.ActionListener;

class ComboPopupWrapper extends ObjectPopupMenu {

	final TabStripPanel panel;
	
	ComboPopupWrapper(TabStripPanel _this, Object array[], ActionListener a) {
		super(array, a);
		
		panel = _this;
	}
	
	@Override
	public void setVisible(boolean show) {
		super.setVisible(show);

		if(!show && panel.selected && !panel.pinned) {
			panel.revalidate();
			panel.repaint();
		}
		
		if(!show && tag != null) {
			((EventSource)tag).setForcedSelected(false);
			tag = null;
		}
	}

}
