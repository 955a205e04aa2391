package unnamed;

/**
 * Key of the remembered texts for one position of a typed list (array initial values, workbench
 * expressions): a type name and an index.
 */
class ArrayIndexKey {
	final String typeName;
	final int index;

	ArrayIndexKey(String typeName, int index) {
		this.typeName = typeName;
		this.index = index;
	}

	public int hashCode() {
		// A null type name hashes as 0; for example, (null, 3) gives 3.
		return (typeName == null ? 0 : typeName.hashCode()) * 31 + index;
	}

	public boolean equals(Object o) {
		if (!(o instanceof ArrayIndexKey)) {
			return false;
		}
		ArrayIndexKey k = (ArrayIndexKey) o;
		// Two null type names are equal, so a key with no type name still works as a map key.
		return index == k.index && (typeName == null ? k.typeName == null : typeName.equals(k.typeName));
	}
}
