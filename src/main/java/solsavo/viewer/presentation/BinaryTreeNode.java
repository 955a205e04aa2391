/*
 * Mutable binary tree node holding a value and two child links; the builder argument is not used.
 */
package solsavo.viewer.presentation;

import solsavo.viewer.jgrdi.Value;

class BinaryTreeNode {
   public BinaryTreeNode left;
   public BinaryTreeNode right;
   public Value value;

   BinaryTreeNode(BinaryTreeBuilder builder) {
      this();
   }

   BinaryTreeNode() {
   }
}
