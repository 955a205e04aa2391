package solsavo.viewer;

import java.awt.FontMetrics;
import java.awt.Graphics2D;

import javax.swing.JSplitPane;

/**
 * Small helpers shared by the viewers.
 */
public class Util
{
	/**
	 * Shortens a text so that it fits a width when drawn with the graphics' font, ending it
	 * with "..." when it is cut.
	 */
	public static String chopText( String text, Graphics2D g, int width )
	{
		if ( text == null )
		{
			return null;
		}
		FontMetrics fm = g.getFontMetrics( );
		// Text that already fits is returned as it is, without "...".
		if ( fm.stringWidth( text ) <= width )
		{
			return text;
		}
		int end = text.length( );
		// Drops one character at a time until the text plus "..." fits; if even "..." alone is too
		// wide, the result is just "...".
		while ( end > 0 && fm.stringWidth( text.substring( 0, end ) + "..." ) > width )
		{
			end--;
		}
		return text.substring( 0, end ) + "...";
	}

	/**
	 * Moves the divider of a split pane as far to the bottom (or right) as it goes, so that
	 * the second component is hidden.
	 */
	public static void splitPaneToMax( JSplitPane pane )
	{
		int size = pane.getOrientation( ) == JSplitPane.VERTICAL_SPLIT ? pane.getHeight( ) : pane.getWidth( );
		// Clamped at 0 so a pane that is not laid out yet gets no negative location.
		pane.setDividerLocation( Math.max( 0, size - pane.getDividerSize( ) ) );
	}
}
