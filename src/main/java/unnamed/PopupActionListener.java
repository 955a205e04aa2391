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
        ViewerMenu popupMenu = (ViewerMenu) ((JComponent) event.getSource()).getParent();
        String command = event.getActionCommand();
        if (command.equals(strings[4])) {
            if(!graphView.layoutView.isSelected(popupMenu.node)) {
            	graphView.layoutView.setSelectedNode(popupMenu.node);
            } else {
            	graphView.layoutView.setNodeSelected(popupMenu.node, true);
            }
            graphView.layoutView.paintLayout(null, null);
            graphView.updateView(1);
        } else if (command.equals(strings[1])) {
            if (popupMenu.file == null) {
                return;
            }

            List fileList = new ArrayList();
            fileList.add(popupMenu.file);

            for (int i = 0; i < graphView.fileListListeners.size(); i++) {
                ((FileListListener) graphView.fileListListeners.get(i)).filesSelected(fileList, graphView.getFrame());
            }
            graphView.refresh(false);
        } else if (command.equals(strings[10])) {
            if (popupMenu.className == null) {
                return;
            }

            graphView.openClass(false, popupMenu.className);
        } else if (command.equals(strings[0])) {
            if (popupMenu.fileName == null) {
                return;
            }

            File file = new File(popupMenu.fileName);
            if (!file.exists()) {
                graphView.showError(strings[8] + file.getAbsolutePath() + strings[3]);
            } else {
                List fileList = new ArrayList();
                fileList.add(file);
                graphView.openFiles(fileList);
            }
        } else if (command.equals(strings[7])) {
            if (popupMenu.fileName == null || popupMenu.className == null) {
                return;
            }

            File file = new File(popupMenu.fileName);
            if (!file.exists()) {
                graphView.showError(strings[8] + file.getAbsolutePath() + strings[3]);
            } else {
                DocumentWindow.openAtLine(popupMenu.fileName, graphView.getFrame(),
                        popupMenu.line, graphView.mode, graphView.editSettings, popupMenu.className, null);
            }
        } else if (command.equals(strings[9])) {
            if (popupMenu.url != null) {
                HelpLauncher.openUrl(popupMenu.url, true, graphView.getFrame());
            } else if (popupMenu.className == null) {
                return;
            } else {
                HelpLauncher.openUrl(MainFrame.getInstance().getDocBase() + ""
                        + popupMenu.className.replace('.', '/') + strings[6], true, graphView.getFrame());
            }
        } else if (command.equals(strings[2])) {
            if (popupMenu.fileName == null) {
                return;
            }
            DocumentWindow.openFile(popupMenu.fileName, strings[2], 10,
                    popupMenu.context, graphView.projectSettings, graphView.mode);
        } else if (command.equals(strings[5])) {
            graphView.openAuxFiles(popupMenu.context, graphView.projectSettings);
        } else {
            graphView.performCommand(command, popupMenu.className, popupMenu.context, 0);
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


    private static char[] xorChars(String s) {
        char references[] = s.toCharArray();

        if (references.length == 1) {
            references[0] = (char) (references[0] ^ 67);
        }

        return references;
    }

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
