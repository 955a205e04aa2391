/*
 * A dialog for entering a URL, with a checkbox option and an entry history. The browse button
 * lazily builds one reusable chooser. OK parses and normalizes the URL, saves the history entry,
 * passes the checkbox state and URL to the MainFrame instance, and hides the dialog. Cancel just
 * hides it. Buttons are told apart by matching the action command against entries of the labels
 * array.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JCheckBox;

public class UrlChooserDialog extends AutoPositionDialog implements ActionListener {

	private JCheckBox optionBox;
	HistoryComboBox urlField;
	FileChooser fileChooser;

	public UrlChooserDialog(Frame frame, String[] choices, String url, String[] history) {
		super(frame);
		setTitle(labels[8]);
		GBLPanel panel = new GBLPanel();
		getContentPane().add(panel);
		optionBox = new JCheckBox(labels[10]);
		panel.add(optionBox, 32793);
		panel.addLabel(labels[9], 33817);
		urlField = new HistoryComboBox(Integer.MAX_VALUE, 10, false, choices);
		urlField.setHistory(history);
		urlField.setEditorText(url);
		panel.add(new ComponentWrapper(urlField), 290);
		panel.addButton(labels[2], 129, this);
		panel.addSpacer(97);
		panel.addButtonPanel(labels[7], labels[6], 515, this);
		panel.finish();
		pack();
	}

	public void actionPerformed(ActionEvent event) {
		String actionCommand = event.getActionCommand();
		if (actionCommand.equals(labels[2])) {
			// The chooser is built on the first browse and reused afterwards; it is modal and kept
			// on top, and its selections go to an AddUrlListener.
			if (fileChooser == null) {
				fileChooser = new FileChooser(6, this, labels[1], 0, null);
				ExtensionFileFilter filter = new ExtensionFileFilter(labels[4]);
				fileChooser.addChoosableFileFilter(filter);
				fileChooser.setFileFilter(filter);
				fileChooser.setDialogTitle(labels[3]);
				fileChooser.getDialog().setModal(true);
				fileChooser.getDialog().setAlwaysOnTop(true);
				fileChooser.setCurrentDirectory(MainFrame.getDefaultDirectory());
				fileChooser.setFileSelectionMode(1);
				fileChooser.addActionListener(new AddUrlListener(this));
			}
			fileChooser.setDialogVisible(true);
		} else if (actionCommand.equals(labels[6])) {
			boolean selected = optionBox.isSelected();
			String url = urlField.getEditorText();
			String normalized;

			try {
				// The URL is parsed and re-serialized via toString. A malformed entry shows an
				// alert with the parser message and leaves the dialog open.
				normalized = new URL(url).toString();
				// Strip trailing slashes
				int last;
				for (last = normalized.length() - 1; last > 1 && normalized.charAt(last) == '/'; last--) {
				}
				if (last < normalized.length() - 1) {
					normalized = normalized.substring(0, last + 1);
				}
			} catch (MalformedURLException e) {
				MessageDialog.showAlert(this, labels[5] + e.getMessage());
				return;
			}

			// History is saved only after a successful parse.
			urlField.saveCurrentEntry();
			MainFrame.getInstance().applyUrlSettings(selected, normalized);
			setVisible(false);
		} else if (actionCommand.equals(labels[0])) {
			setVisible(false);
		}
	}

	/**
	 * Fills both fields without touching the history.
	 */
	public void setSettings(boolean selected, String url) {
		optionBox.setSelected(selected);
		urlField.setEditorText(url);
	}

	public String[] getHistory() {
		return urlField.getHistory();
	}

	// Decodes an obfuscated string constant
	private static char[] toXorChars(String text) {
		// Only a one-character input is XORed with a fixed mask.
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 83;
		}
		return chars;
	}

	/**
	 * XORs each character in place with a mask chosen by position modulo 5, then interns the
	 * result.
	 */
	private static String xorDecode(char[] cs) {
		int length = cs.length;
		char[] result = cs;
		for (int i = 0; (length = length) > i; i++) {
			char[] buffer = result;
			int index = i;
			char ch = buffer[index];
			int mask;
			switch (i % 5) {
			case 0:
				mask = 113;
				break;
			case 1:
				mask = 24;
				break;
			case 2:
				mask = 84;
				break;
			case 3:
				mask = 19;
				break;
			default:
				mask = 83;
				break;
			}
			buffer[index] = (char) (ch ^ mask);
		}
		return new String(result).intern();
	}

	/**
	 * Resolved once at class load; the constructor and actionPerformed refer to entries by fixed
	 * index, so order matters.
	 */
	private static String[] labels = {
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars(""))
	};
}
