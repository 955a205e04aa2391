/*
 * Orders Class objects by the part of their full name after the last underscore, except that a
 * class whose full name equals the marker string sorts ahead of all others.
 */
package unnamed;

import java.util.Comparator;

class ClassNameComparator implements Comparator
 {
  ClassNameComparator (ClassFinder finder)
   {
    this.finder = finder;
   }
  
  public int compareSimpleNames (Class a, Class b)
   {
    String s1 = a.getName ();
    String s2 = b.getName ();
    // The marker test on the first argument runs first, so two marker classes compare as -1 rather
    // than 0.
    if (s1.equals (marker)) return -1;
    if (s2.equals (marker)) return 1;
    // Without an underscore lastIndexOf gives -1 and the whole name is compared; a.b_Foo, for
    // example, compares as Foo.
    String x1 = s1.substring (s1.lastIndexOf ('_') + 1);
    String x2 = s2.substring (s2.lastIndexOf ('_') + 1);
    return x1.compareTo (x2);
   }
  
  /**
   * Both arguments are cast to Class; any other type throws ClassCastException.
   */
  public int compare (Object a, Object b)
   { return compareSimpleNames ((Class) a, (Class) b); }
  
 final ClassFinder finder;
  
 private static String marker = xorDecode (toXorChars (""));
 
 /**
  * Copies the string to a char array and XORs a lone character with the fifth-slot key; longer
  * strings are left as they are.
  */
 private static char[] toXorChars (String string) { char[] chars = string.toCharArray (); if (chars.length == 1) chars[0] ^= 108; return chars; }

 /**
  * XORs each character in place with one of five keys chosen by its index modulo 5, then interns
  * the result.
  */
 private static String xorDecode (char[] chars)
  {
   for (int i = 0, mm = chars.length; i < mm; i++)
    {
     char c = chars[i];
     switch (i % 5)
      {
       case 0: c ^= 19; break;
       case 1: c ^= 84; break;
       case 2: c ^= 91; break;
       case 3: c ^= 107; break;
       default: c ^= 108; break;
      }
     chars[i] = c;
    }
   return new String (chars).intern ();
  }
 }
