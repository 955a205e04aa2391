package unnamed;

/**
 * A per-category entry with a text value.
 */
public class TextEntryType extends TokenInfo2 {
  public TextEntryType(String desc, String value, char key, int type, int flags) {
    // Passes the kind 'S' first and the value last, in TokenInfo2's argument order.
    super('S', desc, key, type, flags, value);
  }
}
