package solsavo.viewer.jgrdi;

/**
 * The method (and frame) an expression shown by a viewer belongs to.
 */
public interface Scope
{
}
