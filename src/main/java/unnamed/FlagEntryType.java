package unnamed;

/**
 * A per-category entry with a boolean value.
 */
public class FlagEntryType extends TokenInfo2 {
  public FlagEntryType(String desc, boolean value, char key, int type) {
    // The value is held in a BooleanValue that starts at the given value.
    super('B', desc, key, type, 0, new BooleanValue(value));
  }
}
