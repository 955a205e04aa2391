/*
 * Choice subclass that, in compact mode, hides its editability from the UI delegate and from
 * preferred-size measurement while keeping it for all other callers.
 */
package unnamed;

import java.awt.Dimension;

/**
 * In compact mode an editable instance takes its look and preferred size
 * as if it were not editable.
 */

public class BaseComponent extends Choice {

    private boolean compactMode;
    private boolean measuringPreferredSize;

    public BaseComponent() {
    }

    public BaseComponent(boolean compactMode) {
        this.compactMode = compactMode;
    }

    public void updateUI() {
        // Editability is switched off around super.updateUI so that the delegate installs the
        // non-editable look, and is restored afterwards.
        if (this.compactMode && this.isEditable()) {
            this.setEditable(false);
            super.updateUI();
            this.setEditable(true);
        } else {
            super.updateUI();
        }
    }

    public Dimension getPreferredSize() {
        Dimension size;
        if (this.compactMode && this.isEditable()) {
            // While the flag is set, isEditable returns false to the superclass's size
            // calculation.
            this.measuringPreferredSize = true;
            size = super.getPreferredSize();
            this.measuringPreferredSize = false;
        } else {
            size = super.getPreferredSize();
        }
        return size;
    }

    public boolean isEditable() {
        return this.measuringPreferredSize ? false : super.isEditable();
    }
}
