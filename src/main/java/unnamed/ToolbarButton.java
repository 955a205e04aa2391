/*
 * Toolbar button with a shared group border, or no border once removeBorder makes it flat. Inside
 * an OverflowBar, getText and getIcon read the bar's displayMode to drop the label or the icon.
 * getFont takes its font from a button created lazily in OverflowBar and passes it through
 * OverflowBar.access$400. accept sets a selected flag, which paint shows as strips inside the
 * insets. getMask and getFlags return the index and group given to the constructor.
 */
package unnamed;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

// JButton that features an image and optional label
public class ToolbarButton extends JButton 
                           implements Sized, FlagComponent, BooleanCallback {
    private int index;
    private int group;
    private boolean selected;
    public boolean flat;
    private Color shadowColor;
    private static String probeText = xorDecode(toXorChars(""));

    public ToolbarButton(String label, 
            String toolTipText, Icon image) {
        // The label doubles as the action command, with index 0 and group -1.
        this(label, label, toolTipText, 
                image, 0, -1);
    }

    public ToolbarButton(String label,
            String toolTipText, Icon image, int index) {
        this(label, label, toolTipText,
                image, index, -1);
    }

    // label and action command may be different
    public ToolbarButton(String label, String command,
            String toolTipText, Icon image, int index, int group) {
        super(label);
        // Clicking the button does not ask for keyboard focus.
        setRequestFocusEnabled(false);
        this.index = index;
        this.group = group;
        setActionCommand(command);
        if(toolTipText != null) {
            setToolTipText(toolTipText);
        }
        if(image != null) {
            setIcon(image);
        }
        // Places the text centred under the icon.
        setHorizontalTextPosition(SwingConstants.CENTER);
        setVerticalTextPosition(SwingConstants.BOTTOM);
        setMargin(new Insets(0, 0, 0, 0));
        // The argument makes no difference, because the override chooses the border; flat is still
        // false here, so the group border is used.
        setBorder(OverflowBar.groupBorder);
    }

    // The border depends only on the flat flag
    public void setBorder(Border border) {
        if(flat) {
            super.setBorder(null);
        } else {
            super.setBorder(OverflowBar.groupBorder);
        }
    }

    public void removeBorder() {
        flat = true;
        // flat must be set first, since setBorder ignores its argument and reads only flat.
        setBorder(null);
    }

    public int getMask() {
        return index;
    }

    public int getFlags() {
        return group;
    }

    public Font getFont() {
        if (OverflowBar.overflowButton == null) {
            // The probe button lives in a static field of OverflowBar, so it is made once and then
            // shared by every ToolbarButton.
            OverflowBar.overflowButton = new JButton(probeText);
        }
        Font rValue = OverflowBar.overflowButton.getFont();
        return rValue == null ? null : OverflowBar.access$400(rValue);
    }

    public String getText() {
        // Hide text on an overflow bar that does not show text,
        // as long as there is an icon to show instead
        boolean hideText = true;
        Container parent = getParent();
        OverflowBar pbar = null;
        if(parent instanceof OverflowBar) {
            pbar = (OverflowBar)parent;
        }
        // Text is kept when there is no OverflowBar parent or when the bar's display mode shows
        // text.
        if(pbar == null || IconSize.isTextShown(pbar.displayMode)) {
            hideText = false;
        }
        // Even in a text-hidden mode, a button without an icon keeps its text. The icon test goes
        // through super.getIcon, so the bar's icon setting is not consulted here.
        return hideText && super.getIcon() != null ? null : super.getText();
    }

    public Icon getIcon() {
        // Hide icon on an overflow bar that does not show icons
        boolean hideIcon = false;
        Container parent = getParent();
        OverflowBar pbar = null;
        if(parent instanceof OverflowBar) {
            pbar = (OverflowBar)parent;
        }
        // Only an OverflowBar parent whose display mode hides icons suppresses the icon.
        if(pbar != null && !IconSize.isIconShown(pbar.displayMode)) {
            hideIcon = true;
        }
        return hideIcon ? null : super.getIcon();
    }

    // BooleanCallback implementation
    public void accept(boolean d) {
        // Repaints only when the selected flag actually changes.
        if(selected == d) return;
        selected = d;
        repaint();
    }

    public void updateUI() {
        super.updateUI();
        // Clearing the cached colour lets a look-and-feel change pick a new one.
        this.shadowColor = null; // recalculate next time
    }

    public void paint(Graphics g) {
        super.paint(g);
        if(!selected) return;
        Insets insets = getInsets();

        // Make button look inset
        if(shadowColor == null) {
            // True when any of the red, green or blue bytes is 128 or more; for example, light
            // grey 0xC0C0C0 takes black and dark 0x404040 takes white.
            if((getBackground().getRGB() & 0x808080) != 0) {
                g.setColor(Color.black); // High contrast
            } else {
                g.setColor(Color.white); // High contrast
            }
        }
        
        // Left
        g.setColor(shadowColor);
        // Each strip starts 2 pixels in from the edge and fills the rest of that inset band; for
        // example, a left inset of 5 gives a strip at x = 2 with width 3.
        g.fillRect(2, 2, insets.left - 2, 
                getHeight() - 4);
        // Right
        g.fillRect(getWidth() - insets.right, 2, 
                insets.right - 2, getHeight() - 4);
        // Top
        g.fillRect(2, 2, getWidth() - 4, insets.top - 2);
        // Bottom
        g.fillRect(2, getHeight() - insets.bottom, 
                getWidth() - 4, insets.bottom - 2);
    }
private static char[] toXorChars(String src) { char[] arr = src.toCharArray(); if(arr.length == 1) arr[0] ^= LAST_KEY; return arr; }
private static final int LAST_KEY = 92;
private static String xorDecode(char[] data) { int t = data.length; data = data; for(int i = 0; i < (t = data.length) ; ++i) data[i] = (char)(data[i] ^ keyAt(i%5)); return new String(data).intern(); // decode
}
private static final int keyAt(int x){switch(x){case 0:return 72;case 1:return 91;case 2:return 4;case 3:return 45;default:return LAST_KEY;}}
}
