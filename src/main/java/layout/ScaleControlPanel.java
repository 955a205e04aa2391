package layout;

import flgl.util.ExpFmt;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A row of zoom buttons with a field that shows the current scale. A button
 * with a negative scale divides by it, one below 1000 multiplies, and one of
 * 1000 or more sets the scale to its value less 1000.
 */
public class ScaleControlPanel extends JPanel {

    public ScaleControlPanel(double[] scales, String[] labels) {
        // false makes the panel not double buffered.
        super(false);
        ScaleControlListener listener = new ScaleControlListener(this);
        for (int i = 0; i < scales.length; i++) {
            // Scales and labels pair up by index, so labels needs at least as many entries as
            // scales.
            ScaleButton button = new ScaleButton(labels[i], scales[i]);
            button.addActionListener(listener);
            add(button);
        }
        scaleField = new JTextField(6);
        scaleField.setEditable(false);
        add(scaleField);
        // Must come after scaleField is made, since setValue writes the field; the scale starts at
        // 1.
        setValue(1.0);
    }

    public double getValue() {
        return scaleValue;
    }

    public void setValue(double value) {
        scaleValue = value;
        scaleField.setText(ExpFmt.format(value, 6));
    }

    double scaleValue;

    final JTextField scaleField;

    ScaleElement scaleTarget;
}
