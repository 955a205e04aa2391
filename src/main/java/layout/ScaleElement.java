package layout;

import java.util.ArrayList;
import java.util.List;

/**
 * The scale of a view, with the controls that show it.
 */
abstract class ScaleElement {
    final List<ScaleControlPanel> controls = new ArrayList<ScaleControlPanel>();

    /** Sets the scale of the view. */
    public abstract void setScale(double scale);

    /** Tells whether the user is still dragging a control. */
    public abstract void setAdjusting(boolean adjusting);

    /** Sets the scale asked for by a control, and shows it on the other controls. */
    public void setScale(double scale, Object source) {
        // The view changes first; the controls only show the new value.
        setScale(scale);
        for (ScaleControlPanel control : controls) {
            // The control the user moved already shows this value, so only the others are set.
            if (control != source) {
                control.setValue(scale);
            }
        }
    }
}
