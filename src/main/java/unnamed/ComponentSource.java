/*
 * Gives access to an indexed component together with its enabled and visible state.
 */
package unnamed;

import java.awt.Component;

public interface ComponentSource {
	int getIndex();

	boolean isEnabled();

	boolean isVisible();

	Component getComponent2();
}
