/*
 * Defines a BaseStyle entry. The constructor sets its texts, mnemonic, separator and a light green
 * background. Value and detail formatting and model creation go to StyleSupport, and both service
 * lookups return the TextExtractor singleton. The style reports itself as always enabled.
 */
package unnamed;

import java.awt.Color;

class HighlightStyle extends BaseStyle {
	/**
	 * These four constants are decoded once at class load, and the constructor assigns them by
	 * index, so reordering them changes which field receives which text.
	 */
	private static String[] strings = new String[] { decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")) };

	@Override
	protected String formatValue(SettingsStore store, byte[] data, int offset, String text) {
		return StyleSupport.formatText(store, data, offset, text);
	}

	@Override
	protected String formatOther(SettingsStore store, byte[] data, int offset, String text) {
		return StyleSupport.formatDetail(store, data, offset, text);
	}

	@Override
	protected boolean isEnabled() {
		return true;
	}

	@Override
	protected ValueSource createModel() {
		return StyleSupport.createValueSource();
	}

	/**
	 * getService and getProvider return the same TextExtractor instance under two different
	 * interface types.
	 */
	@Override
	public BlockDecoder getService() {
		return TextExtractor.getInstance();
	}

	@Override
	public IconFactory getProvider() {
		return TextExtractor.getInstance();
	}

	public HighlightStyle() {
		// No value is passed to the superclass; every visible property is assigned afterwards in
		// this constructor.
		super(null);
		this.name = strings[1];
		this.description = strings[0];
		this.suffix = strings[3];
		this.mnemonic = 74;
		this.separator = 74;
		this.background = new Color(110, 235, 110);
		this.prefix = strings[2];
	}

	/**
	 * Only single-char input is XORed with 5 before decoding.
	 */
	private static char[] prepareChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 5);
		}
		return chars;
	}

	/**
	 * Keys repeat every five chars; the default branch reuses period, so indices 4, 9, 14 and so
	 * on are XORed with 5.
	 */
	private static String decodeString(char[] carray) {
		byte period = 5;
		char[] buffer = carray;
		int length = carray.length;
		int index = 0;
		int limit = length;

		while (limit > index) {
			byte key;
			switch (index % period) {
			case 0:
				key = 45;
				break;
			case 1:
				key = 99;
				break;
			case 2:
				key = 23;
				break;
			case 3:
				key = 26;
				break;
			default:
				key = period;
			}

			buffer[index] = (char) (buffer[index] ^ key);
			++index;
		}

		return (new String(buffer)).intern();
	}
}
