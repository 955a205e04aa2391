package unnamed;

import java.io.File;

/**
 * What a FileCatalog asks of its owner: take a new named file, open one, show the changed list.
 */
interface FileActions {
	/**
	 * The boolean result tells the catalog whether the named file was taken.
	 */
	boolean exportFile(String name, File path, boolean exto, boolean projeo, boolean exactPaths);

	void openFile(File file);

	void updateEntries(NamedFile[] files);
}
