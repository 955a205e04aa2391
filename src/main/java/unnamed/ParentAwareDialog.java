package unnamed;

import java.awt.Frame;

// Dialog that notifies its GraphView when it gets hidden
class ParentAwareDialog extends BaseDialog {
    final GraphView view;

    ParentAwareDialog(GraphView p, Frame frame) {
        super(frame);
        this.view = p;
    }

    public void setVisible(boolean flag) {
        if(!flag && isVisible()) {
            view.setChildDialogShown(false);
        }

        super.setVisible(flag);
    }
}
