/*
 * Holds one match as parallel start and end arrays indexed by group over a text. A negative start
 * or end marks a group with no span. start and end add groupOffset, but getStartIndex and
 * getEndIndex return the raw values.
 */
package unnamed;

final class MatchResultImpl implements MatchResult {
	int groupOffset;
	int[] starts;
	int[] ends;
	String text;

	MatchResultImpl(int groupCount) {
		this.starts = new int[groupCount];
		this.ends = new int[groupCount];
	}

	public int length() {
		// Group 0 spans the whole match; a span whose end comes before its start is clamped to
		// length 0.
		int length = this.ends[0] - this.starts[0];
		return length > 0 ? length : 0;
	}

	public int groupCount() {
		return this.starts.length;
	}

	/**
	 * Example: with text "abcdef", starts[1]=2 and ends[1]=5, the result is "cde". A span that is
	 * empty or out of range with start <= end gives "", and start > end gives null.
	 */
	public String group(int group) {
		if (group >= this.starts.length) {
			return null;
		} else {
			int start = this.starts[group];
			int end = this.ends[group];
			int length = this.text.length();
			if (start >= 0 && end >= 0) {
				if (start < length && end <= length && end > start) {
					return this.text.substring(start, end);
				} else {
					return start <= end ? "" : null;
				}
			} else {
				return null;
			}
		}
	}

	public int getStartIndex(int group) {
		if (group >= this.starts.length) {
			return -1;
		} else {
			int start = this.starts[group];
			int end = this.ends[group];
			return start >= 0 && end >= 0 ? start : -1;
		}
	}

	public int getEndIndex(int group) {
		if (group >= this.starts.length) {
			return -1;
		} else {
			int start = this.starts[group];
			int end = this.ends[group];
			return start >= 0 && end >= 0 ? end : -1;
		}
	}

	public int start(int group) {
		if (group >= this.starts.length) {
			return -1;
		} else {
			int start = this.starts[group];
			int end = this.ends[group];
			// Example: groupOffset 10 and starts[1]=2 give 12, while getStartIndex(1) gives 2.
			return start >= 0 && end >= 0 ? this.groupOffset + start : -1;
		}
	}

	public int end(int group) {
		if (group >= this.ends.length) {
			return -1;
		} else {
			int start = this.starts[group];
			int end = this.ends[group];
			return start >= 0 && end >= 0 ? this.groupOffset + end : -1;
		}
	}

	public String toString() {
		return this.group(0);
	}
}
