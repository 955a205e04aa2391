package unnamed;

//----------------------------------------------------------------------------
public interface HtmlView {
//----------------------------------------------------------------------------

  public void setParent(GridChoice parent);

  public String setup();

  public void setName(String name);

//----------------------------------------------------------------------------
}
