package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

/**
 * A project's record run: the script text it runs, the class files it covers and whether it
 * runs in the background. Its state is kept in the project file.
 */
class RecordDialog extends AutoPositionDialog implements ActionListener {

    final UpdateHandler handler;
    final String baseName;
    private final JTextArea contentArea = new JTextArea(12, 40);
    private final JCheckBox backgroundBox = new JCheckBox("");
    private final DefaultListModel recordModel = new DefaultListModel();
    private final JButton runButton = new JButton("");

    RecordDialog(Frame owner, String baseName, UpdateHandler handler) {
        super(owner);
        this.baseName = baseName;
        this.handler = handler;
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                new JScrollPane(new JList(recordModel)), new JScrollPane(contentArea));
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
        String[] part = TabDelimitedText.splitRange(data, 0, data.length());
        backgroundBox.setSelected(part.length > 0 && part[0].length() > 0);
        contentArea.setText(part.length > 1 ? part[1] : "");
    }

    String collectData() {
        return TabDelimitedText.joinEscaped(new String[] {backgroundBox.isSelected() ? "1" : "", contentArea.getText()});
    }

    /** Lists the class files the run covers. */
    void syncRecords(List files) {
        recordModel.clear();
        for (int i = 0; i < files.size(); i++)
            recordModel.addElement(((File) files.get(i)).getName());
    }

    String getContent() {
        return contentArea.getText();
    }

    boolean runsInBackground() {
        return backgroundBox.isSelected();
    }

    public void actionPerformed(ActionEvent e) {
        handler.runRecord(this);
    }
}
