package unnamed;

import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;

public class ResourceUtil {
	public static int menuShortcutKeyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
	private static boolean enabled = true;
	
	private static String[] strings = {
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars(""))
	};
	
	public static DocumentWindow openResource(String resourcePath, File contextDir, int startLine, int startCol, int endLine, int endCol, long timestamp) {
		return openResourceWithFlags(resourcePath, contextDir, startLine, startCol, endLine, endCol, true, false, timestamp);
	}
	
	public static DocumentWindow openResourceWithFlags(String resourcePath, File contextDir, int startLine, int startCol, int endLine, int endCol, boolean readOnly, boolean quiet, long timestamp) {
		int flags = (readOnly ? 2 : 128) | 4;
		if ( quiet ) {
			flags |= 0x400;
		}

		if (resourcePath.startsWith("") && resourcePath.endsWith("")) {
			return DocumentWindow.openWithFlags(resourcePath, -1, flags, (String)null, startLine, startCol, endLine, endCol, timestamp);
		} else if (new File(resourcePath).isAbsolute()) {
			return DocumentWindow.openWithFlags(resourcePath, -1, flags, (String)null, startLine, startCol, endLine, endCol, timestamp);
		}

		// Newline-separated list of directories to search; an entry starting with the
		// placeholder marker stands for the context directory.
		String searchPaths = SettingsStore.getGlobalStore().getString(86);
		boolean hasSearchPaths = searchPaths != null && searchPaths.length() > 0;
		if (hasSearchPaths) {
			int pathStart = 0;
			int pathEnd = 1;
			int length = searchPaths.length();
			boolean hasPlaceholder = false;

			while (pathEnd < length - 1) {
				while (pathStart < length && searchPaths.charAt(pathStart) <= ' ') {
					pathStart++;
				}

				pathEnd = searchPaths.indexOf(10, pathStart);
				if (pathEnd < 0) {
					pathEnd = length;
				}

				if (pathEnd > pathStart + 1) {
					String searchPath = searchPaths.substring(pathStart, pathEnd);
					if (searchPath.startsWith(strings[0])) {
						hasPlaceholder = true;
						searchPath = contextDir == null ? null : contextDir.getAbsolutePath();
					}

					if (searchPath != null) {
						DocumentWindow doc = DocumentWindow.openWithFlags(new File(searchPath, resourcePath).getAbsolutePath(), -1, flags, (String)null, startLine, startCol, endLine, endCol, timestamp);
						if (doc != null) {
							return doc;
						}
					}
				}

				pathStart = pathEnd + 1;
			}

			if (hasPlaceholder) {
				return null;
			}
		}

		if (contextDir != null) {
			File resolvedFile = new File(contextDir, resourcePath);
			String canonicalPath;

			try {
				canonicalPath = resolvedFile.getCanonicalPath();
			} catch (IOException e) {
				canonicalPath = FileIo.normalizePath(resolvedFile.getAbsolutePath());
			}

			return DocumentWindow.openWithFlags(canonicalPath, -1, flags, (String)null, startLine, startCol, endLine, endCol, timestamp);
		} else {
			return null;
		}
	}

	// Interpolation search over a sorted array; returns the index of the target,
	// or the index of the last element below it.
	public static int interpolationSearch(int[] array, int target) {
		int low = 0;
		int high = array.length - 1;

		while (low <= high) {
			int range = high - low;
			int mid = (int)((long)low + ((long)range * (long)(target - array[low] + 1) / (long)(array[high] - array[low] + 1)));
			if (mid < low) {
				return low - 1;
			} else if (mid > high) {
				return high;
			}

			int midVal = array[mid];
			if (midVal < target) {
				low = mid + 1;
			} else if (midVal > target) {
				high = mid - 1;
			} else {
				return mid;
			}
		}

		return low - 1;
	}

	public static void setEnabled(boolean enabled) {
		ResourceUtil.enabled = enabled;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static String escapeUnicode(String input, boolean escapeNonAscii) {
		StringBuffer buffer = new StringBuffer(input.length());

		for (int i = 0; i < input.length(); i++) {
			char ch = input.charAt(i);
			if (ch == 0) {
				buffer.append(strings[1]);
			} else if (ch > 127 || escapeNonAscii && ch == '\n') {
				buffer.append("");
				String hex = Integer.toHexString(ch);
				int padding = 4 - hex.length();
				for (int j = 0; j < padding; j++) {
					buffer.append('0');
				}
				buffer.append(hex);
			} else {
				buffer.append(ch);
			}
		}

		return new String(buffer);
	}

	public static String unescapeUnicode(String input, int start, int end) {
		StringBuffer result = new StringBuffer(end - start);

		for (int i = start; i < end; i++) {
			if (input.charAt(i) != 0) {
				result.append(input.charAt(i));
			} else {
				if (++i >= end) {
					break;
				}

				if (input.charAt(i) == 0) {
					result.append('\u0000');
				} else if (i + 4 <= end) {
					try {
						result.append((char)Integer.parseInt(input.substring(i, i + 4), 16));
					} catch (NumberFormatException ignored) {
					}
					i += 3;
				}
			}
		}

		return new String(result);
	}

	public static boolean containsElement(Object[] array, Object target) {
		for (int i = 0; i < array.length; i++) {
			if (array[i] == null && target == null) {
				return true;
			}
			if (array[i] != null && array[i].equals(target)) {
				return true;
			}
		}

		return false;
	}

	// String decoding: single-character strings are first masked with a fixed key,
	// then every character is masked with a rotating five-value key.
	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 78);
		}

		return chars;
	}

	private static String fromXorChars(char[] chars) {
		int length = chars.length;

		for (int i = 0; (length = length) > i; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 14;
					break;
				case 1:
					mask = 106;
					break;
				case 2:
					mask = 93;
					break;
				case 3:
					mask = 72;
					break;
				default:
					mask = 78;
			}

			chars[i] = (char)(chars[i] ^ mask);
		}

		return new String(chars).intern();
	}
}
