/*
 * Key for one node slot in the linked-hash view, made of a group, an index within the group and a
 * subIndex; two positions are equal when all three numbers match.
 */
package solsavo.viewer.presentation;

class ElementPosition {
   public int group;
   public int index;
   public int subIndex;

   public boolean isValid() {
      // Only index and subIndex are checked here; any group value, negative included, still counts
      // as valid.
      return this.index >= 0 && this.subIndex >= 0;
   }

   public ElementPosition(int group, int index, int subIndex) {
      this.group = group;
      this.index = index;
      this.subIndex = subIndex;
   }

   @Override
   public boolean equals(Object other) {
      if (other instanceof ElementPosition && other != null) {
         ElementPosition position = (ElementPosition)other;
         return this.group == position.group && this.index == position.index && this.subIndex == position.subIndex;
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      return this.group << 20 + this.index << 10 + this.subIndex;
   }
}
