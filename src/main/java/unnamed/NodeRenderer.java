/*
 * Renders a MatchResult as text and reports a ParseNode as its result type.
 */
package unnamed;

public abstract interface NodeRenderer
{
  public abstract String render(MatchResult match);
  
  public abstract ParseNode getResultType();
}
