package unnamed;

import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.JToggleButton;

/**
 * A toggle button that shows one icon when off and another when on, both sized to the height of the
 * text of a reference component (the label it stands beside).
 */
public class IconToggleButton extends JToggleButton {
    private final ItemData normalIcon;
    private final ItemData selectedIcon;
    private final Component reference;

    public IconToggleButton(ItemData normalIcon, ItemData selectedIcon, Component reference) {
        super(normalIcon);
        this.normalIcon = normalIcon;
        this.selectedIcon = selectedIcon;
        this.reference = reference;
        setSelectedIcon(selectedIcon);
        setRequestFocusEnabled(false);
        setMargin(new Insets(0, 0, 0, 0));
        resizeIcons();
    }

    public void updateUI() {
        super.updateUI();
        // JToggleButton's constructor calls updateUI before reference is set. The null check skips
        // sizing then, and the constructor sizes the icons afterwards.
        if (reference != null) {
            resizeIcons();
        }
    }

    private void resizeIcons() {
        Font font = reference.getFont();
        // A reference with no font yet leaves both icons at their current size.
        if (font == null) {
            return;
        }
        // Both icons become squares of the font's line height, e.g. 16 by 16 for a 16 pixel line.
        int height = reference.getFontMetrics(font).getHeight();
        normalIcon.setSize(height, height);
        selectedIcon.setSize(height, height);
    }
}
