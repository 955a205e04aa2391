/*
 * Handles actions from the owner's save chooser. Only the command equal to strings[0] is acted on,
 * and only when a file is selected and ProjectFileGuard.confirmInsideRoot accepts it. The owner's
 * serialized fields are then written as text, with BusyScope calls around the write. A null result
 * from CacheStore.writeText counts as success and hides the chooser. Any other result is an error
 * message, shown in an alert after the strings[1] prefix, and the chooser stays open so the user
 * can choose again.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class FileSaveListener implements ActionListener
{
	final ItemEditDialog owner;

	FileSaveListener( ItemEditDialog owner )
	{
		this.owner = owner;
	}

	public void actionPerformed( ActionEvent a )
	{
		// Other action commands are ignored.
		if (a.getActionCommand( ).equals( strings[ 0 ] ))
		{
			File result = owner.saveChooser.getSelectedFile( );

			// Nothing happens if the chooser has no selected file.
			if (result != null)
			{
				if (ProjectFileGuard.confirmInsideRoot( owner.saveChooser, result ))
				{
					BusyScope.startWait( );

					// writeText returns null when it succeeds and error text when it fails.
					String err = CacheStore.writeText( result, new String( owner.serializeFields( ) ) );

					if (err == null)
					{
						owner.saveChooser.setDialogVisible( false );
					}
					else
					{
						MessageDialog.showAlert( owner.saveChooser, strings[ 1 ] + err );
					}

					// The busy state ends on both the success path and the error path.
					BusyScope.endWait( );
				}
			}
		}
	}

	private static char[ ] encodeChars( String input )
	{
		char[ ] result = input.toCharArray( );

		if (result.length == 1)
		{
			result[ 0 ] ^= 6;
		}

		return result;
	}

	/**
	 * XORs each character in place with a mask chosen by position modulo five, then returns the
	 * interned string.
	 */
	private static String decodeStrings( char[ ] input )
	{
		int size = input.length;

		char[ ] result = input;

		for (int i = 0; i < size; i++)
		{
			int mask = 0;

			switch (i % 5)
			{
				case 0 : 
					mask = 105;

					break;

				case 1 : 
					mask = 23;

					break;

				case 2 : 
					mask = 77;

					break;

				case 3 : 
					mask = 22;

					break;

				case 4 : 
					mask = 6;

					break;
			}

			result[ i ] ^= mask;
		}

		return new String( result ).intern( );
	}

	private static String[ ] strings = {
			decodeStrings( encodeChars( "" ) ), decodeStrings( encodeChars( "" ) )
	};
}
