/*
 * Merges two BitSetNode children into one node by passing each query to both children and
 * combining their answers, so a tree of these nodes acts as the union of the sets held at its
 * leaves.
 */
package unnamed;

import java.util.BitSet;

class AltNode extends BitSetNode
{
    BitSetNode left;
    BitSetNode right;
    
    AltNode(final BitSetNode left, final BitSetNode right) {
        this.left = left;
        this.right = right;
    }
    
    @Override
    boolean isEmpty() {
        // Reports empty when either child is empty, so one empty branch is enough to make the
        // whole node empty.
        return this.left.isEmpty() || this.right.isEmpty();
    }
    
    @Override
    BitSet getIncluded() {
        final BitSet included = this.left.getIncluded();
        final BitSet included2 = this.right.getIncluded();
        // The new set is sized to the larger child's capacity and filled by or-ing both results,
        // so it holds every bit set in either child.
        final BitSet set = new BitSet(Math.max(included.size(), included2.size()));
        set.or(included2);
        set.or(included);
        return set;
    }
    
    @Override
    BitSet getExcluded() {
        final BitSet excluded = this.left.getExcluded();
        final BitSet excluded2 = this.right.getExcluded();
        final BitSet set = new BitSet(Math.max(excluded.size(), excluded2.size()));
        set.or(excluded2);
        set.or(excluded);
        return set;
    }
    
    @Override
    void collectInto(final BitSet[] array, final BitSetNode[] array2) {
        // Left is visited before right, so the left subtree's entries are collected into the
        // arrays first.
        this.left.collectInto(array, array2);
        this.right.collectInto(array, array2);
    }
    
    @Override
    BitSetNode restrictTo(final int[] array) {
        // Builds a new AltNode over the children's restricted results.
        return new AltNode(this.left.restrictTo(array), this.right.restrictTo(array));
    }
}
