/*
 * A child dialog that reports a zero minimum size, so layout managers and resizing never hold it
 * above any size.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

class MinSizeDialog extends JDialog
{
    MinSizeDialog(final Dialog dialog) {
        super(dialog);
    }
    
    @Override
    public Dimension getMinimumSize() {
        return new Dimension(0, 0);
    }
}
