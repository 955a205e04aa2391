/*
 * Callback interface with one method that receives an Expression.
 */
package unnamed;

public interface ValueCallback {
	public void accept(Expression valueBox);
}
