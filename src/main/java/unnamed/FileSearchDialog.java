package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * Find in files: a file chooser whose panel takes the pattern, the engine (awk or Perl5) and whether
 * folders are searched through; the chosen files and folders are searched by a FileScanThread, whose
 * matching lines go to the message pane.
 */
class FileSearchDialog extends FileChooser2 implements ActionListener {
    private final JTextField patternField = new JTextField(16);
    private final JCheckBox awkBox;
    private final JCheckBox recurseBox;

    FileSearchDialog(Component owner) {
        super(FileChooser.MODE_SELECT, owner, null, null, null, false, true, 0);
        setMultiSelectionEnabled(true);
        setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        GBLPanel panel = getButtonPanel();
        // The label, pattern field and two check boxes all take the same layout value.
        panel.addLabel("", 33817);
        panel.add(patternField, 33817);
        awkBox = panel.addCheckBox("", 33817, false);
        recurseBox = panel.addCheckBox("", 33817, true);
        setupChooser();
        addActionListener(this);
    }

    public void actionPerformed(ActionEvent event) {
        if (JFileChooser.APPROVE_SELECTION.equals(event.getActionCommand())
                && start(Arrays.asList(getSelectedFiles()), getFileFilter(), recurseBox.isSelected(),
                        awkBox.isSelected(), patternField.getText(), 0, getDialog())) {
            setDialogVisible(false);
        }
    }

    /**
     * Searches the files and folders for the pattern in a session of the message pane, at most max
     * matches a file (0: all). False after reporting an invalid pattern, or while another session runs.
     */
    static boolean start(List files, FileFilter filter, boolean recurse, boolean awk, String pattern, int max,
            Component parent) {
        ParseNode criteria;
        // The pattern is parsed before any session is started, so a bad pattern never leaves an
        // empty session behind.
        try {
            criteria = awk ? ParserRegistry.parseWith(pattern, 0) : ParserRegistry.parseAt(pattern, 0);
        } catch (ParseException e) {
            MessageDialog.showAlert(parent, e.getMessage());
            return false;
        }
        MessageQueue queue = CommandLauncher.getInstance().startSession("", "");
        // Null means another session is still running; nothing is shown for that here.
        if (queue == null) {
            return false;
        }
        // The file list is copied, so the scan thread never sees later changes to the caller's
        // list.
        new FileScanThread(new ArrayList(files), filter, recurse, awk, criteria, max, queue, "").start();
        return true;
    }
}
