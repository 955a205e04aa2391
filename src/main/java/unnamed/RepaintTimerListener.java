/*
 * On each timer tick, a pending hide on an unpinned owner pins it, relays out and repaints it,
 * then clears the flag so this happens once per request.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RepaintTimerListener implements ActionListener
{
    final TabStripPanel owner;
    
    RepaintTimerListener(final TabStripPanel owner) {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(final ActionEvent e) {
        if (!this.owner.pinned && this.owner.hidePending) {
            this.owner.pinned = true;
            this.owner.revalidate();
            this.owner.repaint();
            this.owner.hidePending = false;
        }
    }
}
