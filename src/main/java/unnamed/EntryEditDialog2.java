/*
 * Modal dialog that adds a new PathEntry to the owner's table or renames an existing one.
 * owner.isFileMode() selects the layout: file mode adds a second text field, a second browse
 * button and a checkbox. OK builds a name from the fields and either adds a row or renames the
 * entry in place and refreshes its row. The browse buttons open one file chooser stored on the
 * owner. It is created on first use, and the owner keeps which filter was active between openings.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

class EntryEditDialog2 extends BaseDialog implements ActionListener {
	JTextField nameField;
	JTextField valueField;
	private JCheckBox defaultCheckBox;
	private PathEntry entry;
	private int entryRow;
	private boolean pending;
	private boolean directoryMode;
	/**
	 * Records whether the path filter was selected when the chooser was last closed after a file
	 * browse, so it can be restored later.
	 */
	boolean bfFilterActive;
	final PathListPanel owner;
	private static String[] messages;

	public EntryEditDialog2(PathListPanel owner, Dialog parent) {
		super(parent, true);
		this.owner = owner;

		if (owner.isFileMode()) {
			setTitle(messages[12]);
		} else {
			setTitle(messages[9]);
		}

		GBLPanel editPanel = new GBLPanel();
		getContentPane().add(editPanel);

		if (owner.isFileMode()) {
			editPanel.addLabel(messages[13], 16896);
		} else {
			editPanel.addLabel(messages[16], 16896);
		}

		// The first browse button keeps its label as its command; the second one's command is
		// replaced by messages[0], which actionPerformed treats as a directory browse.
		nameField = new InputField(30);
		editPanel.add(nameField, 522);
		editPanel.addButton(messages[3], 641, this);

		if (owner.isFileMode()) {
			editPanel.addLabel(messages[4], 16896);
			valueField = new InputField(30);
			editPanel.add(valueField, 522);
			editPanel.addButton(messages[3], 641, this).setActionCommand(
					messages[0]);
			defaultCheckBox = new JCheckBox(messages[14], true);
			editPanel.add(defaultCheckBox, 33281);
			updateVisibility();
		}

		editPanel.addButtonPanel(messages[15], messages[5], 515,
				this);
		editPanel.finish();
	}

	/**
	 * Shows the checkbox only while the owner is detailed, and packs only when visibility actually
	 * changes. It does nothing outside file mode, where the checkbox is null.
	 */
	public void updateVisibility() {
		if (defaultCheckBox != null) {
			if (defaultCheckBox.isVisible() == owner.isDetailed()) {
				return;
			}

			defaultCheckBox.setVisible(owner.isDetailed());
			pack();
		}
	}

	/**
	 * A null entry puts the dialog in add mode with empty fields. Otherwise labels 0 and 1 fill
	 * the fields, and the checkbox is selected unless label 2 equals messages[8]. entryRow is kept
	 * for the later row-update event.
	 */
	public void setEntry(PathEntry entry, int entryRow) {
		this.entry = entry;
		this.entryRow = entryRow;

		if (entry == null) {
			if (owner.isFileMode()) {
				setTitle(messages[12]);
			} else {
				setTitle(messages[9]);
			}

			nameField.setText("");

			if (valueField != null) {
				valueField.setText("");
			}
		} else {
			if (owner.isFileMode()) {
				setTitle(messages[10]);
			} else {
				setTitle(messages[11]);
			}

			nameField.setText(entry.getLabel(0));

			if (valueField != null) {
				valueField.setText(entry.getLabel(1));
			}

			if (defaultCheckBox != null) {
				defaultCheckBox.setSelected(!messages[8]
						.equals(entry.getLabel(2)));
			}
		}

		pack();
	}

	public void actionPerformed(ActionEvent event) {
		String cmd = event.getActionCommand();

		if (cmd.equals(messages[5])) {
			String name = nameField.getText();

			if (owner.isFileMode()) {
				// In file mode the stored name joins both fields, plus the suffix messages[2] when
				// the checkbox is cleared.
				name = name + "" + valueField.getText();

				if (!defaultCheckBox.isSelected()) {
					name = name + messages[2];
				}
			}

			if (entry == null) {
				owner.tableModel().addRow(
						new PathEntry(owner, name, true, null));
			} else {
				// The existing entry is renamed in place, and only its row is announced as
				// changed.
				PathEntry.setRawName(entry, name);
				owner.tableModel().fireTableRowsUpdated(entryRow, entryRow);
			}

			setVisible(false);
		} else if (cmd.equals(messages[6])) {
			setVisible(false);
		} else if (cmd.startsWith(messages[3])) {
			boolean directory = cmd.equals(messages[0]);
			// The chooser lives on the owner and is configured only on its first creation: modal,
			// always on top, starting in the working directory, with a listener back to this
			// dialog.
			boolean created = owner.getFileChooser() == null;
			boolean oldFilter;

			if (created) {
				owner.setFileChooser(new FileChooser(6, this, "", 0, null));

				owner.getFileChooser().getDialog().setModal(true);
				owner.getFileChooser().getDialog().setAlwaysOnTop(true);
				owner.getFileChooser().setCurrentDirectory(
						MainFrame.getWorkingDirectory());
				owner.getFileChooser().addActionListener(
						new FileTextListener(this));
			}

			if (owner.isFileMode()) {
				owner.getFileChooser().setDialogTitle(
						directory ? messages[4] : messages[7]);
			} else {
				owner.getFileChooser().setDialogTitle(messages[1]);
			}

			if (owner.isFileMode()) {
				// A directory browse uses selection mode 1 and a file browse uses mode 2; outside
				// file mode, mode 1 is always used.
				owner.getFileChooser().setFileSelectionMode(
						directory ? 1 : 2);
			} else {
				owner.getFileChooser().setFileSelectionMode(1);
			}

			oldFilter = bfFilterActive;

			// After a previous file browse, this reads back whether the user left the path filter
			// selected.
			if (owner.isFileMode() && !directoryMode && !created) {
				bfFilterActive = owner.getFileChooser().getFileFilter() == SettingsStore.pathFilter;
			}

			// Filters are rebuilt only on first creation or when switching between directory and
			// file browsing, so a repeat of the same kind keeps the user's filter.
			if (directoryMode != directory || created) {
				owner.getFileChooser().resetChoosableFileFilters();

				if (owner.isFileMode() && !directory) {
					owner.getFileChooser()
							.addChoosableFileFilter(SettingsStore.pathFilter);

					// oldFilter holds the choice recorded at the last file browse, because the
					// update above is skipped while the chooser was in directory mode.
					if (created || oldFilter) {
						owner.getFileChooser().setFileFilter(
								SettingsStore.pathFilter);
					} else {
						owner.getFileChooser().setFileFilter(
								owner.getFileChooser().getAcceptAllFileFilter());
					}
				}
			}

			directoryMode = directory;
			owner.getFileChooser().setDialogVisible(true);
		}
	}

	private static char[] toXorChars(String str) {
		char[] result = str.toCharArray();

		if (result.length == 1) {
			// Same single-char rule as in the other helpers, with mask 0x76.
			result[0] ^= 0x76;
		}

		return result;
	}

	private static String fromXorChars(char[] chars) {
		char[] result = chars;

		for (int i = 0; i < result.length; i++) {
			// Key cycles every five positions: 0x7C, 0x01, 0x77, 0x05, 0x76.
			result[i] ^= (i % 5 == 0) ? 0x7C : (i % 5 == 1) ? 0x01
					: (i % 5 == 2) ? 0x77 : (i % 5 == 3) ? 0x05 : 0x76;
		}

		return new String(result).intern();
	}

	static {
		// Runs at class load, before any constructor reads the table.
		messages = new String[17];
		messages[0] = fromXorChars(toXorChars(""));
		messages[1] = fromXorChars(toXorChars(""));
		messages[2] = fromXorChars(toXorChars(""));
		messages[3] = fromXorChars(toXorChars(""));
		messages[4] = fromXorChars(toXorChars(""));
		messages[5] = fromXorChars(toXorChars(""));
		messages[6] = fromXorChars(toXorChars(""));
		messages[7] = fromXorChars(toXorChars(""));
		messages[8] = fromXorChars(toXorChars(""));
		messages[9] = fromXorChars(toXorChars(""));
		messages[10] = fromXorChars(toXorChars(""));
		messages[11] = fromXorChars(toXorChars(""));
		messages[12] = fromXorChars(toXorChars(""));
		messages[13] = fromXorChars(toXorChars(""));
		messages[14] = fromXorChars(toXorChars(""));
		messages[15] = fromXorChars(toXorChars(""));
		messages[16] = fromXorChars(toXorChars(""));
	}
}
