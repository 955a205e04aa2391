/*
 * Button model whose pressed and armed answers change while its EventSource is painting in a
 * forced-selected state: pressed then reads true and armed is inverted, so the button draws as
 * pushed only during that paint.
 */
package unnamed;

import javax.swing.DefaultButtonModel;

class ArmedButtonModel extends DefaultButtonModel {

    final TabStripPanel tabStrip;
    final EventSource eventSource;

    ArmedButtonModel(final EventSource source, final TabStripPanel strip) {
        super();
        this.eventSource = source;
        this.tabStrip = strip;
    }

    public boolean isPressed() {
        return (EventSource.isPainting(this.eventSource) && EventSource.isForcedSelected(this.eventSource)) ? true : super.isPressed();
    }

    public boolean isArmed() {
        return (EventSource.isPainting(this.eventSource) && EventSource.isForcedSelected(this.eventSource)) ? !super.isArmed() : super.isArmed();
    }

}
