/*
 * Searches a worklist of files and directories on its own thread, writing each match and a final
 * summary to a MessageQueue. Directories are expanded by appending accepted files, and
 * subdirectories when recurse is set, to the same list the loop walks. A map of canonical paths
 * stops any file from being scanned twice. Each file's characters come from CacheStore and are
 * split into line offsets, then searched with TextMatcher or DefaultMatchEngine. A set echoEnabled
 * flag on the queue stops the scan, and logEnabled is set after a normal finish or a failure.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.filechooser.FileFilter;

class FileScanThread extends Thread {
	// A list of File objects of resources that need to searched.
	private List files;
	// Only files that match this filter will be searched.
	private FileFilter filter;
	// Whether directories should be searched recursively.
	private boolean recurse;
	/**
	 * Chooses TextMatcher instead of DefaultMatchEngine.
	 */
	private boolean fastMode;
	// The match criteria.
	private ParseNode settings;
	private String sourceName;
	// The maximum number of matches per file; 0 or less means no limit.
	private int maxMatches;
	/**
	 * Receives all output, and its echoEnabled flag is polled as a stop request.
	 */
	private MessageQueue control;

	public FileScanThread(List files, FileFilter fileFilter, boolean recurse, boolean useFastMatcher, ParseNode criteria, int noMatchesMax, MessageQueue queue, String resourceName) {
		this.files = files;
		this.filter = fileFilter;
		this.recurse = recurse;
		this.fastMode = useFastMatcher;
		this.settings = criteria;
		this.maxMatches = noMatchesMax;
		this.control = queue;
		this.sourceName = resourceName;
	}

	@Override
	public void run() {
		// Maps each canonical path to the absolute path first seen for it. A different path to the
		// same file is logged, and an exact repeat is skipped without output.
		Map map = new HashMap();
		int fileCount = 0;
		int directoryCount = 0;
		int matchedCount = 0;
		boolean searchStopped = false;
		try {
			// Size is read again on each pass because directory contents are appended to the list
			// during the loop, so the list must be mutable.
			for (int index = 0; index < files.size(); index++) {
				if (control.echoEnabled)
					return;

				File file = (File) files.get(index);
				String fullPath = file.getAbsolutePath();
				try {
					// Falls back to the absolute path when canonicalisation throws.
					fullPath = file.getCanonicalPath();
				} catch (IOException ioe) {
				}

				String existingFile = (String) map.get(fullPath);
				if (existingFile != null) {
					if (!existingFile.equals(file.getAbsolutePath())) {
						log(strings[18] + file.getAbsolutePath() + strings[21] + strings[19] + existingFile + strings[21]);
					}
				} else {
					boolean found = false;
					map.put(fullPath, file.getAbsolutePath());
					if (FileChecks.isAccessibleDirectory(file)) {
						try {
							// This local shadows the field, which is why the appends go through
							// this.files.
							File[] files = file.listFiles();
							if (files != null && files.length > 0) {
								for (int k = 0; k < files.length; k++) {
									// Plain files must pass the filter, while subdirectories are
									// queued only when recurse is set and are not filtered.
									if (!FileChecks.isAccessibleDirectory(files[k])
											&& filter.accept(files[k])) {
										this.files.add(files[k]);
									}
									if (recurse
											&& FileChecks
													.isAccessibleDirectory(files[k])) {
										this.files.add(files[k]);
									}
								}
							}
							directoryCount++;
							found = true;
						} catch (InternalError _ex) {
						}
					}

					// Reached for plain files, and also for directories whose listing threw
					// InternalError.
					if (!found) {
						String fileName = file.getAbsolutePath();
						Object content = CacheStore
								.readChars(file);
						// A char array means the read succeeded; null or a String is treated as a
						// failure, and the String or a fallback message is logged.
						if (content == null || (content instanceof String)) {
							if (content == null)
								content = strings[4];
							log(strings[13] + fileName + strings[8]
									+ content + "\n");
						} else {
							fileCount++;
							char[] data = (char[]) content;
							// Empty files count toward fileCount but are not searched.
							if (data.length != 0) {
								int[] lineOffsets = new int[TextUtil
										.countLines(data) + 1];
								lineOffsets[0] = 0;
								int lineCount = 1;

								for (int i = 0; i < data.length; i++) {
									// A CR LF pair counts as one break because the CR skips its
									// LF, so "a\r\nb" gives line starts 0 and 3.
									if (data[i] == 10 || data[i] == 13) {
										if (data[i] == 13
												&& i + 1 < data.length
												&& data[i + 1] == 10)
											i++;
										lineOffsets[lineCount++] = i + 1;
									}
								}

								// Closing entry past the last character keeps every match position
								// inside the offset table.
								lineOffsets[lineCount] = data.length + 10;
								SourceText source = new SourceText(data);
								MatchEngine engine;
								if (fastMode) {
									engine = new TextMatcher();
								} else {
									engine = new DefaultMatchEngine();
								}
								int resultCount = 0;

								search: while (true) {
									MatchResult match;
									try {
										if (!engine.find(source, settings) || (match = engine.getMatch()) == null)
											break;
									} catch (StackOverflowError _ex) {
										log(strings[2] + fileName
												+ strings[14] + strings[9]);
										searchStopped = true;
										break;
									}
									if (control.echoEnabled)
										return;
									int groupCount = match.groupCount();

									int startIndex = -1;
									int endIndex = -1;
									// A single group is the whole match; otherwise only the subgroups are reported.
									for (int j = groupCount == 1 ? 0 : 1; j < groupCount; j++) {
										if (control.echoEnabled)
											return;
										if (match.start(j) >= 0) {
											int groupStart = match.start(j);
											int groupEnd = match.end(j);
											if (groupStart != -1) {
												resultCount++;

												// The limit counts reported groups within one file,
												// not matches. With a limit of 3 the fourth group
												// ends this file's search, and the outer loop moves
												// on to the next file.
												if (resultCount > maxMatches
														&& maxMatches > 0) {
													log(strings[5]
															+ maxMatches
															+ strings[1]);
													searchStopped = true;
													break search;
												}
												// The returned index picks the line start that is
												// subtracted to give the column.
												int lineNo = ResourceUtil.interpolationSearch(
														lineOffsets,
														groupStart);
												int startInLine = groupStart
														- lineOffsets[lineNo];
												int endLineNo = ResourceUtil.interpolationSearch(
														lineOffsets,
														groupEnd);
												int endInLine = groupEnd
														- lineOffsets[endLineNo];
												int lineBegin = groupStart
														- startInLine;
												boolean truncated = false;

												// Show at most 40 characters, starting shortly before the match.
												if (lineBegin + 40 < groupStart + 5) {
													// For example, with a line starting at 0 and a match
													// at 50, 40 < 55, so the window starts at 19 and
													// gets the prefix string.
													lineBegin = groupStart - 31;
													truncated = true;
												}
												int len = 0;

												// Stops at 40 characters, at the end of the data or
												// at a line break, so the snippet stays on one line.
												while (lineBegin
														+ len < data.length
														&& len < 40
														&& data[lineBegin
																+ len] != '\n'
														&& data[lineBegin
																+ len] != '\r') {
													len++;
												}
												String line = new String(
														data,
														lineBegin,
														len);
												if (truncated)
													line = strings[0]
															+ line;
												// The line numbers and the start column are shifted
												// to count from 1, and the end column is left as
												// computed.
												lineNo++;
												startInLine++;
												endLineNo++;
												log(fileName
														+ ""
														+ lineNo
														+ ""
														+ startInLine
														+ ""
														+ endLineNo
														+ ""
														+ endInLine
														+ strings[15]
														+ line
														+ "\n");
											}
										}
									}

									// Counts each match once, however many groups it reported.
									matchedCount++;
								}
							}
						}
					}
				}
			}
		} catch (Throwable throwable) {
			// Any other failure, including Errors, ends the whole scan, logs a closing line and
			// shows a dialog naming sourceName.
			log("\n");
			log(strings[16],
					2, false);
			control.logEnabled = true;
			CrashReporter
					.showErrorDialog(
							throwable,
							MainFrame.getInstance(),
							strings[6]
									+ sourceName);
			return;
		}
		log("\n");
		// Singular or plural strings are chosen from each count.
		log(strings[20]
				+ fileCount
				+ (fileCount == 1 ? strings[7] : strings[10])
				+ directoryCount
				+ (directoryCount == 1 ? strings[12]
						: strings[17])
				+ matchedCount
				+ (searchStopped ? "" : "")
				+ (matchedCount == 1 ? strings[3]
						: strings[11]),
				2, false);
		control.logEnabled = true;
	}

	private void log(String message) {
		control.enqueue(message);
	}

	private void log(String message, int deb, boolean bold) {
		control.enqueue(message, deb, bold);
	}

	private static String[] strings;

	static {
		strings = new String[] {
				unscramble(scrambleChars("")),
				unscramble(scrambleChars("")),
				unscramble(scrambleChars("")),
				unscramble(scrambleChars("")),
				unscramble(scrambleChars("")),
				unscramble(scrambleChars("")),
				unscramble(scrambleChars("")),
				unscramble(scrambleChars("")),
				unscramble(scrambleChars("")),
				unscramble(scrambleChars("")),
				unscramble(scrambleChars("")),
				unscramble(scrambleChars("")),
				unscramble(scrambleChars("")),
				unscramble(scrambleChars("")),
				unscramble(scrambleChars("")),
				unscramble(scrambleChars("")),
				unscramble(scrambleChars("")),
				unscramble(scrambleChars("")),
				unscramble(scrambleChars("")),
				unscramble(scrambleChars("")),
				unscramble(scrambleChars("")),
				unscramble(scrambleChars("")),
		};
	}

	/**
	 * Works on a fresh char copy, and a one-character input gets an extra XOR with 114 before the
	 * general pass.
	 */
	private static char[] scrambleChars(String data) {
		char[] chars = data.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 114;
		}
		return chars;
	}

	/**
	 * XORs each char in place with a key that repeats every five positions (101, 116, 124, 11,
	 * 114), then interns the result.
	 */
	private static String unscramble(char[] chars) {
		int count = chars.length;
		char[] array = chars;
		for(int i = 0; i < count; i++) {
			char[] curr = array;
			int k = i;
			curr[k] ^= i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 114 : 11) : 124) : 116) : 101;
		}
		return new String(array).intern();
	}
}
