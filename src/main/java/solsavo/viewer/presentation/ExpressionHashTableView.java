/*
 * Drives a hash-table view from expressions in the structure settings. The bucket count, each
 * bucket, the first node of a bucket, the next node in a chain, node values and their text are all
 * produced by evaluating those expressions through the DebugContext. Each evaluation binds the
 * viewed base value and, where needed, the bucket, index, current node or node value under names
 * from the labels table. Failures are reported through setError and replaced by a fallback (zero,
 * a null value, an empty primitive or the superclass text), so the table still renders.
 */
package solsavo.viewer.presentation;

import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

class ExpressionHashTableView extends SimpleLinkedHashView
{
	public GenericLinkedView.HashTableStructureType structure;

	private String settingsKeySuffix;
	private String nodeTypeName;
	private String[] displayFields;
	
	/**
	 * Built once at class load through toXorChars and fromXorChars; entries serve as binding names
	 * and error-message prefixes.
	 */
	private static String[] labels = new String[]
	{
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars(""))
	};

	public ExpressionHashTableView(GenericLinkedView.HashTableStructureType structure,
										 String settingsKeySuffix, String typeName, String[] displayFields)
	{
		// The chaining flag given to the superclass is true only when a non-empty next expression
		// exists, which matches the early exit in getNextNode.
		super(structure.valueExpression.length, structure.nextExpression != null && !structure.nextExpression.equals(""),
			  structure.wrappers);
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

	public int getElementCount(Value viewBase, DebugContext context) throws ViewerException
	{
		DebugContext.NameToValue[] htable = new DebugContext.NameToValue[1];
		htable[0] = new DebugContext.NameToValue(labels[2], viewBase);
		try
		{
			Value sizeValue = context.evaluate(structure.sizeExpression, null, htable);
			return sizeValue.toInt(context);
		}
		catch (ViewerException e)
		{
			setError(labels[8] + e.getMessage());
			// A failed size evaluation reports the error and yields 0 buckets, so nothing is
			// listed.
			return 0;
		}
	}

	public Value getElement(Value viewBase, int index, DebugContext context) throws ViewerException
	{
		DebugContext.NameToValue[] htable = new DebugContext.NameToValue[2];
		htable[0] = new DebugContext.NameToValue(labels[2], viewBase);
		// The bucket index is passed to the expression as a primitive value built from its decimal
		// string.
		htable[1] = new DebugContext.NameToValue(labels[7],
												 context.createPrimitiveValue(labels[5], String.valueOf(index)));
		try
		{
			return context.evaluate(structure.elementExpression, null, htable);
		}
		catch (ViewerException e)
		{
			setError(labels[6] + e.getMessage());
			return context.createNullValue();
		}
	}
	
	public Value getFirstNode(Value viewBase, Value element, DebugContext context) throws ViewerException
	{
		DebugContext.NameToValue[] htable = new DebugContext.NameToValue[2];
		htable[0] = new DebugContext.NameToValue(labels[2], viewBase);
		htable[1] = new DebugContext.NameToValue(labels[3], element);
		try
		{
			return context.evaluate(structure.firstExpression, null, htable);
		}
		catch (ViewerException e)
		{
			setError(labels[4] + e.getMessage());
			return context.createNullValue();
		}
	}
	
	public Value getNextNode(Value viewBase, Value currentNode, DebugContext context) throws ViewerException
	{
		// With no next expression each bucket holds a single node: the chain ends with a null
		// value right after the first node.
		if (structure.nextExpression == null || structure.nextExpression.equals(""))
			return context.createNullValue();
		DebugContext.NameToValue[] htable = new DebugContext.NameToValue[2];
		htable[0] = new DebugContext.NameToValue(labels[2], viewBase);
		htable[1] = new DebugContext.NameToValue(labels[0], currentNode);
		try
		{
			return context.evaluate(structure.nextExpression, null, htable);
		}
		catch (ViewerException e)
		{
			setError(labels[1] + e.getMessage());
			return context.createNullValue();
		}
	}

	public Value getNodeValue(Value viewBase, Value currentNode, int valueIndex, DebugContext context)
		throws ViewerException
	{
		// A blank value expression gives an empty primitive value; a failed evaluation gives the
		// same value after recording the error.
		if (GenericLinkedView.isBlank(structure.valueExpression[valueIndex]))
			return context.createPrimitiveValue(labels[11], "");
		else
		{
			DebugContext.NameToValue[] htable = new DebugContext.NameToValue[2];
			htable[0] = new DebugContext.NameToValue(labels[2], viewBase);
			htable[1] = new DebugContext.NameToValue(labels[0], currentNode);
			try
			{
				return context.evaluate(structure.valueExpression[valueIndex], null, htable);
			}
			catch (ViewerException e)
			{
				setError(labels[12] + e.getMessage());
				return context.createPrimitiveValue(labels[11], "");
			}
		}
	}
	public String getNodeValueText(Value viewBase, Value currentNode, Value nodeValue, int valueIndex, DebugContext context)
		throws ViewerException
	{
		// Falls back to the superclass text when this index has no text expression or it is blank,
		// and also when evaluating it fails.
		if (structure.textExpression.length <= valueIndex || GenericLinkedView.isBlank(structure.textExpression[valueIndex]))
			return super.getNodeValueText(viewBase, currentNode, nodeValue, valueIndex, context);
		else
		{
			DebugContext.NameToValue[] htable = new DebugContext.NameToValue[3];
			htable[0] = new DebugContext.NameToValue(labels[2], viewBase);
			htable[1] = new DebugContext.NameToValue(labels[0], currentNode);
			htable[2] = new DebugContext.NameToValue(labels[9], nodeValue);
			try
			{
				Value textValue = context.evaluate(structure.textExpression[valueIndex], null, htable);
				return textValue.toString(context);
			}
			catch (ViewerException e)
			{
				setError(labels[10] + e.getMessage());
				return super.getNodeValueText(viewBase, currentNode, nodeValue, valueIndex, context);
			}
		}
	}

	public String getNodeType() throws ViewerException
	{
		return nodeTypeName;
	}

	public String getNodeArrayField()
	{
		return structure.nodeArrayField;
	}

	public void getInfo(ViewerInfo info)
	{
	}
	
	/**
	 * XORs a single-character string with a fixed key; longer or empty strings pass through
	 * unchanged.
	 */
	private static char[] toXorChars(String s)
	{
		char[] cs = s.toCharArray();
		if (cs.length == 1) cs[0] ^= 75;
		return cs;
	}

	/**
	 * XORs each character in place with a key that repeats every five positions and interns the
	 * result.
	 */
	private static String fromXorChars(char[] cs)
	{
		for (int i = 0, n = cs.length; i < n; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 16; break;
				case 1: key = 43; break;
				case 2: key = 127; break;
				case 3: key = 115; break;
				default: key = 75; break;
			}
			cs[i] ^= (char)key;
		}
		return new String(cs).intern();
	}
}
