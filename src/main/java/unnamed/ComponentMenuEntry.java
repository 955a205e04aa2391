/*
 * Menu entry that passes its stored name, label and component to the viewer handler's showValue,
 * with fixed arguments 2, 0 and 0.
 */
package unnamed;

import java.awt.Component;

public class ComponentMenuEntry implements Handler {
	private String name;
	private String label;
	private Component component;

	public ComponentMenuEntry(String name, String label, Component component) {
		this.name = name;
		this.label = label;
		this.component = component;
	}

	public void onEvent(ViewerHandler handler) {
		handler.showValue(this.name, this.label, this.component, 2, 0, 0);
	}
}
