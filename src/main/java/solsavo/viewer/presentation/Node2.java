package solsavo.viewer.presentation;

import solsavo.viewer.jgrdi.Value;

/**
 * A node shown by a {@link SimpleLinkedListView}, with what it showed at the previous update
 * (used while an update is animated).
 */
class Node2 {
   public String[] displayNames;
   public boolean[] nullFlags;
   /** True for a node that has no earlier place. */
   public boolean enabled;
   /** The earlier place of the node, or null. */
   public NodeLocation owner;
   public Value value;
   public Value[] values;
   /** Which values changed since the previous update. */
   public boolean[] selections;
   /** 1 for a new node, 2 for a moved node, else 0. */
   public int count;
   public boolean[] altSelections;
   public int offset;
   private String[] previousNames;
   private boolean[] previousNullFlags;
   final SimpleLinkedListView view;

   Node2(SimpleLinkedListView view, String[] displayNames, boolean[] nullFlags, boolean enabled,
         NodeLocation owner, Node2 previous, Value value, Value[] values) {
      this.view = view;
      this.displayNames = displayNames;
      this.nullFlags = nullFlags;
      this.enabled = enabled;
      this.owner = owner;
      this.value = value;
      this.values = values;
      this.selections = new boolean[view.valueCount];
      if (previous != null) {
         this.previousNames = previous.displayNames;
         this.previousNullFlags = previous.nullFlags;
         this.altSelections = previous.selections;
         this.offset = previous.count;
      } else {
         this.previousNames = displayNames;
         this.previousNullFlags = nullFlags;
         this.altSelections = new boolean[view.valueCount];
      }
   }

   public boolean isFlagged(int index) {
      return this.view.animationRemaining > 0 ? this.previousNullFlags[index] : this.nullFlags[index];
   }

   public String getDisplayName(int index) {
      return this.view.animationRemaining > 0 ? this.previousNames[index] : this.displayNames[index];
   }

   public Object getNativeValue() {
      return this.value.getNativeValue();
   }
}
