/*
 * Toolbar whose drop button, which opens a popup through PopupShowAction, stays its last
 * component: addImpl moves appends to just before it, and removeAll puts it back. An
 * OverflowLayout, also registered as a property change listener, lays out the bar, and updateUI
 * installs a new one when the look and feel has replaced it. Buttons can be added in bulk, enabled
 * or disabled by a mask, or shown by a flag mask; a 3/4-size font is derived, cached and exposed
 * through access$400.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * A toolbar with a drop button that is kept behind all other components.
 */

public class OverflowBar extends JToolBar {

    /**
     * Width in pixels of every separator the bar adds itself; each is given a height of 0.
     */
    static int separatorWidth = 8;
    static Border groupBorder = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
        BorderFactory.createEmptyBorder(2, 2, 2, 2));
    /**
     * Shared by all bars; updateUI refreshes its look and feel whenever it is set.
     */
    static JButton overflowButton;
    static Border emptyBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);

    ToolbarButton dropButton;
    JPopupMenu popupMenu;
    OverflowLayout layout;
    Icon horizontalIcon, verticalIcon;
    /**
     * Starts at ICON; setDisplayMode only stores a new value.
     */
    IconSize displayMode = IconSize.ICON;

    /**
     * Cache shared by all bars: derivedFont is recomputed only when a font not equal to baseFont
     * arrives.
     */
    private static Font baseFont;      // last font passed to deriveSmallFont
    private static Font derivedFont;

    /**
     * True only when BoxLayout has a public field with the looked-up name.
     */
    static boolean hasBoxLayoutField;

    private static String[] labels = {
        xorCharsToString(stringToXorChars("")),
        xorCharsToString(stringToXorChars(""))
    };

    static {
        // set when BoxLayout has the looked-up field
        try {
            // getField throws when no such public field exists; the empty catch then leaves the
            // flag false.
            BoxLayout.class.getField(xorCharsToString(stringToXorChars("")));
            hasBoxLayoutField = true;
        } catch (Exception e) {
        }
    }

    /**
     * Constructor
     */
    public OverflowBar(Icon horizontalIcon, Icon verticalIcon) {
        this.horizontalIcon = horizontalIcon;
        this.verticalIcon = verticalIcon;

        setMargin(new Insets(0,0,0,0));

        // Built with the current orientation; it is also registered to receive the bar's property
        // changes.
        this.layout = new OverflowLayout(this, this.getOrientation());
        this.setLayout(this.layout);
        this.addPropertyChangeListener(layout);

        // create the drop button
        this.dropButton = new ToolbarButton(
            labels[0],
            labels[1],
            this.getOrientation() == JToolBar.HORIZONTAL ? this.horizontalIcon : this.verticalIcon,
            0);
        // Clicking the drop button runs PopupShowAction for this bar.
        dropButton.addActionListener(new PopupShowAction(this));
        dropButton.removeBorder();
        dropButton.setOpaque(false);
        // super.addImpl skips the redirect in addImpl; the bar is empty here, so the button
        // becomes its only, and therefore last, component.
        super.addImpl(dropButton, null, 0);
    }

    /** {@inheritDoc} */
    @Override
    public void updateUI() {
        super.updateUI();
        // The popup and the shared overflow button get the new look and feel here along with the
        // bar.
        if (popupMenu != null) SwingUtilities.updateComponentTreeUI(popupMenu);
        if (overflowButton != null) SwingUtilities.updateComponentTreeUI(overflowButton);
        // If super.updateUI installed a different layout, a new OverflowLayout is installed and
        // registered; the layout field keeps the old instance.
        if (!(getLayout() instanceof OverflowLayout)) {
            OverflowLayout newLayout = new OverflowLayout(this, this.getOrientation());
            this.setLayout(newLayout);
            this.addPropertyChangeListener(newLayout);
        }
    }

    /** Adds a separator of the default width. */
    public void addDefaultSeparator() {
        this.addSeparator(new Dimension(separatorWidth, 0));
    }

    /** Add buttons to the toolbar.
     *  Null elements in the array add separators; menus get no listener. */
    public void addButtons(AbstractButton[] array, ActionListener listener) {
        // Example: {a, null, b} adds a, a separator of separatorWidth, then b, each placed before
        // the drop button by addImpl.
        for (int i = 0; i < array.length; i++) {
            if (array[i] != null) {
                if (!(array[i] instanceof JMenu)) {
                    array[i].addActionListener(listener);
                }
                this.add(array[i]);
            } else {
                this.addSeparator(new Dimension(separatorWidth, 0));
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void addImpl(Component comp, Object cons, int index) {
        // implicitly prevent any addition falling past drop button
        int cnt = this.getComponentCount();
        // An empty bar, as in the constructor or right after super.removeAll, takes the index as
        // given.
        if (cnt > 0) {
            // Example: with two buttons and the drop button (count 3), index 2 becomes 1, before
            // the second button, and index -1 becomes 2, just before the drop button.
            if (index == cnt - 1) {
                --index;               // add before, not after, shift end index
            } else if (index == -1) {
                index = cnt - 1;
            }
        }

        super.addImpl(comp, cons, index);
    }

    /** {@inheritDoc} */
    @Override
    public void removeAll() {
        super.removeAll();
        // Re-adding through super.addImpl after clearing leaves the drop button as the only
        // component.
        super.addImpl(this.dropButton, null, 0);
    }

    /** Disables the components whose mask shares a bit with the given mask and enables the others. */
    public void setDisabledByMask(int mask) {
        Component comp;
        int pos = 0;
        do {
            // getComponentAtIndex returns null past the last index, which ends the loop.
            comp = getComponentAtIndex(pos++);
            if (comp == null) {
                break;
            } else if (!(comp instanceof Sized)) {
                continue;            // separator or drop button
            } else if ((((Sized) comp).getMask() & mask) != 0) {
                comp.setEnabled(false);
            } else {
                comp.setEnabled(true);
            }
        } while (true);
    }

    public void setDisplayMode(IconSize evdFace) {
        if (displayMode == evdFace) {
            return;
        }

        displayMode = evdFace;
    }

    public IconSize getDisplayMode() {
        return displayMode;
    }

    private static Font deriveSmallFont(Font orig) {
        // Example: a 16-point font gives 16*3/4 = 12; a 13-point font gives 9, because integer
        // division drops the fraction before deriveFont.
        if (!orig.equals(baseFont)) {         // font has changed
            baseFont = orig;
            int pointSize = orig.getSize() * 3/4;
            derivedFont = orig.deriveFont((float) pointSize);
        }
        return derivedFont;
    }

    /** Shows the flagged components whose flags share a bit with the mask and hides the others. */
    public void setCheckedByMask(int mask) {
        Component comp;
        int pos = 0;
        do {
            comp  = getComponentAtIndex(pos++);
            if (comp == null) {
                break;
            } else if (!(comp instanceof FlagComponent)) {
                continue;            // separator or drop button
            } else if ((((FlagComponent) comp).getFlags() & mask) != 0) {
                SwingUtils.setVisibleAndEnabled(comp, true);
            } else {
                SwingUtils.setVisibleAndEnabled(comp, false);
            }
        } while (true);
    }

    /**
     * Static bridge that lets other classes reach deriveSmallFont and its cache.
     */
    static Font access$400(Font font) {
        return deriveSmallFont(font);
    }

    /**
     * Copies the string into a char array; a one-char string gets an extra XOR with a fixed key
     * first.
     */
    private static char[] stringToXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 'h';
        }
        return chars;
    }

    /**
     * XORs each char in place with one of five keys chosen by i modulo 5, then interns the result.
     */
    private static String xorCharsToString(char[] chars) {
        int len = chars.length;
        char[] result = chars;
        for (int i = 0; len > i; i++) {
            char c = result[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = '{';
                    break;
                case 1:
                    key = 'B';
                    break;
                case 2:
                    key = '\'';
                    break;
                case 3:
                    key = 'y';
                    break;
                default:
                    key = 'h';
                    break;
            }
            result[i] = (char) (c ^ key);
        }
        return new String(result).intern();
    }
}
