/*
 * ValueList backed by list 89 of the global SettingsStore. Messages written to it are forwarded to
 * MainFrame's message output.
 */
package unnamed;

import java.util.List;

class PathProvider implements ValueList {
	final MainFrame owner;

	PathProvider(MainFrame mainframe) {
		owner = mainframe;
	}

	public List getItems() {
		return SettingsStore.getGlobalStore().getList(89, false);
	}

	public void setItems(String messages[]) {
		for (int i = 0; i < messages.length; i++) {
			// Each message gets a newline and a flag: 1 for the first, 2 for the last, 3 when a
			// single message is both, and 0 otherwise. Example: three messages get 1, 0 and 2.
			int j = 0;
			if (i == 0)
				j++;
			if (i == messages.length - 1)
				j += 2;
			MainFrame.appendMessage(messages[i] + '\n', j);
		}

	}
}
