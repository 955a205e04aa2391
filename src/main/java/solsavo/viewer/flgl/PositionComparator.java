/*
 * Orders TreeNode2 entries by where their graph nodes currently sit along the sibling axis of the
 * owning TreeAlgorithm. That axis is x for the 'u' and 'd' orientations and y otherwise.
 * TreeAlgorithm uses it to sort children before linking them, so the layout keeps their existing
 * left-to-right order.
 */
package solsavo.viewer.flgl;

import flgl.graph.Node;

import java.util.Comparator;

class PositionComparator implements Comparator {
    final TreeAlgorithm treeAlgorithm;

    PositionComparator(TreeAlgorithm treeAlgorithm)
    {
        this.treeAlgorithm = treeAlgorithm;
    }

    public int comparePositions(TreeNode2 t1, TreeNode2 t2) {
        int ret = 0;

        Node a = t1.node;
        Node b = t2.node;
        double val1, val2;
        if (treeAlgorithm.orientation == 'u' || treeAlgorithm.orientation == 'd') {
            val1 = a.getX();
            val2 = b.getX();
        } else {
            val1 = a.getY();
            val2 = b.getY();
        }
        // Equal coordinates give 0, so Arrays.sort keeps equal-positioned siblings in their
        // collection order.
        if (val1 < val2) {
            ret = -1;
        } else if (val1 > val2) {
            ret = 1;
        }
        return ret;
    }

    public int compare(Object o1, Object o2) {
        return comparePositions((TreeNode2) o1, (TreeNode2) o2);
    }
}
