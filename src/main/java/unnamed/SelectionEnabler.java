package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionEnabler implements ListSelectionListener {
    
    final FileChooserDialog2 fileChooserDialog;
    
    SelectionEnabler(final FileChooserDialog2 fileChooserDialog1) {
        this.fileChooserDialog = fileChooserDialog1;
    }
    
    public void
    valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting()){
            return;
        }
        if ((FileChooserDialog2.getList(fileChooserDialog).getSelectedIndex() >= 0) &&
                (Project.openProjects.size() != 0)) {
            FileChooserDialog2.getActionButton(fileChooserDialog).setEnabled(true);
            FileChooserDialog2.getHiddenCheckBox(fileChooserDialog).setEnabled(true);
        } else {
            FileChooserDialog2.getActionButton(fileChooserDialog).setEnabled(false);
            FileChooserDialog2.getHiddenCheckBox(fileChooserDialog).setEnabled(false);
        }
    }
}
