/*
 * Overrides the text this TooltipTree subclass shows for each node. A DefaultMutableTreeNode
 * holding a PathFile shows its base name, a separator fixed at class load, and its directory path.
 * Every other value falls back to the superclass text.
 */
package unnamed;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

class TreeNodeTextRenderer extends TooltipTree {

    final MainFrame mainFrame;
    private static String separator = fromXorChars(toXorChars(""));

    TreeNodeTextRenderer(final MainFrame mainFrame, final TreeNode treenode) {
        super(treenode);
        
        this.mainFrame = mainFrame;
    }
    
    /**
     * The boolean and row arguments matter only on the fallback path, where they are passed to the
     * superclass unchanged.
     */
    public String convertValueToText(Object obj, boolean s, boolean e,
        boolean leaf, int row, boolean f) {
        
        // Only the user object is checked, so a PathFile passed directly rather than inside a
        // DefaultMutableTreeNode gets the default text.
        if (obj instanceof DefaultMutableTreeNode) {
            Object userObject = ((DefaultMutableTreeNode)obj).getUserObject();
            if (userObject instanceof PathFile) {
                PathFile pathFile = (PathFile)userObject;
                return pathFile.getBaseName() +
                    separator +
                    pathFile.getDirectoryPath();
            }
        }

        return super.convertValueToText(obj, s, e, leaf, row, f);
    }

    private static char[] toXorChars(String s) { char[] chars = s.toCharArray(); if (chars.length == 1) { chars[0] = (char)(chars[0] ^ 0x2c); } return chars; }
    private static String fromXorChars(char[] chars) { int length = chars.length; char[] out = chars; for (int i = 0; length > i; i++) { char[] buf = out; int idx = i; char ch = buf[idx]; int key; switch (i % 5) { case 0: key = 0x25; break; case 1: key = 0x70; break; case 2: key = 0x3e; break; case 3: key = 0x5d; break; default: key = 0x2c; } buf[idx] = (char)(ch ^ key); } return new String(out).intern(); }
}
