package solsavo.viewer.presentation;

import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

class CustomArrayPresentationView extends SimplePresentationArrayView {
	
	public GenericLinkedPresentation settings;
	private String settingsSuffix;
	private String[] displayFields;
	private static String[] strings = {decodeToString(decodeToChars("")),
		decodeToString(decodeToChars("")),
		decodeToString(decodeToChars("")),
		decodeToString(decodeToChars("")),
		decodeToString(decodeToChars("")),
		decodeToString(decodeToChars(""))};

	public CustomArrayPresentationView(GenericLinkedPresentation settings, String settingsSuffix, String[] displayFields) {
		this.settings = settings;
		this.settingsSuffix = settingsSuffix;
		this.displayFields = displayFields;
	}

	@Override
	public String getGlobalSettingsKey() {
		return super.getGlobalSettingsKey()+""+settingsSuffix;
	}
	
	@Override
	public String[] getDisplayFields() {
		return displayFields;
	}
	
	/** Returns whether or not the specified element should be included.
	 * Without a configured expression, every element is included.
	 * @param arrayValue The value (of type) the presentation is attached to
	 * @param elem The element to check
	 * @param index The index of the element to check
	 * @param context The context to use during evaluations
	 * @throws ViewerException Thrown when runtime errors occur
	 */
	@Override
	public boolean elementUsed(Value arrayValue, Value elem, int index, DebugContext context)
		throws ViewerException
	{
		if(GenericLinkedView.isBlank(settings.targetName)) return true;
		DebugContext.NameToValue[] e = new DebugContext.NameToValue[2];
		e[0] = new DebugContext.NameToValue(strings[1],arrayValue);
		e[1] = new DebugContext.NameToValue(strings[2],context.createPrimitiveValue(strings[4], ""+index));
		try {
			return context.evaluate(settings.targetName,null,e).toBoolean(context);
		} catch (ViewerException e1) {
			setError(strings[3]+e1.getMessage());
			return true;
		}
	}

	/** Returns the number of elements in the array.
	 * @param arrayValue The value (of type) the presentation is attached to
	 * @param context The context to use during evaluations
	 * @throws ViewerException Thrown when runtime errors occur
	 * @return The number of elements in the array, or 0 on an evaluation error
	 */
	@Override
	public int getSize(Value arrayValue, DebugContext context)
			throws ViewerException {
		DebugContext.NameToValue[] n2v = new DebugContext.NameToValue[1];
		n2v[0] = new DebugContext.NameToValue(strings[1],arrayValue);
		try {
			return context.evaluate(settings.sourceName, null, n2v).toInt(context);
		} catch (ViewerException e) {
			setError(strings[0]+e.getMessage());
			return 0;
		}
	}
	/** Returns the value of the element specified
	 * @param arrayValue The value (of type) the presentation is attached to
	 * @param index The index of the value
	 * @param context The context to use during evaluations
	 * @throws ViewerException Thrown when runtime errors occur
	 * @return The element of the array at index
	 */
	@Override
	public Value getValue(Value arrayValue, int index, DebugContext context)
			throws ViewerException {
		DebugContext.NameToValue[] n2v = new DebugContext.NameToValue[2];
		n2v[0] = new DebugContext.NameToValue(strings[1],arrayValue);
		n2v[1] = new DebugContext.NameToValue(strings[2],context.createPrimitiveValue(strings[4], ""+index));
		try {
			return context.evaluate(settings.linkName, null, n2v);
		} catch (ViewerException e) {
			setError(strings[5]+e.getMessage());
			return context.createNullValue();
		}
	}
	
	public void getInfo(ViewerInfo vi) {
	}
	
	private static char[] decodeToChars(String value)
	{
		char[] v = value.toCharArray();
		if(v.length == 1)
		{
			v[0]  ^= 0x40;
			return v;
		}
		return v;
	}
	private static String decodeToString(char[] encryptedString)
	{
		char[] v = encryptedString;
		for (int i = 0, len = (encryptedString).length; i < len; ++i)
		{
			v[i] ^= 
						((i%5 == 0 ) ? 0x0d : 
						((i%5 == 1) ? 0x5c : 
						((i%5 == 2) ? 0x20 :
						((i%5 == 3) ? 0x45 : 0x40))));
		}
		return new String(v).intern();
	}


}
