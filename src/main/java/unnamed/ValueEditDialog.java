/*
 * Dialog that collects a non-negative integer value, an optional name and optional per-entry
 * qualifiers, then passes them to a Dispatcher along with a target object. The name field starts
 * with a name the NameRegistry generates from the label. Each qualifier combo is filled from the
 * Dispatcher's matches for that label and position. The strings[2] command checks, in this order,
 * that the value is present, parses and is not negative, then checks the name, and only after that
 * dispatches. A successful dispatch closes the dialog unless the keep-open toggle is on, in which
 * case a fresh name is generated.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

public class ValueEditDialog
extends AutoPositionDialog
{
	private JTextField nameField;
	private JTextField valueField;
	private Dispatcher valueCommitter;
	private Object target;
	private JToggleButton keepOpenToggle;
	private String entryName;
	private TextComboBox [] editors;

	private ActionListener actionListener = new DelegatingActionListener(
		this);

	/**
	 * Fifteen interned strings built at class load, used as the title prefix, labels, tooltip,
	 * icon name, button commands and alert message parts.
	 */
	private static String [] strings = {
		unmask(mask("")),
		unmask(mask("")),
		unmask(mask("")),
		unmask(mask("")),
		unmask(mask("")),
		unmask(mask("")),
		unmask(mask("")),
		unmask(mask("")),
		unmask(mask("")),
		unmask(mask("")),
		unmask(mask("")),
		unmask(mask("")),
		unmask(mask("")),
		unmask(mask("")),
		unmask(mask(""))
	};

	public ValueEditDialog(JFrame parent,
						   Dispatcher listener,
						   Object arg,
						   String label,
						   Describable [] newValueList,
						   EditorCallback window)
	{
		super(parent);
		initialize(listener, arg, label, newValueList, window);
	}

	public ValueEditDialog(JDialog parent,
						   Dispatcher listener,
						   Object arg,
						   String label,
						   Describable [] newValueList,
						   EditorCallback window)
	{
		super(parent);
		initialize(listener, arg, label, newValueList, window);
	}

	private void initialize(Dispatcher listener,
							Object arg,
							String label,
							Describable [] newValueList,
							EditorCallback window)
	{
		// The closer added here is removed again by the window adapter below; the anonymous class
		// captures both closer and window, so neither may be reassigned.
		DisposeListener2 closer = new DisposeListener2(this);
		window.addListener(closer);
		// Stop listening once the dialog is closed.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent evt) {
				window.removeListener(closer);
			}
		});

		valueCommitter = listener;
		target = arg;
		entryName = label;
		// DISPOSE_ON_CLOSE makes a title-bar close lead to windowClosed, so the closer is removed
		// on that path as well.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle(strings[1] + label);
		Container contentPane;
		contentPane = getContentPane();

		GBLPanel pan = new GBLPanel();
		Icon icon;
		icon = ButtonFactory.loadIcon(strings[7]);
		keepOpenToggle = new JToggleButton(icon, false);
		keepOpenToggle.setToolTipText(strings[5]);
		keepOpenToggle.setMargin(new Insets(0, 0, 0, 0));
		pan.add(keepOpenToggle, 33281);

		pan.addLabel(strings[4], 1027);
		nameField = new InputField();
		String name = NameRegistry.getInstance().generateName(label, null);
		nameField.setText(name);
		pan.add(nameField, 3);

		pan.addLabel(strings[3], 0);
		valueField = new InputField();
		pan.add(valueField, 11);

		int i;
		if ((newValueList != null) && (newValueList.length > 0)) {
			pan.addLabel(strings[6], 515);
			editors = new TextComboBox[newValueList.length];
			for (i=0; (i < newValueList.length); ++i) {
				pan.addLabel(newValueList[i].describe(), 3075);
				editors[i] = new TextComboBox();
				editors[i].setEditable(true);
				pan.add(editors[i], 2051);
				// Each qualifier combo is filled with the Dispatcher's matches for the label and
				// index i; the text read before clearing is restored as the selection.
				List alternatives = valueCommitter.findMatches(label, i);
				String previous = editors[i].getText();
				editors[i].removeAllItems();
				for (int j=0; (j < alternatives.size()); ++j) {
					editors[i].addItem(alternatives.get(j));
				}
				editors[i].setSelectedItem(previous);
			}
		}

		contentPane.add(pan);
		pan.addButtonPanel(strings[0], strings[2], 515, actionListener);
	}

	public void showRelativeTo(Component parent)
	{
		pack();
		setLocationRelativeTo(parent);
		setVisible(true);
	}

	void onAction( ActionEvent evt)
	{
		String cmd, msg;
		cmd = evt.getActionCommand();

		// Any other command matters only if it is strings[12], which disposes the dialog without
		// dispatching.
		if (!cmd.equals(strings[2])) {
			if (cmd.equals(strings[12])) {
				dispose();
			}
			return;
		}

		int value = 0;
		String input = valueField.getText();
		if (input.length() == 0) {
			msg = strings[8];
			MessageDialog.showAlert(this, msg);
			return;
		}

		try {
			// Integer.parseInt accepts an optional sign but no spaces or decimals, so " 5" or
			// "5.0" bring up the parse alert.
			value = Integer.parseInt(input);
		} catch (NumberFormatException e) {
			msg = strings[11];
			MessageDialog.showAlert(this, msg);
			return;
		}
		if (value < 0) {
			msg = strings[13];
			MessageDialog.showAlert(this, msg);
			return;
		}

		String name = null;
		if (nameField != null) {
			name = nameField.getText();
			// An empty name skips both checks and is passed on as an empty string.
			if (name.length() > 0) {
				if (!TableContext.isValidIdentifier(name, this)) {
					return;
				}

				if (NameRegistry.getInstance().isTaken(name)) {
					// The alert joins the rejected name with three strings around it.
					msg = strings[14] + name + strings[10] + strings[9];
					MessageDialog.showAlert(this, msg);
					return;
				}
			}
		}

		String [] qualifiers = null;
		if (editors != null) {
			String qual;
			boolean empty = true;
			qualifiers = new String[editors.length];
			for (int i=0; (i < editors.length); ++i) {
				qual = editors[i].getText();
				if (qual == null) {
					qual = "";
				}
				if (!qual.equals("")) {
					empty = false;
				}
				qualifiers[i] = qual;
			}
			// Qualifiers are sent only when at least one editor has text; if every editor is empty
			// or returns null, null is sent instead of an array of empty strings.
			if (empty) {
				qualifiers = null;
			}
		}

		if (valueCommitter.dispatch(target, value, this, name, qualifiers)) {
			// If dispatch returns false, the dialog stays open with its input unchanged. With
			// keep-open on, a new name is generated from the entry label and the name just used,
			// ready for the next entry.
			if (keepOpenToggle.isSelected()) {
				if (nameField != null) {
					name = NameRegistry.getInstance().generateName(entryName,
						name);
					nameField.setText(name);
				}
			}
			else {
				dispose();
			}
		}
	}

	/**
	 * Only a one-character string is changed, by XOR with a fixed char; empty or longer strings
	 * pass through as they are.
	 */
	private static char [] mask(String str)
	{
		char [] data;
		data = str.toCharArray();
		if ((data.length == 1)) {
			data[0] ^= '`';
		}
		return (data);
	}

	/**
	 * XORs each char in place with one of five constants chosen by index mod 5, then interns the
	 * result.
	 */
	private static String unmask(char [] data)
	{
		int i;
		for (i=0; (i < data.length); ++i) {
			data[i] ^= (char)(
			 (i % 5) == 0 ? 'f' : (i % 5) == 1 ? 'L' : (i % 5) == 2 ?
			 0x17 : (i % 5) == 3 ? 'd' : '`');
		}
		return ((new String(data)).intern());
	}
}
