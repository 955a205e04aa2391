package solsavo.viewer.presentation;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * Listener which moves the view's scroll bar with the mouse wheel.
 */
class HashViewWheelListener implements MouseWheelListener
{

	/** Parent view. */
	final BasicPresentationHashView view;

	HashViewWheelListener(BasicPresentationHashView view)
	{
		this.view = view;
	}

	/** {@inheritDoc}


	From interface: java.awt.event.MouseWheelListener*/
	public void mouseWheelMoved(MouseWheelEvent event)
	{
		switch(event.getScrollType()){
			case MouseWheelEvent.WHEEL_UNIT_SCROLL:
				int units = event.getUnitsToScroll();

				view.scrollBar.setValue(view.scrollBar.getValue()+units);
				break;
			case MouseWheelEvent.WHEEL_BLOCK_SCROLL:
				int rotation = event.getWheelRotation();

				view.scrollBar.setValue(view.scrollBar.getValue()+rotation*view.scrollBar.getBlockIncrement());
				break;
		}
	}

}
