package solsavo.viewer.text;

import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

/**
 * Shows the text of a String. Found by the viewer registry under the name java.lang.String.
 */
public class java__lang__String_TextView extends TextAreaView
{
	public java__lang__String_TextView(ViewerCreateData data)
	{
	}

	public String getViewName()
	{
		// The name the view is offered under.
		return "Text";
	}

	public int getPriority()
	{
		return 10;
	}

	public String getDisplayText(Value value, DebugContext context) throws ViewerException
	{
		// The text is the value's toString in the debug context; a failure there comes out as a
		// ViewerException.
		return value.toString(context);
	}

	public void getInfo(ViewerInfo info)
	{
	}
}
