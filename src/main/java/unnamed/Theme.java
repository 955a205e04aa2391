/*
 * Creates its single instance on first request, a ChannelBase built with 1; the private
 * constructor stops any other code from making more.
 */
package unnamed;

public class Theme extends ChannelBase
 {
  private Theme () { super (1); }
  
  public static Theme getInstance ()
   {
    if (instance == null) instance = new Theme ();
    return instance;
   }
  
  private static Theme instance;
 }
