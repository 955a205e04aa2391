/*
 * ActionListener that can also report whether it is currently enabled.
 */
package unnamed;

import java.awt.event.ActionListener;

public interface ToggleActionListener extends ActionListener {
	boolean isEnabled();
}
