/*
 * A StaticFieldsNode whose label is the parent's computed label with a fixed suffix appended. The
 * suffix is built once, when the class loads, by running its literal through encode and then
 * decode.
 */
package unnamed;

import com.sun.jdi.ReferenceType;

import java.util.List;

class SignatureNamer extends StaticFieldsNode
{
  final Globals outer;
  private static String suffix = decode(encode(""));
  
  public SignatureNamer(Globals globs, ReferenceType refType) {
    super(globs, refType);
    outer = globs;
  }
  

  @Override
  public String computeLabel(List attrs, List methods, ReferenceType refType)
  {
    // The parent's label is computed from the same attrs, methods and refType, so a parent label L
    // becomes L followed by suffix.
    return super.computeLabel(attrs, methods, refType) + suffix;
  }
  
  /**
   * A one-character string is XORed with 0x2B; other lengths are returned as they are.
   */
  private static char[] encode(String str) {
    char[] ch = str.toCharArray();
    if (ch.length == 1) {
      ch[0] = ((char)(ch[0] ^ 0x2B));
    }
    return ch;
  }
  
  /**
   * Each character is XORed in place with 99, 64, 107, 117 or 43, chosen by index modulo 5.
   */
  private static String decode(char[] str) {
    int n = str.length;
    int k = 0;
    for (;;) { char c; char[] d; int i = k; if (i >= n) break;
      int key ;
      switch (k % 5)
      {
      case 0: 
        key = 99;
        break;
      case 1: 
        key = 64;
        break;
      case 2: 
        key = 107;
        break;
      case 3: 
        key = 117;
        break;
      default: 
        key = 43;
      }
      
      d = str;
      c = d[k];
      d[k] = ((char)(c ^ key));
      k++;
    }
    return new String(str).intern();
  }
}
