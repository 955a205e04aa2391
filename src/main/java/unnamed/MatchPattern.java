/*
 * Holds a pattern as both chars and bytes and tests buffers for exact equality of length and
 * content. A byte variant treats ASCII letters case-insensitively.
 */
package unnamed;

public class MatchPattern {
  public MatchPattern(String str, int length) {
    this(str, length, false);
  }

  public MatchPattern(String str, int length, boolean ignoreCase) {
    this.chars = str.toCharArray();
    // getBytes uses the platform default charset, so bytes.length can differ from chars.length for
    // non-ASCII text.
    this.bytes = str.getBytes();
    this.length = length;
    this.ignoreCase = ignoreCase;
  }

  public byte[] bytes;

  public char[] chars;

  public int length;

  public boolean ignoreCase;

  /**
   * Only the first length bytes of chunk are read; an early break leaves i below length, and that
   * decides the result.
   */
  public boolean matchesBytes(byte[] chunk, int length) {
    if (length != this.bytes.length)
      return false;
    int i;
    for (i = 0; i < length; i++) {
      if (chunk[i] != this.bytes[i])
        break;
    }
    return i == length;
  }

  /**
   * Each char is compared with a signed byte, so chars above 127 and bytes 0x80 and up never
   * match.
   */
  public static boolean matchesString(
    String str,
    byte[] chunk,
    int length) {
    if (str.length() != length)
      return false;
    int i;
    for (i = 0; i < length; i++) {
      if (str.charAt(i) != chunk[i])
        break;
    }
    return i == length;
  }

  /**
   * Bytes differing only in bit 0x20 are equal only when the folded pattern byte lies in 'a'..'z'.
   * So 'A' (0x41) matches 'a' (0x61), but '@' (0x40) and '`' (0x60) do not.
   */
  boolean matchesIgnoreCase(byte[] chunk, int length) {
    if (length != this.bytes.length)
      return false;
    for (int i = 0; i < length; i++) {
      if (bytes[i] != chunk[i])
        if ((bytes[i] | 0x20) != (chunk[i] | 0x20)
          || (bytes[i] | 0x20) < 0x61
          || (bytes[i] | 0x20) > 0x7A)
          return false;
    }
    return true;
  }

  boolean matchesChars(char[] chunk, int length) {
    if (length != this.chars.length)
      return false;
    int i;
    for (i = 0; i < length; i++) {
      if (chunk[i] != this.chars[i])
        break;
    }
    return i == length;
  }
}
