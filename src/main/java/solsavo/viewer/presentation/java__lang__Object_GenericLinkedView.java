package solsavo.viewer.presentation;

import solsavo.viewer.ViewerCreateData;

/**
 * The generic structure view, found by the viewer registry under the name java.lang.Object,
 * so it is offered for any object.
 */
public class java__lang__Object_GenericLinkedView extends GenericLinkedView
{
	/**
	 * Takes the create data like every view, but keeps nothing of it.
	 */
	public java__lang__Object_GenericLinkedView(ViewerCreateData data)
	{
	}
}
