/*
 * Mouse handler for a ScrollingTable. A press on a cell in the owner's column starts editing,
 * forwards the press to the deepest editor component under the mouse, and updates the selection.
 * Drags and releases are then forwarded to that same component while editing lasts. The pressed
 * flag links each release to its press, and a release whose press was consumed runs the press
 * logic instead.
 */
package unnamed;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.CellEditor;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

class TableMouseHandler implements MouseInputListener {
	/**
	 * The editor component found at press time; it is cleared on release.
	 */
	private Component pressedComponent;
	private boolean pressed;
	final ScrollingTable owner;

	private TableMouseHandler(ScrollingTable scrollingTable){
		owner = scrollingTable;
	}

	public void mouseClicked(MouseEvent mouseEvent){
	}

	/**
	 * Converts the mouse point into the editor's coordinates, so the deepest child under the mouse
	 * receives later events.
	 */
	private void updateTargetComponent(MouseEvent mouseEvent){
		Component component = owner.getEditorComponent();
		Point point = mouseEvent.getPoint();
		Point editorPoint = SwingUtilities.convertPoint(owner, point, component);
		pressedComponent = SwingUtilities.getDeepestComponentAt(component, editorPoint.x, editorPoint.y);
	}

	private boolean dispatchToComponent(MouseEvent mouseEvent){
		// Forwards only while the table is still editing, with the event converted into that
		// component's coordinates.
		if (pressedComponent != null && owner.isEditing()) {
			MouseEvent converted = SwingUtilities.convertMouseEvent(owner, mouseEvent, pressedComponent);
			pressedComponent.dispatchEvent(converted);
			return true;
		}
		return false;
	}

	/**
	 * Sets or clears the adjusting flag on both the row and the column selection models together.
	 */
	private void setAdjusting(boolean bool){
		owner.getSelectionModel().setValueIsAdjusting(bool);
		owner.getColumnModel().getSelectionModel().setValueIsAdjusting(bool);
	}

	/**
	 * Returns true for consumed events, left-button events, and any event while the table is
	 * disabled.
	 */
	private boolean shouldIgnore(MouseEvent mouseEvent){
		if (mouseEvent.isConsumed()) {
			return true;
		}
		return SwingUtilities.isLeftMouseButton(mouseEvent) || !owner.isEnabled();
	}

	public void mousePressed(MouseEvent mouseEvent){
		if (mouseEvent.isConsumed()) {
			pressed = false;
			return;
		}
		// Records that this press was handled, so mouseReleased finishes it instead of running the
		// press logic again.
		pressed = true;
		handlePress(mouseEvent);
	}

	void handlePress(MouseEvent mouseEvent){
		if (shouldIgnore(mouseEvent)) {
			return;
		}
		Point point = mouseEvent.getPoint();
		int i = owner.rowAtPoint(point);
		int i2 = owner.columnAtPoint(point);
		if (i2 == -1 || i == -1) {
			return;
		}
		// Only cells in the owner's column start editing or change the selection.
		if (i2 != owner.column) {
			return;
		}
		if (owner.editCellAt(i, i2, mouseEvent)) {
			updateTargetComponent(mouseEvent);
			dispatchToComponent(mouseEvent);
		} else if (owner.isRequestFocusEnabled()) {
			// If no editor started, the table takes focus instead.
			owner.requestFocus();
		}
		
		CellEditor cellEditor;
		if ((cellEditor = owner.getCellEditor()) == null || cellEditor.shouldSelectCell(mouseEvent)) {
			// 501 is MouseEvent.MOUSE_PRESSED, so the selection is marked adjusting during a press
			// but not when a release runs this code. mouseReleased clears the flag.
			setAdjusting(mouseEvent.getID() == 501);
			owner.changeSelection(i, i2, mouseEvent.isControlDown(), mouseEvent.isShiftDown());
		}
	}

	public void mouseReleased(MouseEvent mouseEvent){
		if (pressed) {
			if (shouldIgnore(mouseEvent)) {
				return;
			}
			dispatchToComponent(mouseEvent);
			// Dropped so a later drag without a new press reaches no stale component.
			pressedComponent = null;
			setAdjusting(false);
		} else {
			handlePress(mouseEvent);
		} 
	}

	public void mouseEntered(MouseEvent mouseEvent){}
		
	public void mouseExited(MouseEvent mouseEvent){}
	
	public void mouseMoved(MouseEvent mouseEvent){}

	public void mouseDragged(MouseEvent mouseEvent){
		if (shouldIgnore(mouseEvent)) {
			return;
		}
		dispatchToComponent(mouseEvent);
		CellEditor cellEditor;
		if ((cellEditor = owner.getCellEditor()) == null || cellEditor.shouldSelectCell(mouseEvent)) {
			Point point = mouseEvent.getPoint();
			int i = owner.rowAtPoint(point);
			int i2 = owner.columnAtPoint(point);
			if (i2 == -1 || i == -1) {
				return;
			}
			// A drag extends the selection, as if Shift were held.
			owner.changeSelection(i, i2, false, true);
		}
	}

	/**
	 * Package-private constructor that delegates to the private one; the second argument is not
	 * used.
	 */
	TableMouseHandler(ScrollingTable table, Object access){
		this(table);
	}
}
