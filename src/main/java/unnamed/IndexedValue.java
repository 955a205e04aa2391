/*
 * An Index whose value is set to 3 and that carries a public index.
 */
package unnamed;

public class IndexedValue extends Index
{

    public IndexedValue(int i)
    {
        value = 3;
        index = i;
    }

    public int index;
}
