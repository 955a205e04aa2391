package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

/**
 * A project's record run: the script text it runs, the classes it covers (a table of ClassNameEntry rows,
 * which EntryDialog edits) and whether it runs in the background. Its state is kept in the project file.
 */
class RecordDialog extends AutoPositionDialog implements ActionListener {

    final UpdateHandler handler;
    final String baseName;
    private final JTextArea contentArea = new JTextArea(12, 40);
    private final JCheckBox backgroundBox = new JCheckBox("");
    /** The rows of the classes the run covers. */
    final InsertionTable fieldList = new InsertionTable(1, null);
    /**
     * The cast relies on InsertionTable building a CheckedRowTableModel; any other model fails
     * here with ClassCastException.
     */
    final CheckedRowTableModel tableModel = (CheckedRowTableModel) fieldList.getModel();
    /**
     * Created on first use and reused for every later row.
     */
    private EntryDialog entryDialog;
    private final JButton runButton = new JButton("");

    RecordDialog(Frame owner, String baseName, UpdateHandler handler) {
        super(owner);
        this.baseName = baseName;
        this.handler = handler;
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                new ViewportBackgroundScrollPane(this, fieldList), new JScrollPane(contentArea));
        fieldList.getSelectionModel().addListSelectionListener(new SelectionRefreshListener2(this));
        getContentPane().add(split, BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        buttons.add(backgroundBox);
        runButton.addActionListener(this);
        buttons.add(runButton);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    /** Takes the state collectData made, or clears it for null. */
    void loadData(String data) {
        if (data == null) {
            contentArea.setText("");
            backgroundBox.setSelected(false);
            return;
        }
        // The fields are those collectData writes: background flag, then script text.
        String[] part = TabDelimitedText.splitRange(data, 0, data.length());
        // Any non-empty first field means background, and a missing field means foreground.
        backgroundBox.setSelected(part.length > 0 && part[0].length() > 0);
        // A missing second field leaves the script empty rather than failing.
        contentArea.setText(part.length > 1 ? part[1] : "");
    }

    String collectData() {
        // Background is stored as "1" or an empty field, which loadData tests by length.
        return TabDelimitedText.joinEscaped(new String[] {backgroundBox.isSelected() ? "1" : "", contentArea.getText()});
    }

    /** Lists the classes of the class files the run covers. */
    void syncRecords(List files) {
        // All rows are replaced, so the earlier ClassNameEntry rows and their texts are dropped.
        tableModel.clearRows();
        for (int i = 0; i < files.size(); i++) {
            String name = ((File) files.get(i)).getName();
            // Only the last extension goes: Foo.class gives Foo, a.b.class gives a.b, and a name
            // with no dot is kept whole.
            int end = name.lastIndexOf('.');
            tableModel.addRow(new ClassNameEntry(this, end < 0 ? name : name.substring(0, end), false));
        }
    }

    /** The selected row opens in the entry dialog, where its texts can be changed. */
    void showRecord(ClassNameEntry entry) {
        // With no row selected nothing opens.
        if (entry == null)
            return;
        if (entryDialog == null)
            entryDialog = new EntryDialog(this);
        entryDialog.loadEntry(entry);
        entryDialog.setLocationRelativeTo(this);
        entryDialog.setVisible(true);
    }

    String getContent() {
        return contentArea.getText();
    }

    boolean runsInBackground() {
        return backgroundBox.isSelected();
    }

    public void actionPerformed(ActionEvent e) {
        // Starting the run is left to the handler, which receives this dialog.
        handler.runRecord(this);
    }
}
