/*
 * Mouse movement clears a FileChooser's status label once more than three seconds have passed
 * since statusTime. A statusTime of zero means nothing is waiting to be cleared.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class StatusClearListener extends MouseMotionAdapter {
    final FileChooser chooser;

    StatusClearListener(FileChooser fileChooser) {
        chooser = fileChooser;
    }

  @Override
  public void mouseMoved(MouseEvent event) {
    if (chooser.statusTime > 0L &&
      System.currentTimeMillis() > chooser.statusTime + 3000L)
    {
      // Zeroing statusTime keeps later moves from clearing the label again.
      chooser.statusTime = 0L;
      chooser.statusLabel.setText(" ");
    }
  }
}
