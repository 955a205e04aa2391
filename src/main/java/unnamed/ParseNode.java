package unnamed;

/**
 * A compiled regular expression: the awk engine's {@link Dfa} or the Perl5 engine's {@link TokenInfo}.
 */
public interface ParseNode {
}
