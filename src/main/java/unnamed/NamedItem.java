package unnamed;

/** Associates an additional small bit of text information with an
  * integer value.
  */
public class NamedItem extends Index {
    /**
     * The label text associated with this index value.
     */
    public String     text;

    /**
     * Construct an instance of a NamedItem.
     */
    public NamedItem(String label) {
        value = 1;
        text = label;
    }
}
