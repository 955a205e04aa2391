package unnamed;

import java.awt.Component;
import java.util.List;

/**
 * A drag handler whose filter passes the list through unchanged.
 */
public class PassThroughPolicy extends DragHandler {
	
	public PassThroughPolicy(Component target, TransferPolicy newDropTarget) {
		super(target, newDropTarget);
	}

	@Override
	public List filter(List aList) {
		return aList;
	}

}
