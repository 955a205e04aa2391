package solsavo.viewer.presentation;

import solsavo.viewer.jgrdi.Value;

/**
 * A basic implementation of PresentationElement.FieldInfo which is used internally
 * by the presentation layer.
 * @see PresentationElement
 */
public class BasicFieldData implements PresentationElement.FieldInfo
{
	/**
	 * The name of this field.
	 */
	private String name;

	/**
	 * The type of this field's value.
	 */
	private int type;

	/**
	 * The presentation text for this field's value.
	 */
	private String text;

	/**
	 * This field's value.
	 */
	private Value value;


	/**
	 * Creates a new BasicFieldData.
	 * @param name this field's name
	 * @param text this field's presentation text
	 * @param type this field's type
	 * @param value this field's value
	 */
	public BasicFieldData(String name, String text, int type, Value value)
	{
		this.name = name;
		this.text = text;
		this.type = type;
		this.value = value;
	}


	/**
	 * {@inheritDoc}
	 */
	public String getName()
	{
		return name;
	}



	/**
	 * {@inheritDoc}
	 */
	public String getText()
	{
		return text;
	}



	/**
	 * {@inheritDoc}
	 */
	public int getType()
	{
		return type;
	}



	/**
	 * {@inheritDoc}
	 */
	public Value getValue()
	{
		return value;
	}
	
}
