/*
 * Edits the owner's list of NamePair items in a copy held by a DefaultListModel, and writes that
 * copy back to the owner only when the dialog's confirming button is pressed. Construction reads
 * owner.title and owner.items to build the list and buttons. Button commands come back through
 * actionPerformed, which adds, edits, removes or sorts entries in the model. saveItems then
 * compares the model with owner.items by reference and replaces the owner's contents if they
 * differ. On dispose, owner.dialog is cleared.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

public class ItemListDialog extends BaseDialog implements ActionListener
{
	JList list;
	DefaultListModel model;
	private GBLPanel.ButtonBox buttons;
	/**
	 * Created on first use by either the edit command or showEditorFor, then reused for every
	 * later edit.
	 */
	private EntryEditDialog editor;
	
	final NameValueEditor owner;
	private static String[] strings = 
	{ decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };
	
	
	/**
	 * owner must be assigned before buildLayout, because buildLayout reads owner.title and
	 * owner.items.
	 */
	public ItemListDialog(NameValueEditor owner, Frame owningFrame)
	{
		super(owningFrame);
		this.owner = owner;
		buildLayout();
	}
	
	public ItemListDialog(NameValueEditor owner, Dialog owningDlg)
	{
		super(owningDlg);
		this.owner = owner;
		buildLayout();
	}

	public void buildLayout()
	{
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		addWindowListener(new DialogCloseListener(this));
		
		setTitle(owner.title + 's');

		GBLPanel panel = new GBLPanel();
		getContentPane().add(panel);
	
		list = new WideComponent(this);
		model = new DefaultListModel();
		list.setModel(model);
		// Sizing the model first lets set fill each slot by index; the model holds the owner's
		// NamePair objects themselves, so saveItems can compare them by reference.
		model.setSize(owner.items.size());
		for(int i = 0; i < owner.items.size(); i++)
			model.set(i, owner.items.get(i));
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(new SelectionHandler(this));
		panel.add(new JScrollPane(list), 542, 3);

		buttons = panel.addButtonBox(strings[2], 1, this, 16401);

		panel.addButtonPanel(strings[3], strings[3], 515, this);

		panel.finish();
		pack();
		// Nothing is selected yet, so the buttons start disabled except the two that
		// setButtonsEnabled always re-enables.
		setButtonsEnabled(false);
	}
	
	void setButtonsEnabled(boolean en)
	{
		// Order matters: the whole box is switched first, then the strings[0] and strings[1]
		// buttons are forced back on, so those two stay usable whatever en is.
		buttons.setButtonsEnabled(en);
		buttons.getButton(ItemListDialog.strings[0]).setEnabled(true);
		buttons.getButton(ItemListDialog.strings[1]).setEnabled(true);
	}

	public void actionPerformed(ActionEvent e)
	{
		String action = e.getActionCommand();
		if(action.equals(strings[3]))
		{
			saveItems();
			dispose();
		}else if(action.equals(strings[0]))
			showEditorFor(null, null, null);
		else if(action.equals(strings[8]))
		{
			// Uses the single selected index that SINGLE_SELECTION guarantees; with no selection
			// it would be -1.
			int index = list.getSelectedIndex();
			if(editor == null) editor = new EntryEditDialog(this);
			editor.editEntry((NamePair)model.getElementAt(index));
			editor.setLocationRelativeTo(this);
			editor.setVisible(true);
		}else if(action.equals(strings[4]))
		{
			int opt;
			int index = list.getSelectedIndex();
			opt = MessageDialog.askQuestion(this, strings[9] + model.getElementAt(index) + strings[5], strings[7], strings[6], strings[3]).getOption();
			// Only option 0 from the question dialog removes the entry; any other choice,
			// including closing the dialog, leaves the model unchanged.
			if(opt != 0)
				return;
			model.remove(index);
		}else if(action.equals(strings[1]))
		{
			Object[] arr = model.toArray();
			// Arrays.sort uses the elements' natural ordering, so the items must be Comparable;
			// the sorted array is then written back slot by slot.
			Arrays.sort(arr);
			for(int i = 0; i < arr.length; i++)
				model.set(i, arr[i]);
		}
	}

	public void showEditorFor(Component c, String name, String value)
	{
		if(editor == null) editor = new EntryEditDialog(this);
		editor.createEntry(name, value);
		// The editor is placed next to c only while this dialog is hidden; otherwise it is centred
		// on this dialog.
		if(c != null && !isVisible())
			editor.setLocationRelativeTo(c);
		else editor.setLocationRelativeTo(this);
		editor.setVisible(true);
	}

	void saveItems()
	{
		// Changes are detected by size and then by reference identity per slot. For example, three
		// items reordered count as changed, but a NamePair edited in place does not. fireChanged
		// runs in both cases.
		boolean changed = owner.items.size() != model.getSize();
		if(!changed)
			for(int i = 0; i < model.getSize(); i++)
				if(owner.items.get(i) != model.get(i)) changed = true;
		
		if(changed)
		{
			owner.items.clear();
			for(int i = 0; i < model.getSize(); i++)
				owner.items.add((NamePair)model.get(i));
		}
		owner.fireChanged();
	}

	public void dispose()
	{
		super.dispose();
		owner.dialog = null;
	}

	// Strings are stored XOR-obfuscated
	private static char[] decodeChars(String s)
	{
		// A single-character input is XORed once with a fixed constant before decodeString runs;
		// longer inputs pass through unchanged.
		char[] chars = s.toCharArray();
		if(chars.length == 1)
			chars[0] ^= 0x4a;
		return chars;
	}

	private static String decodeString(char[] chars)
	{
		for(int i = 0; i < chars.length; i++)
		{
			int key;
			// The XOR key cycles through five values by position, i % 5; the result is interned.
			switch(i % 5)
			{
				case 0:
					key = 97;
					break;
				case 1:
					key = 79;
					break;
				case 2:
					key = 56;
					break;
				case 3:
					key = 45;
					break;
				default:
					key = 74;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
