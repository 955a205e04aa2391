/*
 * Supplies document fonts resized by the main frame's current font scale, returning the font
 * unchanged when the scale is exactly 1.
 */
package unnamed;

import java.awt.Font;

import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;

//========
//  Styled document whose getFont() applies the current font scale.
//========

public class ScaledStyledDocument extends DefaultStyledDocument {

	public Font getFont( AttributeSet s ) {
		Font f          = super.getFont(s);
		float fontScale = MainFrame.getInstance().getFontScale();
		if (fontScale == 1.0f) return (f);
		return (f.deriveFont(f.getSize() * fontScale));
	}

}
