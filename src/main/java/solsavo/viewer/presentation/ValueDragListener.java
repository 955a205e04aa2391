/*
 * Drag data source that reads the owning tree view's current selection. selectionKind chooses
 * which stored item supplies the dragged value. For kinds 2 and 3, an expression is built from the
 * view's expression plus a field name. The scope always comes from the view's init data. Lookups
 * return null when the backing data is missing or the stored index is out of range.
 */
package solsavo.viewer.presentation;

import java.awt.Point;

import solsavo.viewer.gui.ValueDraggerDataSource;
import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.Value;

// Supplies the expression, value and scope of whatever is being dragged
class ValueDragListener implements ValueDraggerDataSource {
	final SimpleBinaryTreeView owner;

	ValueDragListener (SimpleBinaryTreeView view) {
		owner = view;
	}

	public String getDragExpression(Point mousePos) {
		// Only provide name if there is no one specified
		if (owner.initData.getName() != null || (owner.selectionKind != 
				2 && owner.selectionKind != 
				3)) {
			return null;
		}
		if (owner.selectionKind == 2 && 
				owner.fieldDisplays != null && owner.fieldIndex <
				owner.fieldDisplays.length) {
			return owner.initData.getExpression() + "." +
			owner.fieldDisplays[owner.fieldIndex].getName();
		}
		else if (owner.selectionKind == 3) {
			if (owner.arrayData != null) {
				if (owner.arrayData.fieldName != null) {
					return owner.initData.getExpression() + "." +
					owner.arrayData.fieldName;
				}
			}
		}
		return null;
	}

	public Value getDragValue(Point mousePos) {
		if (owner.selectionKind == 5) {
			return null;
		}
		if (owner.selectionKind == 1) {
			return owner.selectedValue;
		}
		else if (owner.selectionKind == 0) {
			if (owner.selectedValue == null || owner.nodesByValue == null) {
				return null;
			}
			// Kind 0 looks up the hit stored under the selected value's native value, then returns
			// the value in the slot that selectedSlot names.
			BinaryTreeHit hit = (BinaryTreeHit)owner.nodesByValue
					.get(owner.selectedValue.getNativeValue());
			if (hit == null) {
				return null;
			}
			return hit.values[owner.selectedSlot];
		}
		else if (owner.selectionKind == 4) {
			if (owner.arrayData == null || owner.arrayIndex >=
				owner.arrayData.elementData.length) {
				return null;
			}
			return owner.arrayData.elementData[owner.arrayIndex].value;
		}
		else if (owner.selectionKind == 2) {
			if (owner.fieldDisplays == null || owner.fieldIndex >=
				owner.fieldDisplays.length) {
				return null;
			}
			return owner.fieldDisplays[owner.fieldIndex].getValue();
		}
		else if (owner.selectionKind == 3) {
			if (owner.arrayData == null || owner.arrayData.fieldValue == null){
				return null;
			}
			return owner.arrayData.fieldValue;
		}
		return null;		
	}

	public Scope getDragScope(Point mousePos) {
		return owner.initData.getScope();
	}
}
