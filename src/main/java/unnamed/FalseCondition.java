/*
 * InvertedBitSetNode that never reports itself empty; restricting it restricts the inner node and
 * wraps the result in a new FalseCondition.
 */
package unnamed;

final class FalseCondition extends InvertedBitSetNode {
    FalseCondition(BitSetNode inner) {
        super(inner);
    }
    @Override
    boolean isEmpty() {
        return false;
    }
    @Override
    BitSetNode restrictTo(int ancestorNode[]) {
        return new FalseCondition(inner.restrictTo(ancestorNode));
    }
}
