package unnamed;

/**
 * One entry of an EditorPanel's undo/redo history: the kind of edit, the range it covers, the
 * text it removed or inserted and its bookkeeping (size in bytes, label, flags).
 */
class EditRecord
{
	// 0 insert, 2 typed text, 3/4 caret moves, 7 typed deletion, 8 rewrap
	public int type;
	public int line;
	public int column;
	public int endLine;
	public int endColumn;
	public byte [] text;
	public char [] attributes;
	public int length;
	public int source;
	public int size;
	public int label;
	public int flags;
	public Object payload;
	public EditRecord next;

	EditRecord()
	{
	}
}
