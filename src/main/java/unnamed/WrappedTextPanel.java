package unnamed;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.font.TextMeasurer;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

import javax.swing.JLabel;
import javax.swing.JPanel;

//========
//  Like JLabel, but lines get wrapped when they get too long for the screen.
//========

public class WrappedTextPanel extends JPanel {

	private JLabel	label	= new JLabel();
	private String	text;

	//----  Constructor  -----------------------------------------------------------------------------------------------

	public WrappedTextPanel(String text) {

		super(false);
		this.text = text;

		setFont(label.getFont());
		setBackground(label.getBackground());
		setForeground(label.getForeground());
	}

	//----  Laying out the text  ---------------------------------------------------------------------------------------

	@Override
	public Dimension getPreferredSize() {

		return (layoutText(false, null));
	}

	@Override
	public void paintComponent(Graphics g) {

		g.setFont(getFont());
		layoutText(true, (Graphics2D) g);
	}

	private Dimension layoutText(boolean paint, Graphics2D g) {

		FontRenderContext frc = new FontRenderContext(null, false, false);
		float w = 0, h = 0;
		float maxWrap = getSize().width;
		if (maxWrap == 0) maxWrap = computeWrapWidth();
		int p = 0, n;
		for (boolean done = false; !done;) {
			// Get one line's worth of text.
			n = text.indexOf('\n', p);
			if (n < 0) {
				n = text.length();
				done = true;
			}
			String line = (n > p ? text.substring(p, n) : " ");
			p = n + 1;
			// Construct a version to use for line-breaking; if some of it is in quotes, change spaces in it to
			//  other things, so they aren't considered for line breaks.
			String brLine = line;
			if (line.indexOf('"') >= 0) {
				char[] cs = new char[line.length()];
				boolean inQuote = false;
				for (int i = 0; i < line.length(); i++) {
					char ch = line.charAt(i);
					if (ch == '"') inQuote = !inQuote;
					else if (inQuote && ch == ' ') ch = '_';
					cs[i] = ch;
				}
				brLine = new String(cs);
			}
			// OK, chase it.
			AttributedString node = new AttributedString(line);
			node.addAttribute(TextAttribute.FONT, getFont());
			AttributedCharacterIterator text = node.getIterator();
			TextMeasurer lineBreaker = new TextMeasurer(text, frc);
			for (int m = 0; m < text.getEndIndex();) {

				int t = lineBreaker.getLineBreakIndex(m, maxWrap);
				if (t == m) t++; // always advance at least one character
				n = t;
				// Back up to the last space inside the wrap region, but only if there *is* one.
				if (t < text.getEndIndex()) {
					for (int q = t; q > m; q--) {
						if (Character.isWhitespace(brLine.charAt(q))) {
							t = q;
							n = q + 1;
							break;
						}
					}
				}
				TextLayout tl = lineBreaker.getLayout(m, t);
				m = n;
				float th = tl.getAscent();
				float tw = tl.getAdvance();
				if (paint) tl.draw(g, 0, h + th);
				else {
					if (tw > w) w = tw;
				}
				h += th + tl.getDescent() + tl.getLeading();
			}
		}
		if (paint) return (null);
		return (new Dimension((int) Math.ceil(w), (int) Math.ceil(h)));
	}

	// If we don't have a set width for the text, we need one for doing word wrap.  So, make a guess.
	//  If the text is shorter than 240 characters and its first couple of lines are at most 120 characters long,
	//  we pick 120 columns, limited to 60% of the screen width; otherwise 50 columns, limited to 40% of the
	//  screen width.  The result is never less than 200.
	private int computeWrapWidth() {

		int n        = 0;
		boolean wide = true;
		if (text.length() < 240) {
			for (int i = 0; i < 2; i++) {
				int j = text.indexOf('\n', n);
				if (j < 0) {
					if (text.length() - n > 120) wide = false;
					break;
				}
				if (j - n > 120) {
					wide = false;
					break;
				}
				n = j + 1;
			}
		} else wide = false;
		FontMetrics fm = getFontMetrics(getFont());
		int wd         = (wide ? 120 : 50) * fm.charWidth('m');
		Dimension sz   = Toolkit.getDefaultToolkit().getScreenSize();
		double fr      = (wide ? 0.6 : 0.4);
		if (sz.width * fr < wd) wd = (int) (sz.width * fr);
		if (wd < 200) wd = 200;
		return (wd);
	}

	//----  Miscellaneous overrides  -----------------------------------------------------------------------------------

	@Override
	public boolean isFocusable() {

		return (false);
	}

	@Override
	public void updateUI() {

		super.updateUI();
		if (label == null) return; // (in case called as part of superclass construction, before our construction)
		label.updateUI();
		setFont(label.getFont());
		setBackground(label.getBackground());
		setForeground(label.getForeground());
	}

} //end class WrappedTextPanel
