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

	public int getLength() {
		return length;
	}

	public int getCount() {
		return 1;
	}

	public String getTextAt(int index) {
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

	public int getOffsetAt(int index) {
		if (index == 0) return start;
		return -1;
	}

	public int getEndAt(int index) {
		if (index == 0) return start + length;
		return -1;
	}

	@Override
	public String toString() {
		return getTextAt(0);
	}
}
