/*
 * Lays out and paints the boxes a structure viewer draws for one data element: a node, its value
 * boxes, its link squares, a row of fields and an optional array strip. configure must run first,
 * because it reads the font metrics and flag bits and fills every size, offset and array the other
 * methods use. After that, the hit-test methods and the paint methods both rebuild screen
 * positions from the caller's bounds through getNodeRect, so painting and picking agree. Value,
 * square and link positions and the divider rectangles are stored relative to the node's top-left
 * corner. Field and array positions are stored relative to the element's own origin.
 */
package solsavo.viewer.presentation;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.util.ArrayList;
import java.util.List;

import solsavo.viewer.Util;

/**
 * Holds the layout state for one element. It is rebuilt as a whole by each configure call and then
 * only read by the query and paint methods.
 */
public class PresentationElement {
   /**
    * Extra space before the node along the horizontal axis in vertical layout, or along the
    * vertical axis in horizontal layout. configure may enlarge it.
    */
   private int extraOffset;
   private int linkCount;
   private int valueCount;
   private int fontHeight;
   private int ascent;
   private int margin;
   private int border;
   private int edge;
   private int thinEdge;
   private int squareSize;
   private int arrowSize;
   private int nodeWidth;
   private int nodeHeight;
   private int arrowLength;
   private int elementHeight;
   private int elementWidth;
   private int valueNodeHeight;
   private int valueNodeWidth;
   private int fieldBoxWidth;
   private int fieldBoxHeight;
   /**
    * Left x of each field's name, measured from the element's left edge; filled by configure when
    * fields are given.
    */
   private int[] fieldNameX;
   private int arrayCellWidth;
   private int arrayCellHeight;
   private int arrayLabelWidth;
   /**
    * Left x of each field's value box, or -1 when that field has no text and so draws no box.
    */
   private int[] fieldValueX;
   private int fieldsWidth;
   private String arrayFieldName;
   private int arrayType;
   private boolean arrayContinued;
   private String[] arrayElementTexts;
   private int labelWidth;
   private double labelOffset;
   private boolean vertical;
   private boolean tree;
   private boolean up;
   private boolean valuesAreObjects;
   private boolean simple;
   private boolean embedded;
   private boolean round;
   private boolean hashArrayElement;
   /**
    * Top-left corner of each value node relative to the node rectangle. In horizontal,
    * non-embedded layouts y is negative, because the value nodes sit above the node.
    */
   private Point[] valueOffsets;
   /**
    * Centre of the small square drawn for each value, relative to the node rectangle.
    */
   private Point2D.Double[] squareCenters;
   /**
    * Attachment point of each outgoing link, relative to the node rectangle.
    */
   private Point2D.Double[] linkPoints;
   /**
    * Divider rectangles, relative to the node rectangle, that paintElement fills in black after
    * the node background.
    */
   private List rects;
   /**
    * Bit flags combined into configure's flags argument. Each bit switches one layout mode on.
    */
   public static int NODE_LABELS    = 1;
   public static int VERTICAL          = 2;
   public static int TREE             = 4;
   public static int VALUES_ARE_OBJECTS = 8;
   public static int SIMPLE           = 16;
   public static int EMBEDDED         = 32;
   public static int ROUND            = 64;
   public static int UP               = 128;
   public static int HASH_ARRAY_ELEMENT = 256;
   /**
    * Return codes of getItemContainingPoint: CONTAINER_ITEM when the point is on the node itself,
    * NO_ITEM when it misses everything.
    */
   public static final int CONTAINER_ITEM = -1;
   public static final int NO_ITEM = -2;
   /**
    * FieldInfo.getType codes. paintFields colours boxes of type 1 and 2 with the object and
    * primitive colours, and any other type in red.
    */
   public static final int FI_OBJECT = 1;
   public static final int FI_PRIMITIVE = 2;
   public static final int FI_ERROR = 3;
   /**
    * ArrayInfo.getType codes. Type 0 gives each cell an inner value box, and type 2 fills cells
    * with the value colour.
    */
   public static final int ADT_OBJECT = 0;
   public static final int ADT_PRIMITIVE = 1;
   public static final int ADT_GENERAL = 2;
   /**
    * Selection indices. paintArray treats -2 as "whole array selected" and draws its extra top and
    * bottom bars.
    */
   public static final int NO_SEL = -1;
   public static final int ARRAY_SEL = -2;
   /**
    * Text drawn in place of the last array cell when the array is marked continued; set once in
    * the static initializer.
    */
   private static String continuationText;

   /**
    * No setup happens here. configure must be called before any query or paint method, because all
    * arrays are created there.
    */
   public PresentationElement() {
   }

   // Computes all layout metrics for the given font, flags and contents.
   public void configure(Graphics graphics,
                         String[] labels,
                         int linkCount,
                         int valueCount,
                         FieldInfo[] fields,
                         PresentationElement.ArrayInfo arrayInfo,
                         int extraOffset,
                         int flags,
                         int valueSize) {
      // Each flag bit is tested on its own, so any combination is accepted and layout branches
      // below pick among them.
      this.vertical = (flags & VERTICAL)!=0;
      this.tree = (flags & TREE)!=0;
      this.up = (flags & UP)!=0;
      this.valuesAreObjects = (flags & VALUES_ARE_OBJECTS)!=0;
      this.simple = (flags & SIMPLE)!=0;
      // Embedding is ignored when there are no values, so a value-less node always takes the
      // non-embedded paths.
      this.embedded = (valueCount>0) &&
                      (flags & EMBEDDED)!=0;
      this.round = (flags & ROUND)!=0;
      this.hashArrayElement = (flags & HASH_ARRAY_ELEMENT)!=0;
      // Without array info the array strip is absent. getArrayAreaHeight and getArrayAreaWidth
      // then return 0, and paintArray draws nothing.
      if(arrayInfo==null) {
         this.arrayFieldName = null;
         this.arrayElementTexts = null;
      } else {
         this.arrayFieldName = arrayInfo.getFieldName();
         this.arrayType = arrayInfo.getType();
         this.arrayContinued = arrayInfo.isContinued();
         ArrayElementInfo[] elementData = arrayInfo.getElementData();
         this.arrayElementTexts = new String[elementData.length];

         for(int index = 0; index<elementData.length; ++index) {
            this.arrayElementTexts[index] = elementData[index].getText();
         }
      }

      this.linkCount = linkCount;
      this.linkPoints = new Point2D.Double[this.linkCount];
      this.rects = new ArrayList();
      this.valueCount = valueCount;
      this.valueOffsets = new Point[this.valueCount];
      this.squareCenters = new Point2D.Double[this.valueCount];
      this.extraOffset = extraOffset;
      // All sizes below scale with the font height. For height 15: edge 2, border 2, thinEdge 1,
      // squareSize 4, non-tree arrowLength max(15, 8) = 15, and margin 15*3/8 = 5, raised to
      // (15+1)/2 = 8 so two margins can hold one arrow.
      FontMetrics fontMetrics = graphics.getFontMetrics();
      this.ascent = fontMetrics.getAscent();
      int height = fontMetrics.getHeight();
      this.fontHeight = height;
      this.edge = Math.max(1, height/10 + 1);
      if(this.tree) {
         this.arrowLength = Math.max(height*2/3, this.edge*3);
      } else {
         this.arrowLength = Math.max(height, this.edge*4);
      }

      this.margin = height*3/8;
      // Guarantees 2*margin is at least arrowLength, so an arrow fits in the space of two margins.
      if(this.margin*2<this.arrowLength) {
         this.margin = (this.arrowLength + 1)/2;
      }

      this.border = Math.max(1, height/10 + 1);
      // In vertical layout a positive extra offset is widened by half a margin plus a border; zero
      // or negative offsets are kept as given.
      if(this.vertical && this.extraOffset>0) {
         this.extraOffset += this.margin/2 + this.border;
      }

      this.thinEdge = Math.max(1, height/20 + 1);
      // The square is edge plus an even number, so its parity matches edge. For edge 2: 2 + 3/2*2
      // = 4.
      this.squareSize = this.edge + (this.edge + 1)/2*2;
      // valueSize is in tenths of the width of "0". With valueSize 80 and a 8-pixel "0", the text
      // area is 80*8/10 = 64 pixels.
      int textWidth = valueSize*fontMetrics.stringWidth("0")/10;
      // Adds edge and border on both sides plus one pixel. With text 64, edge 2 and border 2 this
      // gives 73; the field box becomes 73/2*2 + 0 = 72.
      this.valueNodeWidth = textWidth +
                            (this.edge + this.border)*2 + 1;
      this.fieldBoxWidth = this.valueNodeWidth/2*2 +
                           this.edge%2;
      // For round nodes the width is capped by the diameter of the circle through the corners of a
      // text box. With text 64, edge 2 and font 15: box width 69, sqrt(69²+15²) ≈ 70.6, ceil 71,
      // min(71, 73) = 71, then forced to even parity, 70.
      if(this.round) {
         int roundWidth = textWidth + this.edge*2 + 1;
         this.valueNodeWidth = Math.min((int)Math.ceil(
                                           2D*Math.sqrt((double)(roundWidth*roundWidth)/4D + (double)(this.fontHeight*this.fontHeight)/4D)),
                                        this.valueNodeWidth);
      }

      // Rounds down to even and adds edge%2, so the width has the same parity as edge and halving
      // it leaves the same fraction as edge/2.
      this.valueNodeWidth = this.valueNodeWidth/2*2 +
                            this.edge%2;
      // Round value nodes are square, so their ellipse is a circle. Hash array elements have no
      // value node of their own, so both sizes are zero.
      if(this.round) {
         this.valueNodeHeight = this.valueNodeWidth;
      } else if(this.hashArrayElement) {
         this.valueNodeHeight = 0;
         this.valueNodeWidth = 0;
      } else {
         // Font height plus border and edge on both sides, rounded to even, plus a parity bit. For
         // font 15, edge 2 and border 2: (15+4+4+1)/2*2 + 0 = 24. Embedded horizontal trees take
         // thinEdge's parity instead of edge's.
         this.valueNodeHeight = (height + this.border*2 + this.edge*2 + 1)/2*2 +
                                (this.tree && !this.vertical && this.embedded?this.thinEdge%2:this.edge%2);
      }

      this.fieldBoxHeight = (height + this.border*2 + this.edge*2 + 1)/2*2 +
                            this.edge%2;
      // Array cells start at field-box size. Object arrays, type 0, grow each cell by edge and
      // border on both sides so an inner field-sized box fits with its own frame.
      if(arrayInfo!=null) {
         this.arrayCellWidth = this.fieldBoxWidth;
         this.arrayCellHeight = this.fieldBoxHeight;
         if(this.arrayType==0) {
            this.arrayCellWidth += this.edge*2 + this.border*2;
            this.arrayCellHeight += this.edge*2 + this.border*2;
         }

         if(this.arrayFieldName!=null) {
            // The label width is the rounded string width plus one border of spacing before the
            // first cell.
            this.arrayLabelWidth = (int)(fontMetrics.getStringBounds(this.arrayFieldName, graphics).getWidth() + 0.5D) +
                                   this.border;
         } else {
            this.arrayLabelWidth = 0;
         }
      }

      // Embedded object values sit inside a frame one border plus one edge thick; other layouts
      // start at zero and may be changed below.
      int inset = this.embedded && this.valuesAreObjects?this.border + this.edge:0;
      int valueGap;
      // The gap between stacked value nodes. For primitives it is negative, -2*edge plus a
      // thinEdge unless simple, so neighbouring boxes overlap. For edge 2 and thinEdge 1 the gap
      // is -3.
      if(!this.valuesAreObjects) {
         valueGap = -this.edge*2 + (this.simple?0:this.thinEdge);
      } else if(!this.vertical && !this.embedded) {
         valueGap = this.border*4;
      } else if(this.embedded && !this.simple) {
         valueGap = this.border*2 + this.thinEdge;
      } else {
         valueGap = this.border;
      }

      // Matching the gap's parity to thinEdge makes (valueGap - thinEdge)/2, used to centre thin
      // separators in the gap, exact.
      if(!this.embedded && !this.simple && valueGap%2!=this.thinEdge%2) {
         ++valueGap;
      }

      // Leaf nodes in vertical, non-embedded layout pad their values with two gaps when there are
      // several values, else with one border.
      if(this.vertical && this.linkCount==0 && !this.embedded) {
         inset = this.valueCount>1?valueGap*2:this.border;
      }

      // Padding around each square inside its cell. Most layouts use two borders. Non-tree
      // horizontal nodes with two links and no values, and the remaining cases with values, use
      // one border.
      int padding;
      if(this.valueCount==0) {
         if(!this.tree && !this.vertical && this.linkCount==2) {
            padding = this.border;
         } else {
            padding = this.border*2;
         }
      } else if(!this.embedded && (
                   this.linkCount==0
                   || this.vertical && this.simple && this.linkCount==1
                   || !this.vertical && this.linkCount==1
                   || !this.vertical && this.simple && this.valueCount==1
                   || this.tree && !this.vertical && this.valueCount==1
                )) {
         padding = this.border*2;
      } else {
         padding = this.border;
      }

      // One cell holds a square with padding on both sides plus a thin divider. With square 4,
      // padding 4 and thinEdge 1 the cell is 13 and the square centre is at edge + padding + 2 = 8
      // from the node's edge.
      int cellSize = this.squareSize + padding*2 + this.thinEdge;
      double cellCenter = (double)(this.edge + padding) + (double)this.squareSize/2D;
      int valuesHeight;
      // Without values the node is one cell tall, its trailing divider swapped for the two outer
      // edges. Vertical hash array elements take valueSize as height. Other layouts stack the
      // value nodes with their gaps and two insets.
      if(this.valueCount==0) {
         valuesHeight = cellSize - this.thinEdge + this.edge*2;
      } else if(!this.vertical || !this.hashArrayElement) {
         valuesHeight = inset + this.valueNodeHeight*this.valueCount + valueGap*(this.valueCount - 1) + inset;
      } else {
         valuesHeight = valueSize;
      }

      int valuesWidth = inset + this.valueNodeWidth + inset;
      double valueCenterX = -1D;

      for(int link = 0; link<this.linkCount; ++link) {
         this.linkPoints[link] = new Point2D.Double();
      }

      if(this.valueCount>0) {
         this.valueOffsets[0] = new Point();
      }

      // Round nodes spread their links over a 45-degree arc, centred on the right (angle 0) or on
      // straight down (-90 degrees) in vertical mode. y subtracts the sine because screen y grows
      // downwards. Two links land at -22.5 and +22.5 degrees.
      if(this.round) {
         this.nodeWidth = valuesWidth;
         this.nodeHeight = inset + this.valueNodeHeight + inset;
         this.valueOffsets[0] = new Point(inset, inset);
         double radius = (double)(this.nodeWidth - this.edge)/2D;
         double spread = 0.7853981633974483D;
         double startAngle = (this.vertical?-1.5707963267948966D:0D) - spread/2D;
         double step = spread/(double)(this.linkCount - 1);

         for(int link = 0; link<this.linkCount; ++link) {
            double angle = startAngle + (double)link*step;
            this.linkPoints[link] = new Point2D.Double((double)this.nodeWidth/2D + radius*Math.cos(angle), (double)this.nodeHeight/2D - radius*Math.sin(angle));
         }
      }

      // Vertical layouts run the node left to right, with link squares along the bottom or side
      // and value nodes inside (embedded) or to the right.
      if(this.vertical) {
         if(this.embedded) {
            if(this.simple) {
               // Spaces the links evenly across the value width with gaps of at least two borders.
               // With an even link count the gap takes edge's parity so the pattern stays centred.
               int spacing = (valuesWidth - this.linkCount*this.edge)/(this.linkCount + 1);
               if(spacing<this.border*2) {
                  spacing = this.border*2;
               }

               if(this.linkCount%2==0 && spacing%2!=this.edge%2) {
                  ++spacing;
               }

               this.nodeWidth = this.linkCount*this.edge + (this.linkCount + 1)*spacing;
               // The value area is stretched to fill the widened node minus its two insets.
               this.valueNodeWidth = this.nodeWidth - inset - inset;
               this.nodeHeight = valuesHeight;
               this.valueOffsets[0] = new Point(inset, inset);

               // Links sit on the bottom edge, or the top edge when the up flag is set, at half an
               // edge from the border.
               for(int link = 0; link<this.linkCount; ++link) {
                  this.linkPoints[link] = new Point2D.Double((double)this.edge/2D + (double)spacing + (double)link*(double)(spacing + this.edge),
                                                             this.up?(double)this.edge/2D:(double)this.nodeHeight - (double)this.edge/2D);
               }

               // For two non-tree links the x positions are swapped and link 1 moves to the top.
               // Link 0 ends at the right of the bottom edge and link 1 at the left of the top
               // edge.
               if(!this.tree && this.linkCount==2) {
                  double swapX = this.linkPoints[0].x;
                  this.linkPoints[0].x = this.linkPoints[1].x;
                  this.linkPoints[1].x = swapX;
                  this.linkPoints[1].y = (double)this.edge/2D;
               }
            } else if(this.tree) {
               // Tree links get a strip one cell tall along the bottom. The free width is split
               // into two equal gaps per link, at least one border each, with thin vertical rules
               // between squares.
               int spacing = (valuesWidth - this.edge*2 - (this.linkCount - 1)*this.thinEdge)/(this.linkCount*2);
               if(spacing<this.border) {
                  spacing = this.border;
               }

               this.nodeWidth = this.edge*2 + (this.linkCount - 1)*this.thinEdge + this.linkCount*(spacing*2 + this.squareSize);
               this.valueNodeWidth = this.nodeWidth - inset - inset;
               this.nodeHeight = valuesHeight + cellSize;
               this.valueOffsets[0] = new Point(inset, inset);
               // Horizontal rule separating the value area from the link strip.
               this.rects.add(new Rectangle(this.edge, this.nodeHeight - this.edge - cellSize, this.nodeWidth - this.edge - this.edge, this.thinEdge));
               int x = this.edge + spacing;

               for(int link = 0; link<this.linkCount; ++link) {
                  this.linkPoints[link] = new Point2D.Double((double)x + (double)this.squareSize/2D, (double)this.nodeHeight - cellCenter);
                  if(link<this.linkCount - 1) {
                     this.rects.add(new Rectangle(x + this.squareSize + spacing, this.nodeHeight - this.edge - cellSize, this.thinEdge, cellSize));
                  }

                  x += spacing*2 + this.thinEdge + this.squareSize;
               }
            } else {
               // One cell per link is added beside the values, which start one cell in when there
               // are links. With two links, link 0 is near the bottom-right corner and link 1 near
               // the top-left.
               this.nodeWidth = valuesWidth + cellSize*this.linkCount;
               this.nodeHeight = valuesHeight;
               this.valueOffsets[0] = new Point(inset + (this.linkCount>0?cellSize:0), inset);
               if(this.linkCount==2) {
                  this.linkPoints[0] = new Point2D.Double((double)this.nodeWidth - cellCenter, (double)this.nodeHeight - cellCenter);
                  this.linkPoints[1] = new Point2D.Double(cellCenter, cellCenter);
               } else if(this.linkCount==1) {
                  this.linkPoints[0] = new Point2D.Double(cellCenter, this.up?cellCenter:(double)this.nodeHeight - cellCenter);
               }
            }

            // Centre x of the value column, reused when the squares for each value are placed
            // after these branches.
            valueCenterX = (double)this.valueOffsets[0].x + (double)this.valueNodeWidth/2D;
         } else {
            // Without embedding the node is a compact box and the value nodes are placed to its
            // right (set after these branches).
            if(this.simple) {
               int spacing;
               if(this.linkCount==0) {
                  // A leaf gets one full cell's worth of spacing; otherwise each gap is half the
                  // square beyond the edge plus one padding.
                  spacing = padding*2 + this.edge*2 + this.squareSize;
               } else {
                  spacing = (this.squareSize - this.edge)/2 + this.edge + padding;
               }

               if(this.linkCount%2==0 && spacing%2!=this.edge%2) {
                  ++spacing;
               }

               this.nodeWidth = this.linkCount*this.edge + (this.linkCount + 1)*spacing;
               this.nodeHeight = valuesHeight;

               for(int link = 0; link<this.linkCount; ++link) {
                  this.linkPoints[link] = new Point2D.Double((double)this.edge/2D + (double)spacing + (double)link*(double)(spacing + this.edge),
                                                             this.up?(double)this.edge/2D:(double)this.nodeHeight - (double)this.edge/2D);
               }

               if(!this.tree && this.linkCount==2) {
                  double swapX = this.linkPoints[0].x;
                  this.linkPoints[0].x = this.linkPoints[1].x;
                  this.linkPoints[1].x = swapX;
                  this.linkPoints[1].y = (double)this.edge/2D;
               }

               valueCenterX = (double)this.nodeWidth/2D;
            } else if(this.tree) {
               // The tree node is a row of link cells along the bottom over a value column. Thin
               // horizontal rules separate the rows of each value, and thin vertical rules
               // separate link cells.
               this.nodeWidth = this.linkCount*cellSize + this.edge*2 - this.thinEdge;
               this.nodeHeight = valuesHeight + cellSize;
               valueCenterX = (double)this.nodeWidth - cellCenter;
               this.rects.add(new Rectangle(this.edge, this.nodeHeight - this.edge - cellSize, this.nodeWidth - this.edge - this.edge, this.thinEdge));

               for(int value = 1; value<this.valueCount; ++value) {
                  this.rects.add(new Rectangle(this.edge, inset + value*(this.valueNodeHeight + (valueGap - this.thinEdge)/2), this.nodeWidth - this.edge - this.edge, this.thinEdge));
               }

               for(int link = 0; link<this.linkCount; ++link) {
                  this.linkPoints[link] = new Point2D.Double(cellCenter + (double)(link*cellSize), (double)this.nodeHeight - cellCenter);
                  if(link>0) {
                     this.rects.add(new Rectangle(this.edge - this.thinEdge + link*cellSize, this.nodeHeight - this.edge - cellSize, this.thinEdge, cellSize));
                  }
               }
            } else {
               // Cells for each link plus one for the values, laid out in a row with thin vertical
               // rules between them.
               this.nodeWidth = (this.linkCount + (this.valueCount>0?1:0))*cellSize - this.thinEdge + this.edge*2;
               this.nodeHeight = valuesHeight;
               if(this.linkCount==2) {
                  this.linkPoints[0] = new Point2D.Double(cellCenter + (double)cellSize, (double)this.nodeHeight - cellCenter);
                  this.linkPoints[1] = new Point2D.Double(cellCenter, cellCenter);
               } else if(this.linkCount==1) {
                  this.linkPoints[0] = new Point2D.Double(cellCenter, this.up?cellCenter:(double)this.nodeHeight - cellCenter);
               }

               valueCenterX = (double)this.nodeWidth - cellCenter;

               for(int link = 0; link<this.linkCount; ++link) {
                  this.rects.add(new Rectangle((link + 1)*cellSize + this.edge - this.thinEdge, this.edge, this.thinEdge, this.nodeHeight - this.edge*2));
               }

               // Horizontal rules between value rows run only across the value cell, starting
               // after the link cells.
               int startX = this.edge + this.linkCount*cellSize;

               for(int value = 1; value<this.valueCount; ++value) {
                  this.rects.add(new Rectangle(startX, inset + value*this.valueNodeHeight + (value - 1)*valueGap + (valueGap - this.thinEdge)/2, this.nodeWidth - startX - this.edge, this.thinEdge));
               }
            }

            if(this.valueCount>0) {
               // Value nodes start one arrow length right of the node, aligned with the inset from
               // its top.
               this.valueOffsets[0] = new Point(this.nodeWidth + this.arrowLength, inset);
            }
         }
      } else {
         // Horizontal layouts: embedded values widen the node by one cell for trees, or one cell
         // per link otherwise.
         if(this.embedded) {
            this.nodeWidth = valuesWidth;
            if(!this.simple) {
               if(this.tree) {
                  this.nodeWidth += cellSize;
               } else {
                  this.nodeWidth += cellSize*this.linkCount;
               }
            }

            this.nodeHeight = valuesHeight;
            // With two non-tree links the values start one cell in, leaving a link cell on each
            // side.
            int offsetX = !this.simple && !this.tree && this.linkCount==2?cellSize:0;
            this.valueOffsets[0] = new Point(inset + offsetX, inset);
            valueCenterX = (double)this.valueOffsets[0].x + (double)this.valueNodeWidth/2D;
         } else if(!this.simple && this.tree) {
            // A non-embedded tree node is one cell wide per value and one cell tall per link plus
            // one. The value nodes are stacked above it, centred, the whole stack one arrow length
            // clear of the node.
            this.nodeWidth = this.valueCount*cellSize + this.edge*2 - this.thinEdge;
            this.nodeHeight = (this.linkCount + 1)*cellSize + this.edge*2 - this.thinEdge;
            this.valueOffsets[0] = new Point((this.nodeWidth - this.valueNodeWidth)/2, -(this.arrowLength + this.valueCount*this.valueNodeHeight + (this.valueCount - 1)*valueGap));
         } else {
            int spacing;
            if(this.linkCount==0) {
               spacing = padding*2 + this.edge*2 + this.squareSize;
            } else {
               spacing = (this.squareSize - this.edge)/2 + this.edge + padding;
            }

            if(this.linkCount%2==0 && spacing%2!=this.edge%2) {
               ++spacing;
            }

            // Node height: simple nodes space links as in the vertical case; otherwise one cell
            // for fewer than two links, or room for two squares. The last case is forced to the
            // square's parity so squares centre exactly.
            if(this.simple) {
               this.nodeHeight = this.linkCount*this.edge + (this.linkCount + 1)*spacing;
            } else if(this.linkCount<2) {
               this.nodeHeight = cellSize + this.edge*2 - this.thinEdge;
            } else {
               this.nodeHeight = this.edge*2 + this.border*4 + this.squareSize*2 + this.thinEdge;
               if(this.nodeHeight%2!=this.squareSize%2) {
                  ++this.nodeHeight;
               }
            }

            // A leaf node lays its value squares out directly. simple nodes use one gap between
            // squares; others use two gaps per square with a thin rule between neighbours. Either
            // way the node is sized to cover the value width plus four borders.
            if(this.linkCount==0) {
               int squareGap;
               if(this.hashArrayElement) {
                  squareGap = 0;
                  this.nodeWidth = valueSize;
               } else if(this.valueCount==0) {
                  squareGap = 0;
                  this.nodeWidth = cellSize - this.thinEdge + this.edge*2;
               } else if(this.simple) {
                  squareGap = (this.valueNodeWidth + this.border*4 - this.edge*2 - this.valueCount*this.squareSize)/(this.valueCount + 1);
                  this.nodeWidth = this.edge*2 + this.squareSize*this.valueCount + squareGap*(this.valueCount + 1);
               } else {
                  squareGap = (this.valueNodeWidth + this.border*4 - this.edge*2 - this.valueCount*this.squareSize - (this.valueCount - 1)*this.thinEdge)/(this.valueCount*2);
                  this.nodeWidth = this.edge*2 + this.squareSize*this.valueCount + this.thinEdge*(this.valueCount - 1) + squareGap*(this.valueCount*2);
               }

               int x = this.edge + squareGap;

               for(int value = 0; value<this.valueCount; ++value) {
                  this.squareCenters[value] = new Point2D.Double((double)x + (double)this.squareSize/2D, (double)this.nodeHeight/2D);
                  if(this.simple) {
                     x += squareGap + this.squareSize;
                  } else {
                     if(value<this.valueCount - 1) {
                        this.rects.add(new Rectangle(x + this.squareSize + squareGap, this.edge, this.thinEdge, this.nodeHeight - this.edge - this.edge));
                     }

                     x += squareGap*2 + this.squareSize + this.thinEdge;
                  }
               }

               // The value nodes above are set four borders narrower than the node.
               this.valueNodeWidth = this.nodeWidth - this.border*4;
            } else if(this.simple) {
               if(this.valueCount==0) {
                  this.nodeWidth = cellSize - this.thinEdge + this.edge*2;
               } else {
                  this.nodeWidth = this.edge*2 + this.valueCount*this.squareSize + (this.valueCount + 1)*padding;
               }
            } else {
               int cellCount = this.linkCount + this.valueCount;
               this.nodeWidth = this.edge*2 + cellCount*(this.squareSize + padding*2) + (cellCount - 1)*this.thinEdge;
            }

            if(this.valueCount>0) {
               // Value nodes are centred over the node and stacked upwards, ending one arrow
               // length above it. Hash array elements instead sit margin minus arrowLength above.
               this.valueOffsets[0] = new Point((this.nodeWidth - this.valueNodeWidth)/2, this.hashArrayElement?this.margin - this.arrowLength:-(this.arrowLength + this.valueCount*this.valueNodeHeight + (this.valueCount - 1)*valueGap));
            }
         }

         // Links are distributed down the side. The remainder left after equal gaps is put before
         // the first link for odd counts above one, else after the middle link. Height 30, edge 2,
         // two links: gap 8, remainder 10, centres at y 9 and 19.
         if(this.embedded && !this.tree || this.simple) {
            int spacing = (this.nodeHeight - this.edge*this.linkCount)/(this.linkCount + 1);
            int extra = this.nodeHeight - (spacing + this.edge)*this.linkCount;
            boolean oddCount = this.linkCount>1 && this.linkCount%2==1;
            if(oddCount) {
               extra /= 2;
            }

            int y = oddCount?extra:spacing;

            for(int link = 0; link<this.linkCount; ++link) {
               double x;
               // Link 1 of a non-tree node goes on the left side and the others on the right. Tree
               // mode stores the links in reverse order.
               if(!this.tree && link==1) {
                  x = this.simple?(double)this.edge/2D:cellCenter;
               } else {
                  x = this.simple?(double)this.nodeWidth - (double)this.edge/2D:(double)this.nodeWidth - cellCenter;
               }

               this.linkPoints[this.tree?this.linkCount - 1 - link:link] = new Point2D.Double(x, (double)y + (double)this.edge/2D);
               y += this.edge + (!oddCount && link==this.linkCount/2?extra:spacing);
            }
         } else if(this.embedded && this.tree) {
            // Embedded tree links are placed bottom-up in the right column. The free height is
            // split into two gaps per link, and the middle gap absorbs the rounding remainder,
            // with thin horizontal rules between squares.
            int free = this.nodeHeight - this.edge*2 - this.linkCount*this.squareSize - (this.linkCount - 1)*this.thinEdge;
            int gap = free/(this.linkCount*2);
            int middleGap = (free - gap*(this.linkCount - 1)*2)/2;
            int y = this.nodeHeight - this.edge - gap;

            for(int link = 0; link<this.linkCount; ++link) {
               this.linkPoints[link] = new Point2D.Double((double)this.nodeWidth - cellCenter, (double)y - (double)this.squareSize/2D);
               int nextY = y - (this.squareSize + this.thinEdge + (link==(this.linkCount - 1)/2?middleGap:gap));
               if(link<this.linkCount - 1) {
                  this.rects.add(new Rectangle(this.nodeWidth - this.edge - cellSize, nextY, cellSize, this.thinEdge));
               }

               y = nextY - (link==(this.linkCount - 2)/2?middleGap:gap);
            }
         } else if(!this.embedded && this.tree) {
            // Links stack upwards one cell each from the bottom-right corner, each cell capped by
            // a horizontal rule.
            for(int link = 0; link<this.linkCount; ++link) {
               this.linkPoints[link] = new Point2D.Double((double)this.nodeWidth - cellCenter, (double)this.nodeHeight - cellCenter - (double)(link*cellSize));
               this.rects.add(new Rectangle(0, this.nodeHeight - this.edge - cellSize*(link + 1), this.nodeWidth, this.thinEdge));
            }
         } else {
            if(this.linkCount==1) {
               this.linkPoints[0] = new Point2D.Double((double)this.nodeWidth - cellCenter, cellCenter);
            } else if(this.linkCount==2) {
               this.linkPoints[0] = new Point2D.Double((double)this.nodeWidth - cellCenter, cellCenter);
               this.linkPoints[1] = new Point2D.Double(cellCenter, (double)this.nodeHeight - cellCenter);
            }

            // Vertical rules separate every cell after the first; link cells come first, then
            // value cells.
            if(this.linkCount>0) {
               for(int cell = 1; cell<this.linkCount + this.valueCount; ++cell) {
                  this.rects.add(new Rectangle(this.edge + cellSize*cell - this.thinEdge, this.edge, this.thinEdge, this.nodeHeight - this.edge - this.edge));
               }
            }
         }
      }

      // Remaining value nodes follow the first one, stepped by node height plus gap along the
      // stacking direction.
      for(int value = 1; value<this.valueCount; ++value) {
         this.valueOffsets[value] = new Point(this.valueOffsets[0].x, this.valueOffsets[0].y + value*(valueGap + this.valueNodeHeight));
      }

      // Value squares are placed only when not already done. Horizontal, non-embedded leaves set
      // theirs in the leaf branch above.
      if(this.vertical || this.embedded || this.linkCount>0) {
         for(int value = 0; value<this.valueCount; ++value) {
            if(!this.vertical && !this.embedded) {
               // Horizontal non-embedded trees put value squares in the top row of cells, one cell
               // apart, with thin vertical rules between them.
               if(this.tree && !this.simple) {
                  this.squareCenters[value] = new Point2D.Double(cellCenter + (double)(cellSize*value), cellCenter);
                  if(value>0) {
                     this.rects.add(new Rectangle(this.edge + cellSize*value - this.thinEdge, this.edge, this.thinEdge, cellSize));
                  }
                  continue;
               }

               int step;
               if(this.simple) {
                  step = padding + this.squareSize;
               } else {
                  step = padding*2 + this.squareSize + this.thinEdge;
               }

               double startX;
               // With two links the first cell belongs to a link, so value squares start one step
               // in.
               if(!this.simple && this.linkCount==2) {
                  startX = (double)(this.edge + padding) + (double)this.squareSize/2D + (double)step;
               } else {
                  startX = (double)(this.edge + padding) + (double)this.squareSize/2D;
               }

               this.squareCenters[value] = new Point2D.Double(startX + (double)(value*step), (double)this.nodeHeight/2D);
               continue;
            }

            // In vertical or embedded layouts each square is centred on its value node's row, at
            // the value column's centre x.
            this.squareCenters[value] = new Point2D.Double(valueCenterX, (double)this.valueOffsets[value].y + (double)this.valueNodeHeight/2D);
         }
      }

      // Value nodes above the node are widened to span all value squares, then shifted left by
      // half the growth to stay centred. Squares at 8 and 21 in a node of width 29 need 2*6 + 4 =
      // 16 pixels.
      if(!this.vertical && !this.embedded) {
         double centerX = (double)this.nodeWidth/2D;
         double maxOffset = 0D;

         int neededWidth;
         for(neededWidth = 0; neededWidth<this.valueCount; ++neededWidth) {
            maxOffset = Math.max(maxOffset, Math.abs(this.squareCenters[neededWidth].x - centerX));
         }

         neededWidth = (int)maxOffset*2 + this.squareSize;
         if(neededWidth>this.valueNodeWidth) {
            double shift = (double)(neededWidth - this.valueNodeWidth)/2D;
            this.valueNodeWidth = neededWidth;

            for(int value = 0; value<this.valueCount; ++value) {
               Point offset = this.valueOffsets[value];
               offset.x = (int)((double)offset.x - shift);
            }
         }
      }

      int frameInset = inset - this.edge;
      // Framed embedded values get thin vertical rules where there is room on either side of the
      // value column, and thin rules between consecutive value nodes, placed in the middle of each
      // gap.
      if(!this.simple && this.embedded && this.valueCount>0) {
         if(this.valueOffsets[0].x - inset>0) {
            this.rects.add(new Rectangle(this.valueOffsets[0].x - frameInset - this.thinEdge, this.valueOffsets[0].y - frameInset, this.thinEdge, frameInset*2 + valueGap*(this.valueCount - 1) + this.valueNodeHeight*this.valueCount));
         }

         if(this.valueOffsets[0].x + this.valueNodeWidth + inset<this.nodeWidth) {
            this.rects.add(new Rectangle(this.valueOffsets[0].x + this.valueNodeWidth + frameInset, this.valueOffsets[0].y - frameInset, this.thinEdge, frameInset*2 + valueGap*(this.valueCount - 1) + this.valueNodeHeight*this.valueCount));
         }

         for(int value = 1; value<this.valueCount; ++value) {
            this.rects.add(new Rectangle(this.valueOffsets[value].x - frameInset, this.valueOffsets[value].y - (valueGap + this.thinEdge)/2, this.valueNodeWidth + frameInset*2, this.thinEdge));
         }
      }

      // A value-less node reports no value width, so element sizing and label chopping use the
      // node width alone.
      if(this.valueCount==0) {
         this.valueNodeWidth = 0;
      }

      // Non-round trees reserve two extra margins. Vertical hash array elements add only
      // extraOffset and one arrow length, the margins cancelling out.
      int treeMargin = this.tree && !this.round?this.margin*2:0;
      if(this.vertical) {
         if(this.hashArrayElement) {
            this.elementWidth = this.nodeWidth + this.margin + this.extraOffset + this.arrowLength - this.margin;
         } else {
            this.elementWidth = this.nodeWidth + this.margin*2 + this.extraOffset;
            if(!this.embedded && this.valueCount>0) {
               this.elementWidth += this.valueNodeWidth + this.arrowLength;
            }
         }
      } else if(this.linkCount==0) {
         // Leaves in horizontal layout take no margins and one edge less than the node, so
         // elements laid out at this stride overlap their borders by one edge.
         this.elementWidth = this.nodeWidth - this.edge;
      } else {
         this.elementWidth = Math.max(this.nodeWidth, this.valueNodeWidth) + this.margin*2 + treeMargin;
      }

      if(this.vertical) {
         if(this.linkCount==0) {
            this.elementHeight = this.nodeHeight - this.edge;
         } else {
            this.elementHeight = this.nodeHeight + this.margin*2 + treeMargin;
         }
      } else if(this.hashArrayElement) {
         this.elementHeight = this.nodeHeight + this.margin + this.extraOffset + this.arrowLength - this.margin;
      } else {
         // Non-embedded values above the node add an arrow length and the height of the value
         // stack to the element.
         this.elementHeight = this.nodeHeight + this.margin*2 + this.extraOffset;
         if(!this.embedded && this.valueCount>0) {
            this.elementHeight += this.arrowLength + this.valueNodeHeight*this.valueCount + valueGap*(this.valueCount - 1);
         }
      }

      this.arrowSize = (this.margin + 2)/4;
      this.labelWidth = 0;
      // The widest label sets labelWidth. The first label is measured with angle brackets added
      // unless it already starts with "<".
      if(labels!=null) {
         for(int index = 0; index<labels.length; ++index) {
            String label;
            if(index==0 && !labels[index].startsWith("<")) {
               label = "<" + labels[index] + ">";
            } else {
               label = labels[index];
            }

            Rectangle2D bounds = fontMetrics.getStringBounds(label, graphics);
            if(bounds.getWidth()>(double)this.labelWidth) {
               this.labelWidth = (int)Math.ceil(bounds.getWidth());
            }
         }
      }

      // The label offset is one third of the way across the node's interior, plus half a pixel
      // when edge is odd, so it lands on the same pixel grid as the borders.
      int third = ((this.vertical?this.nodeWidth:this.nodeHeight) - this.edge - this.edge)/3;
      this.labelOffset = (double)(this.edge + third) + (double)(this.edge%2)/2D;
      // Fields are laid out in a row: name, half a margin, then a field box when the field has
      // text, then a margin before the next field. fieldsWidth ends just after the last margin.
      if(fields!=null) {
         this.fieldNameX = new int[fields.length];
         this.fieldValueX = new int[fields.length];
         int x = this.margin;

         for(int index = 0; index<fields.length; ++index) {
            FieldInfo field = fields[index];
            this.fieldNameX[index] = x;
            int end = (int)((double)x + fontMetrics.getStringBounds(field.getName(), graphics).getWidth() + (double)(this.margin/2));
            if(field.getText()!=null) {
               this.fieldValueX[index] = end;
               end += this.fieldBoxWidth;
            } else {
               this.fieldValueX[index] = -1;
            }

            x = end + this.margin;
         }

         this.fieldsWidth = x;
      } else {
         this.fieldNameX = null;
         this.fieldValueX = null;
      }

   }

   public int getFieldsWidth() {
      // Zero when configure was given no fields.
      return this.fieldValueX==null?0:this.fieldsWidth;
   }

   public int getItemContainingPoint(Rectangle bounds,
                                     boolean noValueNode,
                                     int x,
                                     int y) {
      // Single-value form: wraps the flag in a one-element array, so it suits elements with at
      // most one value.
      return this.getItemContainingPoint(bounds, new boolean[]{noValueNode}, x, y);
   }

   /**
    * Values are tested before the node so a value node or square wins over the node beneath it. A
    * square counts when the value has no node or the element is not simple. Returns the value
    * index, CONTAINER_ITEM for the node, or NO_ITEM.
    */
   public int getItemContainingPoint(Rectangle bounds,
                                     boolean[] noValueNode,
                                     int x,
                                     int y) {
      for(int value = 0; value<this.valueCount; ++value) {
         boolean squareShown = noValueNode[value] || !this.simple;
         if(this.valuesAreObjects && (!noValueNode[value] && this.getObjectNodeShape(bounds, value).contains(x, y)
            || squareShown && this.getSquareRect(bounds, value).contains(x, y))) {
            return value;
         }
      }

      return this.getNodeShape(bounds).contains(x, y)?-1:-2;
   }

   /**
    * Cells overlap by one edge, so the cell stride is arrayCellWidth - edge. With start 38 and
    * stride 78, x = 200 gives index (200 - 38) / 78 = 2. The continuation cell and points left of
    * the cells return -1.
    */
   public int getArrayElementContainingPoint(int x,
                                             int y) {
      int top = this.margin;
      if(this.arrayElementTexts!=null && y>=top && y<=top + this.arrayCellHeight) {
         int start = this.margin + this.arrayLabelWidth;
         if(x<start) {
            return -1;
         } else {
            int index = (x - start)/(this.arrayCellWidth - this.edge);
            return index<this.arrayElementTexts.length - (this.arrayContinued?1:0)?index:-1;
         }
      } else {
         return -1;
      }
   }

   /**
    * True only within a band slack pixels wide around the array's outline, and false strictly
    * inside the cells. The band is edge + thinEdge + 1 wide, so the handle can be grabbed near the
    * border.
    */
   public boolean arrayHandleContainsPoint(int x,
                                           int y) {
      int top = this.margin;
      int slack = this.edge + this.thinEdge + 1;
      if(y>=top - slack && y<=top + this.arrayCellHeight + slack) {
         int start = this.margin + this.arrayLabelWidth;
         int end = start + (this.arrayElementTexts.length - (this.arrayContinued?1:0))*(this.arrayCellWidth - this.edge) + this.edge;
         int index = (x - start)/(this.arrayCellWidth - this.edge);
         return x>=start - slack && x<=end + slack?!(y>top && y<top + this.arrayCellHeight && x>start && x<end):false;
      } else {
         return false;
      }
   }

   /**
    * Field boxes sit one margin below the array area. Only fields with a box can be hit; names and
    * gaps return -1.
    */
   public int getFieldContainingPoint(int x,
                                      int y) {
      int top = this.getArrayAreaHeight() + this.margin;
      if(this.fieldValueX!=null && y>=top && y<=top + this.fieldBoxHeight) {
         for(int index = 0; index<this.fieldValueX.length; ++index) {
            if(this.fieldValueX[index]>=0 && x>=this.fieldValueX[index] && x<=this.fieldValueX[index] + this.fieldBoxWidth) {
               return index;
            }
         }

         return -1;
      } else {
         return -1;
      }
   }

   /**
    * In vertical layout the node is centred vertically after margin and extraOffset. In horizontal
    * layout it is centred horizontally and pushed down past any value stack above it, since
    * valueOffsets[0].y is then negative. For one value: -(15 + 24) = -39, so y is bounds.y + 8 +
    * 39.
    */
   public Rectangle getNodeRect(Rectangle bounds) {
      if(this.vertical) {
         int x = bounds.x + this.margin + this.extraOffset;
         int y = bounds.y + (this.elementHeight - this.nodeHeight)/2;
         return new Rectangle(x, y, this.nodeWidth, this.nodeHeight);
      } else {
         int x = bounds.x + (this.elementWidth - this.nodeWidth)/2;
         int y = bounds.y + (this.hashArrayElement?0:this.margin);
         if(!this.embedded && this.valueCount>0) {
            y += -this.valueOffsets[0].y;
         }

         return new Rectangle(x, y, this.nodeWidth, this.nodeHeight);
      }
   }

   public RectangularShape getNodeShape(Rectangle bounds) {
      return this.shapeOf(this.getNodeRect(bounds), 0);
   }

   /**
    * Round nodes become an ellipse inset by half an edge, so a border stroke of edge width centred
    * on it stays inside the rectangle. Otherwise the rectangle itself is returned. The index is
    * not used.
    */
   private RectangularShape shapeOf(Rectangle rect,
                                    int index) {
      return (RectangularShape)(this.round?new Ellipse2D.Double((double)rect.x + (double)this.edge/2D, (double)rect.y + (double)this.edge/2D, (double)(rect.width - this.edge), (double)(rect.height - this.edge)):rect);
   }

   /**
    * Value rectangles are absolute: the node rectangle's corner plus the stored offset.
    */
   public Rectangle getValueNodeRect(Rectangle bounds,
                                     int index) {
      Rectangle nodeRect = this.getNodeRect(bounds);
      Point offset = this.valueOffsets[index];
      return new Rectangle(nodeRect.x + offset.x, nodeRect.y + offset.y, this.valueNodeWidth, this.valueNodeHeight);
   }

   public RectangularShape getObjectNodeShape(Rectangle bounds,
         int index) {
      return this.shapeOf(this.getValueNodeRect(bounds, index), index);
   }

   public Rectangle2D.Double getSquareRect(Rectangle bounds,
                                           int index) {
      Rectangle nodeRect = this.getNodeRect(bounds);
      return new Rectangle2D.Double((double)nodeRect.x + this.squareCenters[index].x - (double)this.squareSize/2D, (double)nodeRect.y + this.squareCenters[index].y - (double)this.squareSize/2D, (double)this.squareSize, (double)this.squareSize);
   }

   /**
    * In tree mode the right link is index 1 and the left is index 0; other modes use the reverse.
    */
   public Point2D.Double getRightLinkSource(Rectangle bounds) {
      Rectangle nodeRect = this.getNodeRect(bounds);
      return new Point2D.Double((double)nodeRect.x + this.linkPoints[this.tree?1:0].x, (double)nodeRect.y + this.linkPoints[this.tree?1:0].y);
   }

   public Point2D.Double getLeftLinkSource(Rectangle bounds) {
      Rectangle nodeRect = this.getNodeRect(bounds);
      return new Point2D.Double((double)nodeRect.x + this.linkPoints[this.tree?0:1].x, (double)nodeRect.y + this.linkPoints[this.tree?0:1].y);
   }

   /**
    * One third of the value node height, rounded up, but never less than two edges. Height 24
    * gives 8.
    */
   public double getLinkGap() {
      int gap = (this.valueNodeHeight + 1)/3;
      if(gap<this.edge*2) {
         gap = this.edge*2;
      }

      return (double)gap;
   }

   public void paintElement(Graphics2D g2,
                            Rectangle bounds,
                            Color fillColor,
                            Color valueColor,
                            Color selectionColor,
                            boolean selected,
                            boolean valueSelected,
                            boolean noValueNode,
                            String valueText,
                            Color textColor,
                            String label) {
      // Single-value form: wraps each per-value argument in a one-element array.
      this.paintElement(g2, bounds, fillColor, new Color[]{valueColor}, selectionColor, selected, new boolean[]{valueSelected}, new boolean[]{noValueNode}, new String[]{valueText}, new Color[]{textColor}, label);
   }

   public void paintElement(Graphics2D g2,
                            Rectangle bounds,
                            Color fillColor,
                            Color[] valueColors,
                            Color selectionColor,
                            boolean selected,
                            boolean[] valueSelected,
                            boolean[] noValueNode,
                            String[] valueTexts,
                            Color[] textColors,
                            String label) {
      // When values are primitives the node's selection follows the first value's flag instead of
      // the caller's.
      if(!this.valuesAreObjects) {
         selected = valueSelected[0];
      }

      // Painting order matters: node fill, dividers, border, selection outline, then value nodes,
      // squares and arrows, link squares, label, and value text last so it is drawn on top.
      g2.setColor(fillColor);
      Rectangle nodeRect = this.getNodeRect(bounds);
      RectangularShape nodeShape = this.shapeOf(nodeRect, 0);
      g2.fill(nodeShape);
      g2.setColor(Color.black);

      for(int index = 0; index<this.rects.size(); ++index) {
         Rectangle rect = (Rectangle)this.rects.get(index);
         g2.fillRect(nodeRect.x + rect.x, nodeRect.y + rect.y, rect.width, rect.height);
      }

      g2.setColor(selected?selectionColor:Color.black);
      if(this.round) {
         g2.draw(nodeShape);
      } else {
         PaintUtil.drawRect(g2, nodeRect, this.edge);
      }

      if(selected) {
         g2.setColor(Color.black);
         if(this.round) {
            PaintUtil.outlineEllipse(g2, nodeShape, this.edge, this.thinEdge);
         } else {
            PaintUtil.outlineRect(g2, nodeRect, this.edge, this.thinEdge);
         }
      }

      for(int value = 0; value<this.valueCount; ++value) {
         Rectangle valueRect = this.getValueNodeRect(bounds, value);
         // Object values with a node of their own get a filled box with a border, coloured for
         // selection the same way as the node.
         if(this.valuesAreObjects && !noValueNode[value]) {
            RectangularShape valueShape = this.shapeOf(valueRect, value);
            g2.setColor(valueColors[value]);
            g2.fill(valueShape);
            g2.setColor(valueSelected[value]?selectionColor:Color.black);
            if(this.round) {
               g2.draw(valueShape);
            } else {
               PaintUtil.drawRect(g2, valueRect, this.edge);
            }

            if(valueSelected[value]) {
               g2.setColor(Color.black);
               if(this.round) {
                  PaintUtil.outlineEllipse(g2, valueShape, this.edge, this.thinEdge);
               } else {
                  PaintUtil.outlineRect(g2, valueRect, this.edge, this.thinEdge);
               }
            }

            g2.setColor(Color.black);
         }

         // The value square is filled only outside embedded layouts, or when the value has no
         // node, and takes the selection colour when its value is selected.
         if(this.valuesAreObjects && (!this.simple && !this.embedded || noValueNode[value])) {
            g2.setColor(Color.black);
            Rectangle2D.Double square = this.getSquareRect(bounds, value);
            if(!this.embedded || noValueNode[value]) {
               if(valueSelected[value]) {
                  g2.setColor(selectionColor);
               }

               g2.fill(square);
               if(valueSelected[value]) {
                  g2.setColor(Color.black);
               }
            }
         }

         // Arrows run from the square, or from the node's right or top edge when simple, to the
         // value node: rightwards in vertical layout, upwards in horizontal.
         if(this.valuesAreObjects && !this.embedded && !noValueNode[value]) {
            Rectangle2D.Double square = this.getSquareRect(bounds, value);
            if(this.vertical) {
               PaintUtil.drawHorzArrow(g2, square.getCenterY(), this.simple?nodeRect.getMaxX():square.getCenterX(), (double)valueRect.getMinX(), this.edge);
            } else {
               PaintUtil.drawVertArrow(g2, square.getCenterX(), this.simple?nodeRect.getMinY():square.getCenterY(), (double)valueRect.getMaxY(), this.edge);
            }
         }
      }

      g2.setColor(Color.black);
      // Link squares are drawn at the link source points; the left one only when there are two
      // links.
      if(!this.simple && this.linkCount>0) {
         Point2D.Double source;
         Rectangle2D.Double square;
         if(this.linkCount==2) {
            source = this.getLeftLinkSource(bounds);
            square = new Rectangle2D.Double(source.x - (double)this.squareSize/2D, source.y - (double)this.squareSize/2D, (double)this.squareSize, (double)this.squareSize);
            g2.fill(square);
         }

         source = this.getRightLinkSource(bounds);
         square = new Rectangle2D.Double(source.x - (double)this.squareSize/2D, source.y - (double)this.squareSize/2D, (double)this.squareSize, (double)this.squareSize);
         g2.fill(square);
      }

      if(label!=null) {
         FontMetrics fontMetrics = g2.getFontMetrics();
         // Vertical labels go left of the node, vertically centred. Horizontal labels are chopped
         // to the wider of node and value widths and centred below the node.
         if(this.vertical) {
            int height = this.nodeHeight;
            Rectangle2D labelBounds = fontMetrics.getStringBounds(label, g2);
            g2.drawString(label, (int)((double)nodeRect.x - labelBounds.getWidth() - (double)this.border), (int)(nodeRect.getCenterY() + (double)(this.ascent/2)));
         } else {
            String chopped = Util.chopText(label, g2, Math.max(this.valueNodeWidth, this.nodeWidth));
            Rectangle2D labelBounds = fontMetrics.getStringBounds(chopped, g2);
            g2.drawString(chopped, nodeRect.x + (nodeRect.width - (int)labelBounds.getWidth())/2, (int)nodeRect.getMaxY() + this.ascent + this.border);
         }
      }

      for(int value = 0; value<this.valueCount; ++value) {
         Rectangle valueRect = this.getValueNodeRect(bounds, value);
         String text = valueTexts[value];
         if(text!=null) {
            g2.setColor(textColors[value]);
            // Value text is chopped to the box width minus border and edge on each side, then
            // centred in the box.
            PaintUtil.drawCenteredText(Util.chopText(text, g2, valueRect.width - (this.border + this.edge)*2), g2, valueRect);
            g2.setColor(Color.black);
         }
      }

   }

   /**
    * Draws a hash array element whose square is slid along the layout axis to line up with
    * sourceRect's centre. An arrow then runs to targetRect's left middle (vertical) or bottom
    * centre (horizontal), with half a pixel added for odd edges.
    */
   public void paintHashArrayElement(Graphics2D g2,
                                     Rectangle bounds,
                                     Color fillColor,
                                     Color selectionColor,
                                     boolean selected,
                                     boolean noValueNode,
                                     String label,
                                     Rectangle sourceRect,
                                     Rectangle targetRect) {
      g2.setColor(fillColor);
      Rectangle nodeRect = this.getNodeRect(bounds);
      g2.fill(this.shapeOf(nodeRect, 0));
      g2.setColor(selected?selectionColor:Color.black);
      PaintUtil.drawRect(g2, nodeRect, this.edge);
      if(selected) {
         g2.setColor(Color.black);
         PaintUtil.outlineRect(g2, nodeRect, this.edge, this.thinEdge);
      }

      g2.setColor(Color.black);
      Rectangle2D.Double square = this.getSquareRect(bounds, 0);
      Point2D.Double center = new Point2D.Double(square.getCenterX(), square.getCenterY());
      if(this.vertical) {
         center.y = (double)(sourceRect.y + sourceRect.height/2) + (double)(this.edge%2)/2D;
         square.y = center.y - (double)this.squareSize/2D;
      } else {
         center.x = (double)(sourceRect.x + sourceRect.width/2) + (double)(this.edge%2)/2D;
         square.x = center.x - (double)this.squareSize/2D;
      }

      // The square is filled unless simple, but always when there is no value node; the arrow is
      // drawn only when there is one.
      if(!this.simple || noValueNode) {
         g2.fill(square);
      }

      if(!noValueNode) {
         if(this.vertical) {
            PaintUtil.drawArrow(g2, this.simple?nodeRect.getMaxX():center.x, center.y, (double)targetRect.x, (double)targetRect.y + (double)(targetRect.height/2) + (double)(this.edge%2)/2D, this.edge);
         } else {
            PaintUtil.drawArrow(g2, center.x, this.simple?(double)nodeRect.y:center.y, (double)targetRect.x + (double)(targetRect.width/2) + (double)(this.edge%2)/2D, (double)targetRect.getMaxY(), this.edge);
         }
      }

      int height;
      if(label!=null) {
         FontMetrics fontMetrics = g2.getFontMetrics();
         if(this.vertical) {
            height = this.nodeHeight;
            Rectangle2D labelBounds = fontMetrics.getStringBounds(label, g2);
            g2.drawString(label, (int)((double)nodeRect.x - labelBounds.getWidth() - (double)this.border), (int)(nodeRect.getCenterY() + (double)(this.ascent/2)));
         } else {
            String chopped = Util.chopText(label, g2, Math.max(this.valueNodeWidth, this.nodeWidth));
            Rectangle2D labelBounds = fontMetrics.getStringBounds(chopped, g2);
            g2.drawString(chopped, nodeRect.x + (nodeRect.width - (int)labelBounds.getWidth())/2, (int)nodeRect.getMaxY() + this.ascent + this.border);
         }
      }

   }

   /**
    * Draws the node's border in the given colour and then the black selection outline around it,
    * matching how paintElement marks a selected node.
    */
   public void paintSelectedNodeBorder(Graphics2D g2,
                                       Rectangle bounds,
                                       Color color) {
      Rectangle nodeRect = this.getNodeRect(bounds);
      Object shape;
      if(this.round) {
         shape = new Ellipse2D.Double((double)nodeRect.x + (double)this.edge/2D, (double)nodeRect.y + (double)this.edge/2D, (double)(nodeRect.width - this.edge), (double)(nodeRect.height - this.edge));
      } else {
         shape = nodeRect;
      }

      g2.setColor(color);
      if(this.round) {
         g2.draw((RectangularShape)shape);
      } else {
         PaintUtil.drawRect(g2, nodeRect, this.edge);
      }

      g2.setColor(Color.black);
      if(this.round) {
         PaintUtil.outlineEllipse(g2, (RectangularShape)shape, this.edge, this.thinEdge);
      } else {
         PaintUtil.outlineRect(g2, nodeRect, this.edge, this.thinEdge);
      }

   }

   /**
    * Draws every field name on one baseline, and a box coloured by type for fields with text.
    * Returns each field's centre x: the box centre when there is a box, else the name's centre.
    * Field positions must come from the configure call that saw the same fields.
    */
   public int[] paintFields(Graphics2D g2,
                            FieldInfo[] fields,
                            Color objectColor,
                            Color primitiveColor,
                            int selectedIndex,
                            Color selectionColor) {
      int[] centers = new int[fields.length];
      FontMetrics fontMetrics = g2.getFontMetrics();
      int top = this.getArrayAreaHeight() + this.margin;
      int textY = top + this.ascent + this.edge + this.border;
      Rectangle box = new Rectangle(0, top, this.fieldBoxWidth, this.fieldBoxHeight);

      for(int index = 0; index<fields.length; ++index) {
         FieldInfo field = fields[index];
         Rectangle2D nameBounds = fontMetrics.getStringBounds(field.getName(), g2);
         g2.setColor(Color.black);
         g2.drawString(field.getName(), this.fieldNameX[index], textY);
         centers[index] = (int)((double)this.fieldNameX[index] + nameBounds.getWidth()/2D);
         String text = field.getText();
         if(text!=null) {
            centers[index] = this.fieldValueX[index] + this.fieldBoxWidth/2;
            int type = field.getType();
            if(type==1) {
               g2.setColor(objectColor);
            } else if(type==2) {
               g2.setColor(primitiveColor);
            } else {
               g2.setColor(Color.red);
            }

            box.x = this.fieldValueX[index];
            g2.fill(box);
            boolean selected = index==selectedIndex;
            g2.setColor(selected?selectionColor:Color.black);
            PaintUtil.drawRect(g2, box, this.edge);
            if(selected) {
               g2.setColor(Color.black);
               PaintUtil.outlineRect(g2, box, this.edge, this.thinEdge);
            }

            PaintUtil.drawCenteredText(Util.chopText(text, g2, this.fieldBoxWidth - (this.border + this.edge)*2), g2, box);
         }
      }

      return centers;
   }

   /**
    * Same baseline paintFields uses for field names.
    */
   public int getFieldTextYPos() {
      return this.margin + this.getArrayAreaHeight() + this.ascent + this.edge + this.border;
   }

   /**
    * Half a margin plus the widest label measured in configure.
    */
   public int getLabelRightOffset() {
      return this.margin/2 + this.labelWidth;
   }

   public int getFontHeight() {
      return this.fontHeight;
   }

   public int getFieldsAreaHeight() {
      // Zero when there are no fields or the field array is empty; otherwise one box height plus a
      // margin.
      return this.fieldValueX!=null && this.fieldValueX.length!=0?this.fieldBoxHeight + this.margin:0;
   }

   public int getElementWidth() {
      return this.elementWidth;
   }

   public int getElementHeight() {
      return this.elementHeight;
   }

   public int getMargin() {
      return this.margin;
   }

   public int getEdge() {
      return this.edge;
   }

   public int getThinEdge() {
      return this.thinEdge;
   }

   public int getBorder() {
      return this.border;
   }

   public int getArrayAreaHeight() {
      // A margin, one cell, a border and one font height for the index numbers below the cells;
      // zero without array info.
      return this.arrayElementTexts==null?0:this.margin + this.arrayCellHeight + this.border + this.fontHeight;
   }

   public int getArrayAreaWidth() {
      // Counts every element text, the continuation cell included, with cells overlapping by one
      // edge and a margin on each side.
      return this.arrayElementTexts!=null && this.arrayElementTexts.length!=0?this.margin + this.arrayLabelWidth + this.edge + (this.arrayCellWidth - this.edge)*this.arrayElementTexts.length + this.margin:0;
   }

   public int getArrowLength() {
      return this.arrowLength;
   }

   /**
    * Draws the array strip: optional name, corner handles, one cell per element and the index
    * under each cell. The selected element's border is redrawn last so overlapping neighbours do
    * not cover it.
    */
   public void paintArray(Graphics2D g2,
                          Color cellColor,
                          Color valueColor,
                          int selectedIndex,
                          Color selectionColor) {
      if(this.arrayElementTexts!=null) {
         if(this.arrayElementTexts.length!=0) {
            FontMetrics fontMetrics = g2.getFontMetrics();
            int indexY = this.margin + this.arrayCellHeight + this.border + this.ascent;
            Rectangle cell = new Rectangle(this.margin + this.arrayLabelWidth, this.margin, this.arrayCellWidth, this.arrayCellHeight);
            int innerX = this.edge + this.border + this.arrayLabelWidth;
            int innerY = this.edge + this.border;
            // For non-object arrays inner and cell are the same Rectangle, so moving one moves
            // both; the check in the loop prevents moving it twice.
            Rectangle inner = cell;
            if(this.arrayType==0) {
               inner = new Rectangle(this.margin + innerX, this.margin + innerY, this.fieldBoxWidth, this.fieldBoxHeight);
            }

            if(this.arrayFieldName!=null) {
               g2.setColor(Color.black);
               PaintUtil.drawVCenteredText(this.arrayFieldName, g2, cell, this.margin);
               // Corner brackets are drawn at both ends of the shown cells, in the selection
               // colour when the whole array is selected. A full selection also adds bars along
               // the top and bottom.
               g2.setColor(selectedIndex==-2?selectionColor:Color.black);
               int handleOffset = this.edge + this.thinEdge;
               int handleSize = this.edge*3;
               g2.fillRect(this.margin + this.arrayLabelWidth - handleOffset, this.margin - handleOffset, handleSize, this.thinEdge);
               g2.fillRect(this.margin + this.arrayLabelWidth - handleOffset, this.margin - handleOffset, this.thinEdge, handleSize);
               g2.fillRect(this.margin + this.arrayLabelWidth - handleOffset, this.margin + this.arrayCellHeight + handleOffset - this.thinEdge, handleSize, this.thinEdge);
               g2.fillRect(this.margin + this.arrayLabelWidth - handleOffset, this.margin + this.arrayCellHeight + handleOffset - handleSize, this.thinEdge, handleSize);
               int shownCount = this.arrayElementTexts.length - (this.arrayContinued?1:0);
               int endX = this.margin + this.arrayLabelWidth + shownCount*(this.arrayCellWidth - this.edge) + this.edge;
               g2.fillRect(endX + handleOffset - handleSize, this.margin - handleOffset, handleSize, this.thinEdge);
               g2.fillRect(endX + handleOffset - this.thinEdge, this.margin - handleOffset, this.thinEdge, handleSize);
               g2.fillRect(endX + handleOffset - handleSize, this.margin + this.arrayCellHeight + handleOffset - this.thinEdge, handleSize, this.thinEdge);
               g2.fillRect(endX + handleOffset - this.thinEdge, this.margin + this.arrayCellHeight + handleOffset - handleSize, this.thinEdge, handleSize);
               if(selectedIndex==-2) {
                  g2.fillRect(this.margin + this.arrayLabelWidth, this.margin - handleOffset, shownCount*(this.arrayCellWidth - this.edge) + this.edge, this.thinEdge);
                  g2.fillRect(this.margin + this.arrayLabelWidth, this.margin + this.arrayCellHeight + handleOffset - this.thinEdge, shownCount*(this.arrayCellWidth - this.edge) + this.edge, this.thinEdge);
               }
            }

            Rectangle selectedRect = null;

            for(int index = 0; index<this.arrayElementTexts.length; ++index) {
               // The continued last cell gets no box or index, only the continuation text.
               boolean continued = index==this.arrayElementTexts.length - 1 && this.arrayContinued;
               if(!continued) {
                  g2.setColor(this.arrayType==2?valueColor:cellColor);
                  g2.fill(cell);
                  g2.setColor(Color.black);
                  PaintUtil.drawRect(g2, cell, this.edge);
                  if(this.arrayType==0 && this.arrayElementTexts[index]!=null) {
                     g2.setColor(valueColor);
                     g2.fill(inner);
                     g2.setColor(Color.black);
                     PaintUtil.drawRect(g2, inner, this.edge);
                  }
               }

               String text = null;
               if(continued) {
                  text = continuationText;
               } else if(this.arrayElementTexts[index]==null) {
                  double squareX = inner.getCenterX() - (double)this.squareSize/2D;
                  double squareY = inner.getCenterY() - (double)this.squareSize/2D;
                  g2.setColor(index==selectedIndex?selectionColor:Color.black);
                  g2.fill(new Rectangle2D.Double(squareX, squareY, (double)this.squareSize, (double)this.squareSize));
               } else {
                  text = Util.chopText(this.arrayElementTexts[index], g2, this.fieldBoxWidth - (this.border + this.edge)*2);
               }

               g2.setColor(Color.black);
               if(text!=null) {
                  PaintUtil.drawCenteredText(text, g2, inner);
               }

               if(!continued) {
                  PaintUtil.drawHCenteredText(String.valueOf(index), g2, inner, indexY);
               }

               if(index==selectedIndex && this.arrayElementTexts[index]!=null) {
                  selectedRect = new Rectangle(inner);
               }

               // Advance by the cell width less one edge so adjacent cells share a border.
               inner.x += this.arrayCellWidth - this.edge;
               if(cell!=inner) {
                  cell.x += this.arrayCellWidth - this.edge;
               }
            }

            if(selectedRect!=null) {
               g2.setColor(selectionColor);
               PaintUtil.drawRect(g2, selectedRect, this.edge);
               g2.setColor(Color.black);
               PaintUtil.outlineRect(g2, selectedRect, this.edge, this.thinEdge);
            }

         }
      }
   }

   // First step of decoding an XOR-masked string literal.
   private static char[] stringToChars(String text) {
      char[] chars = text.toCharArray();
      if(chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 83);
      }

      return chars;
   }

   // Second step: XORs each character with a five-value repeating key.
   private static String charsToText(char[] chars) {
      for(int index = 0; chars.length>index; ++index) {
         int key;
         switch(index%5) {
         case 0:
            key = 103;
            break;
         case 1:
            key = 79;
            break;
         case 2:
            key = 92;
            break;
         case 3:
            key = 40;
            break;
         default:
            key = 83;
         }

         chars[index] = (char)(chars[index] ^ key);
      }

      return (new String(chars)).intern();
   }

   static {
      // Computed once at class load, before any paintArray call reads it.
      continuationText = charsToText(stringToChars(""));
   }

   /**
    * Supplies the text for one array cell. Null text makes paintArray draw a square instead of
    * text.
    */
   public interface ArrayElementInfo {
      String getText();
   }

   /**
    * Supplies the array strip's name, cell type, elements and whether the last element stands for
    * more that are not shown.
    */
   public interface ArrayInfo {
      String getFieldName();

      int getType();

      ArrayElementInfo[] getElementData();

      boolean isContinued();
   }

   /**
    * Supplies one field's name, optional text (null means no value box) and type code.
    */
   public interface FieldInfo {
      String getName();

      String getText();

      int getType();
   }
}
