package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the graph view.
 */
class ForwardingActionListener implements ActionListener {

    final GraphView view;

    /**
     * Constructor
     */
    ForwardingActionListener(GraphView asg) {
        this.view = asg;
    }

    public void actionPerformed(ActionEvent e) {
        this.view.handleMenuAction(e);
    }
}
