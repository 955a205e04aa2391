/*
 * Menu item that carries an integer index alongside its displayed name.
 */
package unnamed;

class IndexedName extends MaskedMenuItem
{
	public int index;

	public IndexedName(String name, int index)
	{
		super(name);
		this.index = index;
	}
}
