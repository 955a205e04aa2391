/*
 * Drives a binary-tree view from expressions held in the structure settings instead of from fixed
 * fields: the root, the left and right links, node values and their text, a dummy node, node
 * colour and an array listing are each produced by evaluating an expression through the
 * DebugContext. Every evaluation binds the viewed base value, and where relevant the current node
 * and its value, under names taken from the shared labels table. A failed evaluation is reported
 * through setError with a label prefix and then replaced by a fallback: a null value, an empty
 * primitive, the superclass result, or Java null. The tree can therefore still be drawn when some
 * expressions fail. getArrayData additionally builds a flat element list whose length is capped a
 * little above getSizeLimit().
 */
package solsavo.viewer.presentation;

import java.awt.Color;

import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Field;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;

class ExpressionBinaryTreeView extends SimpleBinaryTreeView
{
	/**
	 * Supplies every expression this view evaluates; the constructor takes the number of values
	 * per node from its valueExpression array.
	 */
	public GenericLinkedView.BinaryTreeStructureType structure;

	/**
	 * Appended to the superclass key so views built on different structures keep separate global
	 * settings.
	 */
	private String settingsKeySuffix;
	private String nodeTypeName;
	private String[] displayFields;
	
	/**
	 * Built once at class load by passing each literal through xorChars and then xorDecode; the
	 * methods use entries both as binding names for evaluation and as prefixes for error messages.
	 */
	private static String[] labels = new String[]
	{
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
		xorDecode(xorChars(""))
	};
	
	public ExpressionBinaryTreeView(GenericLinkedView.BinaryTreeStructureType structure,
									String settingsKeySuffix, String typeName, String[] displayFields)
	{
		// Each entry of valueExpression is one value column per node, so its length is the value
		// count handed to the superclass.
		super(structure.valueExpression.length);
		this.structure = structure;
		this.settingsKeySuffix = settingsKeySuffix;
		this.nodeTypeName = typeName;
		this.displayFields = displayFields;
	}

	public String getGlobalSettingsKey()
	{
		return super.getGlobalSettingsKey() + "" + settingsKeySuffix;
	}

	public String[] getDisplayFields()
	{
		return displayFields;
	}
	
	public Value getRoot(Value viewBase, DebugContext context) throws ViewerException
	{
		// With no root expression, the viewed value itself is treated as the root node.
		if (GenericLinkedView.isBlank(structure.expression))
			return viewBase;
		else
		{
			DebugContext.NameToValue[] htable = new DebugContext.NameToValue[1];
			htable[0] = new DebugContext.NameToValue(labels[3], viewBase);
			try
			{
				// On failure the error is recorded and a null value is returned, so the tree is
				// drawn empty instead of aborting.
				return context.evaluate(structure.expression, null, htable);
			}
			catch (ViewerException e)
			{
				setError(labels[8] + e.getMessage());
				return context.createNullValue();
			}
		}
	}

	public Value getLeft(Value viewBase, Value currentNode, DebugContext context) throws ViewerException
	{
		DebugContext.NameToValue[] htable = new DebugContext.NameToValue[2];
		htable[0] = new DebugContext.NameToValue(labels[3], viewBase);
		htable[1] = new DebugContext.NameToValue(labels[0], currentNode);
		try
		{
			return context.evaluate(structure.leftLinkExpression, null, htable);
		}
		catch (ViewerException e)
		{
			setError(labels[13] + e.getMessage());
			return context.createNullValue();
		}
	}

	public Value getRight(Value viewBase, Value currentNode, DebugContext context) throws ViewerException
	{
		DebugContext.NameToValue[] htable = new DebugContext.NameToValue[2];
		htable[0] = new DebugContext.NameToValue(labels[3], viewBase);
		htable[1] = new DebugContext.NameToValue(labels[0], currentNode);
		try
		{
			return context.evaluate(structure.rightLinkExpression, null, htable);
		}
		catch (ViewerException e)
		{
			setError(labels[12] + e.getMessage());
			return context.createNullValue();
		}
	}

	public Value getNodeValue(Value viewBase, Value currentNode, int valueIndex, DebugContext context)
		throws ViewerException
	{
		// A blank value expression gives an empty primitive value rather than an evaluation error.
		if (GenericLinkedView.isBlank(structure.valueExpression[valueIndex]))
			return context.createPrimitiveValue(labels[7], "");
		else
		{
			DebugContext.NameToValue[] htable = new DebugContext.NameToValue[2];
			htable[0] = new DebugContext.NameToValue(labels[3], viewBase);
			htable[1] = new DebugContext.NameToValue(labels[0], currentNode);
			try
			{
				return context.evaluate(structure.valueExpression[valueIndex], null, htable);
			}
			catch (ViewerException e)
			{
				setError(labels[6] + e.getMessage());
				return context.createPrimitiveValue(labels[7], "");
			}
		}
	}

	public String getNodeValueText(Value viewBase, Value currentNode, Value nodeValue, int valueIndex, DebugContext context)
		throws ViewerException
	{
		// Uses the superclass text when there are fewer text expressions than values or the entry
		// for this index is blank; a failed evaluation falls back the same way.
		if (structure.textExpression.length <= valueIndex || GenericLinkedView.isBlank(structure.textExpression[valueIndex]))
			return super.getNodeValueText(viewBase, currentNode, nodeValue, valueIndex, context);
		else
		{
			DebugContext.NameToValue[] htable = new DebugContext.NameToValue[3];
			htable[0] = new DebugContext.NameToValue(labels[3], viewBase);
			htable[1] = new DebugContext.NameToValue(labels[0], currentNode);
			htable[2] = new DebugContext.NameToValue(labels[2], nodeValue);
			try
			{
				Value textValue = context.evaluate(structure.textExpression[valueIndex], null, htable);
				return textValue.toString(context);
			}
			catch (ViewerException e)
			{
				setError(labels[1] + e.getMessage());
				return super.getNodeValueText(viewBase, currentNode, nodeValue, valueIndex, context);
			}
		}
	}

	public Value getDummyNode(Value viewBase, DebugContext context) throws ViewerException
	{
		// Java null here means the structure has no dummy node; if the expression fails, the
		// superclass result is used instead.
		if (GenericLinkedView.isBlank(structure.dummyNodeExpression))
			return null;
		else
		{
			DebugContext.NameToValue[] htable = new DebugContext.NameToValue[1];
			htable[0] = new DebugContext.NameToValue(labels[3], viewBase);
			try
			{
				return context.evaluate(structure.dummyNodeExpression, null, htable);
			}
			catch (ViewerException e)
			{
				setError(labels[5] + e.getMessage());
				return super.getDummyNode(viewBase, context);
			}
		}
	}

	public Color getNodeColor(Value viewBase, Value currentPair, Value[] nodeValues, DebugContext context)
		throws ViewerException
	{
		if (GenericLinkedView.isBlank(structure.colorExpression))
			return null;
		else
		{
			DebugContext.NameToValue[] htable = new DebugContext.NameToValue[3];
			htable[0] = new DebugContext.NameToValue(labels[3], viewBase);
			htable[1] = new DebugContext.NameToValue(labels[0], currentPair);
			// Only the first node value is bound, so nodeValues must contain at least one element.
			htable[2] = new DebugContext.NameToValue(labels[2], nodeValues[0]);
			try
			{
				Value colorValue = context.evaluate(structure.colorExpression, null, htable);
				int rgb = colorValue.toInt(context);
				// The evaluated integer is read as 0xRRGGBB with full opacity; for example
				// 16711680 (0xFF0000) gives pure red.
				return new Color(rgb);
			}
			catch (ViewerException e)
			{
				setError(labels[4] + e.getMessage());
				return null;
			}
		}
	}

	public String getRootNodeField()
	{
		return structure.identifier;
	}

	public ArrayData getArrayData(Value viewedValue, ViewerUpdateData viewerData, DebugContext context)
		throws ViewerException
	{
		ArrayData data;
		// Without an element expression there is no array listing and the caller receives null.
		if (structure.arrayElementExpression == null)
			return null;

		data = new ArrayData();
		if (structure.arrayFieldName != null)
		{
			Type ownerType = viewedValue.getType(context);
			Field arrayField = ownerType.getField(structure.arrayFieldName);
			if (arrayField != null)
			{
				data.fieldName = structure.arrayFieldName;
				data.fieldValue = viewedValue.getFieldValue(context, arrayField);
				Type arrayType = arrayField.getType(context);
				// data.type is 2 for a non-array field, 1 for an array whose element type is known
				// and not an object type, and 0 otherwise.
				if (!arrayType.isArray())
				{
					data.type = 2;
				}
				else
				{
					Type elementType = arrayType.getArrayElementType(context);
					if (elementType != null && !elementType.isObject())
						data.type = 1;
					else
						data.type = 0;
				}
			}
		}

		DebugContext.NameToValue[] htable = new DebugContext.NameToValue[1];
		htable[0] = new DebugContext.NameToValue(labels[3], viewedValue);
		int size;
		try
		{
			Value sizeValue = context.evaluate(structure.arraySizeExpression, null, htable);
			size = sizeValue.toInt(context);
		}
		catch (ViewerException e)
		{
			// If the size cannot be evaluated, an empty element list is returned rather than an
			// error.
			data.elementData = new ArrayElementData[0];
			return data;
		}
		// A fresh two-slot table is used for the loop: slot 0 keeps the viewed value and slot 1 is
		// rebound for each element.
		htable = new DebugContext.NameToValue[2];
		htable[0] = new DebugContext.NameToValue(labels[3], viewedValue);
		
		// Worked example: if getSizeLimit() is 100, the cutoff is 110. A size of 500 sets
		// continued and is trimmed to 111, so 0 to 109 are evaluated and 110 becomes an empty
		// placeholder. A size of exactly 110 also sets continued, but the loop stops before the
		// placeholder index.
		int tooManyElementsCount = getSizeLimit() + 10;
		if (tooManyElementsCount <= size)
			data.continued = true;

		size = Math.min(size, tooManyElementsCount + 1);
		ArrayElementData[] elemData = new ArrayElementData[size];
		for (int i = 0; i < size; i++)
		{
			if (i == tooManyElementsCount)
			{
				elemData[i] = new ArrayElementData(null, null, null);
				continue;
			}
			
			try
			{
				Value indexValue = context.createPrimitiveValue(labels[9], String.valueOf(i));
				htable[1] = new DebugContext.NameToValue(labels[11], indexValue);
				Value currentPair = context.evaluate(structure.arrayElementExpression, null, htable);
				// Rebinding slot 1 to the element under the current-node name lets
				// valueExpression[0] see it exactly as getNodeValue would.
				htable[1] = new DebugContext.NameToValue(labels[0], currentPair);
				Value pairValue = context.evaluate(structure.valueExpression[0], null, htable);
				// A null value is recorded with null text instead of being converted to a string.
				String elemText = pairValue.isNull() ? null : pairValue.toString(context);
				elemData[i] = new ArrayElementData(elemText, pairValue, currentPair);
			}
			catch (ViewerException e)
			{
				// An element that fails to evaluate keeps its slot and gets a label text, so the
				// remaining indexes stay aligned.
				elemData[i] = new ArrayElementData(labels[10], null, null);
			}
		}
		data.elementData = elemData;
		return data;
	}

	public String getNodeType() throws ViewerException
	{
		return nodeTypeName;
	}

	public void getInfo(ViewerInfo info)
	{
	}
	
	/**
	 * XORs the single character with a fixed key when the string has length one; any other length
	 * is returned unchanged.
	 */
	private static char[] xorChars(String s)
	{
		char[] cs = s.toCharArray();
		if (cs.length == 1) cs[0] ^= 79;
		return cs;
	}

	/**
	 * XORs each character in place with a key that repeats every five positions (position 7 uses
	 * the case 2 key) and interns the result, so equal results share one instance.
	 */
	private static String xorDecode(char[] cs)
	{
		for (int i = 0, n = cs.length; i < n; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 126; break;
				case 1: key = 75; break;
				case 2: key = 79; break;
				case 3: key = 76; break;
				default: key = 79; break;
			}
			cs[i] ^= (char)key;
		}
		return new String(cs).intern();
	}
}
