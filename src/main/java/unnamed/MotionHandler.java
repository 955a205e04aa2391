package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * A <code>MotionHandler</code> clears the status text on mouse movement once it has been shown for three seconds.
 */
class MotionHandler extends MouseMotionAdapter {
  final ArchiveFrame archiveFrame;
  
    /**
     * Constructor
     * @param archiveFrame_
     */
    MotionHandler(ArchiveFrame archiveFrame_) {
      archiveFrame = archiveFrame_;
    }

    @Override
    public void mouseMoved(MouseEvent e) {
      if (archiveFrame.statusTime > 0 && System.currentTimeMillis() > archiveFrame.statusTime + 3000) archiveFrame.setStatus("");
    }
}
