package solsavo.viewer.presentation;

import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

/**
 * Shows a java.util.LinkedList as its chain of nodes (first, next, prev) with the item of
 * each node. Found by the viewer registry under the name java.util.LinkedList.
 */
public class java__util__LinkedList_LinkedListView extends SimpleLinkedListView
{
	public java__util__LinkedList_LinkedListView(ViewerCreateData data)
	{
		// One value per node, the item; getNodeValue ignores its index.
		super(DOUBLY_LINKED, LABELS_ZERO_INDEXED, 1);
	}

	public Value getFirst(Value list, DebugContext context) throws ViewerException
	{
		// For an empty list this is null and there is no chain to walk.
		return list.getFieldValue(context, "first");
	}

	public Value getNext(Value list, Value node, DebugContext context) throws ViewerException
	{
		return node.getFieldValue(context, "next");
	}

	public Value getPrevious(Value list, Value node, DebugContext context) throws ViewerException
	{
		// prev gives the backward links of the doubly linked drawing.
		return node.getFieldValue(context, "prev");
	}

	public Value getNodeValue(Value list, Value node, int index, DebugContext context) throws ViewerException
	{
		return node.getFieldValue(context, "item");
	}

	public int getExpectedLength(Value list, DebugContext context) throws ViewerException
	{
		// The length comes from the size field, not from counting nodes.
		return list.getFieldValue(context, "size").toInt(context);
	}

	public void getInfo(ViewerInfo info)
	{
	}
}
