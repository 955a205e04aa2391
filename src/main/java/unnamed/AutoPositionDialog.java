/*
 * A JDialog that picks its owner window from any component, centres itself over a component while
 * staying on the screen, and, when shown non-modally, raises any visible modal dialogs it
 * overlaps. createFor finds the component's window and picks a Frame or Dialog constructor to
 * match it. setLocationRelativeTo replaces the Swing placement with its own arithmetic, using the
 * dialog's current size. pack runs a second time after setPackTwice(true). focusModalDialogs is
 * static and searches the owned-window tree of every frame.
 */
package unnamed;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class AutoPositionDialog extends JDialog {
    /**
     * When true, pack calls super.pack a second time; false by default.
     */
    private boolean packTwice;

    public AutoPositionDialog(Dialog owner) {
        super(owner);
    }

    public AutoPositionDialog(Frame owner) {
        super(owner);
    }

    public AutoPositionDialog(Dialog owner, boolean modal) {
        super(owner, modal);
    }

    public AutoPositionDialog(Frame owner, boolean modal) {
        super(owner, modal);
    }

    public AutoPositionDialog(Dialog owner, String title) {
        super(owner, title);
    }

    public AutoPositionDialog(Frame owner, String title) {
        super(owner, title);
    }

    public AutoPositionDialog(Dialog owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    public AutoPositionDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    /**
     * A Window argument becomes the owner itself; any other component uses its window ancestor. A
     * Frame or a null ancestor goes to the Frame constructor, where null means no owner. A Dialog
     * goes to the Dialog constructor. Any other Window type gives an ownerless dialog.
     */
    public static AutoPositionDialog createFor(Component comp, boolean modal) {
        Window x;
        AutoPositionDialog dialog;
        if (comp instanceof Window) {
            x = (Window) comp;
            if (x instanceof Frame) {
                dialog = new AutoPositionDialog((Frame) x, modal);
            } else if (x instanceof Dialog) {
                dialog = new AutoPositionDialog((Dialog) x, modal);
            } else {
                dialog = new AutoPositionDialog((Frame) null, modal);
            }
        } else {
            x = SwingUtilities.getWindowAncestor(comp);
            // A null ancestor falls to the else branch, where casting null to Frame is legal and
            // gives an unowned dialog.
            if (x != null && !(x instanceof Frame)) {
                if (x instanceof Dialog) {
                    dialog = new AutoPositionDialog((Dialog) x, modal);
                } else {
                    dialog = new AutoPositionDialog((Frame) null, modal);
                }
            } else {
                dialog = new AutoPositionDialog((Frame) x, modal);
            }
        }
        return dialog;
    }

    @Override
    public void setLocationRelativeTo(Component comp) {
        Point pos;
        Dimension dim;
        Point screenPos;
        Container ancestor = null;
        if (comp != null) {
            // Looks for the nearest Window or Applet container at or above comp; ancestor stays
            // null when comp is null or there is no such container.
            if (comp instanceof Window || comp instanceof Applet) {
                ancestor = (Container) comp;
            } else {
                Container parent = comp.getParent();
                while (true) {
                    if (parent == null) {
                        break;
                    }
                    if (parent instanceof Window || parent instanceof Applet) {
                        ancestor = parent;
                        break;
                    }
                    parent = parent.getParent();
                }
            }
        }
        // With no ancestor the dialog is centred on the whole screen using its current size, so it
        // should already be sized, for example by pack.
        if (ancestor == null) {
            Dimension size = getSize();
            Dimension screenSize = getToolkit().getScreenSize();
            setLocation((screenSize.width - size.width) / 2, (screenSize.height - size.height) / 2);
        } else {
            dim = comp.getSize();
            // Under a window, the component's screen position is the sum of getLocation for each
            // container up to and including the window, whose location is already in screen terms.
            if (!(ancestor instanceof Applet)) {
                pos = new Point(0, 0);
                Component current = comp;
                while (true) {
                    if (current == null) {
                        break;
                    }
                    screenPos = current.getLocation();
                    pos.x += screenPos.x;
                    pos.y += screenPos.y;
                    if (current == ancestor) {
                        break;
                    }
                    current = current.getParent();
                }
            } else {
                pos = comp.getLocationOnScreen();
            }
            Rectangle dialogBounds = getBounds();
            // Centring: a component at x 100 with width 300 and a dialog 200 wide gives 100 + (100
            // >> 1) = 150. The shift binds after the subtraction, so it halves the width
            // difference.
            int x = pos.x + (dim.width - dialogBounds.width >> 1);
            int y = pos.y + (dim.height - dialogBounds.height >> 1);
            Dimension dialogSize = getToolkit().getScreenSize();
            // If the dialog would run past the bottom, it is pinned to the bottom edge and moved
            // beside the component instead. It goes to the right when the component starts in the
            // left half of the screen, otherwise to the left.
            if (y + dialogBounds.height > dialogSize.height) {
                y = dialogSize.height - dialogBounds.height;
                x = pos.x < dialogSize.width >> 1 ? pos.x + dim.width : pos.x - dialogBounds.width;
            }
            // These clamps keep the dialog on screen; when the dialog is larger than the screen,
            // the left and top edges win.
            if (x + dialogBounds.width > dialogSize.width) x = dialogSize.width - dialogBounds.width;
            if (x < 0) x = 0;
            if (y < 0) y = 0;
            setLocation(x, y);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Only non-modal dialogs do this, so a modal dialog elsewhere that this one overlaps is
        // not left hidden behind it.
        if (visible && !isModal()) {
            focusModalDialogs(getBounds());
        }
    }

    public void setPackTwice(boolean packTwice) {
        this.packTwice = packTwice;
    }

    @Override
    public void pack() {
        super.pack();
        if (packTwice) super.pack();
    }

    /**
     * Returns a new zero size, so callers reading the minimum size never get a lower bound from
     * the content.
     */
    @Override
    public Dimension getMinimumSize() {
        return new Dimension(0, 0);
    }

    /**
     * Breadth-first walk: the list starts with all frames and grows as each window's owned windows
     * are appended, so owned dialogs at any depth are visited. With a null region it returns true
     * at the first visible modal dialog and raises nothing. Otherwise it raises each visible modal
     * dialog whose bounds intersect the region, and returns whether any visible modal dialog
     * exists.
     */
    public static boolean focusModalDialogs(Rectangle region) {
        Frame[] frames = Frame.getFrames();
        List< Window > windows = new ArrayList< Window >(frames.length);
        for (int i = 0; i < frames.length; i++) {
            windows.add(frames[i]);
        }
        boolean answer = false;
        for (int j = 0; j < windows.size(); j++) {
            Window window = windows.get(j);
            if (window instanceof Dialog) {
                if (((Dialog) window).isModal() && ((Dialog) window).isVisible()) {
                    if (region != null && region.intersects(window.getBounds())) window.toFront();
                    if (region == null) return true;
                    answer = true;
                }
            }
            Window[] childAr = window.getOwnedWindows();
            for (int k = 0; k < childAr.length; k++) {
                windows.add(childAr[k]);
            }
        }
        return answer;
    }
}
