/*
 * Holds static profile settings: a base directory name, a last name, explicit primary and
 * secondary file choices and a title. It also caches the numbered data files scanned from the
 * current directory and a sorted list of data files gathered by loadEntries. Each path getter
 * calls refresh first; refresh resolves the current name and rescans only when the directory
 * changes. Explicit file choices take precedence over the scanned heads. serialize and deserialize
 * carry the five settings as tab-delimited text, and showDialog reuses one dialog.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.border.Border;

import nativ.W32Registry;

public class ProfileStore {
	private static String[] strings = new String[] { decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")) };
	/**
	 * Default value; while currentName equals strings[4], resolvePath replaces it with the newest
	 * data file's path.
	 */
	static String currentName = strings[4];
	static String lastName = strings[4];
	/**
	 * The getters use primaryFile and secondaryFile only when their file is non-null; otherwise
	 * the scanned head of that list is used.
	 */
	static NamedFile3 primaryFile = new NamedFile3("");
	static NamedFile3 secondaryFile = new NamedFile3("");
	static String title = strings[19];
	/**
	 * Null until latestDataFile first needs it, then filled and sorted by loadEntries.
	 */
	static List entries;
	static File currentDir;
	/**
	 * currentDir and currentStore together cache the last scan; selectProfile replaces both when a
	 * different directory is requested.
	 */
	static EdgeLists currentStore;
	static NamedFile3 emptyFile = new NamedFile3((File) null);
	private static String[] dirNames = new String[] { decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")) };
	/**
	 * Created on the first showDialog call and reused after that.
	 */
	private static SettingsDialog dialog;
	protected static Border border;

	public static String getCurrentName() {
		return resolvePath(currentName);
	}

	public static String resolvePath(String path) {
		// The default name resolves to the newest data file's absolute path, or to "" when there
		// is none; any other value is returned unchanged.
		if (path.equals(strings[4])) {
			File file = latestDataFile();
			return file == null ? "" : file.getAbsolutePath();
		} else {
			return path;
		}
	}

	public static File latestDataFile() {
		if (entries == null) {
			loadEntries();
		}

		// After sorting, the last entry is the greatest under WeightedFile's ordering; an empty
		// list gives null.
		return entries.size() > 0 ? ((WeightedFile) entries.get(entries.size() - 1)).file : null;
	}

	static void loadEntries() {
		// Starts a fresh list on each call; off Windows the list stays empty, so latestDataFile
		// returns null.
		entries = new ArrayList();
		int keyCount;
		if (Platform.isWindows()) {
			String prefix = "";
			String[] keys;
			keyCount = (keys = new String[] { strings[1], strings[0] }).length;

			for (int keyIndex = 0; keyIndex < keyCount; ++keyIndex) {
				String key = keys[keyIndex];

				// At most 100 indexes are read per key.
				for (int index = 0; index < 100; ++index) {
					// -2147483646 is HKEY_LOCAL_MACHINE
					String value = W32Registry.a(-2147483646, key, index);
					if (value.startsWith(prefix)) {
						break;
					}

					// The first char is dropped and the rest must parse as a float; text that does
					// not parse is skipped by the catch below.
					String version = value.substring(1);

					try {
						float weight = Float.parseFloat(version);
						value = W32Registry.a(-2147483646, key + prefix + version, strings[2]);
						if (!value.startsWith(prefix)) {
							File file = new File(value.substring(1));
							// Only files that exist are added, each weighted by the number parsed
							// above.
							if (file.exists()) {
								entries.add(new WeightedFile(weight, file));
							}
						}
					} catch (NumberFormatException e) {
						;
					}
				}
			}
		}

		Collections.sort(entries);
	}

	public static String getSearchPath() {
		refresh();
		// With no numbered files in either list there is nothing to join, so the result is "".
		if (currentStore.outgoingHead == null && currentStore.incomingHead == null) {
			return "";
		} else {
			// If outgoingHead is null, incomingHead cannot also be null because of the check
			// above, so primary is non-null on the next return.
			File primary = primaryFile.file == null
					? (currentStore.incomingHead == null ? null : currentStore.incomingHead.file) : primaryFile.file;
			if (currentStore.outgoingHead == null) {
				return primary.getAbsolutePath();
			} else {
				// With both files present, the result is the secondary path, the platform path
				// separator and then the primary path; on Windows, for example, the two are joined
				// by ';'.
				File secondary = secondaryFile.file == null ? currentStore.outgoingHead.file : secondaryFile.file;
				return primary == null ? secondary.getAbsolutePath()
						: secondary.getAbsolutePath() + File.pathSeparator + primary.getAbsolutePath();
			}
		}
	}

	static String getSecondaryPath() {
		refresh();
		// Gives strings[6] when no outgoing files were found; otherwise gives the explicit choice
		// or the scanned head, using toString.
		return currentStore.outgoingHead == null ? strings[6]
				: (secondaryFile.file == null ? currentStore.outgoingHead.toString() : secondaryFile.toString());
	}

	static String getPrimaryPath() {
		refresh();
		return currentStore.incomingHead == null ? strings[3]
				: (primaryFile.file == null ? currentStore.incomingHead.toString() : primaryFile.toString());
	}

	static void refresh() {
		String name = getCurrentName();
		if (name == null) {
			return;
		}
		selectProfile(name);
	}

	private static void selectProfile(String path) {
		File dir = new File(path);
		// Rescans only when the resolved directory differs by File.equals, so repeated getter
		// calls reuse currentStore.
		if (!dir.equals(currentDir)) {
			currentStore = ProfileStore.scanDirectory(dir);
			currentDir = dir;
		}

	}

	static EdgeLists scanDirectory(File baseDir) {
		EdgeLists store = new EdgeLists();
		// Numbered files live in subdirectory strings[7]; when it is missing, the store is
		// returned empty with both heads null.
		File dir = new File(baseDir, strings[7]);
		if (!dir.exists()) {
			return store;
		} else {
			File[] files = dir.listFiles();
			int highestOutgoing = 0;
			int highestIncoming = 0;

			for (int index = 0; index < files.length; ++index) {
				String name = files[index].getName();
				int number;
				NamedFile3 entry;
				// A name must start with one of two prefixes and end with strings[5]. The chars
				// from index 7 up to four before the end are parsed as its number, and names whose
				// middle part does not parse are skipped by the catch.
				if (name.startsWith(strings[9])
						&& name.endsWith(strings[5])) {
					try {
						number = Integer
								.parseInt(name.substring(7, name.length() - 4));
						entry = new NamedFile3(files[index]);
						store.outgoing.add(entry);
						// The head is the file with the highest number. The high mark starts at 0,
						// so files numbered 0 or lower are listed but never become head. For
						// example, numbers 3, 12 and 5 make file 12 the head.
						if (number > highestOutgoing) {
							highestOutgoing = number;
							store.outgoingHead = entry;
						}
					} catch (NumberFormatException e) {
						;
					}
				} else if (name
						.startsWith(strings[10])
						&& name.endsWith(strings[5])) {
					try {
						number = Integer
								.parseInt(name.substring(7, name.length() - 4));
						entry = new NamedFile3(files[index]);
						store.incoming.add(entry);
						if (number > highestIncoming) {
							highestIncoming = number;
							store.incomingHead = entry;
						}
					} catch (NumberFormatException e) {
					}
				}
			}

			// When no incoming numbered file exists, file strings[8] is used if present; it
			// becomes the only incoming entry and its head, labelled with strings[6].
			if (store.incoming.size() == 0) {
				File fallback = new File(dir, strings[8]);
				if (fallback.exists()) {
					NamedFile3 fallbackEntry = new NamedFile3(fallback,
							strings[6]);
					store.incoming.add(fallbackEntry);
					store.incomingHead = fallbackEntry;
				}
			}

			return store;
		}
	}

	public static String getBaseName() {
		return lastName;
	}

	/**
	 * Returns null when either of the two nested directories is missing. Otherwise it returns the
	 * names of subdirectories that contain a file named after the subdirectory plus strings[12].
	 */
	static List listSubdirectories(File baseDir) {
		File firstDir = new File(baseDir, strings[11]);
		if (!firstDir.exists()) {
			return null;
		} else {
			File secondDir = new File(firstDir, strings[13]);
			if (!secondDir.exists()) {
				return null;
			} else {
				File[] files = secondDir.listFiles();
				List names = new ArrayList();

				for (int index = 0; index < files.length; ++index) {
					if (files[index].isDirectory()
							&& (new File(files[index], files[index].getName()
									+ strings[12]))
									.exists()) {
						names.add(files[index].getName());
					}
				}

				return names;
			}
		}
	}

	public static String getTitle() {
		return title;
	}

	public static boolean ensureDirectories(Component parent, File baseDir) {
		// Checks each name in order and stops at the first failure, leaving in place any
		// directories already made. An existing non-directory triggers an alert naming the base
		// path, and a failed mkdirs triggers one naming the directory itself.
		for (int index = 0; index < dirNames.length; ++index) {
			File dir = new File(baseDir, dirNames[index]);
			if (dir.exists()) {
				if (!dir.isDirectory()) {
					MessageDialog
							.showAlert(
									parent,
									strings[15]
											+ baseDir.getAbsolutePath()
											+ strings[18]
											+ strings[16]);
					return false;
				}
			} else if (!dir.mkdirs()) {
				MessageDialog.showAlert(parent, strings[15]
						+ dir.getAbsolutePath() + strings[14] + strings[17]);
				return false;
			}
		}

		return true;
	}

	public static void showDialog() {
		if (dialog == null) {
			dialog = new SettingsDialog();
		}

		// Called on every show, not only when the dialog is created.
		SettingsDialog.triggerRestore(dialog);
		dialog.setLocationRelativeTo(MainFrame.getInstance());
		dialog.setVisible(true);
	}

	public static String serialize() {
		// Returns null while all five settings hold their defaults; otherwise unset files are
		// written as empty strings, in the order deserialize expects.
		if (!currentName.equals(strings[4])
				|| !lastName.equals(strings[4])
				|| primaryFile.file != null
				|| secondaryFile.file != null
				|| !title.equals(strings[19])) {
			String[] values = new String[5];
			values[0] = currentName;
			values[1] = lastName;
			if (primaryFile.file != null) {
				values[2] = primaryFile.file.getAbsolutePath();
			} else {
				values[2] = "";
			}

			if (secondaryFile.file != null) {
				values[3] = secondaryFile.file.getAbsolutePath();
			} else {
				values[3] = "";
			}

			values[4] = title;
			return TabDelimitedText.joinEscaped(values);
		} else {
			return null;
		}
	}

	public static void deserialize(String text) {
		String[] values = TabDelimitedText.split(text);
		// Input that does not split into exactly five fields is ignored, and every setting stays
		// as it was.
		if (values.length == 5) {
			currentName = values[0];
			lastName = values[1];
			primaryFile = new NamedFile3(values[2]);
			secondaryFile = new NamedFile3(values[3]);
			title = values[4];
			// Updates a dialog that already exists so it reflects the loaded values.
			if (dialog != null) {
				SettingsDialog.triggerRestore(dialog);
			}

		}
	}

	/**
	 * Only single-char input is XORed with 5 first.
	 */
	private static char[] prepareChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 5);
		}
		return chars;
	}

	/**
	 * Each char is XORed with a key chosen by index mod 5; the default branch uses period, so
	 * every fifth char, starting at index 4, gets key 5.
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
				key = 33;
				break;
			case 1:
				key = 92;
				break;
			case 2:
				key = 38;
				break;
			case 3:
				key = 85;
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
