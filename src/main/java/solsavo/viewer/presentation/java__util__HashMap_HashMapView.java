package solsavo.viewer.presentation;

import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

/**
 * Shows a java.util.HashMap as its bucket table, each bucket with its chain of nodes (next)
 * and the key and value of each node. Found by the viewer registry under the name
 * java.util.HashMap.
 */
public class java__util__HashMap_HashMapView extends SimpleLinkedHashView
{
	public java__util__HashMap_HashMapView(ViewerCreateData data)
	{
		// Two values per node: the key (index 0) and the value (index 1), as in getNodeValue.
		super(2, true, false);
	}

	public int getElementCount(Value map, DebugContext context) throws ViewerException
	{
		Value table = map.getFieldValue(context, "table");
		// A map whose table is still null has no buckets, so the count is 0 and null is never
		// asked for its length.
		return table.isNull() ? 0 : table.getArrayLength(context);
	}

	public Value getElement(Value map, int index, DebugContext context) throws ViewerException
	{
		// The table is read again for each element; the index must lie below getElementCount.
		return map.getFieldValue(context, "table").getArrayElement(context, index);
	}

	public Value getNextNode(Value map, Value node, DebugContext context) throws ViewerException
	{
		return node.getFieldValue(context, "next");
	}

	public Value getNodeValue(Value map, Value node, int index, DebugContext context) throws ViewerException
	{
		// Index 0 is the key; any other index gives the value.
		return node.getFieldValue(context, index == 0 ? "key" : "value");
	}

	public void getInfo(ViewerInfo info)
	{
	}
}
