package solsavo.viewer.presentation;

import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

/**
 * Shows a java.util.TreeMap as its binary tree of entries (root, left, right) with the key
 * and value of each entry. Found by the viewer registry under the name java.util.TreeMap.
 */
public class java__util__TreeMap_TreeMapView extends SimpleBinaryTreeView
{
	public java__util__TreeMap_TreeMapView(ViewerCreateData data)
	{
		// Two values per node: the key (index 0) and the value (index 1).
		super(2);
	}

	public Value getRoot(Value map, DebugContext context) throws ViewerException
	{
		// For an empty map the root is null.
		return map.getFieldValue(context, "root");
	}

	public Value getLeft(Value map, Value node, DebugContext context) throws ViewerException
	{
		return node.getFieldValue(context, "left");
	}

	public Value getRight(Value map, Value node, DebugContext context) throws ViewerException
	{
		return node.getFieldValue(context, "right");
	}

	public Value getNodeValue(Value map, Value node, int index, DebugContext context) throws ViewerException
	{
		// Index 0 is the key; any other index gives the value.
		return node.getFieldValue(context, index == 0 ? "key" : "value");
	}

	public int getExpectedSize(Value map, DebugContext context) throws ViewerException
	{
		// The size comes from the size field, not from counting nodes.
		return map.getFieldValue(context, "size").toInt(context);
	}

	public void getInfo(ViewerInfo info)
	{
	}
}
