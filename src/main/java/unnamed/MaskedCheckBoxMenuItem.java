/*
 * Check-box menu item that hides and disables itself when a limit shares no bit with its level
 * mask. The mask comes from the constructor or setLevel, but visibility changes only in setLimit,
 * which must be called again after the mask changes.
 */
package unnamed;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.KeyStroke;

public class MaskedCheckBoxMenuItem extends JCheckBoxMenuItem implements LevelControl {

    private int mask;
    private boolean hidden;

    public MaskedCheckBoxMenuItem(String label, boolean selected) {
        // 65535 sets the low 16 bits, so any limit with one of those bits shows the item.
        this(65535, label, '\0', null, selected, 0, 0, null);
    }

    public MaskedCheckBoxMenuItem(int levelMask, String label, boolean selected) {
        this(levelMask, label, '\0', null, selected, 0, 0, null);
    }

    public MaskedCheckBoxMenuItem(int levelMask, String label, char mnemonic, String tip,
                                    boolean selected, int accel, int accelMask, String command) {
        super(label, selected);
        mask = levelMask;
        // A mnemonic of '\0', a null tip or command, and an accel of 0 or less each leave that
        // option unset.
        if (mnemonic != '\0') {
            setMnemonic(mnemonic);
        }
        if (tip != null) {
            setToolTipText(tip);
        }
        if (accel > 0) {
            setAccelerator(KeyStroke.getKeyStroke(accel, accelMask));
        }
        if (command != null) {
            setActionCommand(command);
        }
    }

    public void setLevel(int levelMask) {
        mask = levelMask;
    }

    public int getLevel() {
        return mask;
    }

    public void setLimit(int limit) {
        // A mask of 6 with a limit of 1 hides the item, and a limit of 4 shows it.
        hidden = ((limit & mask) == 0);
    }

    @Override
    public boolean isVisible() {
        // A hidden item reports itself as neither visible nor enabled, whatever the superclass
        // says.
        return (!hidden) && super.isVisible();
    }

    @Override
    public boolean isEnabled() {
        return (!hidden) && super.isEnabled();
    }

}
