package solsavo.viewer.presentation;

import java.awt.Dimension;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

// A scroll pane with a list of check boxes to select among names
class CheckBoxListPane extends JScrollPane {
	private JComponent panel = new JPanel(false);
	private JCheckBox measureCheckBox;
	private String[] itemNames;
	private JCheckBox[] checkBoxes;
	private static String titleText = xorDecode(toXorChars(""));
			
	public CheckBoxListPane () {
		super();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		measureCheckBox = new JCheckBox(titleText);
		setViewportView(panel);
	}
	
	// Create all necessary check boxes
	public void setItems (CheckItem[] items) {
		panel.removeAll();
		if (items == null) {
			return;
		}
		checkBoxes = new JCheckBox[items.length];
		itemNames = new String[items.length];
		for (int i = 0; i < items.length; ++ i) {
			CheckItem item = items[i];
			itemNames[i] = item.name;
			checkBoxes[i] = new JCheckBox(item.name, item.selected);
			panel.add(checkBoxes[i]);
		}
	}
	
	// Hide all items whose names are contained in <code>list</code>
	public void setHiddenItems (List list) {
		for (int i = 0; i < checkBoxes.length; ++ i) {
			checkBoxes[i].setVisible(!list.contains(itemNames[i]));
		}
	}
	
	// Find out what names are selected
	public String[] getSelectedItemsExcept (String excepted) {
		int items = 0;
		for (int i = 0; i < checkBoxes.length; ++ i) {
			if (checkBoxes[i].isSelected() && !itemNames[i].equals(excepted)) {
				++ items;
			}
		}
		String[] selected = new String[items];
		items = 0;
		for (int i = 0; i < checkBoxes.length; ++ i) {
			if (checkBoxes[i].isSelected() && !itemNames[i].equals(excepted)) {
				selected[items++] = itemNames[i];
			}
		}
		return selected;
	}
	
	// Return the preferred size (no width, and the height of five check boxes)
	/** {@inheritDoc} */
	@Override
	public Dimension getPreferredSize() {
		Dimension dim = measureCheckBox.getPreferredSize();
		dim.width = 0;
		dim.height *= 5;
		return dim;
	}

	// Keep the measuring check box in line with the current look and feel
	/** {@inheritDoc} */
	@Override
	public void updateUI() {
		super.updateUI();
		if (measureCheckBox != null) {
			measureCheckBox.updateUI();
		}
	}
	private static char[] toXorChars(String value)
	{
		char[] v = value.toCharArray();
		if(v.length == 1)
		{
			v[0]  ^= 0x0a;
			return v;
		}
		return v;
	}
	private static String xorDecode(char[] encryptedString)
	{
		char[] v = encryptedString;
		for (int i = 0, len = (encryptedString).length; i < len; ++i)
		{
			v[i] ^= 
						((i%5 == 0 ) ? 0x66 : 
						((i%5 == 1) ? 0x1d : 
						((i%5 == 2) ? 0x03 :
						((i%5 == 3) ? 0x73 : 0x0a))));
		}
		return new String(v).intern();
	}
}
