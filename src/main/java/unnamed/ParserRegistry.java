/*
 * Holds one ExpressionParser and one TreeParser. Each is created on its first request and then
 * shared by every static entry point. parse and parseAt use the primary parser, and parseWith uses
 * the secondary one. matches parses a pattern with the primary parser, then runs a new
 * DefaultMatchEngine over a SourceText that wraps the input text.
 */
package unnamed;

public class ParserRegistry {
	private static ExpressionParser primaryParser;
	private static TreeParser secondaryParser;
	private static String[] strings = {
			decodeString(decodeToChars(""))
			,
			decodeString(decodeToChars(""))
	};

	public static ExpressionParser getPrimaryParser() {
		if (primaryParser == null) primaryParser = new ExpressionParser();
		return primaryParser;
	}

	public static TreeParser getSecondaryParser() {
		if (secondaryParser == null) secondaryParser = new TreeParser();
		return secondaryParser;
	}

	public static ParseNode parse(String pattern) throws ParseException {
		return getPrimaryParser().parse(pattern);
	}

	public static ParseNode parseAt(String pattern, int offset) throws ParseException {
		return getPrimaryParser().parse(pattern, offset);
	}

	public static ParseNode parseWith(String pattern, int offset) throws ParseException {
		return getSecondaryParser().parseAt(pattern, offset);
	}

	/**
	 * A pattern that fails to parse is reported on standard error, with a stack dump, and gives
	 * false. The caller therefore cannot tell it apart from text that does not match. The message
	 * starts with the StringRegistry value for the null key when there is one.
	 */
	public static boolean matches(String text, String pattern) {
		ParseNode node;
		try {
			node = parseAt(pattern, 0);
		} catch (ParseException e) {
			String msg = StringRegistry.getValue(null);
			if (msg == null) {
				System.err.println(strings[0]);
			} else {
				System.err.println(msg + strings[1]);
			}
			Thread.dumpStack();
			return false;
		}
		SourceText textSpan = new SourceText(text);
		return new DefaultMatchEngine().matches(textSpan, node);
	}

	/**
	 * Only a one-character input is XORed here. decodeString then XORs each character with one of
	 * five constants, chosen by its index modulo 5.
	 */
	private static char[] decodeToChars(String input) {
		char[] c = input.toCharArray();
		if (c.length == 1) {
			c[0] ^= 2;
		}
		return c;
	}

	private static String decodeString(char[] c) {
		int count = c.length;
		char[] cc = c;
		for (int i = 0; i < count; i++) {
			cc[i] = (char) (cc[i] ^ ((i % 5 == 0) ? 7
					: (i % 5 == 1) ? 41
					: (i % 5 == 2) ? 17 : (i % 5 == 3) ? 31 : 2));
		}
		return new String(cc).intern();
	}
}
