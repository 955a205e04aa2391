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
      if (this.view.animationStep <= 0) {
         int previousGroup = this.view.selectedGroup;
         int previousIndex = this.view.selectedIndex;
         int previousSubIndex = this.view.selectedSubIndex;
         int previousValueIndex = this.view.selectedValueIndex;
         LinkedEdge previousEdge = this.view.selectedEdge;
         int previousKind = this.view.selectionKind;
         this.view.selectionKind = 3;
         this.view.selectedGroup = -1;
         this.view.selectedEdge = null;
         int x = event.getX();
         int y = event.getY();
         ElementPosition position = this.view.positionAt(x, y);
         LinkedElement element = null;
         if (position != null) {
            List row;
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
            Rectangle bounds = this.view.elementBounds(position.group, position.index, position.subIndex);
            int item;
            if (this.view.headerEnabled && position.group == 0 && position.subIndex == 0) {
               item = this.view.headerView.getItemContainingPoint(bounds, element.selected, x, y);
            } else {
               item = this.view.nodeView.getItemContainingPoint(bounds, element.selected, x, y);
            }

            if (item != -2) {
               this.view.selectedGroup = position.group;
               this.view.selectedIndex = position.index;
               this.view.selectedSubIndex = position.subIndex;
               if (item == -1) {
                  this.view.selectionKind = 1;
               } else {
                  this.view.selectionKind = 0;
                  this.view.selectedValueIndex = item;
               }
            }
         }

         int field;
         if (this.view.selectedGroup == -1) {
            field = this.view.nodeView.getFieldContainingPoint(x, y);
            if (field >= 0) {
               this.view.selectionKind = 2;
               this.view.selectedGroup = -1;
               this.view.selectedIndex = field;
            }
         }

         if (this.view.selectedGroup == -1) {
            this.view.selectedEdge = SimpleLinkedHashView.findEdgeAt(this.view, x, y);
            if (this.view.selectedEdge != null) {
               this.view.selectedGroup = this.view.selectedEdge.end.group;
               this.view.selectedIndex = this.view.selectedEdge.end.index;
               this.view.selectedSubIndex = this.view.selectedEdge.end.subIndex;
               this.view.selectionKind = 1;
            }
         }

         if (this.view.selectedGroup != previousGroup || this.view.selectedIndex != previousIndex || this.view.selectedSubIndex != previousSubIndex || this.view.selectionKind != previousKind || this.view.selectedValueIndex != previousValueIndex || (this.view.selectedEdge == null) != (previousEdge == null) || this.view.selectedEdge != null && !this.view.selectedEdge.equals(previousEdge)) {
            SimpleLinkedHashView.updateSelection(this.view, false);
            this.view.getPaintPanel().repaint();
            this.view.initData.updateChildren();
            return;
         }
      }

   }
}
