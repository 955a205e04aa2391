package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Dimension;

/**
 * Panel whose preferred width is one and a half times the normal one.
 */
class WidePanel extends GBLPanel {
	WidePanel(RecordDialog target) { owner = target; }
	
	/** From GBLPanel. */
	@Override
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		d.width = d.width * 3 / 2;
		return d;
	}
	
	final RecordDialog owner;
}
