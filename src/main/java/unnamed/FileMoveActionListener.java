package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Moves the files chosen in a project's import chooser into the project's folder (the start folder while the
 * project has no file yet) and adds them to the project.
 */
class FileMoveActionListener implements ActionListener {

    final Project project;

    FileMoveActionListener(Project project) {
        this.project = project;
    }

    public void actionPerformed(ActionEvent e) {
        if (!e.getActionCommand().equals(JFileChooser.APPROVE_SELECTION))
            return;
        File folder = (project.getFile() == null) ? MainFrame.getStartDirectory() : project.getFile().getParentFile();
        File[] files = project.importChooser.getSelectedFiles();
        boolean changed = false;
        for (int i = 0; i < files.length; i++) {
            File target = new File(folder, files[i].getName());
            if (!target.exists() && files[i].renameTo(target))
                changed |= project.updateEntry(target, true);
            else
                MessageDialog.showAlert(project.importChooser.getDialog(), FileIo.describeMissingFile(target));
        }
        if (changed)
            MainFrame.getInstance().markModified(project);
    }
}
