/*
 * Each lookup finds the table cell under the point and forwards the same query, with the point
 * unchanged, to the cell's value when that value is itself a PointLookup. It returns null when the
 * point is off every cell or the value cannot answer.
 */
package unnamed;

import java.awt.Point;

import solsavo.viewer.jgrdi.Scope;

/**
 * Forwards queries to the table cell value under the point.
 */
class TableTooltipProvider implements PointLookup {
	final ScrollingTable table;

	TableTooltipProvider(ScrollingTable table) {
		this.table = table;
	}
	public String getTooltipAt(Point point) {
	        int rowIndex = table.rowAtPoint(point);
		int colIndex = table.columnAtPoint(point);
		// A negative row or column means the point is not over a cell.
		if (rowIndex >= 0 && colIndex >= 0) {
                        // The model is read with the row and column found at the point, without
                        // conversion.
                        Object value = table.getModel().getValueAt(rowIndex, colIndex);
                        // A cell value that is not a PointLookup gives null rather than a default.
                        if (! (value instanceof PointLookup) ) { return null; }
	                return ((PointLookup) value).getTooltipAt(point);
                }
                return null;
	}
	/**
	 * Same lookup as getTooltipAt, forwarding the label query.
	 */
	public String getLabelAt(Point point) {
	        int rowIndex = table.rowAtPoint(point);
		int colIndex = table.columnAtPoint(point);
		if (rowIndex >= 0 && colIndex >= 0) {
                        Object value = table.getModel().getValueAt(rowIndex, colIndex);
                        if (! (value instanceof PointLookup) ) { return null; }
	                return ((PointLookup) value).getLabelAt(point);
                }
                return null;
	}
	/**
	 * Same lookup as getTooltipAt, forwarding the value query.
	 */
	public Object getValueAt(Point point) {
		int rowIndex = table.rowAtPoint(point);
		int colIndex = table.columnAtPoint(point);
		if (rowIndex >= 0 && colIndex >= 0) {
        Object value = table.getModel().getValueAt(rowIndex, colIndex);
        if (! (value instanceof PointLookup) ) { 
		return null; 
	}
        return ((PointLookup) value).getValueAt(point);
        }
        return null;
	}
	/**
	 * Same lookup as getTooltipAt, forwarding the scope query.
	 */
	public Scope getScopeAt(Point point) {
      int rowIndex = table.rowAtPoint(point);
			int colIndex = table.columnAtPoint(point);
			if (rowIndex >= 0 && colIndex >= 0) {
                        Object value = table.getModel().getValueAt(rowIndex, colIndex);
                        if (! (value instanceof PointLookup) ) { return null; }
	                return ((PointLookup) value).getScopeAt(point);
            }
            return null;
	}
}
