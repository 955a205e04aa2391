/*
 * The contract for a view that is attached to a GridChoice parent and exposes display text that
 * can be read and replaced.
 */
package unnamed;

//----------------------------------------------------------------------------
public interface HtmlView {
//----------------------------------------------------------------------------

  public void setParent(GridChoice parent);

  public String getDisplayText();

  public void setDisplayText(String text);

//----------------------------------------------------------------------------
}
