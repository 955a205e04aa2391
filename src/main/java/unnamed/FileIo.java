/*
 * Static helpers for reading, writing, copying and comparing whole files, closing streams without
 * throwing, and working out paths between directories. The read, compare and copy methods do not
 * throw: they return a FileContent or a message string, and callers check for null. The describe
 * methods build those messages from the file's absolute path, an action word and the exception
 * message, joined by fragments from the strings table. The close methods catch IOException and
 * pass it to logIoError, which shows it through MessageDialog. writeFile shows its own alerts and
 * returns only a boolean.
 */
package unnamed;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FileIo {
	/**
	 * Message fragments, built once during static initialisation by passing each literal through
	 * decodeToChars and then decodeString. Methods refer to entries by fixed index, so reordering,
	 * inserting or removing entries changes every message built from the table.
	 */
	private static String[] strings = {
			decodeString(decodeToChars("")),
			decodeString(decodeToChars("")),
			decodeString(decodeToChars("")),
			decodeString(decodeToChars("")),
			decodeString(decodeToChars("")),
			decodeString(decodeToChars("")),
			decodeString(decodeToChars("")),
			decodeString(decodeToChars("")),
			decodeString(decodeToChars("")),
			decodeString(decodeToChars("")),
			decodeString(decodeToChars("")),
			decodeString(decodeToChars("")),
			decodeString(decodeToChars("")),
			decodeString(decodeToChars("")),
			decodeString(decodeToChars("")),
			decodeString(decodeToChars("")),
			decodeString(decodeToChars("")),
			decodeString(decodeToChars("")),
			decodeString(decodeToChars("")),
			decodeString(decodeToChars("")),
			decodeString(decodeToChars("")),
			decodeString(decodeToChars("")),
			decodeString(decodeToChars("")),
			decodeString(decodeToChars("")),
			decodeString(decodeToChars("")),
			decodeString(decodeToChars("")),
			decodeString(decodeToChars(""))
	}

	;

	/**
	 * Reads the reader to its end and returns the whole buffer, which is usually longer than the
	 * data; only the first outCount[0] characters are valid. On IOException it returns null and
	 * leaves outCount untouched. The reader is not closed here.
	 */
	public static char[] readAllChars(Reader reader, int[] outCount) {
		int bufferSize = 1000;
		char[] buffer = new char[bufferSize];
		int totalRead = 0;
		try {
			int count;
			while ((count = reader.read(buffer, totalRead, bufferSize - totalRead)) >= 0) {
				totalRead += count;
				// The buffer doubles as soon as it is full, so the next read always has room. For
				// example, after 1000 characters the buffer becomes 2000, and the next read asks
				// for up to 1000 more starting at offset 1000.
				if (totalRead >= bufferSize) {
					char[] larger = new char[bufferSize * 2];
					System.arraycopy(buffer, 0, larger, 0, bufferSize);
					buffer = larger;
					bufferSize *= 2;
				}
			}
		} catch (IOException e) {
			return null;
		}
		outCount[0] = totalRead;
		return buffer;
	}

	/**
	 * Each close helper does nothing for null, and reports a failed close through logIoError
	 * instead of throwing, so it can be called on any cleanup path.
	 */
	public static void closeReader(Reader reader) {
		if (reader == null) {
			return;
		}
		try {
			reader.close();
		} catch (IOException e) {
			logIoError(e);
		}
	}

	public static void closeWriter(Writer writer) {
		if (writer == null) {
			return;
		}
		try {
			writer.close();
		} catch (IOException e) {
			logIoError(e);
		}
	}

	public static void closeOutputStream(OutputStream stream) {
		if (stream == null) {
			return;
		}
		try {
			stream.close();
		} catch (IOException e) {
			logIoError(e);
		}
	}

	public static void closeInputStream(InputStream stream) {
		if (stream == null) {
			return;
		}
		try {
			stream.close();
		} catch (IOException e) {
			logIoError(e);
		}
	}

	public static void closeRandomAccess(RandomAccessFile file) {
		if (file == null) {
			return;
		}
		try {
			file.close();
		} catch (IOException e) {
			logIoError(e);
		}
	}

	/**
	 * Puts the exception message between two table fragments. When StringRegistry has a value for
	 * the null key, that value is appended after a space. The result is shown as an info dialog
	 * with no parent component.
	 */
	private static void logIoError(IOException e) {
		String contextInfo = StringRegistry.getValue(null);
		String loc = contextInfo == null ? "" : " " + contextInfo + "";
		MessageDialog.showInfo(null,
				strings[1] + e.getMessage() + strings[2]
				+ strings[0] + loc);
	}

	/**
	 * The action word is placed after the path here, but before the path in describeStreamFailure,
	 * so the two kinds of message read differently.
	 */
	public static String describeOpenFailure(Exception e, File file, String action) {
		return strings[4] + file.getAbsolutePath() + strings[5] + action
				+ strings[3]
				+ e.getMessage();
	}

	public static String describeStreamFailure(Exception e, File file, String action) {
		return strings[25] + action + strings[26] + file.getAbsolutePath()
				+ strings[19]
				+ e.getMessage();
	}

	public static String describeFileFailure(Exception e, File file) {
		return strings[20] + file.getAbsolutePath() + strings[19] + e.getMessage();
	}

	public static String describeMissingFile(File file) {
		return strings[24] + file.getAbsolutePath() + strings[22];
	}

	/**
	 * Sizes the array from file.length() before opening the file. The loop reads until that many
	 * bytes arrive or the stream ends. On success both data and length are set. On any failure
	 * only error is set, so callers must check error before using data.
	 */
	public static FileContent readAllBytes(File file) {
		FileContent result = new FileContent();
		int size = (int) file.length();
		byte[] data = new byte[size];
		FileInputStream stream = null;
		try {
			stream = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			result.error = describeOpenFailure(e, file, strings[11]);
			return result;
		}
		int totalRead = 0;
		int remaining = size;
		try {
			while (remaining > 0) {
				int n = stream.read(data, totalRead, remaining);
				if (n < 0) {
					break;
				}
				totalRead += n;
				remaining -= n;
			}
		} catch (IOException e) {
			result.error = describeStreamFailure(e, file, strings[11]);
			return result;
		}
		closeInputStream(stream);
		// A file that got shorter between length() and the end of reading gives an error instead
		// of partial data.
		if (totalRead < size) {
			result.error = strings[10] + file.getAbsolutePath() + strings[12];
			return result;
		}
		result.length = totalRead;
		result.data = data;
		return result;
	}

	/**
	 * Returns null only when the file holds exactly the first expectedLen bytes of expected.
	 * Otherwise it returns a message. A file longer than expectedLen counts as a mismatch: with
	 * expectedLen 10 and a 12-byte file, the byte at position 10 fails the first test.
	 */
	public static String findFirstMismatch(File file, byte[] expected, int expectedLen) {
		FileInputStream stream = null;
		try {
			stream = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			return describeOpenFailure(e, file, strings[11]);
		}
		int bufSize = 4096;
		byte[] buf = new byte[bufSize];
		int totalRead = 0;
		while (true) {
			int readCount;
			try {
				readCount = stream.read(buf, 0, bufSize);
			} catch (IOException e) {
				closeInputStream(stream);
				return describeStreamFailure(e, file, strings[11]);
			}
			if (readCount < 0) {
				break;
			}
			for (int i = 0; i < readCount; i++) {
				if (totalRead + i >= expectedLen || buf[i] != expected[totalRead + i]) {
					closeInputStream(stream);
					return strings[16] + file.getAbsolutePath() + strings[15] + i;
				}
			}
			totalRead += readCount;
		}
		closeInputStream(stream);
		// Reached when every byte read matched but the file ended early. The message reports how
		// many bytes were read.
		if (totalRead < expectedLen) {
			return strings[17] + file.getAbsolutePath() + strings[18] + totalRead;
		}
		return null;
	}

	/**
	 * When overwrite is true and the file exists, the user must confirm first. When overwrite is
	 * false the file is written without asking. Returns true only after write and flush succeed.
	 * closeOutputStream handles its own errors, so a failed close does not make this return false.
	 */
	public static boolean writeFile(File file, byte[] data, int length, boolean overwrite, Component parent) {
		if (overwrite) {
			if (file.exists()) {
				if (!MessageDialog.confirmFileAction(parent, file)) {
					return false;
				}
			}
		}
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(file);
		} catch (IOException e) {
			MessageDialog.showAlert(parent,
					describeOpenFailure(e, file, strings[7]));
			return false;
		}
		try {
			stream.write(data, 0, length);
			stream.flush();
			closeOutputStream(stream);
		} catch (IOException e) {
			MessageDialog.showAlert(parent,
					describeStreamFailure(e, file, strings[7]) + strings[8]);
			closeOutputStream(stream);
			return false;
		}
		return true;
	}

	/**
	 * Empties dir but leaves dir itself in place. An entry that is neither a plain file nor an
	 * accessible directory is left alone, and delete results are ignored. listFiles gives null
	 * when dir is not a readable directory, so nothing happens in that case.
	 */
	public static void deleteRecursively(File dir) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (int i = 0; i < children.length; i++) {
			File child = children[i];
			if (child.isFile()) {
				child.delete();
			} else if (FileChecks.isAccessibleDirectory(child)) {
				deleteRecursively(child);
				child.delete();
			}
		}
	}

	/**
	 * A plain prefix test would wrongly accept "/a/bc" as inside "/a/b", so the character right
	 * after the directory part must be a separator. With dir "/a/b", "/a/b/c" passes because
	 * charAt(4) is '/', while "/a/bc" fails. The directory itself also fails, because its length
	 * is not greater. For the root "/", the index becomes 0.
	 */
	public static boolean isAncestorFile(File dir, File file) {
		if (!FileChecks.isAccessibleDirectory(dir)) {
			return false;
		}
		String dirPathname = dir.getAbsolutePath();
		String filePathname = file.getAbsolutePath();
		if (!filePathname.startsWith(dirPathname)) {
			return false;
		}
		boolean endsWithSep = dirPathname.endsWith(File.separator);
		int dirSlashIndex = dirPathname.length() - (endsWithSep ? 1 : 0);
		return filePathname.length() > dirSlashIndex
				&& filePathname.charAt(dirSlashIndex) == File.separatorChar;
	}

	/**
	 * Any path that is not an accessible directory is replaced by its parent, and that includes
	 * paths that do not exist. The parent can be null.
	 */
	public static File parentIfFile(File f) {
		if (f != null && !FileChecks.isAccessibleDirectory(f)) {
			return f.getParentFile();
		}
		return f;
	}

	/**
	 * Both paths get a trailing separator so that their last components end at a boundary.
	 * commonSep keeps the index of the last separator inside the shared prefix. For "/a/b/" and
	 * "/a/c/" the match stops at index 3, commonSep is 2, and the result is "/a/". When the only
	 * shared separator is at index 0, the result is null.
	 */
	public static File commonAncestor(File firstFile, File secondFile) {
		if (firstFile == null || secondFile == null) {
			return null;
		}
		File parent1 = parentIfFile(firstFile);
		File parent2 = parentIfFile(secondFile);
		String pathname1 = parent1.getAbsolutePath();
		String pathname2 = parent2.getAbsolutePath();
		if (!pathname1.endsWith(File.separator)) {
			pathname1 = pathname1 + File.separator;
		}
		if (!pathname2.endsWith(File.separator)) {
			pathname2 = pathname2 + File.separator;
		}
		int maxLen = Math.min(pathname1.length(), pathname2.length());
		int commonSep = 0;
		for (int i = 0; i < maxLen; i++) {
			char ch1 = pathname1.charAt(i);
			char ch2 = pathname2.charAt(i);
			if (ch1 != ch2) {
				break;
			}
			if (ch1 == File.separatorChar) {
				commonSep = i;
			}
		}
		if (commonSep == 0) {
			return null;
		}
		return new File(pathname1.substring(0, commonSep + 1));
	}

	/**
	 * With a null file the result is prefix followed by suffix. Otherwise prefix is not used, and
	 * the result is the name, less removeSuffix when it ends with it, then suffix, a table
	 * fragment and the parent path.
	 */
	public static String describeFileWithSuffix(String prefix, File file, String suffix, String removeSuffix) {
		if (file == null) {
			return prefix + suffix;
		}
		String name = file.getName();
		if (removeSuffix != null && name.endsWith(removeSuffix)) {
			name = name.substring(0, name.length() - removeSuffix.length());
		}
		return name + suffix + strings[9] + getParentPath(file);
	}

	public static String getParentPath(File file) {
		File parent = file.getParentFile();
		return parent != null ? parent.getAbsolutePath() : null;
	}

	/**
	 * The same as getParentPath, but starting from a path string. It returns null when the path
	 * has no parent component.
	 */
	public static String parentPathOf(String path) {
		File parent = new File(path).getParentFile();
		return parent != null ? parent.getAbsolutePath() : null;
	}

	/**
	 * Tries names made of a table fragment plus 0, 1, 2 and so on, under the directory named by a
	 * system property. Both the exists() test and the mkdir() result are checked, so a name that
	 * another process took in between just moves on to the next number.
	 */
	public static File createTempDirectory(String prefix) {
		String baseDir = System.getProperty(strings[14]);
		int counter = 0;
		while (true) {
			File candidate = new File(baseDir, strings[13] + counter);
			if (!candidate.exists() && candidate.mkdir()) {
				return candidate;
			}
			counter++;
		}
	}

	/**
	 * Adds root and everything below it to collected. The contains check stops descent into
	 * entries already present in the set, including ones the caller put there beforehand.
	 */
	public static void collectFiles(File root, Set collected) {
		collected.add(root);
		File[] children = root.listFiles();
		if (children == null) {
			return;
		}
		for (int i = 0; i < children.length; i++) {
			if (!collected.contains(children[i])) {
				collectFiles(children[i], collected);
			}
		}
	}

	/**
	 * Splits the path from leaf to root, so components.get(0) is the leaf and the last entry is
	 * the root. Each strings[6] component raises numUps, and each later component (one nearer the
	 * root) is then dropped while numUps is above zero. The last component is never dropped. For
	 * "/x/y/M/z", with M standing for that marker, the components [z, M, y, x, /] become [z, x,
	 * /], and the path is rebuilt as "/x/z".
	 */
	public static String normalizePath(String path) {
		File file = new File(path);
		List components = new ArrayList();
		do {
			String name = file.getName();
			File parent = file.getParentFile();
			if (parent == null && name.length() == 0) {
				// pathname is root; a root that is the separator alone keeps it
				String pathname = file.getPath();
				// A root such as "C:\" loses its trailing separator here, and the rebuild loop
				// adds one back before the next component.
				if (pathname.endsWith(File.separator) && !pathname.equals(File.separator)) {
					pathname = pathname.substring(0, pathname.length() - 1);
				}
				components.add(pathname);
			} else if (name.length() > 0) {
				components.add(name);
			}
			file = parent;
		} while (file != null);
		int numComponents = components.size();
		List newComponents = new ArrayList(numComponents);
		int numUps = 0;
		for (int i = 0; i < numComponents; i++) {
			String name = (String) components.get(i);
			if (name.equals("")) {
				continue;
			}
			if (name.equals(strings[6])) {
				numUps++;
			} else if (numUps > 0 && i < numComponents - 1) {
				numUps--;
			} else {
				newComponents.add(name);
			}
		}
		StringBuffer sb = new StringBuffer();
		numComponents = newComponents.size();
		if (numComponents == 0) {
			return "";
		}
		sb.append((String) newComponents.get(numComponents - 1));
		for (int i = numComponents - 2; i >= 0; i--) {
			// Skips the separator when the text already ends with one, as it does after the root
			// "/", so no doubled separator appears.
			if (sb.charAt(sb.length() - 1) != File.separatorChar) {
				sb.append(File.separatorChar);
			}
			sb.append((String) newComponents.get(i));
		}
		return sb.toString();
	}

	/**
	 * Refuses to copy onto an existing file and creates any missing parent directories. It copies
	 * in 4096-byte chunks through buffered streams and returns null on success or a message on
	 * failure. The source is opened before the parent directories are made.
	 */
	public static String copyFile(File sourceFile, File destFile) {
		if (destFile.exists()) {
			return strings[17] + destFile.getAbsolutePath()
					+ strings[21];
		}
		InputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(sourceFile));
		} catch (FileNotFoundException e) {
			return describeOpenFailure(e, sourceFile, strings[11]);
		}
		File destParentDir = destFile.getParentFile();
		if (destParentDir != null && !destParentDir.exists() && !destParentDir.mkdirs()) {
			return strings[23]
					+ destParentDir.getAbsolutePath() + strings[22];
		}
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(destFile));
		} catch (FileNotFoundException e) {
			return describeOpenFailure(e, destFile, strings[7]);
		}
		byte[] buf = new byte[4096];
		try {
			int readCount;
			while ((readCount = in.read(buf, 0, 4096)) >= 0) {
				try {
					out.write(buf, 0, readCount);
				} catch (IOException e) {
					return describeStreamFailure(e, destFile, strings[7]);
				}
			}
		} catch (IOException e) {
			return describeStreamFailure(e, sourceFile, strings[11]);
		}
		closeOutputStream(out);
		closeInputStream(in);
		return null;
	}

	/**
	 * Only a one-character input has its character XORed with a constant. Longer input is returned
	 * unchanged as a char array, which decodeString then changes in place.
	 */
	private static char[] decodeToChars(String input) {
		char[] c = input.toCharArray();
		if (c.length == 1) {
			c[0] ^= 0x28;
		}
		return c;
	}

	/**
	 * XORs each character with one of five constants, chosen by its index modulo 5, and interns
	 * the resulting string.
	 */
	private static String decodeString(char[] c) {
		int count = c.length;
		char[] cc = c;
		for (int i = 0; i < count; i++) {
			cc[i] = (char) (cc[i]
					^ ((i % 5 == 0) ? 45 : (i % 5 == 1) ? 65 : (i % 5 == 2) ? 77 : (i % 5 == 3) ? 110
					: 40));
		}
		return new String(cc).intern();
	}
}
