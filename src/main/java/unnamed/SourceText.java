/*
 * A text window between start (included) and end (excluded) over a character array. A String
 * source is copied with toCharArray, while a char[] source is used directly, so later writes to
 * that array show through. charAt and the substring methods take offsets relative to start, while
 * pos, end and the marks are absolute array indices. Moving pos clears the mark, and each reset
 * replaces all of this state.
 */
package unnamed;

//----------------------------------------------------------------------------
public final class SourceText
{
//----------------------------------------------------------------------------

  String text;
  char[] chars;
  char[] charSource;
  int start;
  int end;
  int pos;
  /**
   * -1 in both mark fields means no mark is set.
   */
  int markStart = -1;
  int markEnd = -1;
  char[] backing;

  //--------------------------------------------------------------------------

  public SourceText(String text, int offset, int length)
  {
    reset(text, offset, length);
  }

  //--------------------------------------------------------------------------

  public SourceText(String text)
  {
    this(text, 0, text.length());
  }

  //--------------------------------------------------------------------------

  public SourceText(char[] chars, int offset, int length)
  {
    reset(chars, offset, length);
  }

  //--------------------------------------------------------------------------

  public SourceText(char[] chars)
  {
    this(chars, 0, chars.length);
  }

  //--------------------------------------------------------------------------

  public int length()
  {
    // Example: start 3 and end 8 give a length of 5.
    return this.end - this.start;
  }

  //--------------------------------------------------------------------------

  public void reset(String text, int offset, int length)
  {
    this.text = text;
    this.charSource = null;
    this.backing = null;
    this.chars = text.toCharArray();
    // The order matters because end is computed from start. An offset of 3 and length 5 give pos
    // 3, start 3 and end 8. Setting pos first also clears any old mark.
    setPos(offset);
    setStart(offset);
    setEnd(this.start + length);
  }

  //--------------------------------------------------------------------------

  public void reset(String text)
  {
    reset(text, 0, text.length());
  }

  //--------------------------------------------------------------------------

  public void reset(char[] chars, int offset, int length)
  {
    this.text = null;
    this.backing = null;
    this.charSource = chars;
    // The caller's array is kept, not copied, so this object and its caller share it.
    this.chars = chars;
    setPos(offset);
    setStart(offset);
    setEnd(this.start + length);
  }

  //--------------------------------------------------------------------------

  public void reset(char[] chars)
  {
    reset(chars, 0, chars.length);
  }

  //--------------------------------------------------------------------------

  public char charAt(int offset)
  {
    // The offset is relative: charAt(0) reads chars[start]. Only the array bounds are checked, not
    // end.
    return chars[this.start + offset];
  }

  //--------------------------------------------------------------------------

  public String substring(int start, int end)
  {
    // Both arguments are relative to start. With start 3, substring(1, 4) returns the 3 characters
    // at indices 4 to 6.
    return new String(this.chars, this.start + start, end - start);
  }

  //--------------------------------------------------------------------------

  public String substringFrom(int start)
  {
    // Returns from a relative offset up to end.
    int s = start + this.start;
    return new String(this.chars, s, this.end - s);
  }

  //--------------------------------------------------------------------------

  public Object getSource() {
    // Returns the String that was given, or else the char array that was given.
    return text == null ? (Object) charSource : text;
  }

  //--------------------------------------------------------------------------

  public char[] getChars() {
    return chars;
  }

  //--------------------------------------------------------------------------

  public boolean isAtEnd()
  {
    // Both pos and end are absolute, so this check needs no adjustment for start.
    return this.pos >= this.end;
  }

  //--------------------------------------------------------------------------

  public int getStart()
  {
    return this.start;
  }

  //--------------------------------------------------------------------------

  public int getEnd()
  {
    return this.end;
  }

  //--------------------------------------------------------------------------

  public int getPos()
  {
    return this.pos;
  }

  //--------------------------------------------------------------------------

  public void setStart(int offset)
  {
    // Moving start does not move end, so length changes.
    this.start = offset;
  }

  //--------------------------------------------------------------------------

  public void setEnd(int offset)
  {
    this.end = offset;
  }

  //--------------------------------------------------------------------------

  public void setPos(int pos)
  {
    this.pos = pos;
    // Any mark is discarded whenever the position moves.
    setMark(-1, -1);
  }

  //--------------------------------------------------------------------------

  @Override
  public String toString()
  {
    return new String(chars, this.start, this.length());
  }

  //--------------------------------------------------------------------------

  public String substringToMark()
  {
    // Needs a mark to be set. With markStart at -1, the count is negative and the String
    // constructor throws StringIndexOutOfBoundsException.
    return new String(chars, this.start, markStart-this.start);
  }

  //--------------------------------------------------------------------------

  public String substringFromMark()
  {
    // Returns the text from the absolute markEnd up to end.
    return new String(chars, markEnd, this.end-markEnd);
  }

  //--------------------------------------------------------------------------

  public String substringBetweenMarks()
  {
    return new String(chars, markStart, markEnd-markStart);
  }

  //--------------------------------------------------------------------------

  public void setMark(int start, int end)
  {
    markStart = start;
    markEnd = end;
  }

  //--------------------------------------------------------------------------

  public int getMarkStart()
  {
    return markStart;
  }

  //--------------------------------------------------------------------------

  public int getMarkEnd()
  {
    return markEnd;
  }

//----------------------------------------------------------------------------
}
