/*
 * Panel that draws its owner window's current image at the top-left corner and draws nothing while
 * that image is null.
 */
package unnamed;

import java.awt.Graphics;

import javax.swing.JPanel;

class ImagePanel extends JPanel
{
    ImagePanel(BaseWindow basewindow, 
            boolean flag)
    {
        super(flag);
        owner = basewindow;
    }

    @Override
    public void paint(Graphics g)
    {
        // Overriding paint rather than paintComponent means borders and child components are not
        // painted.
        if(owner.image != null)
            g.drawImage(owner.image, 0, 0, null);
    }

    final BaseWindow owner;
}
