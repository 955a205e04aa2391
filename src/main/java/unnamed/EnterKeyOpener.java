package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EnterKeyOpener extends KeyAdapter {
	final DetailsPanel comboCache;

	EnterKeyOpener(DetailsPanel comboCache) {
		this.comboCache = comboCache;
	}

	@Override
	public void keyPressed(KeyEvent ev) {
		if (ev.getKeyCode() != KeyEvent.VK_ENTER) {
			return;
		}
		final Object[] items = comboCache.fileList.getSelectedValues();
		if (items == null || items.length == 0) {
			return;
		}
		for (int i = 0; i < items.length; i++) {
			// open every selected entry that is not a directory
			if (!FileChecks.isAccessibleDirectory(
					((FileItem2) items[i]).file)) {
				comboCache.notifyListeners(((FileItem2) items[i]).file,
						items.length == 1);
			}
		}
		// if only one item is selected and it is a directory, open it
		if (items.length == 1
				&& FileChecks.isAccessibleDirectory(((FileItem2) items[0]).file)) {
			comboCache.loadDirectory(((FileItem2) items[0]).file, false, false, true, true);
		}
	}
}
