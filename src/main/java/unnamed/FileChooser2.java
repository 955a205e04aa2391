/*
 * File chooser that can add a group of radio buttons and a category combo box to the inherited
 * button panel, and can register one extension filter per token category. The constructors build
 * these once; after that, getSelectedIndex, getSelectedCommand and the setters read or change
 * them. Category 6 never gets a filter of its own, and setLevel falls back to the accept-all
 * filter for it.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;

public class FileChooser2
extends FileChooser
{
	private ButtonGroup radioGroup;
	private JComboBox filterCombo;


	/**
	 * Three interned strings built at class load: the first goes to the superclass constructor,
	 * the second is the first combo entry, and the third labels the combo.
	 */
	private static String [] strings3 = {
		xorToString(xorToChars("")),
		xorToString(xorToChars("")),
		xorToString(xorToChars(""))
	};

	public FileChooser2(int cls, Component rel, String [] radioLabels,
						String initialRad, String radioHdng, boolean useCmbo)
	{
		this(cls, rel, radioLabels, initialRad, radioHdng, useCmbo, true,
			 0);
	}

	public FileChooser2(int cls, Component rel, String [] radioLabels,
						String initialRad, String radioHdng, boolean useCmbo,
						boolean useFilters, int filter)
	{
		super(cls, rel, strings3[0], filter);
		int i;
		GBLPanel pan = getButtonPanel();

		if (radioLabels != null) {
			pan.addLabel(radioHdng, 33817);

			radioGroup = new ButtonGroup();
			JRadioButton rad;
			for (i=0; (i < radioLabels.length); ++i) {
				rad = new JRadioButton(radioLabels[i],
									   radioLabels[i].equals(initialRad));
				rad.setMargin(new Insets(0, 0, 0, 0));
				rad.setActionCommand(radioLabels[i]);
				radioGroup.add(rad);
				// Every radio button gets the 1024 flag except the last one when a combo follows.
				// For example, three labels with useCmbo set the flag on buttons 0 and 1 only.
				pan.add(rad, 0x8019 |
					((i + 1 >= radioLabels.length) && useCmbo ?
					 0 : 1024));
			}
		}

		if (useCmbo) {
			pan.addLabel(strings3[2], 33817);

			filterCombo = new BaseComponent();
			pan.add(filterCombo, 33817);

			// This entry sits before the categories, so getSelectedIndex subtracts one and returns
			// -1 when it is chosen.
			filterCombo.addItem(strings3[1]);
			int count = TokenCategory.getTypeCount();
			for (i=0; (i < count); ++i) {
				filterCombo.addItem(TokenCategory.getName(i));
			}
		}

		if (useFilters) {
			// The filter of kind -2 is added first, ahead of the per-category filters.
			addFilter(ExtensionFilter.forKind(-2));
			int count = TokenCategory.getTypeCount();
			for (i=0; (i < count); ++i) {
				if (i == 6) {
					continue;
				}
				addFilter(ExtensionFilter.forKind(i));
			}
		}
		// The accept-all filter is selected at the end, whatever filters were added above.
		setFileFilter(getAcceptAllFileFilter());
	}

	public void setLevel(int level)
	{
		if ((level < 0) || (level == 6)) {
			setFileFilter(getAcceptAllFileFilter());
		}
		else {
			setFileFilter(ExtensionFilter.forKind(level));
		}
	}

	public int getSelectedIndex()
	{
		if (filterCombo == null) {
			return (-1);
		}
		// Maps combo position to category: position 0 gives -1 and position 3 gives category 2.
		return (filterCombo.getSelectedIndex() - 1);
	}

	public String getSelectedCommand()
	{
		return (radioGroup.getSelection().getActionCommand());
	}

	public void selectByCommand(String cmd)
	{
		SwingUtils.selectButtonByText(radioGroup, cmd);
	}

	public void setAllEnabled(boolean state)
	{
		SwingUtils.setGroupEnabled(radioGroup, state);
	}

	private static char [] xorToChars(String str)
	{
		char [] data;
		data = str.toCharArray();
		if ((data.length == 1)) {
			data[0] ^= 11;
		}
		return (data);
	}

	private static String xorToString(char [] data)
	{
		int i;
		for (i=0; (i < data.length); ++i) {
			data[i] ^= (char)(
			 (i % 5) == 0 ? 0x30 : (i % 5) == 1 ? 'L' : (i % 5) == 2 ?
			 11 : (i % 5) == 3 ? '!' : 11);
		}
		return ((new String(data)).intern());
	}
}
