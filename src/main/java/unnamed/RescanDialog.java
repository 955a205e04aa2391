/*
 * Chooser dialog that packs and positions itself whenever it is shown. On every show after the
 * first, it rescans the chooser's directory. Its pack is routed through the chooser's resizing
 * state.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Frame;

// Dialog that rescans the chooser's directory each time it is shown again
class RescanDialog extends BaseDialog 
{
    private boolean firstShow = true;
    final FileChooser chooser;

    public RescanDialog(FileChooser p, Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        this.chooser = p;
    }

    public RescanDialog(FileChooser p, Dialog dialog, String title, boolean modal) {
        super(dialog, title, modal);
        this.chooser = p;
    }

    public void setVisible(boolean visible) {
        if(visible && !firstShow) {
            // Show fresh state
            chooser.rescanCurrentDirectory();
        }
        if(visible) {
            // Packing happens only when going from hidden to shown, so an already-open dialog
            // keeps its size.
            if(!isVisible()) {
                pack();
            }
            // A null argument centres the dialog on the screen when the chooser is ownerless;
            // otherwise it is centred over its owner.
            setLocationRelativeTo(chooser.ownerless ? null : getOwner());
        }
        // Cleared on hide as well, so even a dialog that is hidden before its first show will
        // rescan on its next show.
        firstShow = false;

        super.setVisible(visible);
    }

    public void pack() {
        // A real pack happens only while the chooser reports resizing; otherwise the chooser
        // adjusts the accessory height instead.
        if(chooser.resizing) {
            super.pack();
        } else {
            chooser.fixAccessoryHeight();
        }
    }
}
