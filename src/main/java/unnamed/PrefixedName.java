/*
 * Splits a name into one of two prefixes from a decoded table plus the remaining text, recording
 * the match as kind 1 or 2, or 0 when neither matches. toString rebuilds the full string, and
 * equality and hashing use kind and text together.
 */
package unnamed;

/**
 * A name with an optional prefix.
 */
public class PrefixedName {
	protected int kind;
	protected String text;

	private static String[] prefixes = {
		decode(toChars("")), decode(toChars(""))
	};
	
	public PrefixedName(String text, int kind) {
		this.text = text;
		this.kind = kind;
	}

	public PrefixedName(String name) {
		// The offsets 6 and 7 are fixed, and the name must be longer than the offset, so a name
		// that is nothing but a prefix stays plain.
		if (name.startsWith(prefixes[1]) && name.length() > 6) {
			text = name.substring(6);
			kind = 1;
		} else if (name.startsWith(prefixes[0]) && name.length() > 7) {
			text = name.substring(7);
			kind = 2;
		} else {
			text = name;
			kind = 0;
		}
	}
	
	public boolean isPlain() {
		return kind == 0;
	}
	
	public boolean isFirstPrefix() {
		return kind == 1;
	}
	
	public boolean isSecondPrefix() {
		return kind == 2;
	}
	
	public int getKind() {
		return kind;
	}
	
	public String toString() {
		if (isFirstPrefix()) {
			return prefixes[1] + text;
		} else if (isSecondPrefix()) {
			return prefixes[0] + text;
		} else {
			return text;
		}
	}
	
	public String getText() {
		return text;
	}
	
	public boolean equals(Object obj) {
		if (! (obj instanceof PrefixedName)) {
			return false;
		}
		
		PrefixedName other = (PrefixedName) obj;
		
		// Plain "x" and a prefixed "x" differ, because kind is compared as well.
		return other.kind == kind && other.text.equals(text);
	}
	
	public int hashCode() {
		return text.hashCode() + 8394 * kind;
	}

	/**
	 * A one-character string has its character flipped before decoding.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x4b;
		}
		return chars;
	}

	/** Decodes an entry of the prefix table. */
	private static String decode(char[] chars) {
		// XORs with a key that cycles every five positions, then interns the result.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 12;
				break;
			case 1:
				key = 63;
				break;
			case 2:
				key = 113;
				break;
			case 3:
				key = 62;
				break;
			default:
				key = 75;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
