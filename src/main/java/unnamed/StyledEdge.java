/*
 * Graph edge that carries a color-style index, a selection flag and an optional list of member
 * signatures. It is built either directly or from a GML object. In the GML object the style index
 * and the members, joined by TabDelimitedText into one text, sit under two keys that setGMLvalues
 * writes back, so the edge survives a save and reload. applyStyle turns the index into line ends,
 * dash pattern and color, and draw thickens the stroke when bit 0x20 of the view's display flags
 * is set.
 */
package unnamed;

import flgl.graph.Edge;
import flgl.graph.GMLobject;
import flgl.graph.Node;
import flgl.util.Matrix44;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.List;

/** Graaf style */

class StyledEdge extends Edge {
	List members;
	private boolean selected;
	private int styleIndex;
	final GraphView graphView;
	private static String[] strings = {
			/* 0 */	decode(toChars("")),
	/* 1 */	decode(toChars("")),
	};

	public StyledEdge(GraphView frame,Node from,Node to,int style,List members) {
		super(from,to,frame.edgeProperties);
		this.graphView = frame;
		styleIndex = style;
		this.members = members;
		applyStyle();
	}

	public StyledEdge(GraphView frame,Node from,Node to,GMLobject gp) {
		super(from,to,gp,frame.edgeProperties);
		this.graphView = frame;
		styleIndex = -1;
		// Without a style entry the index stays -1, which applyStyle ignores, so the edge keeps
		// the look the Edge constructor gave it.
		Integer value = (Integer)gp.getValue(strings[0],0);
		if (value!=null) styleIndex = value.intValue();
		applyStyle();
		String s = (String)gp.getValue(strings[1],2);
		// Without a members entry the list stays null; empty pieces of the split text are skipped.
		if (s==null) return;
		members = new ArrayList();
		String[] lines = TabDelimitedText.splitRange(s,0,s.length());
		for (int i=0; i<lines.length; i++)
			if (lines[i].length()>0)
				members.add(new MemberSignature(frame,lines[i]));
	}

	public void setGMLvalues(GMLobject gp) {
		super.setGMLvalues(gp,true);
		gp.setValue(strings[0],0,styleIndex);
		// Members are written only when there is at least one, which matches the constructor
		// leaving members null when the entry is absent.
		if (members==null || members.size()==0) return;
		int n = members.size();
		String[] lines = new String[members.size()];
		for (int i=0; i<n; i++)
			lines[i] = ((MemberSignature)members.get(i)).serialize();
		gp.setValue(strings[1],2,TabDelimitedText.joinEscaped(lines));
	}

	public void setSelected(boolean selected) {this.selected = selected;}

	public boolean isSelected() {return selected;}

	public int getStyleIndex() {return styleIndex;}

	public void applyStyle() {
		// Any index outside colorStyles, including -1, changes nothing; filled tails get
		// terminator 1 and others 2.
		if (styleIndex>=0 && styleIndex<GraphView.colorStyles.length) {
			EdgeStyle style = GraphView.colorStyles[styleIndex];
			setTailTerminator(style.filledTail?1:2);
			setHeadTerminator(3);
			setLineStyle(style.dashed?1:0);
			setColor(style.color);
		}
	}
	
	public void draw(Graphics2D g, Matrix44 mat, boolean inrub,
			int idx, boolean useAA) {
		Stroke st = g.getStroke();
		float f = 1.0f;
		if ( ( graphView.displayFlags & 0x20) != 0) {
			f = 2.0f;
		}
		// Width is scalex times the factor, rounded, but never below the factor. For example,
		// scalex 0.4 with factor 1 rounds to 0 and is raised to 1, while scalex 2.6 with factor 2
		// gives 5. The previous stroke is put back after drawing.
		float w = Math.round(mat.scalex * f);
		if (w < f) {
			w = f;
		}
		g.setStroke(new BasicStroke(w));
        super.draw(g, mat, inrub, idx, useAA);
        g.setStroke(st);
	}

	private static char[] toChars(String arg) {
		char[] c = arg.toCharArray();
		if (c.length == 1) c[0] = (char)(c[0]^95);
		return c;
	}

	private static String decode(char[] c) {
		for (int i=0,len=c.length; len>i; i++) {
			int key;
			switch (i%5) {
			case 0: key = 91; break;
			case 1: key = 29; break;
			case 2: key = 49; break;
			case 3: key = 50; break;
			default: key = 95; break;
			}
			c[i] = (char)(c[i]^key);
		}
		return (new String(c)).intern();
	}
	
}
