/*
 * Parsing contract that builds a ParseNode from a String or char array, either whole or from a
 * start position, and signals failure with ParseException.
 */
package unnamed;

public interface StringParser {
	public ParseNode parse(String str) throws ParseException;

	public ParseNode parseAt(String str, int strPos) throws ParseException;

	public ParseNode parseChars(char[] str) throws ParseException;

	public ParseNode parseCharsAt(char[] str, int strPos) throws ParseException;
}
