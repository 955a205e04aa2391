package unnamed;

/**
 * The result of a match: group 0 is the whole match; start and end are offsets in the searched text.
 */
public interface MatchResult {
	int length();

	int groupCount();

	String group(int group);

	/**
	 * Offsets count from the start of the searched text, not from the match.
	 */
	int start(int group);

	int end(int group);
}
