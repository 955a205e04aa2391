/*
 * Handles commands from a GraphView popup menu, finding the menu as the parent of the clicked item
 * and matching the action command against a table of strings. Each branch reads what it needs from
 * the menu (node, file, label, title, line or description) and returns quietly when that field is
 * null. Branches select a node, pass a file to the file listeners, open a class, a document or a
 * help location, remove a file, or open the parent directory. A command matching no entry is
 * handed to showMessage with the menu's label.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * PopupActionListener listens to popup menu
 *          actions.
 **/
class PopupActionListener implements ActionListener {

    final GraphView graphView;

    PopupActionListener(GraphView graphView) {
        this.graphView = graphView;
    }

    public void actionPerformed(ActionEvent event) {
        // The source must be a JComponent whose parent is a ViewerMenu, or one of the casts fails.
        ViewerMenu popupMenu = (ViewerMenu) ((JComponent) event.getSource()).getParent();
        String command = event.getActionCommand();
        if (command.equals(strings[4])) {
            // An unselected node becomes the selected node through setSelectedNode, while one
            // already selected only has its selected state set; the layout is repainted and the
            // details refreshed either way.
            if(!graphView.layout.isSelected(popupMenu.node)) {
            	graphView.layout.setSelectedNode(popupMenu.node);
            } else {
            	graphView.layout.setNodeSelected(popupMenu.node, true);
            }
            graphView.layout.paintLayout(null, null);
            graphView.updateDetails(1);
        } else if (command.equals(strings[1])) {
            if (popupMenu.file == null) {
                return;
            }

            // The same one-file list goes to every FileListListener in graphList before the
            // selection change is reported.
            List fileList = new ArrayList();
            fileList.add(popupMenu.file);

            for (int i = 0; i < graphView.graphList.size(); i++) {
                ((FileListListener) graphView.graphList.get(i)).showChooser(fileList, graphView.getContentContainer());
            }
            graphView.selectionsChanged(false);
        } else if (command.equals(strings[10])) {
            if (popupMenu.label == null) {
                return;
            }

            graphView.openClass(false, popupMenu.label);
        } else if (command.equals(strings[0])) {
            if (popupMenu.title == null) {
                return;
            }

            // The title is treated as a file path; a missing file produces an error naming its
            // absolute path, and an existing one is passed to notifyRemoved.
            File file = new File(popupMenu.title);
            if (!file.exists()) {
                graphView.showError(strings[8] + file.getAbsolutePath() + strings[3]);
            } else {
                List fileList = new ArrayList();
                fileList.add(file);
                graphView.notifyRemoved(fileList);
            }
        } else if (command.equals(strings[7])) {
            if (popupMenu.title == null || popupMenu.label == null) {
                return;
            }

            File file = new File(popupMenu.title);
            if (!file.exists()) {
                graphView.showError(strings[8] + file.getAbsolutePath() + strings[3]);
            } else {
                // Opens the title file at the menu's line, passing the label, the view's mode and
                // the document's settings.
                DocumentWindow.openAtLine(popupMenu.title, graphView.getContentContainer(),
                        popupMenu.line, graphView.mode, graphView.document.getSettings(), popupMenu.label, null);
            }
        } else if (command.equals(strings[9])) {
            // A description, when present, is the location opened; otherwise the label is turned
            // into a path under the documentation base, so "a.b.C" becomes "a/b/C" followed by a
            // table suffix.
            if (popupMenu.description != null) {
                HelpLauncher.openLocation(popupMenu.description, true, graphView.getContentContainer());
            } else if (popupMenu.label == null) {
                return;
            } else {
                HelpLauncher.openLocation(MainFrame.getInstance().getDocBase() + ""
                        + popupMenu.label.replace('.', '/') + strings[6], true, graphView.getContentContainer());
            }
        } else if (command.equals(strings[2])) {
            if (popupMenu.title == null) {
                return;
            }
            // The command string itself is passed on to openFile along with the title and the
            // menu's component.
            DocumentWindow.openFile(popupMenu.title, strings[2], 10,
                    popupMenu.component, graphView.document.getSettings(), graphView.mode);
        } else if (command.equals(strings[5])) {
            graphView.openParentDirectory();
        } else {
            // Unknown commands are shown as a message together with the label.
            graphView.showMessage(command, popupMenu.label, null, 0);
        }
    }


    private static String[] strings = {
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
    };


    /**
     * A one-character string gets an extra XOR with 67 before decode; any other length passes
     * through unchanged.
     */
    private static char[] xorChars(String s) {
        char references[] = s.toCharArray();

        if (references.length == 1) {
            references[0] = (char) (references[0] ^ 67);
        }

        return references;
    }

    /**
     * Each character is XORed in place with one of five keys chosen by its position modulo 5, and
     * the result is interned.
     */
    private static String decode(char[] references) {
        int len = references.length;

        for (int i = 0; i < len; i++) {
            char key;

            switch (i % 5) {
                case 0: {
                    key = 4;
                    break;
                }

                case 1: {
                    key = 17;
                    break;
                }

                case 2: {
                    key = 112;
                    break;
                }

                case 3: {
                    key = 80;
                    break;
                }

                default: {
                    key = 67;
                    break;
                }
            }

            references[i] = (char) (references[i] ^ key);
        }

        return new String(references).intern();
    }// decode

}
