/*
 * Opens a list of files one after another through DocumentWindow.openFileWithOptions, passing
 * itself as the callback so each notifyState call opens the next entry. When the list is used up,
 * or the callback reports any true flag or a nonzero t, it repopulates the GraphView's document
 * and clears its list and listener. Callers set files, index and listener before the first
 * notifyState call.
 */
package unnamed;

import java.util.List;

class FileTransferTask implements FlagCallback {
    

    public List files;
    public int index;
    public BooleanCallback listener;
    final GraphView graphView;
    private static String transferKey = fromXorChars(toXorChars(""));
    
    private FileTransferTask(final GraphView graphView) {
        this.graphView = graphView;
    }

    public void notifyState(boolean b, int t, boolean b2) {
        // With three files, the call made at index 3 ends the chain and runs populateView.
        if(index >= files.size() || b || t != 0 || b2){
            graphView.document.populateView(false, false, false, false);
            // After this reset, files is null, so a further notifyState call would fail on
            // files.size() unless files is set again.
            files = null;
            listener = null;
            return;
        }
        // index is advanced before the open call, so the next callback starts from the following
        // entry.
        DocumentWindow.openFileWithOptions(((FileEntry2)files.get(index++)).
            file.getAbsolutePath(), transferKey, 10, graphView.getContentContainer(),
            this, listener, graphView.document);
    }

    FileTransferTask(final GraphView graphView, final ReloadActionListener ref) { this(graphView); }

    private static char[] toXorChars(String s) { char[] chars = s.toCharArray(); if (chars.length == 1) { chars[0] = (char)(chars[0] ^ 0x65); } return chars; }
    private static String fromXorChars(char[] chars) { int length = chars.length; char[] out = chars; for (int i = 0; length > i; i++) { char[] buf = out; int idx = i; char ch = buf[idx]; int key; switch (i % 5) { case 0: key = 0x62; break; case 1: key = 0x75; break; case 2: key = 0x5b; break; case 3: key = 0x27; break; default: key = 0x65; } buf[idx] = (char)(ch ^ key); } return new String(out).intern(); }
}
