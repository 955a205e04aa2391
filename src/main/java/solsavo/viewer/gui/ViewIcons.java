package solsavo.viewer.gui;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The icons of the viewer tool bars. The icon images are not part of the tree: every name gets
 * the same blank placeholder.
 */
public class ViewIcons
{
	private static Icon blank;

	public static synchronized Icon getIcon( String name )
	{
		if ( blank == null )
		{
			// Made once and shared by every name; synchronized so two first calls make only one.
			blank = new ImageIcon( new BufferedImage( 16, 16, BufferedImage.TYPE_INT_ARGB ) );
		}
		return blank;
	}
}
