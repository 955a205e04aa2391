/*
 * Represents a match of an entire string as a single group, group 0. Other indices give null or
 * -1. start is the absolute offset in the outer input, and advance moves it without changing the
 * length. getStartAt(0) is 0, relative to the span itself, while start(0) and end(0) are absolute.
 */
package unnamed;

final class TextSpan implements MatchResult {
	private int start;
	private int length;
	private String text;

	TextSpan(String text, int start) {
		this.text = text;
		this.length = text.length();
		this.start = start;
	}

	void advance(int inc) {
		start += inc;
	}

	public int length() {
		return length;
	}

	public int groupCount() {
		return 1;
	}

	public String group(int index) {
		if (index == 0) return text;
		return null;
	}

	public int getStartAt(int index) {
		if (index == 0) return 0;
		return -1;
	}

	public int getLengthAt(int index) {
		if (index == 0) return length;
		return -1;
	}

	public int start(int index) {
		if (index == 0) return start;
		return -1;
	}

	public int end(int index) {
		if (index == 0) return start + length;
		return -1;
	}

	@Override
	public String toString() {
		return group(0);
	}
}
