package solsavo.viewer.gui;

import java.awt.Point;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.InvalidDnDOperationException;

import javax.swing.JComponent;

/**
 * Lets the user drag the expression of the item under the mouse out of a viewer component;
 * the expression is handed over as text.
 */
public class ValueDragger implements DragGestureListener
{
	private ValueDraggerDataSource source;

	/**
	 * Instances come only from createValueDragger, which also registers the gesture recognizer.
	 */
	private ValueDragger( ValueDraggerDataSource source )
	{
		this.source = source;
	}

	public static ValueDragger createValueDragger( JComponent component, ValueDraggerDataSource source )
	{
		ValueDragger dragger = new ValueDragger( source );
		// Copy and link gestures are both recognised, but the drag always starts with the copy
		// cursor.
		DragSource.getDefaultDragSource( ).createDefaultDragGestureRecognizer( component,
			DnDConstants.ACTION_COPY | DnDConstants.ACTION_LINK, dragger );
		return dragger;
	}

	public void dragGestureRecognized( DragGestureEvent e )
	{
		Point point = e.getDragOrigin( );
		String expression = source.getDragExpression( point );
		// Nothing is dragged where there is no item under the point.
		if ( expression == null )
		{
			return;
		}
		try
		{
			e.startDrag( DragSource.DefaultCopyDrop, new StringSelection( expression ) );
		}
		catch ( InvalidDnDOperationException ex )
		{
			// another drag is in progress
		}
	}
}
