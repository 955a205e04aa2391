/*
 * Lays out the visible part of a graph as a tiered tree. compute finds the roots and builds a
 * TreeNode2 tree under a node-less fake root. firstWalk and apportion then give each node a
 * preliminary position along the sibling axis, measureLevels sizes each tier, and assignPositions
 * writes the final coordinates. Every laid-out node is then shifted so the chosen root keeps its
 * old position, and tree edges may get two bends. Each Node's data field holds its TreeNode2
 * during the run, with null meaning "not yet in the tree", and compute clears data on every node
 * before a successful return.
 */
package solsavo.viewer.flgl;

import flgl.algorithm.GraphAlgorithm;
import flgl.algorithm.GraphUpdate;
import flgl.graph.Edge;
import flgl.graph.Graph;
import flgl.graph.Node;
import flgl.util.DPoint;
import flgl.util.DPoint3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class TreeAlgorithm implements GraphAlgorithm {
    /**
     * 'u' and 'd' stack levels along y and spread siblings along x; 'l' and 'r' swap the axes. It
     * is package-visible because PositionComparator reads it.
     */
    char orientation;
    private Graph graph;
    /**
     * Root position captured before layout and used to translate the result back.
     */
    private DPoint origin;
    private int maxDepth;
    /**
     * Per-level tail of the prevAtLevel/nextAtLevel chain while firstWalk runs, indexed by
     * TreeNode2.level from 0 to maxDepth.
     */
    private TreeNode2[] lastAtLevel;
    /**
     * Largest node extent along the level axis at each level; a level with no nodes stays 0.
     */
    private double[] levelWidths;
    /**
     * Extra level-axis displacement of each level: half of each tier's depth is added on both
     * sides, e.g. widths 20 and 40 give offsets 0 and 30.
     */
    private double[] levelOffsets;
    private double levelSpacing;
    /**
     * Gap between neighbouring subtrees in apportion, while nodeSeparation is the gap between
     * adjacent siblings in firstWalk; compute sets both from the same update spacing.
     */
    private double siblingSpacing;
    private double nodeSeparation;
    public static final int ALL = 0;
    public static final int SELECTED = 1;
    private int mode = ALL;
    private Node root;
    private boolean bendEdges = true;
    private Comparator comparator = new PositionComparator(this);

   /**
    * Built once at class load and returned by compute when no root can be found.
    */
   private static String noRootMessage = xorToString(toXorChars(""));
    
    /**
     * The orientation must be 'r', 'l', 'd' or 'u'.
     */
    public TreeAlgorithm(char orient) {
        orientation = orient;
    }

    /**
     * Set the mode to ALL or SELECTED.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Set the root of the current tree, or null for the graph layout to choose an appropriate root node.
     *
     * @param root set this to fix the layout root to the specified node.
     */
    public void setRoot(Node root) {
        this.root = root;
    }

    /**
     * Return the current fixed root node, or null if not set.
     *
     * @return null if the graph layout will choose the root, otherwise the preset root (or source)
     *         node for the tree layout.
     */
    public Node getRoot() {
        return root;
    }

    /**
     * Set to true to bend edges so that children nodes connect to their parent in approximately
     * an orthogonal fashion.
     */
    public void setBendEdges(boolean bendEdges) {
        this.bendEdges = bendEdges;
    }

    /**
     * Get bend edges flag.
     *
     * @return current setting of bendEdges flag.
     */
    public boolean getBendEdges() {
        return bendEdges;
    }

    /**
     * Lays out the graph as a tree.
     *
     * @return String containing any error messages, or null if none.
     */
    public String compute(Graph g, GraphUpdate update) {
        // Shadows the field and ends as the node whose position is preserved; with several
        // directed roots it is the last one in node order.
        Node root = null;
        List roots = new ArrayList();
        int rootCount = 0;

        if (this.root != null) {
            root = this.root;
            rootCount = 1;
            roots.add(root);
        } else if (g.isDirected()) {
            // A fresh object, so any non-null data after this loop means "has a counted in-edge".
            Object marker = new Object();
            // "mark" all the nodes with in-edges
            Iterator i = g.getEdges();
            while (i.hasNext()) {
                Edge e = (Edge) i.next();
                if (!e.isVisible()) {
                    continue;
                }
                // In SELECTED mode an edge only counts when its tail is selected, so a selected
                // node whose parents are all unselected becomes a root.
                if (!(mode == ALL || update.isSelected(e.getTail()))) {
                    continue;
                }
                e.getHead().data = marker;
            }
            // now find the roots
            for (Node n = g.firstNode(); n != null; n = g.nextNode(n)) {
                // Unmarked nodes are roots; every other node has data reset to null here, since
                // buildTree treats non-null data as already placed.
                if (!n.isVisible()) {
                    n.data = null;
                    continue;
                }
                if (!(mode == ALL || update.isSelected(n))) {
                    n.data = null;

                    continue;
                }
                if (n.data == null) {
                    root = n;
                    roots.add(n);
                    rootCount++;
                } else {
                    // clean up
                    n.data = null;
                }
            }
        } else {
            // if undirected, we just use the selected node
            root = update.getSelectedNode();
            // Undirected graphs use the selected node as the single root; with no selection the
            // layout stops below.
            rootCount = root != null ? 1 : 0;
            if (rootCount > 0) {
                roots.add(root);
            }
        }

        // Returns before any node is moved.
        if (rootCount == 0) {
            return noRootMessage;
        }

        // Levels stack along y in vertical orientations, so vertical spacing separates levels and
        // horizontal spacing separates siblings; 'l' and 'r' swap them.
        if (orientation == 'u' || orientation == 'd') {
            levelSpacing = update.getVSpacing();
            nodeSeparation = update.getHSpacing();
            siblingSpacing = nodeSeparation;
        } else {
            // default RIGHT or LEFT
            levelSpacing = update.getHSpacing();
            nodeSeparation = update.getVSpacing();
            siblingSpacing = nodeSeparation;
        }

        // remember the root position
        origin = root.getPosition();

        // graph must be set before buildTree because expandNode looks up edges through it;
        // maxDepth is reset because expandNode only raises it.
        graph = g;
        maxDepth = 0;
        // Roots end at level 2 under the fake root at level 0 (buildTree passes 1 and
        // attachChildren adds one), so level 1 holds no nodes and keeps width 0.
        TreeNode2 rootTreeNode = buildTree(roots, update);
        // Sized only after buildTree, since the depth is known only then.
        lastAtLevel = new TreeNode2[maxDepth + 1];
        for (int i = 0; i < maxDepth + 1; i++) {
            lastAtLevel[i] = null;
        }
        firstWalk(rootTreeNode);
        levelWidths = new double[maxDepth + 1];
        for (int i = 0; i < maxDepth + 1; i++) {
            levelWidths[i] = 0.0;
        }
        measureLevels(rootTreeNode);
        levelOffsets = new double[maxDepth + 1];
        levelOffsets[0] = 0.0;
        // Each level is pushed past the previous one by half of both tier depths, e.g. widths 0,
        // 0, 30, 50 give offsets 0, 0, 15, 55.
        for (int i = 1; i < maxDepth + 1; i++) {
            levelOffsets[i] = levelOffsets[i - 1] + (levelWidths[i - 1] + levelWidths[i]) / 2.0;
        }
        assignPositions(rootTreeNode, 0.0);

        // move nodes so that root stays in same place
        double dx = origin.x - root.getPosition().x;
        double dy = origin.y - root.getPosition().y;

        for (Node n = graph.firstNode(); n != null; n = graph.nextNode(n)) {
            // Nodes without a TreeNode2 were never reached by buildTree and keep their position.
            if (n.data == null || ((TreeNode2) n.data).level == -1) {
                // not a tree node, or not laid out by tree algorithm
                continue;
            }
            DPoint p = n.getPosition();
            n.setPosition(p.x + dx, p.y + dy);
        }
        if (bendEdges) {
            Iterator i = graph.getEdges();
            DPoint3 p1 = new DPoint3();
            DPoint3 p2 = new DPoint3();
            while (i.hasNext()) {
                Edge e = (Edge) i.next();
                if (!e.isVisible()) {
                    continue;
                }
                Node head = e.getHead();
                Node tail = e.getTail();
                // Edges touching a node outside the tree stay straight.
                if (head.data == null || tail.data == null) {
                    continue;
                }
                // Only an edge whose tail is the head's tree parent gets bends, so cross and back
                // edges are left untouched.
                if (((TreeNode2) head.data).parent != tail.data) {
                    // only tree edges are bent
                    continue;
                }
                head.getPosition3(p1);
                tail.getPosition3(p2);
                DPoint3[] bends = new DPoint3[2];
                bends[0] = new DPoint3();
                bends[1] = new DPoint3();
                if (orientation == 'l' || orientation == 'r') {
                    // Both bends sit on a line halfway between the tail's tier and the next one,
                    // past the tail by half its tier depth plus half the level spacing; for 'r'
                    // with tail x 0, width 40 and spacing 60 that line is x = 50. The first bend
                    // lines up with the tail and the second with the head.
                    double offset = levelWidths[((TreeNode2) tail.data).level] / 2.0;
                    if (orientation == 'l') {
                        offset = -(offset + levelSpacing / 2.0);
                    } else {
                        offset += levelSpacing / 2.0;
                    }
                    offset += p2.x;
                    bends[0].x = bends[1].x = offset;

                    bends[0].y = p2.y;
                    bends[1].y = p1.y;
                } else {
                    // DOWN or UP
                    double offset = levelWidths[((TreeNode2) tail.data).level] / 2.0;
                    // In 'd' deeper levels get smaller y (see assignPositions), so the bend line
                    // lies on the negative side of the tail.
                    if (orientation == 'd') {
                        offset = -(offset + levelSpacing / 2.0);
                    } else {
                        offset += levelSpacing / 2.0;
                    }
                    offset += p2.y;
                    bends[0].y = bends[1].y = offset;

                    bends[0].x = p2.x;
                    bends[1].x = p1.x;
                }
                e.setBends(bends);
            }
        }
        // cleanup
        for (Node n = graph.firstNode(); n != null; n = graph.nextNode(n)) {
            n.data = null;
        }
        graph = null;
        origin = null;
        lastAtLevel = null;
        levelWidths = null;
        levelOffsets = null;
        return null;
    }

    /**
     * Wraps the roots in TreeNode2 objects, which mark their nodes as placed, and hangs them under
     * a fake root whose node is null. attachChildren then sorts and links them and expands each
     * one recursively.
     */
    private TreeNode2 buildTree(List roots, GraphUpdate update) {
        // allocate array for root nodes
        TreeNode2[] tnArray = new TreeNode2[roots.size()];
        int childCount = 0;
        Iterator i = roots.iterator();
        while (i.hasNext()) {
            Node n = (Node) i.next();
            TreeNode2 rootTree = new TreeNode2(n);
            tnArray[childCount++] = rootTree;
        }

        TreeNode2 fakeRoot = new TreeNode2();
        fakeRoot.level = 0;
        // compute never calls this with an empty list, but an empty one yields a lone leaf fake
        // root.
        if (childCount == 0) {
            fakeRoot.leaf = true;
            return fakeRoot;
        }

        // now add the root nodes
        attachChildren(tnArray, childCount, fakeRoot, 1, update);

        return fakeRoot;
    }

    /**
     * Sets tn's level, raises maxDepth if needed, and collects the children reachable over visible
     * edges that are visible, selected in SELECTED mode, and not yet in the tree. Every child is
     * claimed before any is expanded, so a node shared with a deeper part of a sibling's subtree
     * stays at this shallower level, and cycles end because claimed nodes are skipped.
     */
    private void expandNode(TreeNode2 tn, int level, GraphUpdate update) {
        tn.level = level;
        if (level > maxDepth) {
            maxDepth = level;
        }

        Node n = tn.node;
        // Sized for every child, but only the first childCount slots get filled.
        TreeNode2[] tnArray = new TreeNode2[n.numberOfChildren()];
        tn.childrenLoaded = true;
        int childCount = 0;
        int parentIndex = graph.getIndexFromNode(n);
        for (int i = n.firstChild(); i != -1; i = n.nextChild()) {
            if (! (graph.getEdge(parentIndex, i)).isVisible() ) {
                continue;
            }
            Node child = graph.getNodeFromIndex(i);
            // In ALL mode this test always passes.
            if (!(mode != SELECTED || update.isSelected(child))) {
                continue;
            }
            if (!child.isVisible()) {
                continue;
            }
            if (child.data == null) {
                tnArray[childCount++] = new TreeNode2(child);
            }
        }
        if (childCount == 0) {
            tn.leaf = true;
        } else {
            attachChildren(tnArray, childCount, tn, level, update);
        }
    }

    /**
     * Sorts the first size entries by current position, links them to the parent and to each
     * other, then expands each one at level + 1. It needs size of at least 1, because tnArray[0]
     * is read unconditionally.
     */
    private void attachChildren(TreeNode2[] tnArray, int size, TreeNode2 parent, int level, GraphUpdate update) {
        // sort the children array so we can obtain a stable ordering
        Arrays.sort(tnArray, 0, size, comparator);

        parent.firstChild = tnArray[0];
        parent.lastChild = tnArray[size - 1];

        // must build doubly-linked lists

        // set parent
        for (int i = 0; i < size; i++) {
            tnArray[i].parent = parent;
        }

        // set next sibling pointers
        for (int i = 0; i < size - 1; i++) {
            tnArray[i].nextSibling = tnArray[i + 1];
        }

        // set prev sibling pointers
        for (int i = 1; i < size; i++) {
            tnArray[i].prevSibling = tnArray[i - 1];
        }

        // descend into children
        for (int i = 0; i < size; i++) {
            expandNode(tnArray[i], level + 1, update);
        }
    }

    /**
     * Visits nodes in preorder. It appends v to its level chain, so prevAtLevel is the nearest
     * node to its left at the same depth. A node with a left sibling starts one separation plus
     * half of both widths past it; widths 40 and 60, a separation of 10 and a sibling at 0 give
     * 60. The first sibling keeps the default 0.
     */
    private void firstWalk(TreeNode2 v) {
        Node stuff = v.node;

        // must initialize forward level links now
        v.prevAtLevel = lastAtLevel[v.level];
        if (v.prevAtLevel != null) {
            v.prevAtLevel.nextAtLevel = v;
        }
        lastAtLevel[v.level] = v;
        if (v.prevSibling != null) {
            if (orientation == 'u' || orientation == 'd') {
                v.prelimPosition =
                        v.prevSibling.prelimPosition + nodeSeparation +
                        (stuff.getWidth() + v.prevSibling.node.getWidth()) / 2.0;
            } else {
                v.prelimPosition = v.prevSibling.prelimPosition + nodeSeparation +
                        (stuff.getHeight() + v.prevSibling.node.getHeight()) / 2.0;
            }
        }
        if (!v.leaf) {
            for (TreeNode2 w = v.firstChild; w != null; w = w.nextSibling) {
                firstWalk(w);
            }
            // Once its children are placed, a parent wants to sit over the midpoint of its first
            // and last child.
            double midpoint = (v.firstChild.prelimPosition + v.lastChild.prelimPosition) / 2.0;
            if (v.prevSibling != null) {
                // A node with a left sibling keeps its own position and records the shift its
                // subtree needs in offset, before apportion checks it against the subtrees to its
                // left.
                v.offset = v.prelimPosition - midpoint;
                apportion(v);
            } else {
                v.prelimPosition = midpoint;
            }
        }
    }

    /**
     * Walks down v's left contour one level at a time, with i counting the depth below v. At each
     * level it compares the contour node with the nearest node to its left (w) and pushes v right
     * if they overlap.
     */
    private void apportion(TreeNode2 v) {
        Node stuff = v.node;
        TreeNode2 firstChild = v.firstChild;
        TreeNode2 w = firstChild.prevAtLevel;
        int i = 1;
        while (firstChild != null && w != null) {
            //compute modsumvins so far
            double modsumvir = 0.0;
            double modsumwir = 0.0;
            TreeNode2 vir = firstChild;
            TreeNode2 wir = w;
            // After i steps vir reaches v and wir reaches w's ancestor at v's level, while the
            // sums collect the offsets of each ancestor passed, including those two.
            for (int j = 0; j < i; j++) {
                vir = vir.parent;
                wir = wir.parent;
                modsumvir += vir.offset;
                modsumwir += wir.offset;
            }

            double space;
            if (orientation == 'u' || orientation == 'd') {
                space = w.prelimPosition + modsumwir + siblingSpacing +
                        (firstChild.node.getWidth() + w.node.getWidth()) / 2.0 -
                        firstChild.prelimPosition - modsumvir;
            } else {
                space = w.prelimPosition + modsumwir + siblingSpacing +
                        (firstChild.node.getHeight() + w.node.getHeight()) / 2.0 -
                        firstChild.prelimPosition - modsumvir;
            }
            // Any positive space is an overlap. k counts nodes from v back to wir, excluding wir,
            // and the push is spread down them: with space 30 and k 3, v moves 30 and its next two
            // left siblings 20 and 10.
            if (space > 0.0) {
                TreeNode2 wLeftSibling = v;
                int k = 0;
                while (wLeftSibling != null && wLeftSibling != wir) {
                    k++;
                    wLeftSibling = wLeftSibling.prevSibling;
                }
                // Reaching the first sibling without meeting wir means the two subtrees have
                // different parents, and apportion returns at once, skipping every deeper level.
                if (wLeftSibling != null) {
                    double portion = space / k;
                    TreeNode2 temp = v;
                    while (temp != wir) {
                        temp.prelimPosition += space;
                        temp.offset += space;
                        space -= portion;
                        temp = temp.prevSibling;
                    }
                } else {
                    //Cancel the spacing
                    return;
                }
            }
            // loop control
            i++;
            // When the contour node has no children, the next contour node is the leftmost node i
            // levels below v, found by nextContourNode.
            if (firstChild.firstChild == null) {
                firstChild = nextContourNode(v, 0, i);
            } else {
                firstChild = firstChild.firstChild;
            }
            if (firstChild != null) {
                w = firstChild.prevAtLevel;
            }
        }
    }

    /**
     * Depth-first search for the first node exactly target - instance levels below v, trying
     * children left to right; it returns null when the subtree is not that deep.
     */
    private TreeNode2 nextContourNode(TreeNode2 v, int instance, int target) {
        if (instance >= target) {
            return v;
        }
        if (v.firstChild == null) {
            return null;
        }
        TreeNode2 n = v.firstChild;
        TreeNode2 nr = nextContourNode(n, instance + 1, target);
        while (nr == null && n.nextSibling != null) {
            n = n.nextSibling;
            nr = nextContourNode(n, instance + 1, target);
        }
        return nr;
    }

    /**
     * The sibling coordinate is prelimPosition plus the offsets of all ancestors (children receive
     * offset + v.offset, siblings inherit offset). The level coordinate is -(level * levelSpacing)
     * - levelOffsets[level], e.g. level 2, spacing 50 and offset 30 give -130. 'd' uses it as is,
     * 'u' negates it, and 'l'/'r' put it on x with the same signs.
     */
    private void assignPositions(TreeNode2 v, double offset) {
        double constraint = 0.0;
        double twinpos = 0.0;

        double xtemp = v.prelimPosition + offset;
        double ytemp = (-v.level * levelSpacing) - levelOffsets[v.level];
        if (v.firstChild != null) {
            assignPositions(v.firstChild, offset + v.offset);
        }
        if (v.nextSibling != null) {
            assignPositions(v.nextSibling, offset);
        }

        Node n = v.node;
        // The fake root has no node, so only its descendants get positions.
        if (n == null) {
            return;
        }
        if (orientation == 'd') {
            n.setPosition(xtemp, ytemp);
        } else if (orientation == 'u') {
            n.setPosition(xtemp, -ytemp);
        } else if (orientation == 'l') {
            n.setPosition(ytemp, xtemp);
        } else if (orientation == 'r') {
            n.setPosition(-ytemp, xtemp);
        }
    }

    /**
     * Records each level's depth along the level axis (height when levels stack vertically, width
     * otherwise) by walking children and then siblings; the fake root is skipped.
     */
    private void measureLevels(TreeNode2 v) {
        if (orientation == 'u' || orientation == 'd') {
            if (v.node != null &&
                    v.node.getHeight() > levelWidths[v.level]) {
                levelWidths[v.level] = v.node.getHeight();
            }
        } else {
            if (v.node != null && v.node.getWidth() > levelWidths[v.level]) {
                levelWidths[v.level] = v.node.getWidth();
            }
        }
        if (v.firstChild != null) {
            measureLevels(v.firstChild);
        }
        if (v.nextSibling != null) {
            measureLevels(v.nextSibling);
        }
    }

    /**
     * Copies the characters and flips a single one with a fixed mask only when the string has
     * exactly one character.
     */
    private static char[] toXorChars(String orig) {
      char[] cArray = orig.toCharArray();
      if (cArray.length == 1) cArray[0] ^= '\u0050';
      return cArray;
    }

   /**
    * Flips each character in place with one of five masks chosen by its index modulo 5, then
    * returns the interned String.
    */
   private static String xorToString(char[] xorChars) {
      int len = xorChars.length;
      for (int i = 0; i < len; i++) {
         int mask = -1;
         switch (i % 5) {
            case 0:
               mask = '\u0070';
               break;
            case 1:
               mask = '\u001C';
               break;
            case 2:
               mask = '\u004B';
               break;
            case 3:
               mask = '\u006B';
               break;
            default:
              mask = '\u0050';
              break;
         }
         xorChars[i] ^= mask;
      }
      return (new String(xorChars)).intern();
   }
}
