/*
 * A label that reports its preferred size as its minimum, so a layout never shrinks it below the
 * room its text needs.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JLabel;

class MinSizeLabel extends JLabel
{
    final LayoutHost host;
    
    public MinSizeLabel(final LayoutHost host, final String text) {
        super(text);
        this.host = host;
    }
    
    @Override
    public Dimension getMinimumSize() {
        return this.getPreferredSize();
    }
}
