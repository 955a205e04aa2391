/*
 * One node of the linked-hash view. It holds its current display data (names, flags, selection
 * marks and values) and the corresponding arrays from a previous node state. While the view's
 * animationFrame is positive, isSelected and getName read the previous arrays, so the old state is
 * shown until the animation ends.
 */
package solsavo.viewer.presentation;

import solsavo.viewer.jgrdi.Value;

class LinkedElement {
   public Value value;
   public ElementPosition position;
   public int count;
   public String[] names;
   public boolean[] flags;
   public Value[] values;
   public boolean[] selected;
   public boolean visible;
   public boolean changed;
   public ElementPosition previousPosition;
   public int previousCount;
   public String[] previousNames;
   public boolean[] previousFlags;
   public boolean[] previousSelected;
   final SimpleLinkedHashView view;

   public LinkedElement(SimpleLinkedHashView view, boolean visible, String[] names, boolean[] selected, boolean changed, ElementPosition position, ElementPosition previousPosition, LinkedElement previous, Value value, Value[] values) {
      this.view = view;
      this.changed = true;
      this.visible = visible;
      this.names = names;
      this.selected = selected;
      this.changed = changed;
      this.position = position;
      this.previousPosition = previousPosition;
      // flags is always a fresh array sized to the view's valueCount and is not taken from the
      // arguments.
      this.flags = new boolean[view.valueCount];
      // Without a previous node these arrays stay null. isSelected and getName index them during
      // animation, so such an element must not be read while animationFrame is positive.
      if (previous != null) {
         this.previousNames = previous.names;
         this.previousSelected = previous.selected;
         this.previousCount = previous.count;
         this.previousFlags = previous.flags;
      }

      this.value = value;
      this.values = values;
   }

   public boolean isSelected(int index) {
      if (this.view.animationFrame > 0) {
         return this.previousSelected[index];
      } else {
         return this.selected[index];
      }
   }

   public String getName(int index) {
      if (this.view.animationFrame > 0) {
         return this.previousNames[index];
      } else {
         return this.names[index];
      }
   }

   /**
    * An element with no previous position counts as not moved; otherwise the two positions are
    * compared by value.
    */
   public boolean hasMoved() {
      if (this.previousPosition == null) {
         return false;
      } else {
         return !this.position.equals(this.previousPosition);
      }
   }
}
