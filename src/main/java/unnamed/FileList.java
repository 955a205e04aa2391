/*
 * List that scrolls each newly selected index into view and gives a cell's text as a tooltip only
 * when that text is cut off. getToolTipText renders the hovered cell and estimates the text's
 * bounds from the label's font, icon and icon gap. It returns the text only if those bounds are
 * not wholly inside the visible rectangle.
 */
package unnamed;

import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

public class FileList extends JList {
	public FileList(ListModel model) {
		super(model);
	}

	public void setSelectedIndex(int idx) {
		super.setSelectedIndex(idx);
		this.ensureIndexIsVisible(idx);
	}

	public String getToolTipText(MouseEvent e) {
		// locationToIndex returns the nearest cell even for points past the last row, so the
		// bounds check below rejects points outside that cell.
		int idx = this.locationToIndex(e.getPoint());
		if (idx < 0)
			return null;
		int y = e.getPoint().y;
		Rectangle r = this.getCellBounds(idx, idx);
		if (y < r.y || y > r.y + r.height)
			return null;
		Object obj = this.getModel().getElementAt(idx);
		ListCellRenderer renderer = this.getCellRenderer();
		JLabel label = (JLabel) renderer.getListCellRendererComponent(this,
				obj, idx, false, false);
		FontMetrics metrics = label.getFontMetrics(label.getFont());
		// The width of 'i' is the margin unit: a quarter of it comes off each side of the text.
		int m = metrics.charWidth('i');
		int hMargin = m / 4;
		Icon icon = label.getIcon();
		if (icon != null)
			hMargin += icon.getIconWidth() + label.getIconTextGap();
		Rectangle vr = this.getVisibleRect();
		r.width = label.getPreferredSize().width;
		r.x += hMargin;
		r.width -= hMargin;
		r.width -= m / 4;
		// A third of the font height is trimmed, in integer steps; for height 18 that is 18/6*2 =
		// 6, so slight vertical clipping still counts as visible.
		r.height -= metrics.getHeight() / 6 * 2;
		// A width of zero or less, as with empty text, also gives no tooltip.
		if (r.width <= 0 || vr.contains(r))
			return null;
		else
			return label.getText();
	}
}
