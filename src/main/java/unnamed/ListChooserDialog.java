/*
 * Dialog that lists items and returns the index the user confirms. The constructor fills the list
 * model and lays out caption, list and buttons; showDialog returns after setVisible comes back,
 * and actionPerformed stores the result before disposing. The fourth label's command, or closing
 * the window, leaves the result at -1.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

class ListChooserDialog extends AutoPositionDialog implements ActionListener {
    private JList listView;
    /**
     * Result of showDialog; stays -1 unless a selected item is confirmed.
     */
    private int selectedIndex = -1;
    final GraphView graphView;

    private static String[] labels = {
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
    };

    public ListChooserDialog(GraphView graphView, Frame parent, Component forComponent, List items, int selectedIndex, String title, String caption) {
        super(parent, true);

        this.graphView = graphView;

        setPackTwice(true);
        setTitle(title);

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        GBLPanel panel = new GBLPanel();
        getContentPane().add(panel);

        listView = new FileList(new DefaultListModel());
        DefaultListModel nameList = (DefaultListModel)listView.getModel();

        // setSize fills the model with nulls so that every slot can be set by index; an empty item
        // list gives an empty model.
        nameList.setSize(items.size());
        for (int i = 0; i < items.size(); ++i) {
            nameList.set(i, items.get(i));
        }

        // A negative index leaves the list with nothing selected.
        if (selectedIndex >= 0) {
            listView.setSelectedIndex(selectedIndex);
        }

        panel.add(new InfoLabel(caption), 519);
        panel.add(new JScrollPane(listView), 31);

        panel.addButtonPanel(labels[0], labels[1], 515, this);
        panel.finish();

        pack();
        setLocationRelativeTo(forComponent);
    }

    /**
     * Reads the field only after setVisible returns, when actionPerformed has had its chance to
     * set it.
     */
    public int showDialog() {
        setVisible(true);

        return selectedIndex;
    }

    public void actionPerformed(ActionEvent event) {
        // The fourth label's command closes the dialog without touching the result.
        if (event.getActionCommand().equals(labels[3])) {
            dispose();
            return;
        }

        int selectedIndex = listView.getSelectedIndex();
        // With nothing selected, any other command shows an alert and keeps the dialog open for
        // another try.
        if (selectedIndex < 0) {
            MessageDialog.showAlert(this, labels[2]);
            return;
        }

        // Stored before dispose so that showDialog returns it.
        this.selectedIndex = selectedIndex;

        dispose();
    }

    private static char[] scrambleChars(String s) {
        char[] buf = s.toCharArray();
        if (buf.length == 1) {
            buf[0] ^= 0x44;
        }
        return buf;
    }

    /**
     * XORs each character with one of five keys by index mod 5 and interns the result, so equals
     * checks against action commands match.
     */
    private static String unscrambleString(char[] buf) {
        for (int i = 0; i < buf.length; i++) {
            int salt;
            switch (i % 5) {
                case 0: salt = 0x5e; break;
                case 1: salt = 0x52; break;
                case 2: salt = 0x56; break;
                case 3: salt = 0x07; break;
                default: salt = 0x44; break;
            }
            buf[i] ^= salt;
        }
        String newStr = (new String(buf)).intern();

        return newStr;
    }
}
