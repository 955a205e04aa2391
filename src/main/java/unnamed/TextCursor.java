/*
 * Holds a string, its length taken once at construction, and a position that starts at 0 unless
 * one is given.
 */
package unnamed;

//----------------------------------------------------------------------------
class TextCursor {
//----------------------------------------------------------------------------

  private String text;
  private int length;
  private int position;

  //--------------------------------------------------------------------------

  public TextCursor(String text) {
    this(text, 0);
  }

  //--------------------------------------------------------------------------

  public TextCursor(String text, int position) {
    this.text = text;
    // A null text throws NullPointerException here.
    this.length = text.length();
    this.position = position;
  }

//----------------------------------------------------------------------------
}
