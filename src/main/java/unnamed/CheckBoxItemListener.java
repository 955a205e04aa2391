/*
 * Keeps a PerfmatView's enabled flags in step with its check box menu items: the item's action
 * command picks the entry by name, the item's state becomes that entry's flag, and the view then
 * recomputes its maximum and repaints.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

class CheckBoxItemListener implements ActionListener
{
	final PerfmatView perfmatView;
	CheckBoxItemListener(PerfmatView p)
	{
		perfmatView=p;
	}
    public void actionPerformed(ActionEvent e)
    {
        String name = e.getActionCommand();
        boolean val = ((JCheckBoxMenuItem)e.getSource()).getState();
        for (int i = 0; i < perfmatView.names.length; i++)
        {
            if (name.equals(perfmatView.names[i]))
            {
                perfmatView.enabled[i] = val;
                break;
            }
        }

        perfmatView.computeMaxValue();
		perfmatView.canvas.repaint();
    }
};
