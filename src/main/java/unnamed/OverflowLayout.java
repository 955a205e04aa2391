/*
 * Lays out an overflow bar by delegating to a BoxLayout along the bar's orientation. When the
 * components need more room than the bar has, it shows the drop button at the trailing end and
 * moves every component that would overlap it outside the bar. The size queries hide the drop
 * button around the delegate call so that its size is left out. rebuildOverflowMenu then reads
 * those moved bounds to copy the hidden buttons and toggles into the bar's popup menu, so it
 * depends on a layout pass having run first.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.plaf.UIResource;

class OverflowLayout implements LayoutManager2, PropertyChangeListener, UIResource {
    /**
     * Replaced whole on each orientation change; all sizing and alignment queries are forwarded to
     * it.
     */
    private LayoutManager delegate;
    final OverflowBar     bar;

    /**
     * Name of the bar property whose change makes propertyChange re-orient the layout.
     */
    private static String propertyKey = xorToString(toXorChars(""));

    /**
     * The delegate is built here, so it exists before any layout or size query reaches this
     * manager.
     */
    OverflowLayout(OverflowBar bar, int orientation) {
        this.bar = bar;
        applyOrientation(orientation);
    }

    /**
     * The delegate and the loops below read children straight from the container, so none are
     * registered here.
     */
    public void addLayoutComponent(String name, Component child) { }
    public void addLayoutComponent(Component child, Object constraints) { }
    public void removeLayoutComponent(Component child) { }

    public Dimension preferredLayoutSize(Container parent) {
        Dimension retval;
        boolean   buttonEnabled;
        
        // The overflow button is temporarily hidden while the
        // delegate measures the components.

        buttonEnabled = bar.dropButton.isEnabled();
        // The button is hidden only if it was enabled, so the restore step below undoes exactly
        // what was changed.
        if(buttonEnabled)
            SwingUtils.setVisibleAndEnabled(bar.dropButton, false);

        // BoxLayout gives hidden children zero size, so the result covers only the bar's own
        // components.
        retval = delegate.preferredLayoutSize(parent);

        if(buttonEnabled)
            SwingUtils.setVisibleAndEnabled(bar.dropButton, true);
        return retval;
    }

    public Dimension minimumLayoutSize(Container parent) {
        Dimension retval;
        boolean   buttonEnabled;
        
        buttonEnabled = bar.dropButton.isEnabled();
        // Same hide, measure and restore sequence as preferredLayoutSize; layoutContainer compares
        // this minimum with the available space.
        if(buttonEnabled)
            SwingUtils.setVisibleAndEnabled(bar.dropButton, false);

        retval = delegate.minimumLayoutSize(parent);

        if(buttonEnabled)
            SwingUtils.setVisibleAndEnabled(bar.dropButton, true);
        return retval;
    }

    /**
     * For a plain LayoutManager an effectively unbounded size is reported.
     */
    public Dimension maximumLayoutSize(Container parent) {
        if(delegate instanceof LayoutManager2)
            return ((LayoutManager2)delegate).maximumLayoutSize(parent);
        else
            return new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);
    }

    public void layoutContainer(Container parent) {
        Dimension pref;
        Dimension avail;

        // The minimum size, not the preferred one, is tested, so the button appears only once even
        // the minimum no longer fits.
        pref = minimumLayoutSize(parent);
        avail = parent.getSize();

        // Gap kept between the button and the components before it, at least 1 pixel: a separator
        // width of 6 gives 3, and a width of 1 gives 1.
        int  space  = Math.max(1, OverflowBar.separatorWidth / 2);
        int  orient = -1;
        
        // With hasBoxLayoutField set, the axis is horizontal when the bar orientation and the
        // component orientation agree on being horizontal; otherwise the bar orientation alone
        // decides.
        if(OverflowBar.hasBoxLayoutField)
            orient = (((bar.getOrientation() == SwingConstants.HORIZONTAL) == bar.getComponentOrientation().isHorizontal())?
                      SwingConstants.HORIZONTAL : SwingConstants.VERTICAL);
        else
            orient = (bar.getOrientation() == SwingConstants.HORIZONTAL)? SwingConstants.HORIZONTAL : SwingConstants.VERTICAL;
        // Example: a horizontal bar with a minimum width of 300 overflows in 250 pixels but not in
        // 300, since the test is strictly greater.
        boolean overflows = (orient == SwingConstants.HORIZONTAL)?
            (pref.width > avail.width) : (pref.height > avail.height);
        // Right-to-left placement applies only to horizontal layout with hasBoxLayoutField set.
        boolean rightToLeft = (orient == SwingConstants.HORIZONTAL &&
                               OverflowBar.hasBoxLayoutField &&
                               !bar.getComponentOrientation().isLeftToRight());

        // Show the overflow button only when the components do not fit.

        SwingUtils.setVisibleAndEnabled(bar.dropButton, overflows);

        // Do the layout.

        delegate.layoutContainer(parent);

        // Place the overflow button at the end and move components
        // that overlap it out of view.

        if(bar.dropButton.isEnabled()) {
            Dimension d;
            Rectangle b;
            int offset = 0;

            // The delegate has already sized the button, so only its position along the axis is
            // changed below.
            d = bar.dropButton.getSize();
            b = bar.dropButton.getBounds();
            // Distance kept from the trailing edge: the left inset for right-to-left, the right
            // inset for left-to-right, and the bottom inset for a vertical bar.
            offset = (orient == SwingConstants.HORIZONTAL)?
                ((rightToLeft)?
                 parent.getInsets().left : parent.getInsets().right) :
                parent.getInsets().bottom;
            // Example: width 400, button width 20 and right inset 2 put the button at x 378;
            // right-to-left puts it at the left inset instead.
            if(orient == SwingConstants.HORIZONTAL) {
                if(rightToLeft)
                    b.x = offset;
                else
                    b.x = avail.width - d.width - offset;
            }
            else {
                b.y = avail.height - d.height - offset;
            }
                
            bar.dropButton.setBounds(b);
            Component[] subs = bar.getComponents();
            // Every component other than the button that reaches into the button plus the gap is
            // pushed fully outside the bar, which is the position rebuildOverflowMenu tests for.
            for(int i = 0;i < subs.length;i++) {
                Component s = subs[i];
                if(s != bar.dropButton) {
                    Rectangle sr = s.getBounds();
                    // Example, left-to-right with the button at x 378 and a gap of 3: a component
                    // at x 350 of width 30 gives 383, above 378, so it moves; one at x 340 gives
                    // 373 and stays.
                    if((orient == SwingConstants.HORIZONTAL && 
                        ((!rightToLeft && sr.x + sr.width + space > b.x)||
                         (rightToLeft && sr.x < b.x + b.width + space)))
                       ||
                       (orient == SwingConstants.VERTICAL && 
                        sr.y + sr.height + space > b.y)
                        ) {
                        // Left-to-right moves the component one pixel past the bar's width,
                        // right-to-left moves it wholly left of x 0, and vertical moves it one
                        // pixel below the bar's height.
                        if(orient == SwingConstants.HORIZONTAL) {
                            if(rightToLeft)
                                sr.x = -sr.width - 1;
                            else
                                sr.x = avail.width + 1;
                        }
                        else
                            sr.y = avail.height + 1;
                        s.setBounds(sr);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the popup from the components whose bounds lie outside the bar, as layoutContainer
     * left them, so it reflects the latest layout pass.
     */
    public void rebuildOverflowMenu() {
        Component[] subs;
        Rectangle   barb;
        int         orient = -1;
        boolean     rightToLeft = false;
        
        // Existing items are cleared first so repeated calls do not pile up entries.
        if(bar.popupMenu != null)
            bar.popupMenu.removeAll();

        // Uses the same axis and direction rules as layoutContainer; the two must agree or the
        // components moved there are not found here.
        if(OverflowBar.hasBoxLayoutField)
            orient = (((bar.getOrientation() == SwingConstants.HORIZONTAL) == bar.getComponentOrientation().isHorizontal())?
                      SwingConstants.HORIZONTAL : SwingConstants.VERTICAL);
        else
            orient = (bar.getOrientation() == SwingConstants.HORIZONTAL)?
                SwingConstants.HORIZONTAL : SwingConstants.VERTICAL;
        rightToLeft = (orient == SwingConstants.HORIZONTAL &&
                       OverflowBar.hasBoxLayoutField &&
                       !bar.getComponentOrientation().isLeftToRight());
        subs = bar.getComponents();
        barb = bar.getBounds();
        for(int i = 0;i < subs.length;i++) {
            Component s  = subs[i];
            Rectangle sr;

            if(s != bar.dropButton) {
                sr = s.getBounds();
                // These tests match the placements in layoutContainer: x at or past the bar width
                // for left-to-right, x at or below 0 for right-to-left, and y at or past the bar
                // height for a vertical bar.
                if((orient == SwingConstants.HORIZONTAL && 
                        (
                            ((!rightToLeft) && sr.x >= barb.width)
                            || ((rightToLeft) && sr.x <= 0)
                        ) 
                   )
                   ||
                   (orient == SwingConstants.VERTICAL && 
                    sr.y >= barb.height)
                    ) {
                    // The menu is created on demand, when the first moved component is found.
                    if(bar.popupMenu == null)
                        bar.popupMenu = new JPopupMenu();
                    JMenuItem target = null;
                        
                    // Invisible components get no menu entry.
                    if(s.isVisible()) {
                        if(s instanceof JToggleButton) {
                            JToggleButton c = (JToggleButton)s;
                            // A toggle becomes a check box item carrying its selection, enabled
                            // state, icon, text, command and tooltip, with a listener built from
                            // this layout and the original toggle.
                            target = new JCheckBoxMenuItem();
                            target.setSelected(c.isSelected());
                            target.setEnabled(c.isEnabled());
                            target.setIcon(c.getIcon());
                            target.setText(c.getText());
                            target.setActionCommand(c.getActionCommand());
                            target.setToolTipText(c.getToolTipText());
                            target.addActionListener(new ToggleClickAction(this, c));
                        }
                        else if(s instanceof JButton) {
                            JButton c = (JButton)s;
                            // A plain button becomes an ordinary menu item with the same copied
                            // properties and a listener built from this layout and the original
                            // button.
                            target = new JMenuItem();
                            target.setEnabled(c.isEnabled());
                            target.setIcon(c.getIcon());
                            target.setText(c.getText());
                            target.setActionCommand(c.getActionCommand());
                            target.setToolTipText(c.getToolTipText());
                            target.addActionListener(new ButtonClickListener(this, c));
                        }
                        else if(s instanceof JSeparator) {
                            // Add a separator as long as there are items above it, and
                            // it's not at the end of the list.

                            if(bar.popupMenu.getComponentCount() > 0) {
                                // A separator at index subs.length - 2 adds nothing; e.g. with 6
                                // children, the separator at index 4 is skipped.
                                if(i != subs.length - 2)
                                    bar.popupMenu.addSeparator();
                            }
                        }
                    }
                    // Separators and other component types leave target null, so nothing more is
                    // added for them.
                    if(target != null) {
                        bar.popupMenu.add(target);
                    }
                }
            }
        }
        // popupMenu is still null here if nothing has created it.
        if(bar.popupMenu != null)
            bar.popupMenu.validate();
    }

    /**
     * Falls back to centered alignment, 0.5, for a delegate that is not a LayoutManager2.
     */
    public float getLayoutAlignmentX(Container parent) {
        if(delegate instanceof LayoutManager2)
            return ((LayoutManager2)delegate).getLayoutAlignmentX(parent);
        else
            return .5f;
    }

    public float getLayoutAlignmentY(Container parent) {
        if(delegate instanceof LayoutManager2)
            return ((LayoutManager2)delegate).getLayoutAlignmentY(parent);
        else
            return .5f;
    }

    /**
     * Forwarding lets BoxLayout drop its cached size requirements, so later sizes follow changed
     * children.
     */
    public void invalidateLayout(Container parent) { 
        if(delegate instanceof LayoutManager2)
            ((LayoutManager2)delegate).invalidateLayout(parent);
    }

    /**
     * Only the property named by propertyKey is handled; its new value must be an Integer
     * orientation, or the cast fails.
     */
    public void propertyChange(PropertyChangeEvent e) {
        if(e.getPropertyName().equals(propertyKey)) {
            applyOrientation(((Integer)e.getNewValue()).intValue());
            // The icon is picked from bar.getOrientation() after the delegate has been rebuilt.
            bar.dropButton.setIcon((bar.getOrientation() == SwingConstants.HORIZONTAL)? bar.horizontalIcon : bar.verticalIcon);
        }
    }

    /**
     * With hasBoxLayoutField set, PAGE_AXIS and LINE_AXIS make the BoxLayout follow the component
     * orientation; otherwise the fixed Y_AXIS and X_AXIS are used. Any value other than VERTICAL
     * is treated as horizontal.
     */
    private void applyOrientation(int orientation) {
        if(OverflowBar.hasBoxLayoutField) {
            if(orientation == SwingConstants.VERTICAL)
                delegate = new BoxLayout(bar, BoxLayout.PAGE_AXIS);
            else
                delegate = new BoxLayout(bar, BoxLayout.LINE_AXIS);
        }
        else {
            if(orientation == SwingConstants.VERTICAL)
                orientation = BoxLayout.Y_AXIS;
            else
                orientation = BoxLayout.X_AXIS;
            delegate = new BoxLayout(bar, orientation);
        }
    }
    
    /** private. De-obfuscation routines. */
    private static char[] toXorChars(String s) {
        // A one-char string has its char XORed with a fixed constant; strings of any other length
        // pass through unchanged.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x3d;
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        int length = chars.length;
        // Each char is XORed with one of five constants picked by its index mod 5, e.g. index 7
        // uses the third; the result is interned so equal strings share one instance.
        for (int i = 0; i < length; ++i) {
            char c = chars[i];
            int i1, m = i%5;
            if (m == 0) {
                i1 = 30;
            } else if (m == 1) {
                i1 = 105;
            } else if (m == 2) {
                i1 = 58;
            } else if (m == 3) {
                i1 = 17;
            } else {
                i1 = 61;
            }
            chars[i] = (char) (c ^ i1);
        }
        return new String(chars).intern();
    }
}
