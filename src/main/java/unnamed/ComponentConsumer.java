package unnamed;

import java.awt.Component;

/**
 * Receives a component.
 */
public interface ComponentConsumer {
    void accept(Component component);
}
