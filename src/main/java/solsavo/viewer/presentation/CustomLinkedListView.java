package solsavo.viewer.presentation;

import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

class CustomLinkedListView extends SimpleLinkedListView {
	
	public LabeledLinkedPresentation config;
	private String settingsSuffix;
	private String nodeType;
	private String[] displayFields2;
	private static String[] strings = 
			{decodeString(toChars("")), 
					decodeString(toChars("")),
					decodeString(toChars("")),
					decodeString(toChars("")),
					decodeString(toChars("")),
					decodeString(toChars("")),
					decodeString(toChars(""))};
			
	
	public CustomLinkedListView (LabeledLinkedPresentation config, String settingsSuffix, String nodeType, String[] displayFields2) {
		super((config.targetName!=null&&!config.targetName.equals("")?1:0)
	    			|(config.hasTargetName?8:0)
	    			|(config.showLabels?4:0), config.labelMode, config.items.length);
		this.config = config;
		this.settingsSuffix = settingsSuffix;
		this.nodeType = nodeType;
		this.displayFields2 = displayFields2;
		
	}

	/** Returns the superclass key extended by this view's settings suffix.
	 */
	@Override
	public String getGlobalSettingsKey() {
		return super.getGlobalSettingsKey()+""+settingsSuffix;
	}
	
	/** Returns the fields this viewer displays.
	 */
	@Override
	public String[] getDisplayFields() {
		return displayFields2;
	}
	/** Returns the first node value, evaluated from the configured first
	 * expression. On an evaluation error, a null value is returned.
	 * @param listValue The value (of type) the presentation is attached to
	 * @param context The context to use during evaluations
	 * @throws ViewerException Thrown when runtime errors occur
	 * @return the first node value
	 */
	@Override
	public Value getFirst(Value listValue, DebugContext context) 
			throws ViewerException {
		if(GenericLinkedView.isBlank(config.expression)) {
			// Without a first expression, the list value itself is the first node
			return listValue;
		}
	
		DebugContext.NameToValue[] ntvs = new DebugContext.NameToValue[1];
	    ntvs[0] = new DebugContext.NameToValue(strings[0], listValue);
	    try {
		    return context.evaluate(config.expression, null, ntvs);
	    }
	    catch(ViewerException e) {
	    	setError(strings[1] + e.getMessage());
	    	return context.createNullValue();
	    }
	}
	/** Returns the node value following the node with the value specified.
	 * @param listValue The value (of type) the presentation is attached to
	 * @param prev	The value of the current node.
	 * @param context The context to use during evaluations
	 * @throws ViewerException Thrown when runtime errors occur
	 */
	@Override
	public Value getNext(Value listValue, Value prev, DebugContext context) 
			throws ViewerException {
		DebugContext.NameToValue[] ntvs = new DebugContext.NameToValue[2];
	    ntvs[0] = new DebugContext.NameToValue(strings[0], listValue);
	    ntvs[1] = new DebugContext.NameToValue(strings[2], prev);
	    try {
	    	return context.evaluate(config.sourceName, null, ntvs);
	    }
	    catch (ViewerException e) {
	    	setError(strings[4]+e.getMessage());
	    	return context.createNullValue();
	    }
	}
	/** Returns the node value preceding the node with the value specified,
	 * or null if no previous expression is configured.
	 * @param listValue The value (of type) the presentation is attached to
	 * @param curr The node value whose previous node is requested.
	 * @param context The context to use during evaluations
	 * @throws ViewerException Thrown when runtime errors occur
	 * @return the previous value of <code>curr</code>
	 */
	@Override
	public Value getPrevious(Value listValue, Value curr, DebugContext context) 
			throws ViewerException {
		if(GenericLinkedView.isBlank(config.targetName)) {
			return null;
		}
		DebugContext.NameToValue[] ntvs = new DebugContext.NameToValue[2];
	    ntvs[0] = new DebugContext.NameToValue(strings[0], listValue);
	    ntvs[1] = new DebugContext.NameToValue(strings[2], curr);
	    try {
			return context.evaluate(config.targetName, null, ntvs);
		}
	    catch (ViewerException e) {
	    	setError(strings[3]+e.getMessage());
	    	return context.createNullValue();
	    }
	}
	/** Returns the value of a node field for the current node. If the field
	 * has no expression or its evaluation fails, an empty primitive value
	 * is returned.
	 * @param listValue The value (of type) the presentation is attached to
	 * @param curr The current node in traversal
	 * @param nf The index of the node field on display
	 * @param context The context to use during evaluations
	 * @throws ViewerException Thrown when runtime errors occur
	 * @return the value to show in the node on display
	 */
	@Override
	public Value getNodeValue(Value listValue, Value curr, int nf, DebugContext context) 
			throws ViewerException {
		if(GenericLinkedView.isBlank(config.items[nf])) {
			return context.createPrimitiveValue(strings[5] ,"");
		}
		DebugContext.NameToValue[] ntvs = new DebugContext.NameToValue[2];
	    ntvs[0] = new DebugContext.NameToValue(strings[0], listValue);
	    ntvs[1] = new DebugContext.NameToValue(strings[2], curr);
	    try {
	    	return context.evaluate(config.items[nf], null, ntvs);
	    }
	    catch (ViewerException e) {
	    	setError(strings[6]+e.getMessage());
	    	return context.createPrimitiveValue(strings[5], "");
	    }
	}
	/** Returns the first node field to display
	 * @return the first node field to show
	 */
	@Override
	public String getFirstNodeField() {
		return config.identifier;
	}

	/** Returns the node type of this view.
	 * @return type of this viewers nodes
	 * @throws ViewerException If the type is not available
	 */
	@Override
	public String getNodeType() throws ViewerException {
		return nodeType;
	}
	
	public void getInfo(ViewerInfo vi) {
	}
	
	private static char[] toChars(String value)
	{
		char[] v = value.toCharArray();
		if(v.length == 1)
		{
			v[0]  ^= 0x14;
			return v;
		}
		return v;
	}
	private static String decodeString(char[] encryptedString)
	{
		char[] v = encryptedString;
		for (int i = 0, len = (encryptedString).length; i < len; ++i)
		{
			v[i] ^= 
						((i%5 == 0 ) ? 0x2c : 
						((i%5 == 1) ? 0x7e : 
						((i%5 == 2) ? 0x68 :
						((i%5 == 3) ? 0x05 : 0x14))));
		}
		return new String(v).intern();
	}
}
