/*
 * On an action whose command matches a fixed key, collects the absolute paths of the files
 * selected in the MainFrame's chooser. It passes them, with the chooser's current filter and
 * level, to FileSimilarity.compareFiles. The comparison runs between BusyScope.startWait and
 * BusyScope.endWait.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class FileOpenListener implements ActionListener {
    
    final MainFrame mainFrame;
    static String openCommand = fromXorChars(toXorChars(""));
    
    FileOpenListener(MainFrame mainFrame1) {
        super();
        this.mainFrame = mainFrame1;
    }
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals(openCommand)){
            File[] selectedFiles = mainFrame.fileChooser.getSelectedFiles();
            // Paths keep the chooser's selection order; an empty selection passes an empty array.
            String[] filenames = new String[selectedFiles.length];
            for (int i = 0; i < selectedFiles.length; i++) {
                filenames[i] = selectedFiles[i].getAbsolutePath();
            }
            // startWait is called just before the comparison and endWait just after it, so the two
            // calls pair up around the work.
            BusyScope.startWait();
            FileSimilarity.compareFiles(filenames,
                mainFrame.fileChooser.getFileFilter(),
                mainFrame.fileChooser.getLevel());
            BusyScope.endWait();
        }
    }

    private static char[] toXorChars(String s) { char[] chars = s.toCharArray(); if (chars.length == 1) { chars[0] = (char)(chars[0] ^ 0x14); } return chars; }
    private static String fromXorChars(char[] chars) { int length = chars.length; char[] out = chars; for (int i = 0; length > i; i++) { char[] buf = out; int idx = i; char ch = buf[idx]; int key; switch (i % 5) { case 0: key = 0x12; break; case 1: key = 0x1f; break; case 2: key = 0x7d; break; case 3: key = 0x41; break; default: key = 0x14; } buf[idx] = (char)(ch ^ key); } return new String(out).intern(); }
}
