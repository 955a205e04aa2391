package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Asks which of the open projects that hold a file is meant; modal.
 */
class ProjectChooserDialog extends AutoPositionDialog implements ActionListener {

    private final JList projectList;
    private final JButton okButton;
    private boolean confirmed;

    ProjectChooserDialog(Dialog owner, File file) {
        super(owner, true);
        projectList = new JList(Project.findProjectsFor(file).toArray());
        okButton = new JButton("");
        build();
    }

    ProjectChooserDialog(Frame owner, File file) {
        super(owner);
        setModal(true);
        projectList = new JList(Project.findProjectsFor(file).toArray());
        okButton = new JButton("");
        build();
    }

    private void build() {
        projectList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        if (projectList.getModel().getSize() > 0)
            projectList.setSelectedIndex(0);
        getContentPane().add(new JScrollPane(projectList), BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        okButton.addActionListener(this);
        buttons.add(okButton);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    public void actionPerformed(ActionEvent e) {
        confirmed = projectList.getSelectedValue() != null;
        setVisible(false);
    }

    boolean isConfirmed() {
        return confirmed;
    }

    Project getSelectedProject() {
        return confirmed ? (Project) projectList.getSelectedValue() : null;
    }
}
