/*
 * Holds the font settings for a group; the copy constructor keeps only the size and maps the
 * source's type.
 */
package unnamed;

class FontState
{
  public GroupKind fontType;
  public int fontSize;
  public boolean underlined;
  public char[] buffer;
  
  public FontState()
  {
    fontType = GroupKind.NORMAL;
    fontSize = 1;
  }
  
  /**
   * A FONT_TBL source yields FONT and any other source yields NORMAL; underlined and buffer keep
   * their defaults.
   */
  public FontState(FontState other)
  {
    if (other.fontType == GroupKind.FONT_TBL) {
      fontType = GroupKind.FONT;
    } else {
      fontType = GroupKind.NORMAL;
    }
    fontSize = other.fontSize;
  }
}
