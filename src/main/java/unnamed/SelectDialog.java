/*
 * Builds a modal dialog over the given frame or dialog that shows the text read-only in a
 * word-wrapped, scrolling area, with a single OK button that disposes it.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The information dialog of the debug panel: a title and a text to read, closed with one button.
 */
class SelectDialog extends JDialog implements ActionListener {
    final EditorCallback owner;

    SelectDialog(JFrame frame, String title, String text, EditorCallback owner, int mode) {
        super(frame, title, true);
        this.owner = owner;
        build(text);
    }

    SelectDialog(JDialog dialog, String title, String text, EditorCallback owner, int mode) {
        super(dialog, title, true);
        this.owner = owner;
        build(text);
    }

    /**
     * Both constructors end here; pack sizes the dialog to the 12-row, 50-column text area plus
     * the button row.
     */
    private void build(String text) {
        JTextArea area = new JTextArea(text, 12, 50);
        area.setEditable(false);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        getContentPane().add(new JScrollPane(area), BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        JButton ok = new JButton("OK");
        ok.addActionListener(this);
        buttons.add(ok);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    /**
     * The OK button is the only action source registered, so any action closes the dialog.
     */
    public void actionPerformed(ActionEvent e) {
        dispose();
    }
}
