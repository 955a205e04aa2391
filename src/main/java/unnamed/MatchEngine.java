package unnamed;

/**
 * Runs a compiled pattern on a text: the awk engine {@link TextMatcher} or the Perl5 engine {@link DefaultMatchEngine}.
 */
public interface MatchEngine {
	/** Finds the next match at or after the current position of the text and moves the position past it. */
	boolean find(SourceText text, ParseNode pattern);

	/**
	 * Meant to be read after find has returned true.
	 */
	MatchResult getMatch();
}
