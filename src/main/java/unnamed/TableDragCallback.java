package unnamed;

import java.awt.Point;
import java.awt.Rectangle;

import solsavo.viewer.jgrdi.Scope;

/**
 * Finds what lies under a point of a table of trees: the tree of the row there answers for the
 * point moved into its cell.
 */
class TableDragCallback implements PointLookup {
    final ScrollingTable table;

    TableDragCallback(ScrollingTable table) {
        this.table = table;
    }

    private PointLookup treeAt(Point point, Point inTree) {
        int row = table.rowAtPoint(point);
        int column = table.columnAtPoint(point);
        if (row < 0 || column < 0) {
            return null;
        }
        Object cell = table.getValueAt(row, column);
        if (!(cell instanceof PointLookup)) {
            return null;
        }
        Rectangle r = table.getCellRect(row, column, false);
        inTree.setLocation(point.x - r.x, point.y - r.y);
        return (PointLookup) cell;
    }

    public String getTooltipAt(Point point) {
        Point p = new Point();
        PointLookup tree = treeAt(point, p);
        return tree == null ? null : tree.getTooltipAt(p);
    }

    public String getLabelAt(Point point) {
        Point p = new Point();
        PointLookup tree = treeAt(point, p);
        return tree == null ? null : tree.getLabelAt(p);
    }

    public Object getValueAt(Point point) {
        Point p = new Point();
        PointLookup tree = treeAt(point, p);
        return tree == null ? null : tree.getValueAt(p);
    }

    public Scope getScopeAt(Point point) {
        Point p = new Point();
        PointLookup tree = treeAt(point, p);
        return tree == null ? null : tree.getScopeAt(p);
    }
}
