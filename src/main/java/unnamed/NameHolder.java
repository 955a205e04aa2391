/*
 * Serializable wrapper around a single name. Its DataFlavor is built from the class itself, so
 * names can travel through AWT data transfer.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.io.Serializable;

public class NameHolder implements Serializable {

	public NameHolder(String s) {
		name = s;
	}

	public String getName() {
		return name;
	}

	private static char[] S(String s) {
		char chars[] = s.toCharArray();
		if (chars.length == 1)
			chars[0] = (char) (chars[0] ^ 109);
		return chars;
	}

	private static String D(char chars[]) {
		int key;
		for (int k = 0; k < chars.length; k++)
			chars[k] = (char) (chars[k] ^ ((key = k % 5) == 0 ? 95 : key == 1 ? 86
					: key == 2 ? 37 : key == 3 ? 79 : 109));

		return new String(chars).intern();
	}

	/**
	 * Created once at class initialization through DataFlavor(Class, String). The class comes from
	 * a throwaway instance, and the second argument is the flavor's human-readable name.
	 */
	public static final DataFlavor flavor = new DataFlavor(
			new NameHolder("").getClass(),
			D(S("")));

	private String name;
}
