package unnamed;

import java.util.EnumSet;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Adapts a ManagedWindow to the DockablePanel interface. It turns item kinds into restore,
 * maximize and minimize calls, and turns integer state bits back into item kinds and allowed
 * flags. It also stores an index, which starts at -1, and builds icons at a requested height.
 */
class WindowStateAdapter implements DockablePanel
{
	final ManagedWindow owner;
	private int stateCode;

	WindowStateAdapter( ManagedWindow owner )
	{
		this.owner = owner;
		stateCode = -1;
	}

	public void setItemKind( ItemKind type )
	{
		if (type == ItemKind.NORMAL)
		{
			owner.restore( );
		}
		else if (type == ItemKind.MAXIMIZED)
		{
			owner.maximize( );
		}
		else if (type == ItemKind.ICONIFIED)
		{
			owner.setMinimized( true );
		}
	}

	public ItemKind getItemKind( )
	{
		// A state of exactly 1 means iconified. Any state with both bits 2 and 4 set, such as 6 or
		// 7, means maximized. Everything else is normal.
		int state = owner.getFrameState( );

		if (state == 1)
		{
			return ItemKind.ICONIFIED;
		}

		if ((state & 0x6) == 6)
		{
			return ItemKind.MAXIMIZED;
		}

		return ItemKind.NORMAL;
	}

	public EnumSet getFlags( )
	{
		int state = owner.getAllowedStates( );

		// NORMAL is always allowed. Bit 1 adds ICONIFIED, and maximize needs both bits 2 and 4.
		EnumSet result = EnumSet.of( ItemKind.NORMAL );

		if ((state & 1) != 0)
		{
			result.add( ItemKind.ICONIFIED );
		}

		if ((state & 0x6) == 6)
		{
			result.add( ItemKind.MAXIMIZED );
		}

		return result;
	}

	/**
	 * Returns the window's type name; getName returns its title.
	 */
	public String getTitle( )
	{
		return owner.getTypeName( );
	}

	public String getName( )
	{
		return owner.getTitle( );
	}

	public void updateState( )
	{
		owner.setStatus( true );
	}

	public int getCount( )
	{
		// Returns -1 until setIndex is called.
		return stateCode;
	}

	public void setIndex( int index )
	{
		stateCode = index;
	}

	public Icon iconFor( int type, int maxHeight, Icon refIcon )
	{
		if (owner.icon == null)
		{
			return null;
		}

		Icon result;

		// An existing FrameIcon is reused and rescaled in place instead of being rebuilt.
		if ((refIcon != null) && (refIcon instanceof FrameIcon))
		{
			result = refIcon;

			((FrameIcon)result).scaleToHeight( maxHeight );
		}
		else
		{
			if (owner.icon instanceof FileIcon2)
			{
				result = new FrameIcon( ((FileIcon2)owner.icon).getFile( ) );

				((FrameIcon)result).scaleToHeight( maxHeight );
			}
			else
			{
				// The height is rounded down to a whole multiple of the source height, and the
				// width keeps the aspect ratio. A 16×16 icon at maxHeight 40 becomes 32×32. At
				// maxHeight 10, no multiple fits, so the icon becomes 10×10.
				int iconHeight = maxHeight;

				int iconWidth = owner.icon.getIconWidth( );
				int oldIconHeight = owner.icon.getIconHeight( );

				if (oldIconHeight >= 1)
				{
					int rows = iconHeight / oldIconHeight;

					if (rows > 0)
					{
						iconHeight = rows * oldIconHeight;
					}
				}

				int finalWidth = iconHeight * iconWidth / oldIconHeight;

				// 4 is Image.SCALE_SMOOTH.
				result = new ImageIcon( owner.icon.getImage( ).getScaledInstance( finalWidth, iconHeight, 4 ) );
			}
		}

		return result;
	}

	public boolean isEnabled( )
	{
		return owner.isInternalFrameSelected( );
	}

	public void refresh( )
	{
		owner.activateAndFocus( );
	}

	public void close( )
	{
		// Closing only brings the frame to the front, and only when it has an internal frame.
		if (owner.internalFrame != null)
		{
			owner.bringToFront( );
		}
	}
}
