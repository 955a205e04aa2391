/*
 * Declares checks of a ParseNode pattern against a String, a char array or a SourceText, in find,
 * contains and matches forms, plus a search from an offset and a factory for MatchResult objects.
 */
package unnamed;

public interface Matcher
{
	boolean findAt( char[ ] sequence, ParseNode pattern, int offset );

	boolean find( String sequence, ParseNode pattern );

	boolean findChars( char[ ] sequence, ParseNode pattern );

	boolean findNode( SourceText sequence, ParseNode pattern );

	boolean contains( String subsequence, ParseNode pattern );

	boolean containsChars( char[ ] subsequence, ParseNode pattern );

	boolean containsNode( SourceText subsequence, ParseNode pattern );

	boolean matches( String subsequence, ParseNode pattern );

	boolean matchesChars( char[ ] subsequence, ParseNode pattern );

	boolean matchesNode( SourceText subsequence, ParseNode pattern );

	MatchResult createSearcher( );
}
