/*
 * A BaseStyle with a fixed look. Both formatting hooks ignore their arguments and return constant
 * table strings. The constructor passes null to BaseStyle, sets a name, uses '?' as both mnemonic
 * and separator, and gives a pale red background.
 */
package unnamed;

import java.awt.Color;

class ErrorRenderer extends BaseStyle {

	private static String[] strings = { D(S("")), D(S("")), D(S("")) };

	/**
	 * Returns the same string for any document, data, index or text, so every value shown with
	 * this style gets one constant label.
	 */
	@Override
	protected String formatValue(SettingsStore document3, byte data[], int i,
			String s) {
		return strings[1];
	}

	@Override
	protected String formatOther(SettingsStore document3, byte data[], int i,
			String s) {
		return strings[0];
	}

	public ErrorRenderer() {
		super(null);
		name = strings[2];
		mnemonic = '?';
		separator = '?';
		background = new Color(235, 175, 175);
	}

	private static char[] S(String s) {
		char chars[] = s.toCharArray();
		if (chars.length == 1)
			chars[0] = (char) (chars[0] ^ 101);
		return chars;
	}

	/**
	 * XORs each char in place by index mod 5 and interns the result.
	 */
	private static String D(char chars[]) {
		int key;
		for (int k = 0; k < chars.length; k++)
			chars[k] = (char) (chars[k] ^ ((key = k % 5) == 0 ? 85 : key == 1 ? 34
					: key == 2 ? 107 : key == 3 ? 66 : 101));

		return new String(chars).intern();
	}
}
