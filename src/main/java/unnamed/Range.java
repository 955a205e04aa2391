package unnamed;

class Range {
	public int start,end;

	// Een low-budget struct
	private Range() {}
	Range(PasteChoiceListener p) { this(); }
}
