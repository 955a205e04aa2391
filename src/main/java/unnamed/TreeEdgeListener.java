/*
 * Action listener for the buttons of an EdgeChoice inside a GraphView, dispatching on the action
 * command. labels[2] marks the choice's edge as selected, repaints the layout and refreshes the
 * details; labels[3] passes the view's document to MainFrame.handleAction under command labels[0];
 * labels[1] opens the view's content with openFileWith. The last two both hand over the view's
 * stop button.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

class TreeEdgeListener implements ActionListener {
    final GraphView graphView;
    private static String[] labels;

    TreeEdgeListener(GraphView graphView) {
        this.graphView = graphView;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The cast runs before the command is checked, so every event source must be a JComponent
        // whose parent is an EdgeChoice.
        EdgeChoice choice = (EdgeChoice)((JComponent)event.getSource()).getParent();
        String command = event.getActionCommand();
        if (command.equals(labels[2])) {
            this.graphView.layout.setEdgeSelected(choice.edge, true);
            this.graphView.layout.paintLayout(null, null);
            this.graphView.updateDetails(1);
        } else if (command.equals(labels[3])) {
            MainFrame.getInstance().handleAction(labels[0], new Project[]{this.graphView.document}, this.graphView.stopButton);
        } else if (command.equals(labels[1])) {
            this.graphView.openFileWith(this.graphView.getContentContainer(), this.graphView.stopButton);
        }
    }

    /**
     * Only one-character inputs are altered before decode.
     */
    private static char[] encodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 0x6f);
        }
        return chars;
    }

    // Reverses the XOR scrambling of the label strings.
    private static String decode(char[] chars) {
        // The key cycles with the index modulo 5, and the result is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 111;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        // Filled once at class load, before any action is handled.
        String[] s = new String[4];
        s[0] = TreeEdgeListener.decode(TreeEdgeListener.encodeChars(""));
        s[1] = TreeEdgeListener.decode(TreeEdgeListener.encodeChars(""));
        s[2] = TreeEdgeListener.decode(TreeEdgeListener.encodeChars(""));
        s[3] = TreeEdgeListener.decode(TreeEdgeListener.encodeChars(""));
        labels = s;
    }
}
