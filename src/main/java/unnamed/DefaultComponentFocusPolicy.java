package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.DefaultFocusTraversalPolicy;

import javax.swing.SwingUtilities;

/**
 * Makes the owner's focus component the default component, when it lies
 * within the focus cycle root.
 */
class DefaultComponentFocusPolicy extends DefaultFocusTraversalPolicy {
	
	final ManagedWindow owner;
	
	DefaultComponentFocusPolicy(ManagedWindow aManager) {
		owner = aManager;
	}
	
	@Override
	public Component getDefaultComponent(Container focusCycleRoot) {
		Component focusee = owner.getFocusComponent();
		if (focusee != null && SwingUtilities.isDescendingFrom(focusee, focusCycleRoot)) {
			return focusee;
		}
		else {
			return super.getDefaultComponent(focusCycleRoot);
		}
	}
}
