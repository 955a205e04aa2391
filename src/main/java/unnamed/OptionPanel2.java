/*
 * Row of toggle buttons that reads and writes a setting as an integer bit mask. The buttons are
 * radio buttons in one group when exclusive, and independent checkboxes otherwise. Bit 0 belongs
 * to the last button, bit 1 to the one before it, and so on toward the first.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

public class OptionPanel2 extends GBLPanel
    implements EditableTarget
{
    // The value is a bit mask; the last button is the lowest bit
    public void setSettingValue(Object obj)
    {
        int i = ((Integer)obj).intValue();
        int j = 1;
        // Bits beyond the number of buttons are ignored. With three buttons and value 5, binary
        // 101, the first and last buttons are selected and the middle one is cleared.
        for(int k = buttons.length - 1; k >= 0; k--)
        {
            buttons[k].setSelected((i & j) != 0);
            j <<= 1;
        }

    }

    public void setEditable(boolean flag)
    {
        for(int i = buttons.length - 1; i >= 0; i--)
            buttons[i].setEnabled(flag);

    }

    public Object getSettingValue()
    {
        int i = 0;
        int j = 1;
        // This is the inverse of setSettingValue, so each selected button adds its bit. With three
        // buttons and only the first selected, the result is 4.
        for(int k = buttons.length - 1; k >= 0; k--)
        {
            if(buttons[k].isSelected())
                i += j;
            j <<= 1;
        }

        return Integer.valueOf(i);
    }

    public OptionPanel2(String as[], boolean flag)
    {
        exclusive = flag;
        buttons = new JToggleButton[as.length];
        ButtonGroup buttongroup = null;
        // In exclusive mode the group makes selecting one radio button clear the others.
        if(exclusive)
            buttongroup = new ButtonGroup();
        for(int i = 0; i < as.length; i++)
        {
            if(exclusive)
            {
                buttons[i] = new JRadioButton(as[i]);
                buttongroup.add(buttons[i]);
            } else
            {
                buttons[i] = new JCheckBox(as[i]);
            }
            // Zero margins keep the buttons compact.
            buttons[i].setMargin(new Insets(0, 0, 0, 0));
            add(buttons[i], 1418);
        }

        // Completes the GBLPanel layout once every button has been added.
        finish();
    }

    protected JToggleButton buttons[];
    protected boolean exclusive;
}
