/*
 * Holds one parsed token as a ParseNode. Its fields have package access and are filled directly by
 * code in this package. Only name and type have accessors. FLAG_MASK combines the two lowest flag
 * bits, giving 3.
 */
package unnamed;

import java.io.Serializable;

public final class TokenInfo
		implements ParseNode, Serializable, Cloneable {
	static final int FLAG_BIT_ONE = 1;
	static final int FLAG_BIT_TWO = 2;
	static final int FLAG_BIT_FOUR = 4;
	static final int FLAG_BIT_EIGHT = 8;
	static final int FLAG_MASK = FLAG_BIT_ONE | FLAG_BIT_TWO;
	String name;
	char[] chars;
	int startIndex;
	int endIndex;
	int depth;
	int width;
	boolean isOpen;
	boolean isClosed;
	int line;
	int column;
	int type;
	char[] prefix;
	char[] suffix;
	org.apache.oro.text.regex.Pattern pattern;

	TokenInfo() {
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}
}
