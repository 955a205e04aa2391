package unnamed;

class EditRecord
{
	public int start;
	public int end;
	public int line;
	public int column;
	public byte [] bytes;
	public char [] chars;
	public int position;
	public int limit;
	public int mark;
	public int depth;
	public int flags;
	public Object value;
	public EditRecord next;

	private EditRecord()
	{
	}
}
