/*
 * A BaseStyle whose formatValue and formatOther both return strings[0] and ignore the settings,
 * data, length and input string. The constructor passes null to BaseStyle and sets name, mnemonic
 * 'P' and suffix from the string table, which is filled at class load before any instance exists.
 */
package unnamed;

class EmptyTextHandler extends BaseStyle {
    private static String[] strings = {
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
    };

    @Override
    protected String formatValue(SettingsStore settings, byte[] data, int length, String stringValue) {
        return strings[0];
    }

    @Override
    protected String formatOther(SettingsStore settings, byte[] data, int length, String stringValue) {
        return strings[0];
    }

    public EmptyTextHandler() {
        super(null);

        this.name = strings[2];
        this.mnemonic = 'P';
        this.suffix = strings[1];
    }


    /**
     * Only a one-character input is changed here, XORed with 98; the array is then XORed again by
     * decodeString.
     */
    private static char[] decodeToChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 98;
        }
        return chars;
    }

    /**
     * Each character is XORed in place with one of five keys chosen by i % 5, so index 7 uses 23
     * because 7 % 5 is 2.
     */
    private static String decodeString(char[] chars) {
        int length = chars.length;

        for (int i = 0; ((length = length) > i); i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 52;
                    break;
                case 1:
                    chars[i] ^= 48;
                    break;
                case 2:
                    chars[i] ^= 23;
                    break;
                case 3:
                    chars[i] ^= 55;
                    break;
                default:
                    chars[i] ^= 98;

            }

        }

        return new String(chars).intern();
    }
}
