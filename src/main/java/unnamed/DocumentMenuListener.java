package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The main window's file commands for the editor windows: open, save, save as, reload, close,
 * find, control structure diagram on and off, print, print to a file and export as RTF, all but
 * open acting on the active editor window.
 */
class DocumentMenuListener implements ActionListener {
    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        // Open needs no active editor window, so it is handled before the lookup.
        if (command.equals("open")) {
            DocumentWindow.openChosen(MainFrame.getMainComponent());
            return;
        }
        DocumentWindow window = DocumentWindow.activeDocument();
        if (window == null) {
            // Every other command does nothing while no editor window is active.
            return;
        }
        if (command.equals("save")) {
            window.save();
        } else if (command.equals("saveas")) {
            window.saveAs();
        } else if (command.equals("reload")) {
            window.reload();
        } else if (command.equals("close")) {
            window.onHide();
        } else if (command.equals("find")) {
            window.showFindPanel();
        } else if (command.equals("csd")) {
            window.generateDiagram();
        } else if (command.equals("nocsd")) {
            window.removeDiagram();
        } else if (command.equals("print")) {
            // Printing, the PostScript file and RTF all go through print, told apart by the mode.
            window.print(PostScriptPrinter.MODE_PRINT);
        } else if (command.equals("printfile")) {
            window.print(PostScriptPrinter.MODE_SAVE_PS);
        } else if (command.equals("rtf")) {
            window.print(PostScriptPrinter.MODE_SAVE_ENCODED);
        }
    }
}
