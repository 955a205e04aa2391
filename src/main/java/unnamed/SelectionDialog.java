/*
 * Builds a FileChooser2 whose text arguments come from a three-entry label table and keeps the
 * given Project for later use.
 */
package unnamed;

import java.awt.Component;

class SelectionDialog extends FileChooser2 {
   final Project project;
   private static String[] labels = {xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars(""))};

   public SelectionDialog( Project proj, Component parent, int mode ) {
      // labels[2] is passed twice, once as the first array element and once as a separate
      // argument.
      super( mode, parent, new String[] {labels[2], labels[0]}, labels[2], labels[1], false, true, 2 );
      project = proj;
   }

   /**
    * Only a one-character input is XORed with 103 before xorString runs.
    */
   private static char[] xorChars( String s ) {
      char[] chs = s.toCharArray();
      if ( chs.length == 1 )
         chs[0] = (char) ( chs[0] ^ 103 );
      return chs;
   }

   /**
    * XORs each character in place with a key cycling by position modulo 5 through 96, 106, 60, 58,
    * 103, and interns the result.
    */
   private static String xorString( char[] cs ) {
      char[] chars = cs;
      int k = 0;
      int key;
      for ( int len = chars.length; k < len; k++ ) {
         char[] ccrypt = chars;
         int n = k;
         char ch = ccrypt[n];
         switch ( k % 5 ) {
         case 0: {
            key = 96;
            break;
            }
         case 1: {
            key = 106;
            break;
            }
         case 2: {
            key = 60;
            break;
            }
         case 3: {
            key = 58;
            break;
            }
         default: {
            key = 103;
            }
         }
         ccrypt[n] = (char) ( ch ^ key );
         }
      return new String( chars ).intern();
   }
}
