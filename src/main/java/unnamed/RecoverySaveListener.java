package unnamed;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Saves a project recovered from the cache under the file chosen for it.
 */
class RecoverySaveListener implements ActionListener {

    final FileChooserDialog chooser;
    final Project project;
    final Frame frame;

    RecoverySaveListener(FileChooserDialog chooser, Project project, Frame frame) {
        this.chooser = chooser;
        this.project = project;
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        if (!e.getActionCommand().equals(JFileChooser.APPROVE_SELECTION))
            return;
        File file = chooser.getSelectedFile();
        if (file != null && project.saveAs(file, frame))
            Project.pendingFile = file;
    }
}
