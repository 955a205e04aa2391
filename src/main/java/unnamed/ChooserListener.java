/*
 * Handles the file chooser's action events. For the matching command it takes the selected file
 * and stops if ProjectFileGuard rejects it. Otherwise it saves the view to that file between
 * BusyScope calls and hides the chooser dialog only when the save reports success.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class ChooserListener implements ActionListener {
	final PerfmatView perfmatView;
	/**
	 * Decoded once when the class loads, and compared with equals against each event's command.
	 */
	private static String actionCommand = decodeString(charsOf(""));

	ChooserListener(PerfmatView view) { 
		this.perfmatView = view;
	} 

	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals(actionCommand)) {
			File file = this.perfmatView.fileChooser.getSelectedFile();
			if (file != null) {
				if (!ProjectFileGuard.confirmInsideRoot(this.perfmatView.fileChooser,
						file))
					return;
				BusyScope.startWait();
				if (this.perfmatView.saveToFile(file,
						this.perfmatView.fileChooser.getDialog()))
					this.perfmatView.fileChooser.setDialogVisible(false);
				BusyScope.endWait();
			}
		}
	} 

	/**
	 * A one-character input is XORed with '#' here and again by decodeString. Longer input is
	 * changed only there.
	 */
	private static char[] charsOf(String s) {
		char[] osz = s.toCharArray();
		if (osz.length == 1)
			osz[0] ^= '#';
		return osz;
	} 

	// XOR each character with a repeating five-character key
	private static String decodeString(char[] r) {
		int n = r.length;
		for (int x = 0; n > x; x = x + 1) {
			switch (x % 5) {
				case 0: r[x] ^= '\n'; break;
				case 1: r[x] ^= ','; break;
				case 2: r[x] ^= '|'; break;
				case 3: r[x] ^= '~'; break;
				default: r[x] ^= '#';
			}
		}
		return new String(r).intern();
	} 
}
