/*
 * A BaseStyle with fixed settings. Its name, description and suffix come from a static string
 * table, its mnemonic and separator are 'A', its background is a light cyan and it starts
 * selected. Value and other-text formatting, and model creation, are handed to StyleFormatter's
 * static methods. isEnabled always returns true, and getService and getProvider both return the
 * one SharedInstance.
 */
package unnamed;

import java.awt.Color;

//----------------------------------------------------------------------------
class DefaultViewConfig extends BaseStyle {
//----------------------------------------------------------------------------

  public DefaultViewConfig() {
    // No parent style is passed on.
    super(null);
    name = strings[1];
    description = strings[2];
    suffix = strings[0];
    mnemonic  = 'A';
    separator = 'A';
    // The colour is given in RGB: red 110, green 235, blue 235.
    background = new Color(110, 235, 235);
    selected = true;
  }

  //--------------------------------------------------------------------------

  @Override
  protected String formatValue(SettingsStore store, byte[] text, int lineStart, String linePrefix) {
    return StyleFormatter.formatValue(store, text, lineStart, linePrefix);
  }

  //--------------------------------------------------------------------------

  @Override
  protected String formatOther(SettingsStore store, byte[] text, int lineStart, String linePrefix) {
    return StyleFormatter.formatOther(store, text, lineStart, linePrefix);
  }

  //--------------------------------------------------------------------------

  @Override
  protected boolean isEnabled() {
    return true;
  }

  //--------------------------------------------------------------------------

  @Override
  protected ValueSource createModel() {
    return StyleFormatter.createModel();
  }

  //--------------------------------------------------------------------------

  @Override
  public BlockDecoder getService() {
    // The same singleton serves as both the BlockDecoder here and the IconFactory below, so
    // SharedInstance must be assignable to both types.
    return SharedInstance.getInstance();
  }

  //--------------------------------------------------------------------------

  @Override
  public IconFactory getProvider() {
    return SharedInstance.getInstance();
  }

  //--------------------------------------------------------------------------

  private static String[] strings =
  {
    xorDecode(xorPrepare("")),
    xorDecode(xorPrepare("")),
    xorDecode(xorPrepare(""))
  };

  /**
   * Only a one-character input is XORed, with 23. Any other length passes through as it is.
   */
  private static char[] xorPrepare(String s) {
    char[] chars = s.toCharArray();
    if(chars.length == 1) { chars[0] ^= 23; }
    return chars;
  }

  // XORs each char with a five-value repeating key.
  private static String xorDecode(char[] encoded) {
    int i = 0;
    char[] key = {99, 60, 2, 68, 23};
    for(int len = encoded.length; i < len; i++) {
      encoded[i] = (char)(encoded[i] ^ key[i % 5]);
    }
    // Interning makes equal decoded strings share one instance.
    return new String(encoded).intern();
  }

//----------------------------------------------------------------------------
}
