package unnamed;

import java.io.File;

/**
 * A node holding a file, numbered from the editor's counter.
 */
public class FileNode extends Line {
	protected File file;
	protected String name;
	protected int index = EditorBase.counter;
		
	final EditorBase editor;
	
	public FileNode(EditorBase editor) {
		super(editor);
		this.editor = editor;
		EditorBase.counter += 2;
	}
}
