package solsavo.viewer.gui;

import java.awt.Point;

import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.Value;

/**
 * Tells a {@link ValueDragger} what is under a point of the component it drags from.
 */
public interface ValueDraggerDataSource
{
	/** The expression of the item at the point, or null. */
	public String getDragExpression( Point point );

	/** The value of the item at the point, or null. */
	public Value getDragValue( Point point );

	/**
	 * The scope that the expression of the item at the point belongs to.
	 */
	public Scope getDragScope( Point point );
}
