/*
 * Wraps a MemberSignature with a position, an optional label and a count. Nodes are ordered by the
 * signature's compareWith, then by position, and the label and count never affect the order. When
 * a label is set, toString writes the signature, a fixed prefix, the label and a closing bracket.
 */
package unnamed;

/**
 * 功能：成员节点
 */

class MemberNode implements Comparable {
	public MemberSignature node;
	public int position;
	public String label;
	public int count;

	/**
	 * The separator placed between the signature and the label in toString, built when the class
	 * loads.
	 */
	private static String text = decrypt(toXorChars(""));

	public MemberNode(MemberSignature memberSignature){
		this(memberSignature, 0, null, 0);
	}

	public MemberNode(MemberSignature memberSignature, int position, String label, int count){
		node = memberSignature;
		this.position = position;
		this.label = label;
		this.count = count;
	}

	/**
	 * For example, equal signatures at positions 3 and 5 give -1, and equal signatures at equal
	 * positions give 0 whatever their labels.
	 */
	public int compareKey(MemberNode source){
		int status;
		if ((status = node.compareWith(source.node)) != 0) { 
			return status;
		}
		if (position != source.position) {
			return position < source.position ? -1 : 1;
		}
		return 0;
	}

	public String toString(){
		if (label != null) {
			return node.toString() + text + label + "]";
		}
		return node.toString();
	}

	public int compareTo(Object obj){
		// A non-MemberNode argument throws ClassCastException.
		return compareKey((MemberNode) obj);
	}

	/**
	 * Changes the text only when it is a single character, which is XORed with 22.
	 */
	private static char[] toXorChars(String s){
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 22;
		}
		return chars;
	}

	/**
	 * XORs each char in place with a key that cycles through five values by index mod 5, and
	 * interns the result.
	 */
	private static String decrypt(char[] chars) {
		int index = 0;
		for (int length=chars.length ; length>index ; index++) {
			char[] buffer = chars;
			int pos = index;
			char ch = buffer[pos];
			char key;
			switch(index%5) {
				case 0 :
					key = 60;
					break;
				case 1 :
					key = 109;
					break;
				case 2 :
					key = 36;
					break;
				case 3 :
					key = 17;
					break;
				default :
					key = 22;
			} 
			buffer[pos] = (char)(ch ^ key);
		} 
		return new String(chars).intern();
	}
}
