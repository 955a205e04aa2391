/*
 * Shows an information dialog built around the first capture group of a pattern match, framed by
 * fixed fragments from the strings table. It also supplies a parse node, which is cached on the
 * owning frame and offered only while the secondary command launcher is active with a watch.
 * Rendering itself always returns null; the dialog is its only effect.
 */
package unnamed;

class MessageHandler implements NodeRenderer {
	final MainFrame frame;
	
	MessageHandler(MainFrame frame) {
		this.frame = frame;
	}

	/**
	 * Returns null unless the secondary launcher is active with a watch. The node is parsed from
	 * strings[0] only once and kept in frame.parseNode; a ParseException leaves that field null,
	 * so the next call parses again.
	 */
	public ParseNode getResultType() {
		CommandLauncher cl = CommandLauncher.getSecondaryInstance();
		if (!cl.isActiveWithWatch())
			return null;
		
		if (frame.parseNode == null) {
			try {
			    frame.parseNode = ParserRegistry.parse(strings[0]);
			}
			catch (ParseException e) {}
		}
		return frame.parseNode;
	}
	
	public String render(MatchResult mr) {
		String msg = null;

	    // Only a match with exactly two groups supplies a message. Any other count, or a group 1
	    // that did not take part in the match, returns null without a dialog.
	    if (mr.groupCount() == 2)
			msg = mr.group(1);
		
		if (msg == null)
	    	return null;
	    
	    // The fragments are joined in a fixed, non-sequential index order around the message, so
	    // each index here must keep pointing at the same table entry.
	    MessageDialog.showInfo(frame, 
	    		strings[9] + msg + strings[16] +
	    		strings[6] + strings[19] + strings[15] + strings[13] + strings[7] +
	    		strings[17] + strings[8] + strings[18] + strings[5] + strings[4] + strings[3] + 
	    		strings[2] + strings[10] + strings[11] + strings[1] + strings[14] + 
	    		strings[12]);
	    return null;
	}
	
	/**
	 * Built once at class initialization, with the same two-step scheme as JdiType but its own
	 * keys.
	 */
	private final static String[] strings = { 
	    	decodeString(decodeChars("")),  //$NON-NLS-1$
	    	decodeString(decodeChars("")),  //$NON-NLS-1$
	    	decodeString(decodeChars("")),  //$NON-NLS-1$
	    	decodeString(decodeChars("")),  //$NON-NLS-1$
	    	decodeString(decodeChars("")),  //$NON-NLS-1$
	    	decodeString(decodeChars("")),  //$NON-NLS-1$
	    	decodeString(decodeChars("")),  //$NON-NLS-1$
 	    	decodeString(decodeChars("")),  
 	    	decodeString(decodeChars("")),  //$NON-NLS-1$
 	    	decodeString(decodeChars("")),  //$NON-NLS-1$ 
 	    	decodeString(decodeChars("")),  //$NON-NLS-1$ 
 	    	decodeString(decodeChars("")),  //$NON-NLS-1$
 	    	decodeString(decodeChars("")),  //$NON-NLS-1$
 	    	decodeString(decodeChars("")),  //$NON-NLS-1$
 	    	decodeString(decodeChars("")),  //$NON-NLS-1$
 	    	decodeString(decodeChars("")),  //$NON-NLS-1$	    	
 	    	decodeString(decodeChars("")),  //$NON-NLS-1$
 	    	decodeString(decodeChars("")),  //$NON-NLS-1$
 	    	decodeString(decodeChars("")),  //$NON-NLS-1$
 	    	decodeString(decodeChars(""))   //$NON-NLS-1$
	};

	//Single-character strings get an extra XOR before the rotating key is applied.
	private static char[] decodeChars(String s) {
		// Only a one-character input gets the extra XOR, and it is applied to a fresh copy of the
		// literal.
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x5f;
		return chars;
	}

	//XOR each character with a key that rotates every five characters.
	private static String decodeString(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 115;
					break;
				case 1:
					key = 16;
					break;
				case 2:
					key = 12;
					break;
				case 3:
					key = 28;
					break;
				default:
					key = 95;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning lets equal results share one String instance.
		return new String(chars).intern();
	}
}
