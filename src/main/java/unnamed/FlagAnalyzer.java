/*
 * Records per-position flag bits in shared static arrays and turns them into per-entry statistics.
 * allocate must run first; the mark and add methods then OR bits onto positions. The add methods
 * also set CONFLICT when a target already holds a bit they are about to add. analyze checks that
 * starts and ends pair up and returns an error string on the first problem. Otherwise it returns
 * MatrixData with stats from computeStats and the line and column of each entry's start and end.
 * reset drops the arrays, so later calls fail until allocate runs again.
 */
package unnamed;

import java.awt.Color;

/**
 * Marks positions with flag bits and computes per-entry statistics from them.
 */
public class FlagAnalyzer {

	/**
	 * Each flag is a distinct power of two, so several can be combined on one position.
	 */
	private static final int START = 1; //1 << 0
	private static final int END = 2; //1 << 1
	private static final int USE = 4; //1 << 2
	private static final int DEF = 8; //1 << 3
	private static final int JUMP = 16; //1 << 4
	private static final int CLOSE = 32; //1 << 5
	private static final int ASSIGN = 64; //1 << 6
	private static final int USED = 128; //1 << 7
	private static final int S_BEGIN = 256; //1 << 8
	private static final int S_END = 512; //1 << 9
	private static final int SL_END = 1024; //1 << 10
	private static final int R = 2048; //1 << 11
	private static final int F_J = 4096; //1 << 12
	private static final int M = 8192; //1 << 13
	private static final int S_STBL = 16384; //1 << 14
	private static final int REMOVE = 32768; //1 << 15
	private static final int CHECKED = 1 << 16;
	private static final int F_START = 1 << 17;
	private static final int F_END = 1 << 18;
	private static final int DEFERFJ = 1 << 19;
	// set on a position that was marked twice in conflicting ways
	private static final int CONFLICT = 1 << 20;
	/**
	 * A position carrying either F_J or M opens a scope that computeStats scans forward to its
	 * S_STBL.
	 */
	private static final int F_MASK = (F_J | M);

	/**
	 * All four arrays run in parallel by position; openCounts and closeCounts are bytes, so more
	 * than 127 structures ending at one position wrap.
	 */
	private static int[] flags;
	private static short[] shortValues;
	private static byte[] openCounts;
	private static byte[] closeCounts;

	public static void allocate(int size) {
		flags = new int[size];
		shortValues = new short[size];
		openCounts = new byte[size];
		closeCounts = new byte[size];
	}

	public static void reset() {
		flags = null;
		shortValues = null;
		openCounts = null;
		closeCounts = null;
	}

	/**
	 * Sets END on label positions as a side effect. Each error string carries lineCount and
	 * nestCount, the number of positions since the last line end.
	 */
	public static Object analyze(ValueSource aSource) {
		String tag;
		int counter = 0, nestCount = 0, lineCount = 0;
		// s is the last START, q the last R label, and e is 0 while a START has no END yet.
		int s = 0, q = -1, e = 1;

		for (int k = 0; k < flags.length; k++) {
			if ((flags[k] & CONFLICT) != 0) {
				tag = MESSAGES[1] + lineCount + " "
						+ nestCount + "\n";
				return tag;
			}
			if ((flags[k] & SL_END) != 0) {
				lineCount++;
				nestCount = 0;
			}
			if ((flags[k] & START) != 0) {
				counter++;
				if (e == 0) {
					if (q < s) {
						tag = MESSAGES[0] + lineCount + " "
								+ nestCount + "\n";
						return tag;
					}
					// A new START closes the open entry at the latest label, e.g. START at 3, R at
					// 7, START at 10 sets END on position 7.
					flags[q] = flags[q] | END;
				}
				s = k;
				e = 0;
			}
			if ((flags[k] & R) != 0) {
				q = k;
			}
			if ((flags[k] & END) != 0) {
				if (e != 0) {
					tag = MESSAGES[3] + lineCount + " "
							+ nestCount + "\n";
					return tag;
				} else {
					e = 1;
				}
			}
			nestCount++;
		}
		// At the end an open entry is closed only if the last label lies strictly after its start.
		if (e == 0) {
			if (q <= s) {
				tag = MESSAGES[0] + lineCount + " "
						+ nestCount + "\n";
				return tag;
			} else {
				flags[q] = flags[q] | END;
			}
		}
		// counter is the number of START positions; with none, MESSAGES[2] is returned instead of
		// data.
		if (counter > 0) {
			MatrixData md = new MatrixData();
			md.values = computeStats(counter, flags, shortValues, aSource);
			int lineNr = 1;
			for (int f = 0; f < flags.length; f++) {
				if ((flags[f] & SL_END) != 0) {
					lineNr++;
				}
			}
			// sI holds one slot per line, that line's first entry index, or -1 if no entry starts
			// there.
			int[] sI = new int[lineNr];
			int l = 0, o = 0;
			for (int i = 0; i < sI.length; i++) {
				sI[i] = -1;
			}
			int[] sL = new int[flags.length];
			int[] sC = new int[flags.length];
			int[] dests = new int[flags.length];
			int[] dest = new int[flags.length];
			int curLine = 0, curCol = 0;
			for (int j = 0; j < flags.length; j++) {
				if ((flags[j] & START) != 0) {
					if (sI[l] == -1) {
						sI[l] = o;
					}
					sL[o] = curLine;
					sC[o++] = curCol;
				}
				if ((flags[j] & END) != 0) {
					// The first pass rejects an END that has no open START, so o is at least 1
					// here.
					dests[o - 1] = curLine;
					dest[o - 1] = curCol;
				}
				if ((flags[j] & SL_END) != 0) {
					l++;
					curLine++;
					curCol = 0;
				} else {
					curCol++;
				}
			}
			md.lineStarts = sI;
			md.startRows = sL;
			md.startCols = sC;
			md.endRows = dests;
			md.endCols = dest;
			return md;
		}
		return MESSAGES[2];
	}

	public static String[] getNames() {
		return NAMES;
	}

	public static Color[] getColors() {
		return COLORS;
	}

	/**
	 * Each row holds: [0] element count, [1] log of summed weights, [2] scope assignment count,
	 * [3] current count, [4] weighted total. The stacks hold 1001 slots, and pushes stop at index
	 * 999.
	 */
	private static double[][] computeStats(int aSize, int[] someFlags, short[] someShortValues, ValueSource aSource) {
		int tmpCount = 0;
		double[] lastElements = new double[1001], stats2 = new double[1001], lastCounts = new double[1001];
		boolean flag = false;
		double[][] stats = new double[aSize][5];
		int count = 1;
		lastElements[0] = 0;
		double eleCount = 0;
		int depth = 1;
		stats2[0] = 0;
		double oldEleCount = 0;
		int lastCount = 1;
		lastCounts[0] = 0;
		double currentCount = 0;
		int pos = 0;
		double rest = 0;
		for (int i = 0; i < aSize; i++) {
			stats[i][0] = 0;
			stats[i][1] = 0;
			stats[i][2] = 0;
		}

		for (int k = 0; k < someFlags.length; k++) {
			// An S_BEGIN..S_END span, both ends included, is skipped entirely, because the for
			// loop's increment also steps past the S_END position.
			if ((someFlags[k] & S_BEGIN) != 0) {
				// skip to the matching end marker
				while (k < someFlags.length
						&& ((someFlags[k] & S_END) == 0)) {
					k++;
				}
			} else {

				// tmpCount starts at 1 on USE and gains one for each position up to DEF whose id
				// hasValue accepts.
				if ((someFlags[k] & USE) != 0) {
					flag = true;
					tmpCount = 1;
				}
				if (flag && ((aSource.hasValue(someShortValues[k])))) {
					tmpCount++;
				}

				if ((someFlags[k] & USED) != 0) {
					rest = aSource.getValue(someShortValues[k]);
				}
				if ((someFlags[k] & DEF) != 0) {
					flag = false;
				}
				// Jumps and fork starts push both counters, then set currentCount to 0 (REMOVE) or
				// rest. Only the plain case adds tmpCount to eleCount.
				if (((someFlags[k] & JUMP) != 0)
						|| ((someFlags[k] & F_START) != 0)) {
					if (lastCount < 1000) {
						lastCounts[lastCount] = currentCount;
						lastCount++;
					}
					if (count < 1000) {
						lastElements[count] = eleCount;
						count++;
					}
					if ((someFlags[k] & REMOVE) != 0) {
						currentCount = 0;
					} else if ((someFlags[k] & CHECKED) != 0) {
						currentCount = rest;
					} else {
						currentCount = rest;
						eleCount += tmpCount;
					}
					if ((someFlags[k] & F_START) != 0) {
						// A fork start restores eleCount to the value just pushed, undoing the
						// addition.
						eleCount = lastElements[count - 1];
					}
				}
				boolean end = false;
				// Counts ASSIGN positions at nesting zero from here to the scope's S_STBL. Nested
				// F_J or M raises nesting, and each S_STBL lowers it by its openCount. For M the
				// ASSIGN at k itself is not counted.
				if ((someFlags[k] & F_MASK) != 0) {
					end = ((someFlags[k] & M) != 0);
					int rCount = 0;
					int nesting = 0;
					if (depth < 1000) {
						stats2[depth++] = oldEleCount;
					}
					for (int l = k; l < someFlags.length
							&& (nesting != 0 || ((someFlags[l] & S_STBL) == 0)); l++) {
						if (((someFlags[l] & F_J) != 0) && l > k) {
							nesting++;
						}
						if (((someFlags[l] & ASSIGN) != 0) && nesting == 0
								&& (!end || l > k)) {
							rCount++;
						}
						if (((someFlags[l] & M) != 0) && l > k) {
							nesting++;
						}
						if ((someFlags[l] & S_STBL) != 0) {
							nesting -= openCounts[l];
						}
					}
					oldEleCount = rCount;
				}
				// Sums weights from this START through its END. ln of a sum below 1, or of 0, is
				// clamped to 0; a sum of 20 gives about 3.0.
				if ((someFlags[k] & START) != 0) {
					double divisor = 0;
					int end2 = k;
					while (end2 < someFlags.length
							&& ((someFlags[end2] & END) == 0)) {
						divisor += aSource.getWeight(someShortValues[end2++]);
					}
					if (end2 < someFlags.length) {
						divisor += aSource.getWeight(someShortValues[end2]);
					}
					double lg_divisor = Math.log(divisor);
					if (lg_divisor < 0) {
						lg_divisor = 0;
					}
					stats[pos][1] = lg_divisor;
					// For an M position the enclosing scope's count just pushed onto stats2 is
					// used instead of its own.
					if (end) {
						stats[pos][2] = stats2[depth - 1];
					} else {
						stats[pos][2] = oldEleCount;
					}
					stats[pos][3] = currentCount;
					stats[pos++][0] = eleCount;
				}
				// Closing positions pop closeCounts[k] levels from both stacks; DEFERFJ keeps the
				// current eleCount.
				if (((someFlags[k] & CLOSE) != 0)
						|| ((someFlags[k] & DEFERFJ) != 0)
						|| ((someFlags[k] & F_END) != 0)) {
					lastCount -= closeCounts[k];
					count -= closeCounts[k];
					if (lastCount != 0) {
						currentCount = lastCounts[lastCount];
					}
					if (count != 0 && ((someFlags[k] & DEFERFJ) == 0)) {
						eleCount = lastElements[count];
					}
				}
				// Pops openCounts[k] scope levels and restores the enclosing assignment count.
				if ((someFlags[k] & S_STBL) != 0) {
					depth -= openCounts[k];
					if (depth != 0) {
						oldEleCount = stats2[depth];
					}
				}
			}

		}
		// The backward pass skips S_END..S_BEGIN spans and counts value positions from DEF back to
		// USE. Each START met in reverse decrements pos, so it adds base to the row the forward
		// pass filled for that entry.
		count = 1;
		lastElements[0] = 0;
		double base = 0;
		flag = false;
		for (int l = someFlags.length - 1; l >= 0; l--) {
			if ((someFlags[l] & S_END) != 0) {
				while (l >= 0 && ((someFlags[l] & S_BEGIN) == 0)) {
					l--;
				}
			} else {
				if ((someFlags[l] & DEF) != 0) {
					flag = true;
					tmpCount = 1;
				}
				if (flag && ((aSource.hasValue(someShortValues[l])))) {
					tmpCount++;
				}
				if ((someFlags[l] & USE) != 0) {
					flag = false;
				}
				if ((someFlags[l] & F_END) != 0) {
					if (count < 1000) {
						lastElements[count++] = base;
					}
					base = base + tmpCount;
				}
				if ((someFlags[l] & START) != 0) {
					--pos;
					stats[pos][0] += base;
				}
				if (((someFlags[l] & F_START) != 0) && --count != 0) {
					base = lastElements[count];
				}
			}

		}
		// Only WEIGHTS[0..3] are applied, e.g. row (2,3,10,1) gives 2+3+1+1 = 7.
		for (int i = 0; i < aSize; i++) {
			stats[i][4] = 0;
			for (int k = 0; k < 4; k++) {
				stats[i][4] += (WEIGHTS[k] * stats[i][k]);
			}
		}
		return stats;
	}

	public static void markStart(int aPos) {
		flags[aPos] |= START;
	}

	/**
	 * ASSIGN lets the forward scope scan count this entry.
	 */
	public static void markStartAndUse(int aPos) {
		flags[aPos] |= (START | ASSIGN);
	}

	public static void markLineEnd(int aPos) {
		flags[aPos] |= SL_END;
	}

	public static void markPair(int aStart, int anEnd) {
		flags[aStart] |= S_BEGIN;
		flags[anEnd] |= S_END;
	}

	/**
	 * The label bit goes on aPos but the id is stored at aVIP.
	 */
	public static void markLabel(int aVIP, int aPos, short anID) {
		flags[aPos] |= R;
		shortValues[aVIP] = anID;
	}

	public static void addCall(int aStart, int aLabel, int aDef, int aRet,
			int anEnd) {
		addCallEntry(aStart, aLabel, aDef, aRet, anEnd, false);
	}

	public static void addCallAsync(int aStart, int aLabel, int aDef, int aRet,
			int anEnd) {
		addCallEntry(aStart, aLabel, aDef, aRet, anEnd, true);
	}

	/**
	 * aRet opens a scope and pushes counts; anEnd pops one count level and one scope level. The
	 * async form uses DEFERFJ, so the pop keeps eleCount.
	 */
	private static void addCallEntry(int aStart, int aLabel, int aDef, int aRet,
			int anEnd, boolean isAsync) {
		if (((flags[aStart] & USED) != 0) || ((flags[aLabel] & USE) != 0)
				|| ((flags[aDef] & DEF) != 0)
				|| ((flags[aRet] & JUMP) != 0)
				|| ((flags[aRet] & F_START) != 0)
				|| ((flags[aRet] & F_MASK) != 0)) {
			flags[aStart] |= CONFLICT;
		}
		flags[aStart] |= USED;
		flags[aLabel] |= USE;
		flags[aDef] |= DEF;
		// jumps.
		flags[aRet] |= JUMP;
		flags[aRet] |= F_J;
		if (isAsync) {
			flags[anEnd] |= DEFERFJ;
		} else {
			flags[anEnd] |= CLOSE;
		}
		flags[anEnd] |= S_STBL;
		// Counts accumulate, so several structures may end at the same position.
		closeCounts[anEnd] += 1;
		openCounts[anEnd] += 1;
	}

	public static void addBranch(int aStart, int aRet, int anEnd) {
		if (((flags[aStart] & USED) != 0) || ((flags[aRet] & JUMP) != 0)
				|| ((flags[aRet] & F_START) != 0)
				|| ((flags[aRet] & F_MASK) != 0)) {

			flags[aStart] |= CONFLICT;
		}
		flags[aStart] |= USED;
		// jumps.
		flags[aRet] |= JUMP;
		flags[aRet] |= F_J;
		// CHECKED sets currentCount to rest without adding tmpCount.
		flags[aRet] |= CHECKED;

		flags[anEnd] |= CLOSE;
		flags[anEnd] |= S_STBL;
		closeCounts[anEnd] += 1;
		openCounts[anEnd] += 1;
	}
	
	public static void addFork(int aStart, int aLabel, int aDef, int aRet, int anEnd) {
		if (((flags[aStart] & USED) != 0) || ((flags[aLabel] & USE) != 0) || ((flags[aDef] & DEF) != 0) || ((flags[aRet] & JUMP) != 0)|| ((flags[aRet] & F_START) != 0)|| ((flags[aRet] & F_MASK) != 0)) {
			flags[aStart] |= CONFLICT;
		}
		flags[aStart] |= USED;
		flags[aLabel] |= USE;
		flags[aDef] |= DEF;
		// jumps.
		flags[aRet] |= F_START;
		flags[aRet] |= F_J;
		flags[anEnd] |= F_END;
		flags[anEnd] |= S_STBL;
		closeCounts[anEnd] += 1;
		openCounts[anEnd] += 1;
	}

	public static void addLoop(int aStart, int anEnd) {
		if (((flags[aStart] & F_MASK) != 0)) {
			flags[aStart] |= CONFLICT;
		}
		// Opens a scope without pushing counts, so anEnd raises only openCounts.
		flags[aStart] |= F_J;

		flags[anEnd] |= S_STBL;
		openCounts[anEnd] += 1;
	}

	public static void addLoopBody(int aStart, int anEnd) {
		if (((flags[aStart] & F_MASK) != 0)
				|| ((flags[aStart] & JUMP) != 0)) {
			flags[aStart] |= CONFLICT;
		}
		flags[aStart] |= F_J;
		flags[aStart] |= JUMP;
		// REMOVE resets currentCount to 0 at the loop start.
		flags[aStart] |= REMOVE;
		flags[anEnd] |= S_STBL;
		flags[anEnd] |= CLOSE;
		openCounts[anEnd] += 1;
		closeCounts[anEnd] += 1;
	}

	public static void addWhile(int aStart, int anEnd) {
		if (((flags[aStart] & F_MASK) != 0)
				|| ((flags[aStart] & JUMP) != 0)) {
			flags[aStart] |= CONFLICT;
		}
		// M instead of F_J leaves this position's own ASSIGN out of the scope count, and makes a
		// START here take the enclosing count.
		flags[aStart] |= M;
		flags[aStart] |= JUMP;
		flags[aStart] |= REMOVE;
		flags[anEnd] |= S_STBL;
		flags[anEnd] |= CLOSE;
		openCounts[anEnd] += 1;
		closeCounts[anEnd] += 1;
	}

	/**
	 * Returns the shared array, so edits change every later computeStats result.
	 */
	public static double[] getWeights() {
		return WEIGHTS;
	}

	// messages returned by analyze
	private static String[] MESSAGES = {
		decodeStrings(prepareKey("" )),
		decodeStrings(prepareKey("" )),
		decodeStrings(prepareKey("" )),
		decodeStrings(prepareKey("" )),
	};
	
	private static final String[] NAMES = {
		decodeStrings(prepareKey("" )),
		decodeStrings(prepareKey("" )),
		decodeStrings(prepareKey("" )),
		decodeStrings(prepareKey("" )),
		decodeStrings(prepareKey("" )),
	};

	//default weights
	private static double[] WEIGHTS = { 1, 1, .1, 1, 1 };
	/**
	 * Five colors, the same count as NAMES and WEIGHTS.
	 */
	private static final Color[] COLORS = { Color.red, Color.blue, Color.green,
			Color.cyan, Color.orange };

	private static char [] prepareKey (String keyVal)
	{
		char chars[] = keyVal.toCharArray();
		if (chars.length == 1) {
			chars[0] = ((char) (chars[0] ^ 0x46));
		}
		return chars;
	}

	private static String decodeStrings (char[] encryptedStrings)
	{
		char[] array = encryptedStrings;

		// Now decode the buffer array.
		int length = array.length;
		for(int index = 0; index < length; index++)
		{
			// Calculate the cycle.
			char cycle = 0;

			switch(index %5)
			{
				case 1:
					cycle = 44;
					break;

				case 2:
					cycle = 36;
					break;

				case 3:
					cycle = 88;
					break;

				case 4:
					cycle = 70;
					break;

				case 0:
					cycle = 18;
					break;
			}

			for(int iteration = 0; iteration < 1; iteration++)
				array[index] = ((char)(cycle ^ array[index]));
		}

		// Use an interner to reuse the string from the string cache.
		return new String(array).intern();
	}
}
