/*
 * Holds the per-node state of a TreeAlgorithm run: tree and sibling links, the level chain built
 * by firstWalk, and the preliminary position and subtree offset.
 */
package solsavo.viewer.flgl;

import flgl.graph.Node;

class TreeNode2 {
    public int level;
    public TreeNode2 parent, firstChild, lastChild, prevSibling, nextSibling;
    public TreeNode2 prevAtLevel, nextAtLevel;
    public boolean leaf;
    public double offset;
    public double prelimPosition;
    public boolean childrenLoaded;
    public Node extraNode;

    public Node node;

    /**
     * Stores itself in n.data, which TreeAlgorithm reads to tell placed nodes from unplaced ones.
     */
    public TreeNode2( Node n) {
        node = n;
        n.data = this;
    }

    /**
     * Used only for the fake root, whose node stays null.
     */
    public TreeNode2() {
    }
}
