/*
 * Marks word boundaries in a block in place. Leading chars with bit 0x80 set are skipped. From the
 * first char without that bit, the index of the first char with nonzero low five bits is recorded,
 * and every char is masked to bits 0xF780. Each byte above 32 then gets 0x20, and the char that
 * ends its run gets 0x40. Returns 0 and writes the recorded index, or -1, to lastNonBlankIdx.
 */
package unnamed;

public class WordBreakAnalyzer implements BlockDecoder {
	public int decodeBlock(SettingsStore settings, byte[] inputBytes,
			char[] inputChars, int startIdx, int endIdx, int lastChar,
			Counter lastNonBlankIdx) {
		int charType;
		int charIndex;

		// Stops at the first char whose 0x80 bit is clear; later loops start there.
		for (charIndex = startIdx; charIndex < endIdx; charIndex++) {
			if ((inputChars[charIndex] & 0x80) == 0) {
				break;
			}
		}

		charType = -1;

		for (int i = charIndex; i < endIdx; i++) {
			if (charType < 0 && (inputChars[i] & 0x1F) != 0) {
				charType = i;
			}
			// Keeps only bits 0xF780, which clears the low five bits and the 0x20 and 0x40 marks
			// before they are set again below.
			inputChars[i] &= 0xF780;
		}

		for (; charIndex < endIdx; charIndex++) {
			if ((inputBytes[charIndex] & 0xFF) > 32) {
				inputChars[charIndex] |= 0x20;

				// A class-3 byte starts a run that extends over following class-11 bytes, so 0x40
				// lands on the run's last char; other bytes get both marks.
				if (CharClass.inClass(inputBytes[charIndex] & 0xFF, 3)) {
					for (; charIndex + 1 < endIdx; charIndex++) {
						if (!CharClass.inClass(inputBytes[charIndex + 1] & 0xFF,
								11)) {
							break;
						}
					}
				}

				inputChars[charIndex] |= 0x40;
			}
		}

		// Reports -1 when no scanned char had any of its low five bits set.
		if (lastNonBlankIdx != null) {
			lastNonBlankIdx.value = charType;
		}

		return 0;
	}
}
