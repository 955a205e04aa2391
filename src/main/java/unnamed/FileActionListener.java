/*
 * Handles file commands from a popup menu in the main frame. It finds the popup behind the event,
 * takes the File array stored in its tag, and runs the action whose command matches an entry of
 * strings. Commands are checked in a fixed order, the first match returns, and an unknown command
 * does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * 功能：文件操作监听器
 */

class FileActionListener implements ActionListener {
	final MainFrame owner; 

	/**
	 * Seven command strings that actionPerformed compares against, built when the class loads by
	 * toXorChars and decrypt.
	 */
	static String[] strings = new String[]{
		decrypt(toXorChars(""))
		, decrypt(toXorChars(""))
		, decrypt(toXorChars(""))
		, decrypt(toXorChars(""))
		, decrypt(toXorChars(""))
		, decrypt(toXorChars(""))
		, decrypt(toXorChars(""))
	};

	FileActionListener(MainFrame owner) { 
		this.owner = owner; 
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		ObjectPopupMenu objectPopupMenu;
		if ((objectPopupMenu = owner.findPanelFromEvent(actionEvent)) == null) {
			return;
		}
		
		File[] files;
		// The tag must hold a File[] or null; null means there is nothing to act on.
		if ((files = (File[]) objectPopupMenu.tag) == null) {
			return;
		}
		
		
		String action = actionEvent.getActionCommand();
		if (action.equals(strings[1])) {
			// Only the first file is browsed, and an empty array does nothing.
			if (files.length < 1) {
				return;
			}
			owner.detailsPanel.browseTo(files[0]);
			return;
		}
		if (action.equals(strings[0])) {
			// These three open commands differ only in the two flags they pass: (false, false),
			// (false, true) and (true, true).
			owner.openFilesWith(false, false, files);
			return;
		}
		if (action.equals(strings[6])) {
			owner.openFilesWith(false, true, files);
			return;
		}
		if (action.equals(strings[4])) {
			owner.openFilesWith(true, true, files);
			return;
		}
		if (action.equals(strings[3])) {
			TypedEntry entry;
			// The target project is the kind of a TypedEntry source; any other source adds the
			// files with a null project.
			if (actionEvent.getSource() instanceof TypedEntry) {
				Project project = (entry = (TypedEntry) actionEvent.getSource()).kind;
				owner.addFilesTo(true, files, project);
			} else {
				owner.addFilesTo(true, files, null);
			}
			return;
		}
		if (action.equals(strings[2])) {
			owner.openFiles(files);
			return;
		}
		if (action.equals(strings[5])) {
			owner.deleteFiles(files);
			return;
		}
	}

	/**
	 * Changes the text only when it is a single character, which is XORed with 109.
	 */
	private static char[] toXorChars(String s){
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 109;
		}
		return chars;
	}

	/**
	 * XORs each char in place with a key that cycles through five values by index mod 5, and
	 * interns the result.
	 */
	private static String decrypt(char[] chars){
		int index = 0;
		for (int length=chars.length ; index<length ; index++) {
			char[] buffer = chars;
			int pos = index;
			char ch = buffer[pos];
			char key;
			switch (index%5) {
			case 0 :
				key = 33;
				break;
			case 1 :
				key = 53;
				break;
			case 2 :
				key = 104;
				break;
			case 3 :
				key = 9;
				break;
			default :
				key = 109;
			} 
			buffer[pos] = (char) (ch ^ key);
		} 
		return new String(chars).intern();
	}
}
