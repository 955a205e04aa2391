package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

/**
 * The state of the debugged program at the point where viewers are updated.
 */
public interface DebugContext
{
	/**
	 * A name bound to a value, for use by an expression given to {@link #evaluate}.
	 */
	public static class NameToValue
	{
		/**
		 * Public fields, filled by the constructor; no copy is made.
		 */
		public String name;
		public Value value;

		public NameToValue( String name, Value value )
		{
			this.name = name;
			this.value = value;
		}
	}

	public Value createPrimitiveValue( String typeName, String valueString )
		throws BadFormatException, UnknownTypeException;

	public Type getContextClass( );

	public Value createNullValue( );

	public Type getType( String name ) throws NoSuchTypeException;

	public void validateType( Type type );

	/**
	 * Each NameToValue in names makes its value usable under its name in the expression.
	 */
	public Value evaluate( String expression, Value instance, NameToValue[] names ) throws ViewerException;

	/**
	 * Throws LocalsNotAvailableException when the locals cannot be listed.
	 */
	public LocalVariable[] getLocalVariables( ) throws LocalsNotAvailableException;

	public Value getValue( LocalVariable variable );

	public String canInvokeOrEval( );
}
