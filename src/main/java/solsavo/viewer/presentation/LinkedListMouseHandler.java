/*
 * Maps a mouse press on the linked-list view to a selection, ignoring presses while
 * animationRemaining is positive. It tries, in order, the element at the point, a field row, and
 * then a link. selectedList stays -1 until one of these matches. The result is compared with the
 * values saved at the start, and only a change leads to updateSelection, a repaint and a child
 * refresh.
 */
package solsavo.viewer.presentation;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class LinkedListMouseHandler extends MouseAdapter {
   final SimpleLinkedListView view;

   LinkedListMouseHandler(SimpleLinkedListView view) {
      this.view = view;
   }

   @Override
   public void mousePressed(MouseEvent event) {
      if (this.view.animationRemaining <= 0) {
         int previousList = this.view.selectedList;
         int previousIndex = this.view.selectedIndex;
         int previousType = this.view.selectionType;
         int previousValueIndex = this.view.selectedValueIndex;
         Link previousLink = this.view.selectedLink;
         // The press starts as type 3 with no list and no link; later stages test selectedList ==
         // -1 to see whether anything earlier matched.
         this.view.selectionType = 3;
         this.view.selectedList = -1;
         this.view.selectedLink = null;
         int x = event.getX();
         int y = event.getY();
         NodeLocation position = this.view.findElementAt(x, y);
         // findElementAt must return an object even on a miss, since its fields are read without a
         // null check. Negative or out-of-range indices simply skip the node stage.
         if (this.view.nodeLists != null && position.listIndex >= 0 && position.listIndex < this.view.nodeLists.length && position.itemIndex >= 0 && position.itemIndex < this.view.nodeLists[position.listIndex].size()) {
            // The node's flags are copied into an array sized to valueCount, so the node's own
            // flag array must have at least valueCount entries.
            boolean[] nullFlags = new boolean[this.view.valueCount];

            for(int i = 0; i < this.view.valueCount; ++i) {
               nullFlags[i] = ((ListViewState)this.view.nodeLists[position.listIndex].get(position.itemIndex)).flags[i];
            }

            Rectangle bounds = this.view.getElementRect(position.listIndex, position.itemIndex);
            int item = this.view.element.getItemContainingPoint(bounds, nullFlags, x, y);
            // -2 is a miss; -1 selects the node as a whole (type 1); any other value selects that
            // value slot (type 0).
            if (item != -2) {
               this.view.selectedList = position.listIndex;
               this.view.selectedIndex = position.itemIndex;
               if (item == -1) {
                  this.view.selectionType = 1;
               } else {
                  this.view.selectionType = 0;
                  this.view.selectedValueIndex = item;
               }
            }
         }

         if (this.view.selectedList == -1) {
            int field = this.view.element.getFieldContainingPoint(x, y);
            // A field hit keeps selectedList at -1 and stores the field number in selectedIndex
            // under type 2.
            if (field >= 0) {
               this.view.selectionType = 2;
               this.view.selectedList = -1;
               this.view.selectedIndex = field;
            }
         }

         if (this.view.selectedList == -1) {
            this.view.selectedLink = this.view.findLinkAt(x, y);
            if (this.view.selectedLink != null) {
               // A link selects the node at its "to" end as a whole, while the link itself stays
               // in selectedLink.
               this.view.selectedList = this.view.selectedLink.to.listIndex;
               this.view.selectedIndex = this.view.selectedLink.to.itemIndex;
               this.view.selectionType = 1;
            }
         }

         // Links are compared first by null-ness and then with equals, so an equal link object
         // does not count as a change.
         if (this.view.selectedList != previousList || this.view.selectedIndex != previousIndex || this.view.selectionType != previousType || this.view.selectedValueIndex != previousValueIndex || (this.view.selectedLink == null) != (previousLink == null) || this.view.selectedLink != null && !this.view.selectedLink.equals(previousLink)) {
            this.view.updateSelection(false);
            this.view.getPaintPanel().repaint();
            this.view.initData.updateChildren();
            return;
         }
      }

   }
}
