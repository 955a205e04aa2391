/*
 * A BaseStyle variant whose formatting hands the raw bytes to BlockParser.parse, and whose service
 * and provider are both the shared SharedOptions instance. Its constructor takes name, description
 * and suffix from a static string table that is built when the class loads.
 */
package unnamed;

import java.awt.Color;

class NumberTokenHandler extends BaseStyle {
   private static String[] strings;

   /**
    * The config, bytes, context and record id are passed to the parser unchanged.
    */
   @Override
   protected String formatValue(SettingsStore delConfig, byte[] text, int resolveContext, String recordId) {
      return BlockParser.parse(delConfig, text, resolveContext, recordId);
   }

   @Override
   public BlockDecoder getService() {
      return SharedOptions.getInstance();
   }

   @Override
   public IconFactory getProvider() {
      return SharedOptions.getInstance();
   }

   /**
    * Passes null to BaseStyle and then sets each display field itself: table entries 1, 0 and 2
    * for name, description and suffix, 'V' for both mnemonic and separator, and a light grey (202,
    * 202, 202) background.
    */
   public NumberTokenHandler() {
      super(null);
      this.name = strings[1];
      this.description = strings[0];
      this.suffix = strings[2];
      this.mnemonic = 'V';
      this.separator = 'V';
      this.background = new Color(202, 202, 202);
      this.enabled = true;
   }

   private static char[] xorChars(String input) {
      char[] chars = input.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 53;
      }

      return chars;
   }

   // Reverses the XOR scrambling of the string table.
   private static String decode(char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         switch (i % 5) {
            case 0:
               chars[i] = (char)(chars[i] ^ 114);
               break;
            case 1:
               chars[i] = (char)(chars[i] ^ 31);
               break;
            case 2:
               chars[i] = (char)(chars[i] ^ 66);
               break;
            case 3:
               chars[i] = (char)(chars[i] ^ 118);
               break;
            default:
               chars[i] = (char)(chars[i] ^ 53);
         }
      }

      return (new String(chars)).intern();
   }
   static {
      strings = new String[]{decode(xorChars("")), decode(xorChars("")), decode(xorChars(""))};
   }
}
