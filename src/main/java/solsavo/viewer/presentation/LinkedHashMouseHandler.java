/*
 * Maps a mouse press on the linked-hash view to a selection, ignoring presses while animationFrame
 * is positive. It tries, in order, the node found by findNodeAt, a field row of the main element,
 * and then a link found by findLinkAt. selectedList stays -1 until one of these matches. The
 * result is compared with the values saved at the start, and only a change leads to
 * updateSelection, a repaint and a child refresh.
 */
package solsavo.viewer.presentation;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

class LinkedHashMouseHandler extends MouseAdapter {
   final SimpleLinkedHashView view;

   LinkedHashMouseHandler(SimpleLinkedHashView view) {
      this.view = view;
   }

   @Override
   public void mousePressed(MouseEvent event) {
      if (this.view.animationFrame <= 0) {
         int previousGroup = this.view.selectedList;
         int previousIndex = this.view.selectedIndex;
         int previousSubIndex = this.view.selectedSub;
         int previousValueIndex = this.view.selectedValueIndex;
         LinkedEdge previousEdge = this.view.selectedLink;
         int previousKind = this.view.selectionType;
         // The press starts as type 3 with no list and no link; the later stages test selectedList
         // == -1 to learn that nothing earlier matched.
         this.view.selectionType = 3;
         this.view.selectedList = -1;
         this.view.selectedLink = null;
         int x = event.getX();
         int y = event.getY();
         ElementPosition position = this.view.findNodeAt(x, y);
         LinkedElement element = null;
         if (position != null) {
            List row;
            // In group 0, index picks the row and subIndex the cell, so (0,2,1) reads
            // nodeLists[0].get(2).get(1). Other groups ignore index and read row 0 at subIndex.
            // Groups beyond the length of nodeLists are skipped.
            if (position.group == 0) {
               row = this.view.nodeLists[0];
               if (position.index < row.size()) {
                  List cells = (List)row.get(position.index);
                  if (position.subIndex < cells.size()) {
                     element = (LinkedElement)cells.get(position.subIndex);
                  }
               }
            } else if (position.group < this.view.nodeLists.length) {
               row = (List)this.view.nodeLists[position.group].get(0);
               if (position.subIndex < row.size()) {
                  element = (LinkedElement)row.get(position.subIndex);
               }
            }
         }

         if (element != null) {
            Rectangle bounds = this.view.getStaticNodeRect(position.group, position.index, position.subIndex);
            int item;
            // With hasFirstNode set, the first cell of group 0 is hit-tested with firstElement
            // instead of mainElement.
            if (this.view.hasFirstNode && position.group == 0 && position.subIndex == 0) {
               item = this.view.firstElement.getItemContainingPoint(bounds, element.selected, x, y);
            } else {
               item = this.view.mainElement.getItemContainingPoint(bounds, element.selected, x, y);
            }

            // -2 is a miss; -1 selects the node as a whole (type 1); any other value selects that
            // value slot (type 0).
            if (item != -2) {
               this.view.selectedList = position.group;
               this.view.selectedIndex = position.index;
               this.view.selectedSub = position.subIndex;
               if (item == -1) {
                  this.view.selectionType = 1;
               } else {
                  this.view.selectionType = 0;
                  this.view.selectedValueIndex = item;
               }
            }
         }

         int field;
         if (this.view.selectedList == -1) {
            field = this.view.mainElement.getFieldContainingPoint(x, y);
            if (field >= 0) {
               this.view.selectionType = 2;
               // A field hit keeps selectedList at -1 and puts the field number in selectedIndex,
               // marked by type 2.
               this.view.selectedList = -1;
               this.view.selectedIndex = field;
            }
         }

         if (this.view.selectedList == -1) {
            // A link selects its end node as a whole (type 1) and stays in selectedLink, so the
            // edge can be told apart from a direct node hit.
            this.view.selectedLink = this.view.findLinkAt(x, y);
            if (this.view.selectedLink != null) {
               this.view.selectedList = this.view.selectedLink.end.group;
               this.view.selectedIndex = this.view.selectedLink.end.index;
               this.view.selectedSub = this.view.selectedLink.end.subIndex;
               this.view.selectionType = 1;
            }
         }

         // Edges are compared first by null-ness and then with equals, so a new edge object with
         // the same endpoints counts as unchanged.
         if (this.view.selectedList != previousGroup || this.view.selectedIndex != previousIndex || this.view.selectedSub != previousSubIndex || this.view.selectionType != previousKind || this.view.selectedValueIndex != previousValueIndex || (this.view.selectedLink == null) != (previousEdge == null) || this.view.selectedLink != null && !this.view.selectedLink.equals(previousEdge)) {
            this.view.updateSelection(false);
            this.view.getPaintPanel().repaint();
            this.view.initData.updateChildren();
            return;
         }
      }

   }
}
