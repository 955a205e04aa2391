/*
 * A LineBorder that starts out white and whose color can be changed afterwards through the
 * inherited protected lineColor field.
 */
package unnamed;

import java.awt.Color;

import javax.swing.border.LineBorder;

public class ColoredLineBorder extends LineBorder {
	public ColoredLineBorder(int lineWidth) {
		super(Color.white, lineWidth);
	}

	public void setLineColor(Color lineColor) {
		this.lineColor = lineColor;
	}
}
