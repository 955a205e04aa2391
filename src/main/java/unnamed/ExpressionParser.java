/*
 * Compiles Perl5 regular expressions with one shared ORO compiler into TokenInfo nodes that keep
 * the source text and the option flags beside the compiled pattern.
 */
package unnamed;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Perl5Compiler;

/**
 * The Perl5 expression parser: compiles with Jakarta ORO's Perl5Compiler into a {@link TokenInfo}.
 */
public final class ExpressionParser {
	private final Perl5Compiler compiler = new Perl5Compiler();

	public ParseNode parse(String expression) throws ParseException {
		return parse(expression, 0);
	}

	public ParseNode parse(String expression, int options) throws ParseException {
		TokenInfo pattern = new TokenInfo();
		try {
			pattern.pattern = compiler.compile(expression, options);
		} catch (MalformedPatternException e) {
			// Compile errors come out as ParseException with ORO's message, so callers handle one
			// exception type.
			throw new ParseException(e.getMessage());
		}
		pattern.name = expression;
		pattern.type = options;
		return pattern;
	}
}
