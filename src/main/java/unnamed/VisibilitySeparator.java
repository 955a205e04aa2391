/*
 * Separator hidden when a limit shares no bit with its mask; isVisible and isEnabled then report
 * false while Swing's own flags stay unchanged.
 */
package unnamed;

import javax.swing.JSeparator;

public class VisibilitySeparator extends JSeparator implements LevelControl {
    private int mask;
    private boolean hidden;

    public VisibilitySeparator(int mask) {
        this.mask = mask;
    }

    @Override
    public void setLevel(int level) {
        this.mask = level;
    }

    @Override
    public int getLevel() {
        return this.mask;
    }

    @Override
    public void setLimit(int limit) {
        // E.g. mask 4 with limit 3 hides it, limit 6 shows it; setLevel changes the mask but not
        // this flag.
        this.hidden = (limit & this.mask) == 0;
    }

    @Override
    public boolean isVisible() {
        return !this.hidden && super.isVisible();
    }

    @Override
    public boolean isEnabled() {
        return !this.hidden && super.isEnabled();
    }
}
