package unnamed;

import java.awt.Point;

import solsavo.viewer.jgrdi.Scope;

/**
 * Forwards queries to the table cell value under the point.
 */
class TableTooltipProvider implements ScopeModel {
	final ScrollingTable table;

	TableTooltipProvider(ScrollingTable table) {
		this.table = table;
	}
	public String getTipText(Point point) {
	        int rowIndex = table.rowAtPoint(point);
		int colIndex = table.columnAtPoint(point);
		if (rowIndex >= 0 && colIndex >= 0) {
                        Object value = table.getModel().getValueAt(rowIndex, colIndex);
                        if (! (value instanceof ScopeModel) ) { return null; }
	                return ((ScopeModel) value).getTipText(point);
                }
                return null;
	}
	public String getDetailText(Point point) {
	        int rowIndex = table.rowAtPoint(point);
		int colIndex = table.columnAtPoint(point);
		if (rowIndex >= 0 && colIndex >= 0) {
                        Object value = table.getModel().getValueAt(rowIndex, colIndex);
                        if (! (value instanceof ScopeModel) ) { return null; }
	                return ((ScopeModel) value).getDetailText(point);
                }
                return null;
	}
	public Object getObjectAt(Point point) {
		int rowIndex = table.rowAtPoint(point);
		int colIndex = table.columnAtPoint(point);
		if (rowIndex >= 0 && colIndex >= 0) {
        Object value = table.getModel().getValueAt(rowIndex, colIndex);
        if (! (value instanceof ScopeModel) ) { 
		return null; 
	}
        return ((ScopeModel) value).getObjectAt(point);
        }
        return null;
	}
	public Scope getScopeAt(Point point) {
      int rowIndex = table.rowAtPoint(point);
			int colIndex = table.columnAtPoint(point);
			if (rowIndex >= 0 && colIndex >= 0) {
                        Object value = table.getModel().getValueAt(rowIndex, colIndex);
                        if (! (value instanceof ScopeModel) ) { return null; }
	                return ((ScopeModel) value).getScopeAt(point);
            }
            return null;
	}
}
