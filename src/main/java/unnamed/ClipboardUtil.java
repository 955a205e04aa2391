/*
 * Wraps AWT clipboard access. readText pulls text from a Transferable through the first flavor
 * whose MIME type matches an accepted list. setClipboardContents and getClipboardContents try up
 * to three times while the clipboard throws IllegalStateException, sleeping 10 ms and then 100 ms
 * between tries. Alert texts, the default MIME list and the accepted representation class names
 * come from static tables built once at class load by the two char-XOR helpers. The system
 * selection clipboard is also fetched once at load; Toolkit returns null for it on platforms
 * without one.
 */
package unnamed;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.Reader;

public class ClipboardUtil {
	private static String[] textClassNames;
	private static String[] textMimeTypes;
	private static Clipboard selectionClipboard;
	private static String[] messages;

	static {
		// Each table entry is passed through toXorChars and then fromXorChars before being
		// interned.
		messages = new String[9];
		messages[0] = fromXorChars(toXorChars(""));
		messages[1] = fromXorChars(toXorChars(""));
		messages[2] = fromXorChars(toXorChars(""));
		messages[3] = fromXorChars(toXorChars(""));
		messages[4] = fromXorChars(toXorChars(""));
		messages[5] = fromXorChars(toXorChars(""));
		messages[6] = fromXorChars(toXorChars(""));
		messages[7] = fromXorChars(toXorChars(""));
		messages[8] = fromXorChars(toXorChars(""));
		textClassNames = new String[7];
		textClassNames[0] = fromXorChars(toXorChars(""));
		textClassNames[1] = fromXorChars(toXorChars(""));
		textClassNames[2] = fromXorChars(toXorChars(""));
		textClassNames[3] = fromXorChars(toXorChars(""));
		textClassNames[4] = fromXorChars(toXorChars(""));
		textClassNames[5] = fromXorChars(toXorChars(""));
		textClassNames[6] = fromXorChars(toXorChars(""));
		textMimeTypes = new String[1];
		textMimeTypes[0] = fromXorChars(toXorChars(""));
		selectionClipboard = Toolkit.getDefaultToolkit().getSystemSelection();
	}

	/**
	 * Scans the flavors in order and stops at the first one whose MIME type is a prefix of an
	 * accepted entry. With checkOnly it returns "" as a found marker instead of the text. Returns
	 * null when no flavor matches or every read fails.
	 */
	public static String readText(DataFlavor[] flavors, String[] mimeTypes,
			Transferable contents, boolean checkOnly) {
		String mime;
		Reader reader;
		char[] chars;
		int o;

		// A null list means the built-in default MIME list is used.
		if (mimeTypes == null) {
			mimeTypes = textMimeTypes;
		}

		for (int i = 0; i < flavors.length; i++) {
			mime = flavors[i].getMimeType();

			for (o = 0; o < mimeTypes.length; o++) {
				if (mimeTypes[o].startsWith(mime)) {
					break;
				}
			}

			// o equals the list length only when the inner loop found no accepted entry, so this
			// flavor is skipped.
			if (o != mimeTypes.length) {
				// With no contents to read, only the flavor's representation class name decides:
				// "" if it is in textClassNames, otherwise null at once, without trying later
				// flavors.
				if (checkOnly && contents == null) {
					String className = flavors[i].getRepresentationClass()
							.getName();

					for (int p = 0; p < textClassNames.length; p++) {
						if (textClassNames[p].equals(className)) {
							return "";
						}
					}

					return null;
				}

				// Any failure opening or reading this flavor is swallowed so the next flavor gets
				// its turn.
				try {
					reader = flavors[i].getReaderForText(contents);

					if (checkOnly) {
						FileIo.closeReader(reader);
						return "";
					}

					chars = FileIo.readAllChars(reader, new int[1]);
					FileIo.closeReader(reader);
					return new String(chars);
				} catch (Exception e) {
				}
			}
		}

		return null;
	}

	public static Clipboard getSelectionClipboard() {
		return selectionClipboard;
	}

	/**
	 * Up to three attempts, with waits of 10 ms and 100 ms before the second and third. A third
	 * IllegalStateException shows an alert only when retryWithSleep is set; otherwise the failure
	 * passes silently.
	 */
	public static void setClipboardContents(Clipboard clipboard,
			Transferable contents, ClipboardOwner owner,
			boolean retryWithSleep, Component parent) {
		try {
			clipboard.setContents(contents, owner);
		} catch (IllegalStateException e) {
			ThreadUtil.sleep(10);

			try {
				clipboard.setContents(contents, owner);
			} catch (IllegalStateException e2) {
				ThreadUtil.sleep(100);

				try {
					clipboard.setContents(contents, owner);
				} catch (IllegalStateException e3) {
					if (retryWithSleep) {
						MessageDialog.showAlert(parent, messages[7]);
					}
				}
			}
		} catch (RuntimeException e) {
			// Other runtime exceptions propagate unless their class name equals messages[6], which
			// turns them into an alert.
			if (!e.getClass().getName().equals(messages[6])) {
				throw e;
			}

			MessageDialog.showAlert(parent, messages[8]);
		}
	}

	/**
	 * Uses the same three-attempt pattern as setClipboardContents. It returns null after the last
	 * failure or after a ClassCastException, and either case can show an alert when retryWithSleep
	 * is set.
	 */
	public static Transferable getClipboardContents(Clipboard clipboard,
			Object requestor, boolean retryWithSleep, Component parent) {
		try {
			return clipboard.getContents(requestor);
		} catch (IllegalStateException e) {
			ThreadUtil.sleep(10);

			try {
				return clipboard.getContents(requestor);
			} catch (IllegalStateException e2) {
				ThreadUtil.sleep(100);

				try {
					return clipboard.getContents(requestor);
				} catch (IllegalStateException e3) {
					if (retryWithSleep) {
						MessageDialog.showAlert(parent, messages[1]);
					}
				}
			}
		} catch (ClassCastException e) {
			if (retryWithSleep) {
				String className = StringRegistry.getValue(messages[4]);

				// The alert text joins several table entries with a value looked up in
				// StringRegistry.
				MessageDialog.showAlert(parent, messages[3] + className
						+ messages[5] + messages[2] + messages[0]);
			}
		}

		return null;
	}

	/**
	 * Changes the char only when the string has exactly one char; longer strings pass through
	 * unchanged.
	 */
	private static char[] toXorChars(String str) {
		char[] result = str.toCharArray();

		if (result.length == 1) {
			result[0] ^= 0x20;
		}

		return result;
	}

	/**
	 * XORs each char in place with a key chosen by its index mod 5. Index 0 and index 5 both use
	 * 0x18, and index 1 uses 0x17. The result is interned.
	 */
	private static String fromXorChars(char[] chars) {
		char[] result = chars;

		for (int i = 0; i < result.length; i++) {
			result[i] ^= (i % 5 == 0) ? 0x18 : (i % 5 == 1) ? 0x17
					: (i % 5 == 2) ? 0x51 : (i % 5 == 3) ? 0x31 : 0x20;
		}

		return new String(result).intern();
	}
}
