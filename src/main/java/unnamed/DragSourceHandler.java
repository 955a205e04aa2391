package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.image.BufferedImage;

import solsavo.viewer.jgrdi.Scope;

/**Tracks a drag started from a component and sets the drag cursor*/
public class DragSourceHandler implements DragSourceListener
{
	/**The label of the dragged item, or null*/
	protected String			label;

	/**The data being dragged, or null.  The lock object stands for no data.*/
	protected Object			dragData;

	/**Holds a reference to the scope of the dragged item*/
	protected Scope				scope;

	/**A reference to the PointLookup associated with the table or tree*/
	protected PointLookup 		source;

	/**This is the user action performed*/
	int							userAction;

	/**This is the recognizer for the component*/
	private DragGestureRecognizer recognizer;

    /**Create a DragSourceHandler with a particular component as the source and a PointLookup */
	public DragSourceHandler(Component component, PointLookup src)
    {
		source = src;

		// establish a listener for this Component and copy or link actions
		recognizer = DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer (
				component, 	// Component to be monitored for a drag gesture.
				DnDConstants.ACTION_COPY | DnDConstants.ACTION_LINK,		// Action Copy or Link
                new TreeDragGestureListener(this));     // Class Listener
	}

	/**Detaches the recognizer from its component*/
	public void clearRecognizer()
	{
		recognizer.setComponent(null);
	}

	/**Called when the drag is complete*/
	public void dragDropEnd(DragSourceDropEvent e)
	{
		if (!e.getDropSuccess())
		{
			Point loc = e.getLocation();
			if (label != null || dragData != null)
			{
				if (userAction != DnDConstants.ACTION_COPY && dragData != null)
				{
					label = null;
				}
				Object newData = (dragData == lock) ? null : dragData;
				MainFrame.getInstance().handleDrop(label, newData, null, loc, scope);
			}
		}
		label = null;
		dragData = null;
		scope = null;
	}

	/**Called when a drag enters a valid drop target.  Checks to reset the cursor*/
	public void dragEnter(DragSourceDragEvent e)
	{
		dragOver(e);
	}

	/**Called when a drag exits a valid drop target.  Checks to reset the cursor*/
	public void dragExit(DragSourceEvent e)
	{
		e.getDragSourceContext().setCursor(null);
		e.getDragSourceContext().setCursor(currentCursor());
	}

	/**Called as the drag moves over a drop target; updates the cursor*/
	public void dragOver(DragSourceDragEvent e)
	{
		e.getDragSourceContext().setCursor(null);
		userAction = e.getUserAction();

       	if ((e.getDropAction() & DnDConstants.ACTION_LINK) != 0)
        {
			e.getDragSourceContext().setCursor(currentCursor());
        }
        else if ((e.getDropAction() & DnDConstants.ACTION_COPY) != 0)
        {
			e.getDragSourceContext().setCursor(DragSource.DefaultCopyDrop);
		}
        else
        {
			e.getDragSourceContext().setCursor(currentCursor());
		}
	}

	/**Called when the user changes the drop action*/
	public void dropActionChanged(DragSourceDragEvent e)
	{
		dragOver(e);
	}

	/**This method is used when creating the drag node, in case the subclass wants to create a node
	 * that extends this class.*/
	protected StringTransferable createNode(String label)
	{
		return new StringTransferable(label);
	}

	/**Chooses the cursor for the current drag state*/
	final Cursor currentCursor()
	{
		if (label != null && (userAction == DnDConstants.ACTION_COPY || dragData == null))
		{
			return getCopyCursor();
		}
		else if (dragData != null)
		{
			return getMoveCursor();
		}
		return DragSource.DefaultCopyDrop;
	}

	/**The cached copy cursor*/
	private static Cursor copyCursor;

	/**The cached move cursor*/
	private static Cursor moveCursor;

	/**Creates a custom cursor for the drag and drop operation context*/
	protected static Cursor getCopyCursor()
	{
		// cache the copy cursor
		if (copyCursor == null)
		{
			copyCursor = createCursor(true);
		}
		return copyCursor;
	}

	/**Creates a custom cursor for the drag and drop operation context*/
	protected static Cursor getMoveCursor()
	{
		// cache the move cursor
		if (moveCursor == null)
		{
			moveCursor = createCursor(false);
		}
		return moveCursor;
	}

	/**This creates a custom cursor for the drag and drop operation context*/
	protected static Cursor createCursor(boolean copy)
	{
       	Toolkit tk = Toolkit.getDefaultToolkit();

		// No scaling here: the full-size cursor from the OS is used.
		Font defaultFont = new Font(strings[0], Font.PLAIN, 20);
		FontRenderContext frc = new FontRenderContext(null, false, false);
		LineMetrics metrics = defaultFont.getLineMetrics("", frc);
		int fontSize = (int)(metrics.getHeight()+0.5);

		if (fontSize < 8) fontSize = 8;

		Dimension bestDimension = tk.getBestCursorSize(fontSize, fontSize);
		BufferedImage bi = new BufferedImage(bestDimension.width, bestDimension.height,
			BufferedImage.TYPE_4BYTE_ABGR);
   		Graphics2D g2D = (Graphics2D)bi.getGraphics();
   		g2D.setColor(new Color(0.0f,0.0f,0.0f,0f));
   		g2D.fillRect(0, 0, bestDimension.width, bestDimension.height);
		int width = java.lang.Math.min(bestDimension.width, bestDimension.height) - 1;
		if (fontSize < width)
		{
			width = fontSize;
		}

		if (copy)
			g2D.setColor(Color.white);
		else
			g2D.setColor(Color.blue);
		g2D.fillRect(0, 0, width, width);

		if (copy)
			g2D.setColor(Color.blue);
		else
			g2D.setColor(Color.black);
		g2D.drawRect(0, 0, width, width);
		if (copy)
			g2D.fillRect(0, 0, width, (width + 1) / 3);
		g2D.dispose();
		return tk.createCustomCursor(bi, new Point(width / 2,
			width / 2), (copy ? strings[1] : strings[2]));
	}
	private static String[] strings=
		{decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")),};
	private static char[] toChars(String s){char[] chars=s.toCharArray();if(chars.length == 1)chars[0]^=67;return chars;}
	private static String decode(char[] chars){int length=chars.length;for(int i=0;i<length;++i)chars[i]^=((i%5)==0)?117:(((i%5)==1)?103:(((i%5)==2)?24:(((i%5)==3)?70:67)));return new String(chars).intern();}
	public  static final Object lock=new Object();

	/**The static initializer makes sure the cursors are created*/
	static
	{
		getCopyCursor();
		getMoveCursor();
	}
}
