/*
 * JFrame that, once its native peer exists, calls W32Native.a on Windows with the frame and the
 * absolute path of a file in the data directory named by a static constant. The owning MainFrame
 * is only stored.
 */
package unnamed;

import java.io.File;

import javax.swing.JFrame;

import nativ.W32Native;

class NativeFrame extends JFrame
{
   final MainFrame owner;
   private static String fileName = decode(prepare(""));

   NativeFrame(MainFrame mainFrame)
   {
      owner = mainFrame;
   }

   @Override
   public void addNotify()
   {
      // super.addNotify creates the native peer, so the native call comes after it; addNotify runs
      // again each time the frame becomes displayable again, and the call repeats with it.
      super.addNotify();
      if(Platform.isWindows())
      {
         // The file is resolved under PathSetup.getDataDir() and passed as an absolute path.
         W32Native.a(this, (new File(PathSetup.getDataDir(), fileName)).getAbsolutePath());
      }

   }

   private static char[] prepare(String text)
   {
      // Only a one-character array is changed, XORed with 78 before decode applies its own key.
      char[] chars = text.toCharArray();
      if(chars.length == 1)
      {
         chars[0] ^= 78;
      }

      return chars;
   }

   // reverses the xor encoding of the string constant
   private static String decode(char[] chars)
   {
      int length = chars.length;

      for(int index = 0; length > index; ++index)
      {
         char key;
         switch(index % 5)
         {
         case 0:
            key = 42;
            break;
         case 1:
            key = 32;
            break;
         case 2:
            key = 28;
            break;
         case 3:
            key = 56;
            break;
         default:
            key = 78;
         }

         chars[index] = (char)(chars[index] ^ key);
      }

      return(new String(chars)).intern();
   }
}
