package unnamed;

/**
 * Key of the remembered argument texts for one parameter of one method: its name, signature,
 * declaring type and the parameter index.
 */
class MethodKey {
	final String name;
	final String signature;
	final String declaringType;
	final int index;

	MethodKey(String name, String signature, String declaringType, int index) {
		this.name = name;
		this.signature = signature;
		this.declaringType = declaringType;
		this.index = index;
	}

	public int hashCode() {
		// String.valueOf lets null parts hash as "null" instead of throwing. This keeps hashCode
		// consistent with equals.
		return (String.valueOf(name) + signature + declaringType).hashCode() * 31 + index;
	}

	public boolean equals(Object o) {
		if (!(o instanceof MethodKey)) {
			return false;
		}
		MethodKey k = (MethodKey) o;
		// Null parts are compared through String.valueOf, the same way hashCode treats them, so
		// two null names are equal.
		return index == k.index && String.valueOf(name).equals(String.valueOf(k.name))
				&& String.valueOf(signature).equals(String.valueOf(k.signature))
				&& String.valueOf(declaringType).equals(String.valueOf(k.declaringType));
	}
}
