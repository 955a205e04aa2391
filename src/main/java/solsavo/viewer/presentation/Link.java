package solsavo.viewer.presentation;

/**
 * A link drawn between two nodes (or from a list head to a node) of a
 * {@link SimpleLinkedListView}; its end points are kept once painted, for hit testing.
 */
class Link {
   public NodeLocation from;
   public NodeLocation to;
   public boolean reversed;
   /**
    * The painted end points x1 to y2 play no part in equals or hashCode, so painting a link never
    * changes how it is found in a set or map.
    */
   public double x1 = -1;
   public double y1;
   public double x2;
   public double y2;

   private Link(NodeLocation from, NodeLocation to, boolean reversed) {
      this.from = from;
      this.to = to;
      this.reversed = reversed;
   }

   Link(NodeLocation from, NodeLocation to, SimpleLinkedListView tag) {
      this(from, to, false);
   }

   Link(NodeLocation from, NodeLocation to, boolean reversed, SimpleLinkedListView tag) {
      this(from, to, reversed);
   }

   @Override
   public boolean equals(Object other) {
      if (!(other instanceof Link)) {
         return false;
      }
      Link link = (Link) other;
      return this.from.equals(link.from) && this.to.equals(link.to) && this.reversed == link.reversed;
   }

   @Override
   public int hashCode() {
      // reversed is left out of the hash, so a link and its reverse share a bucket; equal links
      // still get equal hashes.
      return (this.from.hashCode() << 16) + this.to.hashCode();
   }
}
