/*
 * Dialog with three areas: one text parsed into a ParseNode, one text tested against it, and a
 * read-only area for the outcome. computeResult parses the first area. It then either tests the
 * whole second text once or finds matches one after another, and reports each match's groups. A
 * parse error, empty test text, no match or a StackOverflowError each give a fixed message
 * instead. resultOf exposes computeResult to the button listeners added in the constructor.
 */
package unnamed;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.LineBorder;

public final class ExportDialog extends BaseDialog {
	/**
	 * Holds the text that computeResult parses into the pattern.
	 */
	private JTextArea sourceArea;
	/**
	 * Holds the text that the parsed pattern is tested against.
	 */
	private JTextArea patternArea;
	/**
	 * Read-only output area, and the only one of the three with package access.
	 */
	JTextArea resultArea;
	/**
	 * Decoded once at class load. The constructor and the report code use fixed indices into this
	 * array, so its entries must keep their order.
	 */
	private static String[] messages = { decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")) };

	public ExportDialog(JFrame frame) {
		super(frame);
		// 2 is DISPOSE_ON_CLOSE, so closing releases the dialog.
		this.setDefaultCloseOperation(2);
		// With no registry value the title is a fixed message; otherwise the value is put in front
		// of another message.
		String value = StringRegistry.getValue(null);
		if (value == null)
			this.setTitle(messages[6]);
		else
			this.setTitle(value + messages[11]);
		this.sourceArea = new UndoableTextArea(4, 40);
		this.patternArea = new UndoableTextArea(4, 40);
		this.resultArea = new UndoableTextArea(4, 40);
		this.resultArea.setEditable(false);
		String[] texts = { messages[5], messages[9], messages[4] };
		JTextArea[] areas = { this.sourceArea, this.patternArea,
				this.resultArea };
		Container pane = this.getContentPane();
		GridBagLayout grid = new GridBagLayout();
		pane.setLayout(grid);
		GridBagConstraints bag = new GridBagConstraints();
		bag.insets = new Insets(5, 5, 5, 5);
		// gridwidth 0 is REMAINDER, so each component takes a whole row; fill 1 is BOTH.
		bag.gridwidth = 0;
		bag.fill = 1;
		bag.weightx = 1.0;
		JLabel label = new JLabel(messages[12]);
		grid.setConstraints(label, bag);
		pane.add(label);
		for (int k = 0; k < texts.length; k++) {
			// Labels get almost no vertical weight and the scroll panes get 1.0, so extra height
			// goes to the areas. Insets between a label and its area are zeroed to keep them
			// together.
			bag.weighty = 0.0001;
			bag.insets.bottom = 0;
			label = new JLabel(texts[k]);
			grid.setConstraints(label, bag);
			pane.add(label);
			bag.insets.bottom = 5;
			bag.insets.top = 0;
			bag.weighty = 1.0;
			JScrollPane scroll = new JScrollPane(areas[k]);
			scroll.setBorder(LineBorder.createBlackLineBorder());
			grid.setConstraints(scroll, bag);
			pane.add(scroll);
			bag.insets.top = 5;
		}
		// All buttons share one row at width 1, and the last is set to REMAINDER to end the row.
		// fill 0 is NONE.
		String[] buttonTexts = { messages[8], messages[10], messages[7] };
		bag.weighty = 0.0001;
		bag.weightx = 0.0001;
		bag.gridwidth = 1;
		bag.fill = 0;
		JButton first = null;
		for (int k = 0; k < buttonTexts.length; k++) {
			if (k == buttonTexts.length - 1)
				bag.gridwidth = 0;
			JButton button = new JButton(buttonTexts[k]);
			if (k == 0)
				first = button;
			grid.setConstraints(button, bag);
			pane.add(button);
			// Every button gets its own DialogButtonListener2, each built with this dialog.
			button.addActionListener(new DialogButtonListener2(this));
		}
		// Enter activates the first button.
		this.getRootPane().setDefaultButton(first);
		this.pack();
		this.setLocationRelativeTo(frame);
	}

	/**
	 * With single true, matches tests the whole text once. With false, find loops over one
	 * SourceText until it returns false, and the matches are numbered from 1.
	 */
	private String computeResult(boolean single) {
		ParseNode pattern;
		StringBuffer buf = new StringBuffer();
		try {
			pattern = ParserRegistry.parse(this.sourceArea.getText());
		} catch (ParseException pse) {
			// A parse failure returns at once, with the exception message appended to a fixed
			// prefix.
			return ExportDialog.messages[15] + pse.getMessage();
		}
		DefaultMatchEngine mark = new DefaultMatchEngine();
		String source = this.patternArea.getText();
		// Empty test text gives a fixed message and never runs the engine.
		if (source.length() == 0)
			buf.append(ExportDialog.messages[13]);
		else if (single) {
			try {
				if (mark.matches(source, pattern)) {
					MatchResult result = mark.getMatch();
					buf.append(describeMatch(result));
				} else
					buf.append(ExportDialog.messages[16]);
			} catch (StackOverflowError soe) {
				// A StackOverflowError during matching is reported as text, after whatever matches
				// were already appended.
				buf
						.append(ExportDialog.messages[14]);
			}
		} else {
			SourceText st = new SourceText(source);
			try {
				int k = 0;
				while (mark.find(st, pattern)) {
					MatchResult result = mark.getMatch();
					buf.append(ExportDialog.messages[17] + (k + 1) + "\n");
					buf.append(describeMatch(result) + "\n");
					++k;
				}
				// Finding nothing gives the same no-match message as the single test.
				if (k == 0)
					buf.append(ExportDialog.messages[16]);
			} catch (StackOverflowError soe) {
				buf
						.append(ExportDialog.messages[14]);
			}
		}
		return new String(buf);
	}

	/**
	 * Groups from 1 up are each listed with their number between fixed parts; for groupCount 3
	 * that means groups 1 and 2. A count of exactly 1 leaves the loop empty, so a separate message
	 * is written instead.
	 */
	private static String describeMatch(MatchResult result) {
		StringBuffer buf = new StringBuffer();
		int len = result.groupCount();
		if (len == 1)
			buf.append(ExportDialog.messages[0]);
		for (int k = 1; k < len; k++)
			buf.append(ExportDialog.messages[1] + k + ExportDialog.messages[2]
					+ result.group(k) + ExportDialog.messages[3]);
		return buf.toString();
	}

	/**
	 * Static access to computeResult for callers outside the class.
	 */
	static String resultOf(ExportDialog dialog, boolean single) {
		return dialog.computeResult(single);
	}

	/**
	 * A one-character input is XORed with ')' here and again by decodeString.
	 */
	private static char[] decodeChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length == 1)
			cs[0] ^= ')';
		return cs;
	}

	// XOR each character with a repeating five-character key
	private static String decodeString(char[] r) {
		int n = r.length;
		for (int x = 0; n > x; x = x + 1) {
			switch (x % 5) {
				case 0: r[x] ^= '('; break;
				case 1: r[x] ^= '='; break;
				case 2: r[x] ^= 'A'; break;
				case 3: r[x] ^= 'G'; break;
				default: r[x] ^= ')';
			}
		}
		return new String(r).intern();
	}
}
