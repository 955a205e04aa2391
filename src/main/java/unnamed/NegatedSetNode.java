package unnamed;

import java.util.BitSet;

/**
 * A Negated set node matches any chars NOT in the set.
 */
final class NegatedSetNode extends CharSetNode2 {
  NegatedSetNode(int number) {
    super(number);
    charSet.set(256);
  }

  @Override
  boolean matches(char c) {
    return !charSet.get(c);
  }

  @Override
  BitSetNode restrictTo(int[] numbers) {
    NegatedSetNode newNode = new NegatedSetNode(numbers[0]++);
    newNode.charSet = (BitSet)charSet.clone();
    return newNode;
  }
}
