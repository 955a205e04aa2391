/*
 * Removes the DetailsPanel's selected entry when key code 127, the Delete key, is pressed.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DeleteKeyListener extends KeyAdapter {
    final DetailsPanel cache;

    DeleteKeyListener(DetailsPanel cache) {
        this.cache = cache;
    }

    @Override
    public void keyPressed(KeyEvent event) {
        if (event.getKeyCode() == 127)
            this.cache.removeEntry(this.cache.getSelectedEntry());

    }
}
