/*
 * Checked exception with an optional message.
 */
package unnamed;

public class ParseException
 extends Exception
 {
  public ParseException () {}
  
  public ParseException (String eMsg)
   {
    super (eMsg);
   }
 }
