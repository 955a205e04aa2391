/*
 * Pairs a File with a float weight and sorts ascending by weight. Equal weights are ordered by
 * file, in reverse of File.compareTo.
 */
package unnamed;

import java.io.File;

class WeightedFile implements Comparable {

	public float weight;

	public File file;

	public WeightedFile(float weight, File file) {
		this.weight = weight;
		this.file = file;
	}

	public int compareByWeight(WeightedFile other) {
		if (other.weight > weight)
			return -1;
		if (other.weight < weight)
			return 1;
		else
			return other.file.compareTo(file);
	}

	public int compareTo(Object other) {
		return compareByWeight((WeightedFile) other);
	}
}
