package layout;

import java.awt.print.PageFormat;
import java.awt.print.Printable;

/*
 * LayoutPrintPreviewPanel is an implementation of PrintPreviewPanel that
 * hides its top-level window when closed.
 */
class LayoutPrintPreviewPanel extends PrintPreviewPanel {

	/**
	 * Constructor.
	 */
	LayoutPrintPreviewPanel(Layout layout, Printable printable, PageFormat pageFormat, PrintPreviewPanel.Data data) {
		super(printable, pageFormat, data);
		this.layout = layout;
	}

	/**
	 * Hides the top-level window containing this panel.
	 */
	@Override
	public void close() {
		this.getTopLevelAncestor().setVisible(false);
	}

	/**
	 * The owning layout.
	 */
	final Layout layout;

}
