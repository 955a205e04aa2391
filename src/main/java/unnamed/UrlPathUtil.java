/*
 * Turns a URL into a local file path. The path is percent-decoded as UTF-8 and cut at its last
 * '!'. Each of two fixed prefixes is then stripped in turn, '/' is replaced with the platform
 * separator, and on Windows the separator in front of a drive letter is removed. For example,
 * "/C:/x" on Windows becomes "\C:\x" and then "C:\x".
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class UrlPathUtil {
	private static String[] PATH_PREFIXES;

	static {
		// Computed once when the class loads; toFilePath checks index 0 before index 1.
		PATH_PREFIXES = new String[] { decodeString(decodeChars("")),
				decodeString(decodeChars("")) };
	}

	public static String toFilePath(URL url) {
		String path = percentDecode(url.getFile());
		// Code 33 is '!'. Everything from the last '!' onward is cut off.
		int bangIndex = path.lastIndexOf(33);
		if (bangIndex >= 0) {
			path = path.substring(0, bangIndex);
		}
		if (path.startsWith(PATH_PREFIXES[0])) {
			path = path.substring(PATH_PREFIXES[0].length());
		}
		if (path.startsWith(PATH_PREFIXES[1])) {
			path = path.substring(PATH_PREFIXES[1].length());
		}
		if (File.separatorChar != '/') {
			path = path.replace('/', File.separatorChar);
		}

		// strip the separator in front of a drive letter
		if ((Platform.isWindows()) && (path.charAt(0) == File.separatorChar)
				&& (path.length() > 2) && (path.charAt(2) == ':')) {
			path = path.substring(1);
		}
		return path;
	}

	private static String percentDecode(String text) {
		int length = text.length();
		// A string that is empty or has no '%' is returned as it is.
		if (length == 0) {
			return text;
		}
		if (text.indexOf('%') < 0) {
			return text;
		}

		// encoded bytes are UTF-8: gather each run of them and decode it as a whole
		StringBuilder decoded = new StringBuilder(length);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < length; i++) {
			char ch = text.charAt(i);
			if (ch != '%') {
				// A plain character first flushes any pending encoded bytes. For example, "%C3%A9"
				// gathers two bytes and decodes them together as one character.
				decoded.append(bytes.toString(StandardCharsets.UTF_8)).append(ch);
				bytes.reset();
			} else {
				// A '%' with fewer than two characters after it ends decoding. For example, "a%2"
				// yields "a".
				if (i >= length - 2) {
					break;
				}
				bytes.write(hexDigitValue(text.charAt(++i)) << 4 | hexDigitValue(text
						.charAt(++i)));
			}
		}

		return decoded.append(bytes.toString(StandardCharsets.UTF_8)).toString();
	}

	/**
	 * Digits map to 0–9 and letters of either case map to their alphabet position plus 10, so 'f'
	 * gives 15. Any other character gives 0.
	 */
	private static int hexDigitValue(int digit) {
		if ((digit >= '0') && (digit <= '9')) {
			return digit - 48;
		}
		if ((digit >= 'a') && (digit <= 'z')) {
			return digit - 97 + 10;
		}
		if ((digit >= 'A') && (digit <= 'Z')) {
			return digit - 65 + 10;
		}
		return 0;
	}

	/**
	 * A one-character input has its character XORed with 110, and any other input comes back
	 * unchanged.
	 */
	private static char[] decodeChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (110 ^ chars[0]);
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
				key = 88;
				break;
			case 1:
				key = 95;
				break;
			case 2:
				key = 51;
				break;
			case 3:
				key = 36;
				break;
			default:
				key = 110;
			}

			target[index] = (char) (current ^ key);
		}

		return (new String(result)).intern();
	}
}
