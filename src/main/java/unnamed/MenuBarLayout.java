/*
 * Lets the box layout place every child first and then moves only the last child, leaving the
 * others where they are.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.JMenu;

/**
 ** <p>Horizontal box layout that moves the last component, unless it is a menu, to the right edge</p>
 */
public class MenuBarLayout extends BoxLayout
{
	public MenuBarLayout( Container target )
	{
		super( target, BoxLayout.X_AXIS );
	}

	public void layoutContainer( Container target )
	{
		// The normal layout must run first, because the move reads the component's computed width,
		// height and y.
		super.layoutContainer( target );

		int numComponents = target.getComponentCount( );

		if (numComponents < 1)
		{
			return;
		}

		Component menu = target.getComponent( numComponents - 1 );

		// Hidden components and menus keep the position the box layout gave them.
		if ((menu instanceof JMenu) || !menu.isVisible( ))
		{
			return;
		}

		Dimension size = target.getSize( );
		Insets insets = target.getInsets( );

		// The right edge is the container width minus its right inset; for example, width 800,
		// right inset 2 and component width 100 give x = 698. The y, width and height are kept.
		menu.setBounds( size.width - insets.right - menu.getWidth( ), menu.getY( ), menu.getWidth( ), menu.getHeight( ) );
	}
}
