/*
 * Internal frame that hides its title pane while maximized and keeps the owning ManagedWindow's
 * selectedFlag and window title in step with that state. Iconifying remembers whether the frame
 * was maximized, so that de-iconifying restores it. Size changes made while maximized go to the
 * stored normal bounds, and a UI change reapplies maximization.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyVetoException;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.plaf.InternalFrameUI;
import javax.swing.plaf.basic.BasicInternalFrameUI;

public class MaximizableInternalFrame extends JInternalFrame
{
    /**
     * Whether the frame was maximized when it was last iconified; read when it is de-iconified.
     */
    private boolean normalMaximizedFlag;
    final ManagedWindow managedWindow;

    public MaximizableInternalFrame(final ManagedWindow managedWindow, final String title, final boolean resizable, final boolean closable, final boolean maximizable, final boolean iconifiable) {
        super(title, resizable, closable, maximizable, iconifiable);
		this.managedWindow = managedWindow;
        setFocusTraversalPolicy(managedWindow.focusPolicy);
    }
    
    static boolean getNormalMaximizedFlag(final MaximizableInternalFrame frame) {
        return frame.normalMaximizedFlag;
    }

    static void setNormalMaximizedFlag(final MaximizableInternalFrame frame, final boolean flag) {
        frame.normalMaximizedFlag = flag;
    }

    public Dimension getNormalSize() {
		final Rectangle normalBounds = this.getNormalBounds();
		return new Dimension(normalBounds.width, normalBounds.height);
    }
    
    public Point getNormalLocation() {
		final Rectangle normalBounds = this.getNormalBounds();
		return new Point(normalBounds.x, normalBounds.y);
    }
    
    public void setNormalSize(final Dimension dimension) {
        this.setNormalSize(dimension.width, dimension.height);
    }
    
    public void setNormalSize(final int width, final int height) {
        // When maximized, only the stored normal bounds change, so the new size shows on restore.
        if (!this.isMaximum()) {
            this.setSize(width, height);
        }
        else {
            final Rectangle normalBounds = this.getNormalBounds();
            normalBounds.width = width;
            normalBounds.height = height;
            this.setNormalBounds(normalBounds);
        }
    }
    
    public void setVisible(final boolean visible) {
        super.setVisible(visible);
        if (visible) {
            // The desktop icon is hidden and disabled each time the frame is shown.
            final JComponent desktopIcon = this.getDesktopIcon();
            if (desktopIcon != null) {
                desktopIcon.setVisible(false);
                desktopIcon.setEnabled(false);
            }
        }
    }
    
    public void setIcon(final boolean icon) throws PropertyVetoException {
        // Calls that do not change the state return early, so a second iconify does not overwrite
        // the remembered flag.
        if (icon == this.isIcon()) {
            return;
        }
        if (icon) {
            this.normalMaximizedFlag = this.isMaximum();
        }
        super.setIcon(icon);
        if (!icon && this.normalMaximizedFlag) {
            this.setMaximum(true);
        }
    }
    
    public void setMaximum(final boolean maximum) throws PropertyVetoException {
        final InternalFrameUI ui = this.getUI();
        // Title-pane handling applies only to Basic-derived UIs; other UIs get plain superclass
        // behavior.
        if (ui instanceof BasicInternalFrameUI) {
            final BasicInternalFrameUI basicInternalFrameUI = (BasicInternalFrameUI)ui;
            if (maximum) {
                this.managedWindow.selectedFlag = true;

                // Dropping the north pane removes the title bar for the maximized state.
                basicInternalFrameUI.setNorthPane(null);
                super.setMaximum(maximum);
                // The window state gets the new flag only when this frame's window is the active
                // one.
                if (ManagedWindow.activeWindow == this.managedWindow) {
                    MainFrame.getWindowState().updateWindowTitle(this.managedWindow, this.managedWindow.selectedFlag);
                }
            }
            else {
                super.setMaximum(maximum);
                this.managedWindow.selectedFlag = false;
                if (ManagedWindow.activeWindow == this.managedWindow) {
                    MainFrame.getWindowState().updateWindowTitle(this.managedWindow, this.managedWindow.selectedFlag);
                }
                // Installs a fresh UI, which brings the title pane back after restoring.
                this.updateUI();
            }
            this.revalidate();
        }
        else {
            super.setMaximum(maximum);
        }
    }
    
    public Insets getInsets() {
        if (this.isMaximum()) {
            // No border space while maximized, so the content fills the available area.
            return new Insets(0, 0, 0, 0);
        }
        return super.getInsets();
    }
    
    public void updateUI() {
        super.updateUI();
        if (this.isMaximum()) {
            // A fresh UI has a title pane again, so a maximized frame is maximized anew to drop
            // it. The flag is cleared first, so the title is refreshed only if setMaximum leaves
            // it changed, as it does with a non-Basic UI.
            final boolean selectedFlag = this.managedWindow.selectedFlag;
            this.managedWindow.selectedFlag = false;
            try {
                this.setMaximum(true);
            }
            catch (PropertyVetoException ex) {}
            if (selectedFlag != this.managedWindow.selectedFlag && ManagedWindow.activeWindow == this.managedWindow) {
                MainFrame.getWindowState().updateWindowTitle(this.managedWindow, this.managedWindow.selectedFlag);
            }
        }
    }
    
    public Cursor getCursor() {
        // A wait cursor from BusyScope, when present, overrides the frame's own cursor.
        final Cursor busyCursor = BusyScope.currentWaitCursor();
        if (busyCursor != null) {
            return busyCursor;
        }
        return super.getCursor();
    }
}
