/*
 * Extends FileChooser2 with an export form placed in the chooser's button panel: a path combo with
 * history, a format choice, three checkboxes and an editable count box. The getters read the
 * current widget state. When the dialog is shown, any clipboard text goes into the path box, which
 * is then focused and fully selected. addNotify attaches a key listener to the path editor once
 * the component becomes displayable. Labels and item texts come from the strings table by index.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class ExportOptionsPanel extends FileChooser2
{
	public static final int FORMAT_FIRST = 0;
	public static final int FORMAT_SECOND = 1;
	public static final int FORMAT_THIRD = 2;

	private HistoryComboBox pathInput;
	private JCheckBox firstOption;
	private JCheckBox secondOption;
	private JCheckBox thirdOption;
	private JComboBox countBox;
	private JComboBox formatBox;

	public String getPath()
	{
		return pathInput.getEditorText();
	}

	public boolean isFirstOption()
	{
		return firstOption.isSelected();
	}

	public boolean isSecondOption()
	{
		return secondOption.isSelected();
	}

	public boolean isThirdOption()
	{
		return thirdOption.isSelected();
	}

	public int getFormat()
	{
		// Each format item carries one of the FORMAT_ constants; the cast relies on the box
		// holding only ComboItem entries, as the constructor adds.
		return ((ComboItem)formatBox.getSelectedItem()).value;
	}

	public int getLimit()
	{
		// The box is editable, so the item may be typed text; anything that does not parse as an
		// int, such as "abc" or null, yields -1.
		String text = (String)countBox.getSelectedItem();
		int result = -1;
		try
		{
			result = Integer.parseInt(text);
		} catch(NumberFormatException ex) { }
		return result;
	}

	public void clearPath()
	{
		pathInput.saveCurrentEntry();
	}

	public void addNotify()
	{
		super.addNotify();
		pathInput.getEditor().getEditorComponent().addKeyListener(new EnterKeyListener(this));
	}

	@Override
	public void setDialogVisible(boolean b)
	{
		super.setDialogVisible(b);
		if(b)
		{
			// Clipboard text replaces the path only when present; focusing and selecting all lets
			// typing overwrite it at once.
			String text = ClipboardUtil2.getClipboardText();
			if(text != null)
				pathInput.setSelectedItem(text);
			pathInput.getEditor().getEditorComponent().requestFocusInWindow();
			((JTextField)pathInput.getEditor().getEditorComponent()).selectAll();
		}
	}

	public ExportOptionsPanel(Component parent)
	{
		super(8, parent, null, null, null, false, true, 4);
		setFileSelectionMode(2);
		GBLPanel panel = getButtonPanel();
		panel.addLabel(strings[6], 34329);
		pathInput = new HistoryComboBox(true);
		panel.add(new ComponentWrapper(pathInput), 33819);
		panel.addLabel(strings[11], 34329);
		formatBox = new BaseComponent();
		formatBox.addItem(new ComboItem(FORMAT_FIRST, strings[1]));
		formatBox.addItem(new ComboItem(FORMAT_SECOND, strings[2]));
		formatBox.addItem(new ComboItem(FORMAT_THIRD, strings[3]));
		panel.add(formatBox, 32793);
		firstOption = new JCheckBox(strings[5], true);
		panel.add(firstOption, 33817);
		secondOption = new JCheckBox(strings[9], false);
		panel.add(secondOption, 33817);
		thirdOption = new JCheckBox(strings[7], false);
		panel.add(thirdOption, 32793);
		panel.addLabel(strings[8], 33817);
		countBox = new BaseComponent();
		countBox.addItem(strings[4]);
		countBox.addItem(strings[0]);
		countBox.addItem(strings[10]);
		// Index 2 preselects the third preset count.
		countBox.setSelectedIndex(2);
		// Editable so a custom count can be typed; getLimit parses whatever text is selected.
		countBox.setEditable(true);
		panel.add(countBox, 33819);
	}

	private static char[] toCipherChars(String s)
	{
		char chars[] = s.toCharArray();
		// Only a one-character string gets this extra XOR before xorChars runs.
		if(chars.length == 1)
			chars[0] ^= 81;
		return chars;
	}

	// XORs every character with a key that cycles over five values
	private static String xorChars(char s[])
	{
		int i = s.length;
		for(int j = 0; j < i; j++)
		{
			// This initial key applies where j % 5 is 4, since no case overrides it.
			char check = 81;
			switch(j%5)
			{
			case 0:
				check = '0';
				break;

			case 1:
				check = 'I';
				break;

			case 2:
				check = '&';
				break;

			case 3:
				check = '\026';
				break;
			}
			s[j] = (char)(s[j] ^ check);
		}

		// Interned, so equal labels share one String instance.
		return (new String(s)).intern();
	}

	/**
	 * The constructor uses each of these twelve entries as a label or item text.
	 */
	private static String strings[] = {
		xorChars(toCipherChars("")),
		xorChars(toCipherChars("")),
		xorChars(toCipherChars("")),
		xorChars(toCipherChars("")),
		xorChars(toCipherChars("")),
		xorChars(toCipherChars("")),
		xorChars(toCipherChars("")),
		xorChars(toCipherChars("")),
		xorChars(toCipherChars("")),
		xorChars(toCipherChars("")),
		xorChars(toCipherChars("")),
		xorChars(toCipherChars("")),
	};
}
