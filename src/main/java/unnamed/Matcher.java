package unnamed;

public interface Matcher
{
	boolean findAt( char[ ] sequence, Pattern pattern, int offset );

	boolean find( String sequence, Pattern pattern );

	boolean findChars( char[ ] sequence, Pattern pattern );

	boolean findNode( CharSequenceView sequence, Pattern pattern );

	boolean contains( String subsequence, Pattern pattern );

	boolean containsChars( char[ ] subsequence, Pattern pattern );

	boolean containsNode( CharSequenceView subsequence, Pattern pattern );

	boolean matches( String subsequence, Pattern pattern );

	boolean matchesChars( char[ ] subsequence, Pattern pattern );

	boolean matchesNode( CharSequenceView subsequence, Pattern pattern );

	Match createSearcher( );
}
