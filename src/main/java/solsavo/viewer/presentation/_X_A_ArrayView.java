package solsavo.viewer.presentation;

import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.ViewerOptOut;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

/**
 * Shows an array as a row of cells. Found by the viewer registry under the name for any
 * array; it opts out for a value that is not an array.
 */
public class _X_A_ArrayView extends SimplePresentationArrayView
{
	public _X_A_ArrayView(ViewerCreateData data)
	{
		// Throwing ViewerOptOut from the constructor makes the registry drop this view for a value
		// that is not an array.
		if (!data.getValue().isArray())
		{
			throw new ViewerOptOut();
		}
	}

	public int getSize(Value array, DebugContext context) throws ViewerException
	{
		// The size is the array length as read in the debug context.
		return array.getArrayLength(context);
	}

	public Value getValue(Value array, int index, DebugContext context) throws ViewerException
	{
		return array.getArrayElement(context, index);
	}

	public void getInfo(ViewerInfo info)
	{
	}
}
