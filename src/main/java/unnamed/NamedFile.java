/*
 * Pairs a display name with a File. Sorting orders entries by name without regard to case, and
 * compareTo throws ClassCastException when given anything that is not a NamedFile.
 */
package unnamed;

import java.io.File;

public class NamedFile implements Comparable {
	String name;
	File file;

	public NamedFile(String name, File file) {
		this.name = name;
		this.file = file;
	}

	public String toString() {
		return this.name;
	}

	public String getName() {
		return this.name;
	}

	public File getFile() {
		return this.file;
	}

	public int compareName(NamedFile other) {
		return this.name.compareToIgnoreCase(other.name);
	}

	public int compareTo(Object other) {
		return this.compareName((NamedFile) other);
	}
}
