/*
 * Lays out a button panel holding five buttons at 400 by 300 and checks that the fifth button gets
 * a nonzero width.
 */
package flgl.gui_util;

import static org.junit.Assert.assertTrue;

import javax.swing.JButton;

import org.junit.Test;

public class ButtonPanelLayoutTest {

    @Test
    public void fiveButtonsOnFourRowsAreAllLaidOut() {
        GBLPanel.ButtonPanel panel = new GBLPanel.ButtonPanel(8, 4);
        for (int i = 0; i < 5; i++)
            panel.add(new JButton("b" + i));
        panel.setSize(400, 300);
        panel.doLayout();
        assertTrue(panel.getComponent(4).getWidth() > 0);
    }
}
