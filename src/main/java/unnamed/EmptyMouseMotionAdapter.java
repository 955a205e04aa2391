/*
 * A mouse-motion listener that overrides none of the adapter's empty methods, so it ignores every
 * drag and move.
 */
package unnamed;

import java.awt.event.MouseMotionAdapter;

class EmptyMouseMotionAdapter extends MouseMotionAdapter {

}
