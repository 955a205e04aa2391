package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JTree;

/**
 * Refresh the content of the state of a set of Component
 * instances when the user requests a refresh.
 */
public class ComponentUpdater {
    private static List                 updatables = new ArrayList(); // Refreshable
    private static List                 components = new ArrayList(); // Component

    /**
     * Add an Refreshable instance to the list
     * of managed components.
     */
    public static void addUpdatable(Refreshable u) {
        updatables.add(u);
    }
    
    /**
     * Remove an Refreshable instance from the list
     * of managed components.
     */
    public static void removeUpdatable(Refreshable u) {
        updatables.remove(u);
    }
    
    /**
     * Add a Component instance to the list
     * of managed components.
     */
    public static void addComponent(Component c) {
        components.add(c);
    }

    /**
     * Remove a Component instance from the list
     * of managed components.
     */
    public static void removeComponent(Component c) {
        components.remove(c);
    }

    /**
     * Refresh the graphical state of all frames, their owned
     * windows and the managed components, and revalidate the
     * frames and windows.
     */
    public static void updateAll() {
        Frame[] frames = Frame.getFrames();
        Window[] windows;

        // Walk through all frames.
        for(int i = 0;i < frames.length;i++) {
            updateComponent(frames[i]);
            frames[i].validate();

            // Walk through all dependant windows.
            windows = frames[i].getOwnedWindows();
            for(int s = 0;s < windows.length;s++) {
                updateComponent(windows[s]);
                windows[s].validate();
            }
        }
        for(int i = 0;i < updatables.size();i++) {
            Refreshable c = (Refreshable)updatables.get(i);
            c.refresh();
        }

        // Walk through the registered components.
        for(int i = 0;i < components.size();i++) {
            Component c = (Component)components.get(i);
            updateComponent(c);
        }
    }

    private static void updateComponent(Component component) {
        Component[]             children = null;

        if(component instanceof Refreshable)
            ((Refreshable)component).refresh();

        // Common JComponent method sets.
        if(component instanceof JComponent) {
            ((JComponent)component).updateUI();
        }
        
        // Walk down through nested components, if any.
        if(component instanceof JMenu)
            children = ((JMenu)component).getMenuComponents();
        else if(component instanceof Container)
            children = ((Container)component).getComponents();
            
        if(children != null)
            for(int i = 0;i < children.length;i++)
                updateComponent(children[i]);

        // Trees also get their row height reset.
        if(component instanceof JTree) {
            ((JComponent)component).updateUI();
            ((JTree)component).setRowHeight(0);
        }
        else if(component instanceof JComponent) {
            try {
                ((JComponent)component).updateUI();
            }
            catch(Throwable th) {
                // Failures are ignored.
            }
        }
    }
}
