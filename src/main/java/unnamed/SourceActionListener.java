/*
 * Refreshes the action held by the event's source, which must be an EventSource.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SourceActionListener implements ActionListener
{
    public void actionPerformed (ActionEvent event)
    {
        EventSource source = (EventSource)event.getSource();
        source.action.refresh();
    }
}
