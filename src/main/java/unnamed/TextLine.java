package unnamed;

/**
 * 功能：文本行
 */

public class TextLine extends FileNode {
	// start of the input after the prompt, -1 for none
	int markStart;
	// end of the pending input, -1 for the line end
	int markEnd;
	int attributeFlags = 9;
	final TextEditor owner;

	public TextLine(TextEditor editor){
		super(editor);
		owner = editor;
		markEnd = -1;
		markStart = -1;
	}

	static void setStart(TextLine line, int start) {
		line.markStart = start;
	}

	static void setLength(TextLine line, int end) {
		line.markEnd = end;
	}
}
