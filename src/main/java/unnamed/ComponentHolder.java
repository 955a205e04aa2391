/*
 * Holds a container, set at construction, and a component left null until assigned.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;

class ComponentHolder {
    public Container container;

    public Component component;

    public ComponentHolder(Container container) {
        super();
        this.container = container;
    }
}
