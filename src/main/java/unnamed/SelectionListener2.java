/*
 * Listener contract with a single callback, onSelect, which receives a HelpTopic.
 */
package unnamed;

import java.util.EventListener;

public interface SelectionListener2 extends EventListener {
	void onSelect(HelpTopic event);
}
