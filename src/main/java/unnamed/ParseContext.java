package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Converts the values shown in a GridChoice's fields when another unit is chosen.
 */
class ParseContext implements ItemListener {
  final GridChoice owner;

  ParseContext(GridChoice owner) {
    this.owner = owner;
  }

  public void itemStateChanged(ItemEvent e) {
    // Changing the choice fires DESELECTED for the old item and SELECTED for the new one. Reacting
    // only to SELECTED converts the values once.
    if (e.getStateChange() == ItemEvent.SELECTED) {
      owner.synchronize();
    }
  }
}
