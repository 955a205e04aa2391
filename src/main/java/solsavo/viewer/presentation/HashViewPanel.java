/*
 * Paints a hash table picture from the state held by the owning BasicPresentationHashView. For
 * each visible row starting at the owner's offset it fills and outlines the bucket box, draws an
 * arrow into its chain of cells, then draws each cell with its link dot, its value and key boxes,
 * selection frames and fitted text. It then adds the row index labels and overflow markers where
 * rows lie before or after the visible range. All positions come from the owner's itemBounds,
 * valueBounds and keyBounds. Resizing the panel makes the owner recompute its layout before those
 * bounds are read again.
 */
package solsavo.viewer.presentation;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

class HashViewPanel extends JPanel {
	/**
	 * Owner that supplies geometry, colours, scroll position, selection and the per-row cell
	 * arrays read during painting.
	 */
	final BasicPresentationHashView view;
	// Appended to truncated text and drawn where rows are scrolled out of view.
	private static String overflowMarker=decodeText(scrambleChars(""));
	
	public HashViewPanel(BasicPresentationHashView owner, boolean doubleBuffered) {
		super(doubleBuffered);
		view=owner;
	}
	@Override
	public void paintComponent(Graphics graphics) {
		Graphics2D g2=(Graphics2D)graphics;
		PaintUtil.prepareGraphics(g2);
		
		int width=getWidth();
		int height=getHeight();
		
		// The background is cleared first because everything after it paints only buckets, cells
		// and text over it.
		g2.setColor(Color.white);
		g2.fillRect(0,0,width,height);
		
		g2.setFont(view.scaleFont(g2.getFont()));
		
		FontMetrics metrics=g2.getFontMetrics();
		
		// Room left for text inside a value or key box, with padding and gap taken off both sides;
		// for example valueWidth 80, padding 4 and gap 2 leave 80-12=68.
		int maxTextWidth=view.valueWidth-(view.padding+view.gap)*2;
		int markerWidth=(int)metrics.getStringBounds(overflowMarker,g2).getWidth();
		// Half the side of the square link dots, used to centre a lineSpace-sized dot on a point.
		double halfDot=(double)view.lineSpace/2;
		
		// Stops at whichever comes first, the end of the visible window or the last row.
		for (int index=view.offset;index<view.offset+view.visibleItemCount&&index<view.itemCount;index++) {
			// The entries array holds only the visible rows, so the row at offset is at position
			// 0.
			HashCell[] cells=view.entries[index-view.offset];
			// As used here, position -1 gives the bucket box itself and 0 onward give the chained
			// cells.
			Rectangle bucketRect=view.itemBounds(index,-1);
			
			g2.setColor(BasicPresentationHashView.containerColor);
			g2.fill(bucketRect);
			g2.setColor(Color.black);
			outlineRect(g2,bucketRect,view.gap);
			
			Rectangle nextRect=view.itemBounds(index,0);
			
			if (view.vertical) {
				// Snaps the arrow line to a pixel centre: floor of the centre, plus half a pixel
				// when gap is odd, so an odd-width line covers whole pixels; a centre of 25.7 with
				// gap 3 gives 25.5, a line from 24 to 27.
				double lineY=Math.floor(nextRect.getCenterY())+(double)(view.gap%2)/2;
				
				// An empty bucket gets no arrow. In simple mode the arrow leaves the bucket edge;
				// otherwise it leaves the bucket centre, where the dot below is drawn.
				if (cells.length>0)
					drawHorizontalArrow(g2,lineY,view.simple?bucketRect.getMaxX():bucketRect.getCenterX(),nextRect.x);
				
				if (!view.simple)
					g2.fill(new Rectangle2D.Double(bucketRect.getCenterX()-halfDot,lineY-halfDot,view.lineSpace,view.lineSpace));
			} else {
				double lineX=Math.floor(nextRect.getCenterX())+(double)(view.gap%2)/2;
				
				if (cells.length>0)
					drawVerticalArrow(g2,lineX,view.simple?bucketRect.y:bucketRect.getCenterY(),nextRect.getMaxY());
				
				if (!view.simple)
					g2.fill(new Rectangle2D.Double(lineX-halfDot,bucketRect.getCenterY()-halfDot,view.lineSpace,view.lineSpace));
			}
			
			for (int entryIndex=0;entryIndex<cells.length;entryIndex++) {
				HashCell cell=cells[entryIndex];
				// The cell's box is the one fetched on the previous step, so each box is looked up
				// once. The next one is null after the last cell, which suppresses its outgoing
				// arrow.
				Rectangle cellRect=nextRect;
				Rectangle valueRect=view.valueBounds(index,entryIndex);
				Rectangle keyRect=view.keyBounds(index,entryIndex);
				
				nextRect=entryIndex+1<cells.length?view.itemBounds(index,entryIndex+1):null;
				
				g2.setColor(BasicPresentationHashView.containerColor);
				g2.fill(cellRect);
				
				if (!view.simple) {
					g2.setColor(Color.black);
					
					if (view.vertical) {
						if (view.embedded) {
							// The divider sits left of a reserved strip at the right edge that
							// holds the gap, two item gaps and the link dot.
							int barX=(int)cellRect.getMaxX()-view.gap-view.itemGap*2-view.lineSpace-view.smallGap;
							
							g2.fillRect(barX,cellRect.y,view.smallGap,cellRect.height);
							g2.fillRect(cellRect.x,cellRect.y+(cellRect.height-view.smallGap)/2,barX-cellRect.x,view.smallGap);
						} else {
							// Non-embedded vertical cells get two bars, one near the top and one
							// near the bottom, each about an item height in from the edge.
							g2.fillRect(cellRect.x,cellRect.y+view.itemHeight-view.gap,cellRect.width,view.smallGap);
							g2.fillRect(cellRect.x,(int)cellRect.getMaxY()-view.itemHeight+view.gap-view.smallGap,cellRect.width,view.smallGap);
						}
					} else {
						// In horizontal layout the reserved dot strip is at the left, so the
						// divider is placed just after it.
						int barX=cellRect.x+view.gap+view.itemGap*2+view.lineSpace;
						
						g2.fillRect(barX,cellRect.y,view.smallGap,cellRect.height);
						g2.fillRect(barX,cellRect.y+(cellRect.height-view.smallGap)/2,cellRect.x+cellRect.width-barX,view.smallGap);
					}
				}
				
				// selectionType 2 marks the whole cell, while 0 and 1 below mark only its value or
				// key box.
				boolean selected=index==view.selectedIndex&&(entryIndex==view.selectedEntryIndex&&view.selectionType==2);
				
				g2.setColor(selected?BasicPresentationHashView.errorColor:Color.black);
				outlineRect(g2,cellRect,view.gap);
				
				// A selected box keeps its coloured outline and gains a black frame just outside
				// it and another inset inside it.
				if (selected) {
					g2.setColor(Color.black);
					outlineRectThick(g2,cellRect,view.gap,view.smallGap);
				}
				
				g2.setColor(Color.black);
				
				if (view.vertical) {
					// Top edge of the square dot, centred on the same snapped line as the incoming
					// arrow.
					double dotY=Math.floor(cellRect.getCenterY())+(double)(view.gap%2)/2-(double)view.lineSpace/2;
					
					if (nextRect!=null) {
						// In simple mode the arrow starts at the cell edge; otherwise it starts at
						// the dot inside the reserved strip.
						double arrowStart=view.simple?cellRect.getMaxX():cellRect.getMaxX()-view.gap-view.itemGap-view.lineSpace;
						
						drawHorizontalArrow(g2,dotY+(double)view.lineSpace/2,arrowStart,nextRect.x);
					}
					
					if (!view.simple)
						g2.fill(new Rectangle2D.Double(cellRect.getMaxX()-view.gap-view.itemGap-view.lineSpace,dotY,view.lineSpace,view.lineSpace));
				} else {
					double dotX;
					// Simple mode centres the dot across the cell; otherwise it sits at the fixed
					// inset used for the dot strip.
					if (view.simple)
						dotX=Math.floor(cellRect.getCenterX())+(double)(view.gap%2)/2-(double)view.lineSpace/2;
					else
						dotX=cellRect.x+view.gap+view.itemGap;
					if (nextRect!=null) {
						double arrowStart=view.simple?cellRect.y:cellRect.y+view.gap+view.itemGap;
						
						drawVerticalArrow(g2,dotX+(double)view.lineSpace/2,arrowStart,nextRect.getMaxY());
					}
					
					if (!view.simple)
						g2.fill(new Rectangle2D.Double(dotX,cellRect.y+view.gap+view.itemGap,view.lineSpace,view.lineSpace));
				}
				
				// Part 0 is the value box and part 1 the key box; an empty part gets no box or
				// text.
				for (int part=0;part<2;part++) {
					Rectangle partRect=part==0?valueRect:keyRect;
					boolean hidden=(part==0&&cell.isEmptyValue())||(part==1&&cell.isEmptyKey());
					
					// X where the links to the value and key boxes start: the cell's right edge in
					// simple mode, else the dot strip.
					double linkX=cellRect.getMaxX()-(double)(view.simple?0:view.gap+view.itemGap+view.lineSpace);
					
					// Non-embedded cells get a link dot at linkX. Embedded cells get a dot only
					// for an empty part, drawn at the centre of where its box would be.
					if (!view.simple&&(!view.embedded||hidden)) {
						Rectangle2D.Double dot;
						if (!view.embedded)
							dot=new Rectangle2D.Double(linkX,partRect.getCenterY()-(double)view.lineSpace/2,view.lineSpace,view.lineSpace);
						else
							dot=new Rectangle2D.Double(partRect.getCenterX()-(double)view.lineSpace/2,partRect.getCenterY()-(double)view.lineSpace/2,view.lineSpace,view.lineSpace);
						
						g2.fill(dot);
					}
					
					// The arrow runs from linkX to the box's left edge, pointing whichever way
					// that lies.
					if (!view.embedded&&!hidden)
						drawHorizontalArrow(g2,partRect.getCenterY(),linkX,partRect.x);
					
					if (!hidden) {
						g2.setColor(part==0?BasicPresentationHashView.highlightColor:BasicPresentationHashView.keyColor);
						g2.fill(partRect);
						
						boolean partSelected=index==view.selectedIndex&&(entryIndex==view.selectedEntryIndex&&view.selectionType==(part==0?0:1));
						
						g2.setColor(partSelected?BasicPresentationHashView.errorColor:Color.black);
						outlineRect(g2,partRect,view.gap);
						
						if (partSelected) {
							g2.setColor(Color.black);
							outlineRectThick(g2,partRect,view.gap,view.smallGap);
						}
						
						// Parts flagged as changed draw their text in red.
						boolean highlighted=(part==0&&cell.valueChanged)||(part==1&&cell.keyChanged);
						
						g2.setColor(highlighted?Color.red:Color.black);
						
						String text=part==0?cell.valueText:cell.keyText;
						
						if (text!=null) {
							Rectangle2D bounds=metrics.getStringBounds(text,g2);
							
							// Truncation only runs when the full text is wider than the room
							// computed above.
							if (bounds.getWidth()>maxTextWidth) {
								int cut=0;
								
								// Find the longest prefix that still fits together with the marker.
								for (cut=0;cut<text.length();cut++) {
									bounds=metrics.getStringBounds(text.substring(0,cut),g2);
									
									if (bounds.getWidth()+markerWidth>maxTextWidth) {
										// The prefix checked at this step was too wide together
										// with the marker, so the count steps back one; for
										// example, if the 5-character prefix plus marker exceeds
										// 68, the text is cut to 4 characters plus the marker.
										cut--;
										break;
									}
								}
								
								// Falls back to the marker alone when no character fits beside it,
								// and to nothing when even the marker is too wide.
								if (cut>0)
									text=text.substring(0,cut)+overflowMarker;
								else if (markerWidth<=maxTextWidth)
									text=overflowMarker;
								else
									text="";
								
								// Measures again so the centring below uses the width of the
								// shortened text.
								bounds=metrics.getStringBounds(text,g2);
							}
							
							// Centred across the box; the baseline sits gap plus padding below the
							// box top, plus the font ascent.
							g2.drawString(text,partRect.x+(partRect.width-(int)bounds.getWidth())/2,partRect.y+view.gap+view.padding+metrics.getAscent());
						}
						
						g2.setColor(Color.black);
					}
				}
			}
			
			String label=String.valueOf(index);
			Rectangle2D labelBounds=metrics.getStringBounds(label,g2);
			
			// Vertical layout right-aligns the index to the left of originEdge, lifting it a third
			// of the ascent to sit near the bucket's centre line; horizontal layout centres it in
			// a line below originEdge.
			if (view.vertical)
				g2.drawString(label,view.originEdge-(int)labelBounds.getWidth()-view.padding,(int)bucketRect.getCenterY()+metrics.getAscent()/3);
			else
				g2.drawString(label,bucketRect.x+(bucketRect.width-(int)labelBounds.getWidth())/2,view.originEdge+metrics.getAscent()+view.padding);
		}
		
		// A marker before the first row shows that rows are scrolled out above or to the left.
		if (view.offset>0)
			if (view.vertical)
				g2.drawString(overflowMarker,view.originEdge+(view.columnExtent+view.gap-markerWidth)/2,view.originOffset-view.padding-metrics.getAscent());
			else
				g2.drawString(overflowMarker,view.originOffset-view.padding-markerWidth,view.originEdge-metrics.getDescent()-view.gap-view.padding);
		
		if (view.offset+view.visibleItemCount<view.itemCount)
			if (view.vertical)
				g2.drawString(overflowMarker,view.originEdge+(view.columnExtent+view.gap-markerWidth)/2,view.originOffset+view.visibleItemCount*(view.rowExtent-view.gap)+view.gap+view.padding+metrics.getAscent());
			else
				g2.drawString(overflowMarker,view.originOffset+view.visibleItemCount*(view.columnExtent-view.gap)+view.gap+view.padding,view.originEdge-metrics.getDescent()-view.gap-view.padding);
	}
	public void outlineRect(Graphics graphics,Rectangle rect,int thickness) {
		outlineBox(graphics,rect.x,rect.y,rect.width,rect.height,thickness);}
	/**
	 * Left and right bars span the full height, and top and bottom bars fill only the space
	 * between them, so no corner is painted twice. The box needs width and height of at least
	 * twice the thickness for the top and bottom bars to appear.
	 */
	public void outlineBox(Graphics graphics,int x,int y,int width,int height,int thickness) {
		graphics.fillRect(x,y,thickness,height);
		graphics.fillRect(x+thickness,y,width-thickness-thickness,thickness);
		graphics.fillRect(x+thickness,y+height-thickness,width-thickness-thickness,thickness);
		graphics.fillRect(x+width-thickness,y,thickness,height);}
	public void outlineRectThick(Graphics graphics,Rectangle rect,int inset,int thickness) {
		outlineNested(graphics,rect.x,rect.y,rect.width,rect.height,inset,thickness);}
	/**
	 * Draws one frame just outside the rectangle and one inset inside it; a 40x40 box at 0,0 with
	 * inset 2 and thickness 3 gets frames at -3,-3 sized 46x46 and at 2,2 sized 36x36.
	 */
	public void outlineNested(Graphics graphics,int x,int y,int width,int height,int inset,int thickness) {
		outlineBox(graphics,x-thickness,y-thickness,width+thickness+thickness,height+thickness+thickness,thickness);
		outlineBox(graphics,x+inset,y+inset,width-inset-inset,height-inset-inset,thickness);}
	public void drawVerticalLine(Graphics2D g2,double x,double from,double to) {
		g2.fill(new Rectangle2D.Double(x-(double)view.gap/2,Math.min(from,to),view.gap,Math.abs(to-from)));}
	public void drawVerticalArrow(Graphics2D g2,double x,double from,double to) {
		// Head size grows with the line height: lineHeight 17 gives a half-width of 4 and a length
		// of 6. The shaft, gap wide and centred on x, stops at the head base, and works in both
		// directions.
		int headHalfWidth=(view.lineHeight+3)/5;
		int headLength=headHalfWidth*3/2;
		GeneralPath head=new GeneralPath();
		Rectangle2D.Double shaft;
		
		if (from<to) {
			double headBase=to-headLength;
			
			shaft=new Rectangle2D.Double(x-(double)view.gap/(float)2,from,view.gap,headBase-from);
			// The tip is pushed half a pixel past the target so it reaches the target edge after
			// anti-aliasing.
			head.moveTo((float)x,(float)(to+0.50000000000000000000));
			head.lineTo((float)(x-headHalfWidth),(float)headBase);
			head.lineTo((float)(x+headHalfWidth),(float)headBase);
		} else {
			double headBase=to+headLength;
			
			shaft=new Rectangle2D.Double(x-(double)view.gap/(float)2,to+headLength,view.gap,from-headBase);
			head.moveTo((float)x,(float)(to-0.50000000000000000000));
			head.lineTo((float)(x-headHalfWidth),(float)headBase);
			head.lineTo((float)(x+headHalfWidth),(float)headBase);
		}
		
		g2.fill(shaft);
		head.closePath();
		g2.fill(head);
	}
	public void drawHorizontalLine(Graphics2D g2,double y,double from,double to) {
		g2.fill(new Rectangle2D.Double(Math.min(from,to),y-(double)view.gap/2,Math.abs(to-from),view.gap));}
	public void drawHorizontalArrow(Graphics2D g2,double y,double from,double to) {
		int headHalfWidth=(view.lineHeight+3)/5;
		int headLength=headHalfWidth*3/2;
		GeneralPath head=new GeneralPath();
		Rectangle2D.Double shaft;
		
		if (from<to) {
			double headBase=to-headLength;
			
			shaft=new Rectangle2D.Double(from,y-(double)view.gap/(float)2,headBase-from,view.gap);
			head.moveTo((float)(to+0.50000000000000000000),(float)y);
			head.lineTo((float)headBase,(float)(y-headHalfWidth));
			head.lineTo((float)headBase,(float)(y+headHalfWidth));
		} else {
			double headBase=to+headLength;
			
			shaft=new Rectangle2D.Double(to+headLength,y-(double)view.gap/(float)2,from-headBase,view.gap);
			head.moveTo((float)(to-0.50000000000000000000),(float)y);
			head.lineTo((float)headBase,(float)(y-headHalfWidth));
			head.lineTo((float)headBase,(float)(y+headHalfWidth));
		}
		
		g2.fill(shaft);
		head.closePath();
		g2.fill(head);
	}
	/**
	 * Draws three sides of a gap-thick frame: a top bar from edge to topEnd, a side bar at edge
	 * and a bottom bar to bottomEnd. Flipped puts the side bar inside a right-hand edge, with the
	 * top and bottom bars reaching left to the given ends.
	 */
	public void outlineOpenRight(Graphics graphics,int edge,int topEnd,int bottomEnd,int top,int bottom,boolean flipped) {
		if (!flipped) {
			graphics.fillRect(edge,top,topEnd-edge,view.gap);
			graphics.fillRect(edge,top,view.gap,bottom-top);
			graphics.fillRect(edge,bottom-view.gap,bottomEnd-edge,view.gap);
		} else {
			graphics.fillRect(topEnd,top,edge-topEnd,view.gap);
			graphics.fillRect(edge-view.gap,top,view.gap,bottom-top);
			graphics.fillRect(bottomEnd,bottom-view.gap,edge-bottomEnd,view.gap);
		}
	}
	public void outlineOpenBottom(Graphics graphics,int edge,int leftEnd,int rightEnd,int left,int right,boolean flipped) {
		if (!flipped) {
			graphics.fillRect(left,edge,view.gap,leftEnd-edge);
			graphics.fillRect(left,edge,right-left,view.gap);
			graphics.fillRect(right-view.gap,edge,view.gap,rightEnd-edge);
		} else {
			graphics.fillRect(left,leftEnd,view.gap,edge-leftEnd);
			graphics.fillRect(left,edge-view.gap,right-left,view.gap);
			graphics.fillRect(right-view.gap,rightEnd-view.gap,view.gap,edge-rightEnd);
		}
	}
	
	@Override
	public void setBounds(int x,int y,int width,int height) {
		// The owner re-lays out only after the new size is stored, so its layout uses the updated
		// panel size.
		super.setBounds(x,y,width,height);
		view.updateLayout(true);}
	
	private static char[] scrambleChars(String text) {
		char[] chars=text.toCharArray();
		
		if (chars.length == 1)
			chars[0]^=21;
		
		return chars;
	}
	private static String decodeText(char[] chars) {
		int length=chars.length;
		char[] result=chars;
		int pos=0;
		
		while (length>pos) {
			int key;
			switch (pos%5) {
				case 0:
					key=102;
					break;
				case 1:
					key=7;
					break;
				case 2:
					key=65;
					break;
				case 3:
					key=122;
					break;
				default:
					key=21;
					break;
			}
			result[pos]=(char)(result[pos]^key);
			pos++;
		}
		
		return new String(result).intern();
	}
}
