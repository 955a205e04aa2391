package solsavo.viewer.presentation;

/**
 * The place of a node in a {@link SimpleLinkedListView}: which list and which item of it
 * (-1 for the list head).
 */
class NodeLocation {
   public int listIndex;
   public int itemIndex;

   public NodeLocation(int listIndex, int itemIndex) {
      this.listIndex = listIndex;
      this.itemIndex = itemIndex;
   }

   @Override
   public boolean equals(Object other) {
      if (!(other instanceof NodeLocation)) {
         return false;
      }
      NodeLocation location = (NodeLocation) other;
      return this.listIndex == location.listIndex && this.itemIndex == location.itemIndex;
   }

   @Override
   public int hashCode() {
      // For example, list 1, item 2 gives 65538. The head of list 1 (item -1) gives 65535, the
      // same as list 0, item 65535; equals still tells them apart.
      return (this.listIndex << 16) + this.itemIndex;
   }
}
