/*
 * Text helpers: one splits a string into trimmed, non-blank lines, and the others turn an offset
 * into a byte buffer into a line and column message or a count of line breaks. In both byte
 * helpers a "\r\n" pair counts as one break, and "\r" or "\n" alone each count as one.
 */
package unnamed;

public class TextUtil2 {
	private static String[] strings = new String[] {
		decipher(toXorChars("")),
		decipher(toXorChars("")),
		decipher(toXorChars("")),
		decipher(toXorChars("")),
		decipher(toXorChars("")),
	};

	/**
	 * Splits a string into lines, separating on '\n'.  Lines holding
	 * only white space are skipped, the others are trimmed.
	 * @return the lines
	 */
	public static String[] splitLines(String string) {
		// There are two passes: the first counts non-blank lines to size the array, and the second
		// extracts them with the same end-of-line test, so the two counts always agree.
		int length = string.length();
		int lines = 0;
		boolean sawNonWhite = false;
		for (int i=0; i<length; ++i) {
			char ch = string.charAt(i);
			// Space and every control character count as white space.
			if (ch>' ') {
				sawNonWhite = true;
			}
			// The last character ends a line even without a "\n", so "a\n \nb" gives two lines,
			// "a" and "b".
			if ((ch=='\n') || (i==length-1)) {
				if (sawNonWhite) {
					lines++;
				}
				sawNonWhite = false;
			}
		}

		// Empty or all-blank input returns an empty array, not null.
		if (lines==0) {
			return new String[0];
		}

		String[] stringArray = new String[lines];
		sawNonWhite = false;
		int lineStart = 0;
		int k = 0;
		for (int i=0; i<length; ++i) {
			char ch = string.charAt(i);
			if (ch>' ') {
				sawNonWhite = true;
			}
			if ((ch=='\n') || (i==length-1)) {
				// When the line ends without a "\n", i is advanced so the substring includes that
				// last character.
				if (ch!='\n') {
					++i;
				}
				if (sawNonWhite) {
					stringArray[k++] = string.substring(lineStart, i).trim();
				}
				sawNonWhite = false;
				lineStart = i+1;
			}
		}
		return stringArray;
	}

	public static String describeBytes(String location, String message, byte[] bytes, int length, int start, int len, boolean thisLineOnly, boolean addDescription) {
		String preview = null;
		// A length below 1 is raised to 1, so the span always covers at least one byte.
		if (len<1) {
			len = 1;
		}
		int end = start+len;
		// A span that runs past the data gets a fixed preview instead of bytes from the buffer.
		if (end>length) {
			preview = thisLineOnly ? strings[2] : strings[4];
		} else {
			// Up to 20 bytes are decoded with the platform's default charset; the preview is cut
			// at its first newline, and a marker is appended when it is cut or the span is longer
			// than 20.
			preview = len<=0 ? "" : (new String(bytes, start, Math.min(len, 20)));

			int nl = preview.indexOf('\n');
			if (nl>=0) {
				preview = preview.substring(0, nl)+strings[1];
			} else if (len>20) {
				preview = preview + strings[1];
			}
			preview = "" + preview + "";
		}
		// This path returns without computing line or column.
		if (thisLineOnly) {
			if (addDescription) {
				return message + strings[3]+preview+"";
			} else {
				return message + "";
			}
		}

		int	line = 1;
		int col = 1;
		int toLine = 1;
		int toCol = 1;
		// Counts 1-based line and column of start and of the span's last byte, end-1. For "ab\ncd"
		// with start 3 and len 2, this gives 2:1 for "c" and 2:2 for "d".
		for (int i=0; (i<end-1) && (i<length); ++i) {
			toCol++;
			if (i<start) {
				col++;
			}
			if ((bytes[i]=='\n') || (bytes[i]=='\r')) {
				toLine++;
				toCol = 1;
				if (i<start) {
					line++;
					col = 1;
				}
				// The "\n" of a "\r\n" pair is skipped, so the pair counts as one break.
				if ((bytes[i]=='\r') && (i+1<length) && (bytes[i+1]=='\n')) {
					++i;
				}
			}
		}
		if (addDescription) {
			return location + ':' + line + ':' + col + "" + toLine + "" + toCol + strings[0] + message + strings[3] + preview + "" + '\n';
		} else {
			return location + ':' + line + ':' + col + "" + toLine + "" + toCol + strings[0] + message + "" + '\n';
		}
	}

	public static int countLineBreaks(int pos, byte[] bytes, int length) {
		int lineBr = 0;
		// pos is clamped to the last index; with a length of 0 it becomes -1 and the loop does not
		// run, giving 0.
		if (pos>=length) {
			pos = length-1;
		}
		// Counts only breaks before pos, so "a\r\nb" with pos 3 gives 1.
		for (int i=0; i<pos; ++i) {
			if ((bytes[i]=='\n') || (bytes[i]=='\r')) {
				lineBr++;
				if ((bytes[i]=='\r') && (i+1<length) && (bytes[i+1]=='\n')) {
					++i;
				}
			}
		}
		return lineBr;
	}

	private static char[] toXorChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length == 1) {
			// Only a one-character string is XORed with a key; other lengths are returned
			// unchanged.
			chars[0] ^= 0x79;
		}
		return chars;
	}

	private static String decipher(char[] chars) {
		// XORs each character in place with a key chosen by its index modulo 5, then interns the
		// resulting string.
		for (int i=0, j=chars.length; i<j; i++) {
			char c = chars[i];
			switch (i%5) {
			case 0:
				chars[i] = (char) (c ^ 's');
				break;
			case 1:
				chars[i] = (char) (c ^ '"');
				break;
			case 2:
				chars[i] = (char) (c ^ '*');
				break;
			case 3:
				chars[i] = (char) (c ^ 'H');
				break;
			default:
				chars[i] = (char) (c ^ 'y');
				break;
			}
		}
		return (new String(chars)).intern();
	}
}
