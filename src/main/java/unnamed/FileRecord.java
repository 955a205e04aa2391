/*
 * Plain mutable record of a file's name, bytes, size, flags and modification time.
 */
package unnamed;

public class FileRecord {
	public String name;
	public byte[] data;
	public int size;
	public boolean directory;
	public boolean hidden;
	public boolean compressed;
	public int modifiedTime;
}
