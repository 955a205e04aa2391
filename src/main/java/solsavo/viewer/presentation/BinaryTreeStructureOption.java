/*
 * Option entry for the binary tree structure of a GenericLinkedView. It shows a static title and
 * hands out the matching presentation type on demand. getNode returns the type already set on the
 * option; otherwise it returns what the view's findOptionByClass finds for
 * BinaryTreeStructureType; failing that, it returns a new BinaryTreeStructureType bound to the
 * view. The title is built once, at class load, by the two character helpers.
 */
package solsavo.viewer.presentation;

class BinaryTreeStructureOption extends PresentationTypeOption {
   final GenericLinkedView view;
   private static String title;

   private BinaryTreeStructureOption(GenericLinkedView view) {
      super(view, null);
      this.view = view;
   }

   @Override
   public String toString() {
      return title;
   }

   @Override
   public PresentationType getNode() {
      if (this.node != null) {
         return this.node;
      } else {
         PresentationType found = this.view.findOptionByClass(GenericLinkedView.BinaryTreeStructureType.class);
         if (found != null) {
            return found;
         } else {
            found = this.view.new BinaryTreeStructureType();
            return found;
         }
      }
   }

   /**
    * The ValueViewer argument is not used; construction goes through the private constructor,
    * which passes null as the second argument to the superclass.
    */
   BinaryTreeStructureOption(GenericLinkedView view, ValueViewer tag) {
      this(view);
   }

   static {
      title = decode(decodeChars(""));
   }

   // First step of decoding an obfuscated string constant.
   private static char[] decodeChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         // Only a one-character input gets this extra xor before the positional pass.
         chars[0] ^= 0x3c;
      }
      return chars;
   }

   // Second step: xors each character with a repeating five-value key.
   private static String decode(char[] chars) {
      int length = chars.length;
      for (int i = 0; length > i; i++) {
         char c = chars[i];
         int key;
         switch (i % 5) {
            case 0:
               key = 35;
               break;
            case 1:
               key = 3;
               break;
            case 2:
               key = 31;
               break;
            case 3:
               key = 121;
               break;
            default:
               key = 60;
               break;
         }
         chars[i] = (char) (c ^ key);
      }
      // The array is changed in place, and the result is interned so that equal titles share one
      // String instance.
      return new String(chars).intern();
   }
}
