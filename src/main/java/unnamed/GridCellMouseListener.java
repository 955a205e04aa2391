/*
 * Mouse handling for an editor view. After the superclass handles a click, a single left click in
 * the text area is mapped to a line and column. The editor base may then take it through
 * adjustEndRow; if it declines, openLink runs with this view's index among the base's markers.
 * updateCursor shows the hand cursor (12) over characters whose low five bits equal 12.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

public class GridCellMouseListener extends EditorView {
	final EditorBase editorBase;

	public GridCellMouseListener(EditorBase base, boolean pre) {
		super(base, pre);
		this.editorBase = base;
	}

	public void mouseClicked(MouseEvent e) {
		super.mouseClicked(e);
		int x = e.getX();
		int y = e.getY();
		int modifier = e.getModifiers();
		// Multi-clicks and clicks without the first button do nothing beyond the superclass
		// handling.
		if (e.getClickCount() != 1 || (modifier & InputEvent.BUTTON1_MASK) == 0)
			return;
		if (x < this.textOrigin.x)
			return;
		// A negative line means the point maps to no line.
		int k = this.yToLine(y, true);
		if (k < 0)
			return;
		int n = 0;
		// If this view is not among the markers, index 0 is used.
		for (int m = 0; m < this.editorBase.markerCount; m++) {
			if (this.editorBase.markers[m] == this) {
				n = m;
				break;
			}
		}
		int column = this.xToColumn(x, k, false);
		// Only a false result from adjustEndRow leads to openLink.
		if (!this.editorBase.adjustEndRow(k, column))
			this.editorBase.openLink(k, n);
	}

	@Override
	protected void updateCursor(int x, int y, int modifier) {
		if (x >= this.textOrigin.x) {
			int k = this.yToLine(y, false);
			if (k >= 0 && k < this.editorBase.getLineCount()) {
				int h = this.xToColumn(x, k, false);
				int vd = this.editorBase.lines[k].chars[h] & 0x1f;
				if (vd == 12) {
					this.canvas.setCursor(Cursor.getPredefinedCursor(12));
					return;
				}
			}
		}
		// Every other position falls back to the superclass cursor logic.
		super.updateCursor(x, y, modifier);
	}
}
