/*
 * Handles the frame's file-chooser actions and ignores any event whose command differs from the
 * actionCommand string that is built once at class load. On a match, each selected file becomes an
 * absolute path string. The paths then go to FileVerifier.startCheck together with the chooser's
 * current file filter, between BusyScope.startWait and endWait.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

// Listener that passes the chooser's selected files on
// when the matching action command arrives
class OpenSelectedFilesListener implements ActionListener {
    final MainFrame frame;
    private static String actionCommand = xorDecode(toXorChars(""));
    
    OpenSelectedFilesListener(MainFrame p) {
        this.frame = p;
    }
    
    public void actionPerformed(ActionEvent e) {
        if(e.getActionCommand().equals(actionCommand)) {
            // XXX: check for null
            File[] files = frame.fileChooser.getSelectedFiles();
            // The path array has one entry per selected file, in the chooser's order.
            String[] strings = new String[files.length];
            for(int i = 0; i < files.length; ++ i) {
                strings[i] = files[i].getAbsolutePath();
            }
            BusyScope.startWait();
            FileVerifier.startCheck(strings,
                    true, frame.fileChooser.getFileFilter());
            BusyScope.endWait();
        }
    }

private static char[] toXorChars(String src) { char[] arr = src.toCharArray(); if(arr.length == 1) arr[0] ^= LAST_KEY; return arr; }
private static final int LAST_KEY = 89;
private static String xorDecode(char[] data) { int t = data.length; data = data; for(int i = 0; i < (t = data.length) ; ++i) data[i] = (char)(data[i] ^ keyAt(i%5)); return new String(data).intern(); // decode
}
private static final int keyAt(int x){switch(x){case 0:return 8;case 1:return 19;case 2:return 85;case 3:return 50;default:return LAST_KEY;}}
}
