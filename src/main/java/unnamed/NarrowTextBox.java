/*
 * Input field reporting preferred width 0, so the layout alone sets its width.
 */
package unnamed;

import java.awt.Dimension;

public class NarrowTextBox extends InputField {
    @Override
    public Dimension getPreferredSize() {
        Dimension dim = super.getPreferredSize();
        dim.width = 0;
        return dim;
    }
}
