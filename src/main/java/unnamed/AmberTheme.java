/*
 * A style whose constructor fills in its display fields and an amber background colour. Value
 * formatting goes to ParseUtil.parseClass, and getService and getProvider both return
 * DefaultSingleton.getInstance(). The description is set once from the static label, which the two
 * private helpers compute.
 */
package unnamed;

import java.awt.Color;

class AmberTheme extends BaseStyle {
	private static String label;

	static {
		// Computed once when the class loads, so every instance shares this label.
		label = decodeString(decodeChars(""));
	}

	@Override
	protected String formatValue(SettingsStore settings, byte[] data, int offset,
			String name) {
		return ParseUtil.parseClass(settings, data, offset, name);
	}

	@Override
	public BlockDecoder getService() {
		return DefaultSingleton.getInstance();
	}

	@Override
	public IconFactory getProvider() {
		return DefaultSingleton.getInstance();
	}

	public AmberTheme() {
		super(null);
		this.name = "";
		this.enabled = true;
		this.visible = true;
		this.description = label;
		this.suffix = "";
		this.mnemonic = 67;
		this.separator = 99;
		this.background = new Color(235, 180, 90);
	}

	@Override
	public String getDescription(SettingsStore settings) {
		// Returns null unless the settings report option 63, so the description is hidden
		// otherwise.
		return !settings.hasOption(63) ? null : this.description;
	}

	/**
	 * A one-character input has its character XORed with 47, and any other input comes back
	 * unchanged.
	 */
	private static char[] decodeChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (47 ^ chars[0]);
		}

		return chars;
	}

	/**
	 * XORs each character in place with a key picked by index modulo 5 from five fixed values,
	 * then interns the result.
	 */
	private static String decodeString(char[] chars) {
		int length = chars.length;
		char[] result = chars;

		for (int i = 0; (length = length) > i; ++i) {
			char[] target = result;
			int index = i;
			char current = result[i];
			short key;
			switch (i % 5) {
			case 0:
				key = 101;
				break;
			case 1:
				key = 20;
				break;
			case 2:
				key = 112;
				break;
			case 3:
				key = 94;
				break;
			default:
				key = 47;
			}

			target[index] = (char) (current ^ key);
		}

		return (new String(result)).intern();
	}
}
