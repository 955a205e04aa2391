/*
 * Shows a modal colour dialog and returns the colour it leaves behind. One JColorChooser is
 * created lazily and shared by all calls, so it keeps state between dialogs. The result goes
 * through the static selectedColor field, which ColorApplyListener is given to handle. The field
 * is cleared before the dialog opens and read after it closes, so a dialog that never sets it
 * returns null.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.colorchooser.ColorChooserComponentFactory;

public class ColorPicker
{
	public static Color showColorDialog( Component parent, String title, Color initial )
	{
		if (chooser == null)
		{
			chooser = new JColorChooser( );
		}

		// A null initial colour falls back to white.
		chooser.setColor( initial != null ? initial : Color.white );

		// A new preview panel is set on each call and replaces the one the chooser had.
		JComponent preview = ColorChooserComponentFactory.getPreviewPanel( );

		preview.setSize( new Dimension( 10, 10 ) );
		preview.setBorder( BorderFactory.createEmptyBorder( 0, 0, 1, 0 ) );
		chooser.setPreviewPanel( preview );
		chooser.updateUI( );

		JDialog dialog = JColorChooser.createDialog( parent, title, true, chooser, new ColorApplyListener( ), null );

		selectedColor = null;

		dialog.pack( );
		// The dialog is modal, so this call blocks until the user closes it, and only then is
		// selectedColor read.
		dialog.setVisible( true );

		return selectedColor;
	}

	static JColorChooser chooser;
	static Color selectedColor;
}
