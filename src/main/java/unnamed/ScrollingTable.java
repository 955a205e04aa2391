package unnamed;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

//========
//  This is a JTable, except it changes the ScrollableUnitIncrement behavior, so that scrolling uses cell renderers
//  and moves the same amount as the renderer wants.
//  Also, when editing, pass focus to the editor component.
//========

public class ScrollingTable extends JTable {

	int column;

	public ScrollingTable( int column ) {
		this.column = column;
		TableMouseHandler th = new TableMouseHandler(this,null);
		addMouseMotionListener(th);
		addMouseListener(th);
		new DragSourceHandler(this, new TableTooltipProvider(this));
	}

	public boolean editCellAt( int r, int c, EventObject e ) {
		boolean b = super.editCellAt(r,c,e);
		if (b && editorComp != null) SwingUtilities.invokeLater(new FocusRequester(editorComp));
		return(b);
	}

	public int getScrollableUnitIncrement( Rectangle r, int o, int d ) {
        	if (o == SwingConstants.HORIZONTAL) return(4);
		int rr = rowAtPoint(r.getLocation());
		if (rr < 0) return(4);
		int rc = column;
		Rectangle cr = getCellRect(rr,rc,false);
		if (rr > 0 && d < 0 && cr.y == r.y) {
			rr--;
			cr = getCellRect(rr,rc,false);
		}
		TableCellRenderer rend = getCellRenderer(rr,rc);
		Component comp = rend.getTableCellRendererComponent(this,getValueAt(rr,rc),false,false,rr,rc);
		if (!(comp instanceof Scrollable)) return(4);
		Scrollable s = (Scrollable)comp;
		Rectangle r2 = new Rectangle(r);
		r2.x -= cr.x;
		r2.y -= cr.y;
		int u = s.getScrollableUnitIncrement(r2,o,d);
		if (d > 0 && r.y+u == cr.getMaxY()) u++; // (so we don't end up exactly at the top of the next line)
		return(u > 0 ? u : 1);
	}
	
} //end class ScrollingTable
