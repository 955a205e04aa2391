/*
 * Runs the compiled Perl5 pattern of a TokenInfo over a String or a SourceText with one
 * Perl5Matcher, and after each call copies the match, or null, into result for getMatch. Because
 * the matcher and result are instance fields, getMatch reports only the latest call.
 */
package unnamed;

import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * The Perl5 match engine: runs a {@link TokenInfo} with Jakarta ORO's Perl5Matcher.
 */
public final class DefaultMatchEngine implements MatchEngine {
	private final Perl5Matcher matcher = new Perl5Matcher();
	private MatchResultImpl result;

	public boolean find(SourceText text, ParseNode pattern) {
		// The input spans the text's characters from getStart for length, and the search starts at
		// getPos.
		PatternMatcherInput input = new PatternMatcherInput(text.getChars(), text.getStart(), text.length());
		input.setCurrentOffset(text.getPos());
		boolean found = matcher.contains(input, ((TokenInfo) pattern).pattern);
		// The offset is written back so the next find on the same text continues after this
		// search.
		text.setPos(input.getCurrentOffset());
		if (found)
			text.setMark(input.getMatchBeginOffset(), input.getMatchEndOffset());
		return keep(found);
	}

	public boolean find(String text, ParseNode pattern) {
		return keep(matcher.contains(text, ((TokenInfo) pattern).pattern));
	}

	public boolean match(String text, ParseNode pattern) {
		// matchesPrefix needs a match at the start, not over the whole text as in matches.
		return keep(matcher.matchesPrefix(text, ((TokenInfo) pattern).pattern));
	}

	public boolean matches(String text, ParseNode pattern) {
		return keep(matcher.matches(text, ((TokenInfo) pattern).pattern));
	}

	public boolean matches(SourceText text, ParseNode pattern) {
		PatternMatcherInput input = new PatternMatcherInput(text.getChars(), text.getStart(), text.length());
		return keep(matcher.matches(input, ((TokenInfo) pattern).pattern));
	}

	private boolean keep(boolean found) {
		// Cleared first so that a failed call leaves getMatch returning null.
		result = null;
		if (found) {
			org.apache.oro.text.regex.MatchResult match = matcher.getMatch();
			result = new MatchResultImpl(match.groups());
			result.text = match.group(0);
			result.groupOffset = match.beginOffset(0);
			// Group 0 is the whole match; the offsets of each group are copied as the matcher
			// gives them.
			for (int g = 0; g < match.groups(); g++) {
				result.starts[g] = match.begin(g);
				result.ends[g] = match.end(g);
			}
		}
		return found;
	}

	public MatchResult getMatch() {
		return result;
	}
}
