/*
 * Holds a byte array, its int offsets and a dirty flag, and reports their size.
 */
package unnamed;

class EntryData
{
	public byte data[];
	public int offsets[];
	public boolean dirty;

	public EntryData(byte data[], int offsets[])
	{
		this.data = data;
		this.offsets = offsets;
	}

	public int getSize()
	{
		// Counts 20 fixed bytes plus 4 per offset; for example, 10 data bytes and 3 offsets give
		// 42.
		return 20 + data.length + 4 * offsets.length;
	}
}
