/*
 * Uses each cell value, a JTree, as both its renderer and its editor component, so the tree itself
 * is drawn and gets the input. The editor value is whatever object was last given to
 * getTableCellEditorComponent. Stopping and cancelling always succeed and tell the
 * CellEditorListeners held in an EventListenerList, passing them one ChangeEvent created on first
 * use.
 */
package unnamed;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ObjectCellEditor implements TableCellEditor, TableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row, int aColumn) {
		// Before drawing, the value syncs the table's row height, so it must be an Expression as
		// well as a JTree or a cast throws ClassCastException.
		if (value != null) {        	
			((Expression)value).syncTableRowHeight();
		}

		// A null value passes the cast and is returned as null.
		return (JTree)value;
	}
	
	private Object editorValue;

	public Component getTableCellEditorComponent(JTable table,
			Object value, boolean isSelected, int row, int aColumn) {

		// Kept so that getCellEditorValue hands back this same object.
		editorValue = value;
		return (JTree)value;
	}

	public Object getCellEditorValue() {
		return editorValue;
	}

	public boolean isCellEditable(EventObject anEvent) {
		// Any event, a single mouse press included, starts editing.
		return true;
	}

	public boolean shouldSelectCell(EventObject anEvent) {
		// False tells the table to leave its selection as it is when editing starts.
		return false;
	}

	public boolean stopCellEditing() {
		// No value is checked, so stopping always succeeds once the listeners have been told.
		fireEditingStopped();
		return true;
	}

	public void cancelCellEditing() {
		fireEditingCanceled();
	}

	public void addCellEditorListener(CellEditorListener l) {
		listeners.add(CellEditorListener.class, l); 
	}

	public void removeCellEditorListener(CellEditorListener l) {
		listeners.remove(CellEditorListener.class, l); 
	}   

	protected void fireEditingStopped() {
		Object[] listeners = this.listeners.getListenerList();

		// The list holds class and listener pairs, so the loop steps by two from the last pair and
		// notifies the newest listener first.
		for (int i = listeners.length - 2; i >= 0; i -=2) {
			if (listeners[i] ==CellEditorListener.class) {
				// Only one ChangeEvent is ever made, since all it carries is this source.
				if (changeEvent == null) {
					changeEvent = new ChangeEvent(this);
				}

				((CellEditorListener)listeners[i + 1]).editingStopped(changeEvent);
			}
		}
	}
	
	protected void fireEditingCanceled() {
		Object[] listeners = this.listeners.getListenerList();

		for (int i = listeners.length - 2; i >= 0; i -=2) {
			// Same reverse walk over class and listener pairs as fireEditingStopped, sharing its
			// ChangeEvent.
			if (listeners[i] ==CellEditorListener.class) {
				if (changeEvent == null) {
					changeEvent = new ChangeEvent(this);
				}

				((CellEditorListener)listeners[i + 1]).editingCanceled(changeEvent);
			}
		}
	}

	protected EventListenerList listeners = new EventListenerList();
	/**
	 * Transient, and made again by the fire methods whenever it is null.
	 */
	protected transient ChangeEvent changeEvent;

}
