/*
 * Focus request packaged as a Runnable. It does nothing if MouseFocusTracker finds no focus owner
 * for the component or is ignoring events. Otherwise it focuses the component's traversal-policy
 * default when one is requested and exists, and the component itself in every other case.
 */
package unnamed;

import java.awt.Component;
import java.awt.FocusTraversalPolicy;

import javax.swing.JComponent;

// Requests focus for a component, optionally for its default focus component
class FocusRequester2 implements Runnable {
    private Component component;
    private boolean requestDefault;

    public FocusRequester2(Component c, boolean requestDefault) {
        component = c;
        this.requestDefault = requestDefault;
    }

    public void run() {
        if(MouseFocusTracker.getFocusOwnerOf(component) == null) {
            return;
        }

        if(MouseFocusTracker.ignoreEvents) {
            return;
        }

        // For a component that is not a JComponent, requestDefault has no effect and the component
        // itself is asked for focus.
        if(requestDefault && component instanceof JComponent) {
            // Ask the focus traversal policy for the default component;
            // fall back to the component itself
            boolean success = false;
            FocusTraversalPolicy ftp = 
                ((JComponent)component).getFocusTraversalPolicy();
            if(ftp != null) {
                Component defaultComponent =
                    ftp.getDefaultComponent((JComponent)component);
                if(defaultComponent != null) {
                    // Only this path calls requestFocus; the other paths use requestFocusInWindow,
                    // which succeeds only while the component's window already has focus.
                    defaultComponent.requestFocus();
                    success = true;
                }
            }
            if(!success) {
                component.requestFocusInWindow();
            }
        } else {
            component.requestFocusInWindow();
        }
    }
}
