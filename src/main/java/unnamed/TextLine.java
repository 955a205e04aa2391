package unnamed;

/**
 * 功能：文本行
 */

public class TextLine extends FileNode {
	private int startPos;
	private int endPos;
	private int spacing = 9;
	final TextEditor owner;

	public TextLine(TextEditor editor){
		super(editor);
		owner = editor;
		endPos = -1;
		startPos = -1;
	}
}
