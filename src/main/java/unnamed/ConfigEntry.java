package unnamed;

/**
 * An entry with a boolean value.
 */
public class ConfigEntry extends TokenInfo2 {
  public ConfigEntry(String desc, boolean value, char keyMnemonic, int nameMnemonic) {
    super('b', desc, keyMnemonic, 0, nameMnemonic, new BooleanValue(value));
  }
};
