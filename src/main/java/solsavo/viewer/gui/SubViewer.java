package solsavo.viewer.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;

import solsavo.Viewer;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.jgrdi.Value;

/**
 * A view placed inside a viewer that shows one value the viewer selects (for example the
 * selected node of a structure). The sub-viewers of a viewer are kept so that the debugger can
 * pass context changes on to them.
 */
public abstract class SubViewer
{
	/** The sub-viewers of each viewer. */
	private static Map subViewers = new WeakHashMap();

	protected SubViewer( Viewer viewer )
	{
		// Registers itself before the subclass constructor body runs.
		addSubViewer( viewer, this );
	}

	/**
	 * Shows a value.
	 * @param value the value, or null for none
	 */
	public abstract void setValue( Value value, String name, String expression, boolean changed );

	public abstract JComponent getComponent( );

	/** The name of the debugger's sub-viewer class. */
	private static final String PANEL_CLASS = "unnamed.DebugValuePanel";

	/**
	 * Creates a sub-viewer for a viewer: the debugger's value panel, which has a
	 * (Viewer, ViewerInitData) constructor.
	 */
	public static SubViewer createSubViewer( Viewer viewer, ViewerInitData initData )
	{
		try
		{
			// Loaded by name, so the panel class must have a public (Viewer, ViewerInitData)
			// constructor.
			return (SubViewer) Class.forName( PANEL_CLASS )
				.getConstructor( new Class[] { Viewer.class, ViewerInitData.class } )
				.newInstance( new Object[] { viewer, initData } );
		}
		catch ( ReflectiveOperationException e )
		{
			// Any failure to find or build the panel becomes an unchecked exception.
			throw new IllegalStateException( e );
		}
	}

	/**
	 * Returns the sub-viewers of a viewer, or null if it has none.
	 */
	public static List getSubViewers( Viewer viewer )
	{
		return (List) subViewers.get( viewer );
	}

	/** Forgets the sub-viewers of a viewer that is released (ItemSelectorPanel). */
	public static void releaseAll( Viewer viewer )
	{
		subViewers.remove( viewer );
	}

	/**
	 * Makes the sub-viewers of a viewer shown inside another viewer count as sub-viewers of
	 * the outer one too.
	 */
	public static void linkSubViewers( Viewer outer, Viewer inner )
	{
		// Copies the inner list as it is now; sub-viewers the inner viewer gets later are not
		// added to the outer one.
		List list = (List) subViewers.get( inner );
		if ( list == null )
		{
			return;
		}
		for ( int i = 0; i < list.size( ); i++ )
		{
			addSubViewer( outer, (SubViewer) list.get( i ) );
		}
	}

	private static void addSubViewer( Viewer viewer, SubViewer subViewer )
	{
		List list = (List) subViewers.get( viewer );
		if ( list == null )
		{
			list = new ArrayList( );
			subViewers.put( viewer, list );
		}
		// A sub-viewer is listed once per viewer, however often it is linked.
		if ( !list.contains( subViewer ) )
		{
			list.add( subViewer );
		}
	}
}
