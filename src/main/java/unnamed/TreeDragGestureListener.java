/*
 * Reads the tooltip, label, value and scope at the drag origin from the owner's source. It saves
 * these on the owner before starting the drag, because the owner is also the listener for the
 * drag.
 */
package unnamed;

import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 ** Inner class of {@link DragSourceHandler DragSourceHandler} that starts a drag from the source component.
 ** Gestures triggered with the right mouse button are ignored.
 */
class TreeDragGestureListener implements DragGestureListener
{
	final DragSourceHandler owner;

	TreeDragGestureListener( DragSourceHandler owner )
	{
		this.owner = owner;
	}

	public void dragGestureRecognized( DragGestureEvent e )
	{
		InputEvent inputEvent = e.getTriggerEvent( );

		if ((inputEvent instanceof MouseEvent) && (inputEvent.getModifiers( ) & InputEvent.BUTTON3_MASK) != 0)
		{
			return;
		}

		String fullPath = owner.source.getTooltipAt( e.getDragOrigin( ) );
		String prefixPath = owner.source.getLabelAt( e.getDragOrigin( ) );
		Object obj = owner.source.getValueAt( e.getDragOrigin( ) );

		// Because && binds tighter than ||, a drag starts when the tooltip is non-empty or when a
		// value exists, even if the tooltip is null.
		if ((fullPath != null) && (fullPath.length( ) > 0) || obj != null)
		{
			try
			{
				owner.label = prefixPath;
				owner.dragData = obj;
				owner.scope = owner.source.getScopeAt( e.getDragOrigin( ) );
				owner.userAction = e.getDragAction( );
				// createNode receives fullPath as it is, which can be null when only a value was
				// found.
				e.startDrag( owner.currentCursor( ), owner.createNode( fullPath ), owner );
			}
			catch (InvalidDnDOperationException ex)
			{
			}
		}
	}
}
