/*
 * Keeps static records of registered containers and a static focusedComponent, and attaches shared
 * mouse and motion listeners to each registered container. findContainer walks up a component's
 * parents to the nearest registered container. getFocusOwnerOf returns the focus owner of the
 * component's window. A global AWT listener is installed at class load unless Platform reports
 * global mouse tracking disabled, and setGlobalListenerDisabled adds or removes it when the flag
 * changes.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

public class MouseFocusTracker
{

    public MouseFocusTracker()
    {
    }

    public static void register(Container container)
    {
        // The map is created on first registration.
        if(containers == null)
            containers = new HashMap();
        ComponentHolder componentholder = new ComponentHolder(container);
        // Registering the same container again replaces its holder and adds the shared listeners
        // once more.
        containers.put(container, componentholder);
        container.addMouseListener(mouseListener);
        container.addMouseMotionListener(motionListener);
    }

    public static void unregister(Container container)
    {
        if(containers != null)
            containers.remove(container);
        // Clears focusedComponent when it lies inside the container being removed, so it does not
        // point into an unregistered tree.
        if(focusedComponent != null && SwingUtilities.isDescendingFrom(focusedComponent, container))
            focusedComponent = null;
        container.removeMouseListener(mouseListener);
        container.removeMouseMotionListener(motionListener);
    }

    static Container findContainer(Component component)
    {
        if(containers == null)
            return null;
        // Returns the first ancestor, or the component itself, that is a map key, or null if none
        // is. The cast holds because register only adds Containers as keys.
        while(component != null && !containers.containsKey(component)) 
            component = component.getParent();
        return (Container)component;
    }

    static Component getFocusOwnerOf(Component component)
    {
        Window window;
        // A Window counts as its own window. Otherwise the nearest window ancestor is used, and
        // without one the result is null.
        if(component instanceof Window)
            window = (Window)component;
        else
            window = SwingUtilities.getWindowAncestor(component);
        if(window == null)
            return null;
        else
            return window.getFocusOwner();
    }

    public static void setIgnoreEvents(boolean flag)
    {
        ignoreEvents = flag;
    }

    // The global AWT listener is installed only while this flag is false
    public static void setGlobalListenerDisabled(boolean flag)
    {
        // The early return keeps the listener from being added twice for repeated calls with
        // false.
        if(globalListenerDisabled == flag)
            return;
        globalListenerDisabled = flag;
        // Mask 52 is FOCUS_EVENT_MASK (4) + MOUSE_EVENT_MASK (16) + MOUSE_MOTION_EVENT_MASK (32).
        if(!globalListenerDisabled)
            Toolkit.getDefaultToolkit().addAWTEventListener(eventListener, 52L);
        else
            Toolkit.getDefaultToolkit().removeAWTEventListener(eventListener);
    }

    public static boolean isGlobalListenerDisabled()
    {
        return globalListenerDisabled;
    }

    private static MouseListener mouseListener = new ClickAdapter();
    private static MouseMotionListener motionListener = new EmptyMouseMotionAdapter();
    static Map containers;
    static Component focusedComponent;
    private static AWTEventListener eventListener = new MouseFocusListener();
    private static boolean globalListenerDisabled = Platform.isGlobalMouseTrackingDisabled();
    static boolean ignoreEvents;

    static 
    {
        // Runs after the field initializers above, so eventListener and the flag are already set.
        if(!globalListenerDisabled)
            Toolkit.getDefaultToolkit().addAWTEventListener(eventListener, 52L);
    }
}
