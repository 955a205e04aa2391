/*
 * Static Swing helpers for border layout placement, dirty-region checks, window and owner lookup,
 * listener removal, button groups, caret timing, text antialiasing and repainting. A static
 * initializer sets isWindows and antialiasDefault once at class load from names built by
 * decodeString, and obfStrings holds further names built the same way. removeMenuActionListeners,
 * setTextAntialias and hasNoOverrideProperty read those values. getCaretBlinkRate caches its
 * result in the public caretBlinkRate field, and no other state is shared between calls.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.MenuElement;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

public class SwingUtils
{

    /**
     * Set once at class load; when true, removeMenuActionListeners also empties every menu
     * component it visits.
     */
    private static boolean isWindows;
    /**
     * Cached caret blink rate; any negative value means it has not been read yet, so
     * getCaretBlinkRate measures it on first use.
     */
    public static int caretBlinkRate = -1;
    /**
     * A RenderingHints constant looked up by field name at class load. It stays null if the lookup
     * throws, and then adds no case to setTextAntialias, because a null hint is already matched
     * there.
     */
    private static Object antialiasDefault;

    /**
     * Built once by decodeString: index 2 is the desktop property read by setTextAntialias, and
     * indices 1 and 0 are the property name and value checked by hasNoOverrideProperty.
     */
    private static String[] obfStrings =
        {
        decodeString(toXorChars("")), //$NON-NLS-1$
        decodeString(toXorChars("")), //$NON-NLS-1$
        decodeString(toXorChars("")) //$NON-NLS-1$
        };
    static
    {
        // System.getProperty rejects an empty key, so the guard on the next line skips the lookup
        // in that case; isWindows is true when the property value starts with the second built
        // string.
        String osKey = decodeString(toXorChars(""));
        isWindows = (osKey.isEmpty() ? "" : System.getProperty(osKey)).startsWith(decodeString(toXorChars(""))); //$NON-NLS-1$ //$NON-NLS-2$
        try
        {
            antialiasDefault = RenderingHints.class.getField(decodeString(toXorChars(""))).get( null); //$NON-NLS-1$
        }
        catch (Throwable e)
        {
        }
    }

    /**
     * Adds a part to a BorderLayout container at its place; a part whose place is hidden (empty) goes to the centre
     * only while that is free, else it is left out, so the main part keeps the centre.
     */
    public static void addAt (Container pane, Component part, String constraint)
    {
        addAt(pane, part, constraint, false);
    }

    /**
     * As above, but a part that takes the centre (such as a main part added after its bars) goes there also when it
     * is not free, in place of the part there.
     */
    public static void addAt (Container pane, Component part, String constraint, boolean takesCentre)
    {
        // The cast to BorderLayout runs only when takesCentre is false and constraint is empty, so
        // only that case requires a BorderLayout pane, and constraint itself must not be null. An
        // empty constraint is passed as null, which BorderLayout places at CENTER. Example:
        // constraint "" with a centre part present and takesCentre false adds nothing.
        if (takesCentre || !constraint.isEmpty() || ((java.awt.BorderLayout) pane.getLayout()).getLayoutComponent(java.awt.BorderLayout.CENTER) == null)
            pane.add(part, constraint.isEmpty() ? null : constraint);
    }

    /**
     * The panel is not double buffered and has a zero minimum size, so a layout may shrink it away
     * entirely.
     */
    public static JComponent createEmptyPanel ()
    {
        JPanel panel = new JPanel(false);
        panel.setMinimumSize(new Dimension(0, 0));
        return panel;
    }

    /**
     * Tests whether the parent's pending repaint area contains compRect, which is given in comp's
     * coordinates; both rectangles are moved to screen coordinates before the containment test.
     */
    public static boolean isDirtyRegionCovering (JComponent parent, JComponent comp, Rectangle compRect)
    {
        // getLocationOnScreen throws for components that are not showing, so that case returns
        // false first.
        if (!parent.isShowing() || !comp.isShowing())
        {
            return false;
        }
        Rectangle rect = RepaintManager.currentManager(parent).getDirtyRegion(parent);
        // Quick size check: a dirty region narrower or shorter than compRect cannot contain it.
        if (rect.width < compRect.width || rect.height < compRect.height)
        {
            return false;
        }
        Point pt = parent.getLocationOnScreen();
        rect.translate(pt.x, pt.y);
        // Copied so that translating it leaves the caller's rectangle unchanged.
        compRect = new Rectangle(compRect);
        pt = comp.getLocationOnScreen();
        compRect.translate(pt.x, pt.y);
        return rect.contains(compRect);
    }

    /**
     * Sums component locations up the parent chain, including the window's own location, before
     * stopping. Example: a button at (5,10) in a panel at (20,30) in a window at (100,200) gives
     * (125,240). With no Window ancestor, the loop ends after the top parent.
     */
    public static Point getOffsetToWindow (Component comp)
    {
        Point pt = new Point(0, 0);
        while (comp != null)
        {
            Point t = comp.getLocation();
            pt.x += t.x;
            pt.y += t.y;
            if (comp instanceof Window)
            {
                break;
            }
            comp = comp.getParent();
        }
        return pt;
    }

    /**
     * Walks owners from the component's window up to the first Frame; returns null when there is
     * no window or when the chain ends before reaching a Frame.
     */
    public static Frame getOwnerFrame (Component comp)
    {
        Window window;
        if (comp instanceof Window)
        {
            window = (Window)comp;
        }
        else
        {
            window = SwingUtilities.windowForComponent(comp);
        }
        if (window == null)
        {
            return null;
        }
        while (!(window instanceof Frame))
        {
            if (window.getOwner() == null)
            {
                return null;
            }
            window = window.getOwner();
        }
        if (window instanceof Frame)
        {
            return (Frame)window;
        }
        else
        {
            return null;
        }
    }

    /**
     * Since && binds tighter than ||, the loop climbs while the window is neither Frame nor
     * Dialog, or is not visible. The result is therefore the nearest visible Frame or Dialog, or
     * null if the owner chain runs out first.
     */
    public static Window getVisibleOwnerWindow (Component comp)
    {
        Window window;
        if (comp instanceof Window)
        {
            window = (Window)comp;
        }
        else
        {
            window = SwingUtilities.windowForComponent(comp);
        }
        if (window == null)
        {
            return null;
        }
        while (!(window instanceof Frame) && !(window instanceof Dialog) || !window.isVisible())
        {
            Window owner = window.getOwner();
            if (owner == null)
            {
                return null;
            }
            window = owner;
        }

        if (window instanceof Frame || window instanceof Dialog)
        {
            return window;
        }
        else
        {
            return null;
        }
    }

    public static void setVisibleAndEnabled (Component comp, boolean flag)
    {
        comp.setVisible(flag);
        comp.setEnabled(flag);
    }

    /**
     * Every list element must be a JComponent, otherwise the cast throws.
     */
    public static void removeActionListeners (List those, ActionListener al)
    {
        for (int i = 0; i < those.size(); ++i)
        {
            removeComponentActionListeners((JComponent)those.get(i), al);
        }
    }

    /**
     * Removes al from the component itself if it is a button, then recurses into toolbar children,
     * menu-bar menus or menu items. A JMenu is itself an AbstractButton, so it loses the listener
     * before its items are visited. Children that are not JComponents are skipped.
     */
    public static void removeComponentActionListeners (JComponent comp, ActionListener al)
    {
        if (comp instanceof AbstractButton)
        {
            ((AbstractButton)comp).removeActionListener(al);
        }
        if (comp instanceof JToolBar)
        {
            int n = comp.getComponentCount();
            for (int i = 0; i < n; ++i)
            {
                Component c = comp.getComponent(i);
                if (c instanceof JComponent)
                {
                    removeComponentActionListeners((JComponent)c, al);
                }
            }
        }
        else if (comp instanceof JMenuBar)
        {
            JMenuBar mbar = (JMenuBar)comp;
            int n = mbar.getMenuCount();
            for (int i = 0; i < n; ++i)
            {
                removeComponentActionListeners(mbar.getMenu(i), al);
            }
        }
        else if (comp instanceof JMenu)
        {
            JMenu menu = (JMenu)comp;
            int n = menu.getMenuComponentCount();
            for (int i = 0; i < n; ++i)
            {
                Component c = menu.getMenuComponent(i);
                if (c instanceof JComponent)
                {
                    removeComponentActionListeners((JComponent)c, al);
                }
            }
        }
    }

    /**
     * Every list element must be a MenuElement, otherwise the cast throws.
     */
    public static void removeMenuElementListeners (List those, ActionListener al)
    {
        for (int i = 0; i < those.size(); ++i)
        {
            removeMenuActionListeners((MenuElement)those.get(i), al);
        }
    }

    /**
     * Depth first: each sub-element is processed before the element's own component, and a null
     * element ends that branch.
     */
    public static void removeMenuActionListeners (MenuElement me, ActionListener al)
    {
        if (me == null)
        {
            return;
        }
        MenuElement subMenus[] = me.getSubElements();
        for (int i = 0; i < subMenus.length; ++i)
        {
            removeMenuActionListeners(subMenus[i], al);
        }
        Component comp = me.getComponent();
        if (comp instanceof AbstractButton)
        {
            ((AbstractButton)comp).removeActionListener(al);
        }
        // On this platform also drop the children of the menu component
        if (isWindows && comp instanceof Container)
        {
            ((Container)comp).removeAll();
        }
    }

    /**
     * Selects the first button whose text equals req_text and stops; with no match the group is
     * left unchanged. Every button checked must have non-null text.
     */
    public static void selectButtonByText (ButtonGroup group, String req_text)
    {
        Enumeration enu = group.getElements();
        while (enu.hasMoreElements())
        {
            AbstractButton button = (AbstractButton)enu.nextElement();
            if (button.getText().equals(req_text))
            {
                button.setSelected(true);
                return;
            }
        }
    }

    /**
     * req_name is on the left of equals, so buttons without a name are skipped, but req_name
     * itself must not be null.
     */
    public static void selectButtonByName (ButtonGroup group, String req_name)
    {
        Enumeration enu = group.getElements();
        while (enu.hasMoreElements())
        {
            AbstractButton button = (AbstractButton)enu.nextElement();
            if (req_name.equals(button.getName()))
            {
                button.setSelected(true);
                return;
            }
        }
    }

    public static void setGroupEnabled (ButtonGroup group, boolean req_enabled)
    {
        Enumeration enu = group.getElements();
        while (enu.hasMoreElements())
        {
            ((AbstractButton)enu.nextElement()).setEnabled(req_enabled);
        }
    }

    /**
     * Measures the default caret blink rate once from a new InputField and then returns the cached
     * value; setting caretBlinkRate to a non-negative value beforehand bypasses the measurement.
     */
    public static int getCaretBlinkRate ()
    {
        if (caretBlinkRate >= 0)
        {
            return caretBlinkRate;
        }
        caretBlinkRate = new InputField().getCaret().getBlinkRate();
        return caretBlinkRate;
    }

    /**
     * Disabled turns text antialiasing off. Enabled copies the desktop's hints when they name a
     * specific antialias mode. When those hints are missing, are not RenderingHints, or leave text
     * antialiasing null, off, default or equal to antialiasDefault, plain antialiasing on is set
     * instead.
     */
    public static void setTextAntialias (Graphics2D g, boolean enabled)
    {
        if (!enabled)
        {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        }
        else
        {
            Object hints = Toolkit.getDefaultToolkit().getDesktopProperty(obfStrings[2]);
            if (hints != null && hints instanceof RenderingHints)
            {
                RenderingHints rhints = (RenderingHints)hints;
                Object ata = rhints.get(RenderingHints.KEY_TEXT_ANTIALIASING);
                if (ata == null || ata == RenderingHints.VALUE_TEXT_ANTIALIAS_OFF || ata == RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT
                    || ata == antialiasDefault)
                {
                    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                    return;
                }
                else
                {
                    g.addRenderingHints(rhints);
                }
            }
            else
            {
                g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            }
        }
    }

    /**
     * True when the system property named by obfStrings[1] is unset or equals obfStrings[0]; the
     * isEmpty guard keeps an empty name away from getProperty, which rejects it.
     */
    public static boolean hasNoOverrideProperty ()
    {
        String prop = obfStrings[1].isEmpty() ? "" : System.getProperty(obfStrings[1]);
        return (prop == null || prop.equals(obfStrings[0]));
    }

    /**
     * Repaints each frame and the windows it directly owns; windows owned only by dialogs are not
     * reached.
     */
    public static void repaintAllWindows ()
    {
        Frame[] allFrames = Frame.getFrames();
        for (int i = 0; i < allFrames.length; ++i)
        {
            allFrames[i].repaint();
            Window[] allWindows = allFrames[i].getOwnedWindows();
            for (int j = 0; j < allWindows.length; ++j)
            {
                allWindows[j].repaint();
            }
        }
    }

    /**
     * A one-character input is XORed with 0x24 before decodeString; other input is only converted
     * to a char array.
     */
    private static char[] toXorChars (String text)
    {
        char chars[] = text.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x24;
        }
        return chars;
    }

    /**
     * XORs each char in place with a key chosen by index mod 5, so index 7 uses 7 % 5 = 2, key 57;
     * then interns the result so equal outputs share one String.
     */
    private static String decodeString (char chars[])
    {
        for (int i = 0, n = chars.length; i < n; ++i)
        {
            int k = 0;
            switch (i % 5)
            {
            case 0:
                k = 15;
                break;
            case 1:
                k = 24;
                break;
            case 2:
                k = 57;
                break;
            case 3:
                k = 113;
                break;
            case 4:
                k = 36;
                break;
            }
            chars[i] ^= k;
        }
        return (new String(chars)).intern();
    }
}
