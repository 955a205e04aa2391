/*
 * Models one vertex of a drawable graph: its world-space centre and box size, label lines with
 * per-line style bits, colours, visibility and dummy flags, a set of child indices and a bit mask
 * of permitted edit actions. Nodes are loaded from and saved to GMLobject trees through the GML
 * constructor and setGMLvalues. Rendering goes through draw, which first lets scaleBounds grow the
 * box around an inside label, then maps the centre through a Matrix44 to screen space and calls
 * the drawNode and drawLabel hooks. saveState must be called before slide or scale, which both
 * work from the saved snapshot rather than the live values. Settings for the default label,
 * antialiasing and initial permissions come from a GlobalProperties object; when none is given,
 * one lazily created default is shared by all nodes.
 */
package flgl.graph;

import flgl.gui_util.OutlineColor;
import flgl.util.DDimension;
import flgl.util.DDimension3;
import flgl.util.DPoint;
import flgl.util.DPoint3;
import flgl.util.Matrix44;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.UIManager;

public class Node implements Cloneable {

	private GlobalProperties properties;
	private IntSet children;
	private Font font;
	private Color background = null;
	private Color foreground = null;
	private Color textColor = null;
	private double x;
	private double y;
	private double z;
	private DPoint3 savedPosition = null;
	private DDimension3 savedBounds = null;
	private double width;
	private double height;
	private double depth;
	private boolean hidden;
	private boolean temporarilyHidden;
	private String[] labelLines;
	private int labelPosition;
	private int hMargin = 5;
	private int vMargin = 5;
	private boolean dummy;
	private int index;
	private int id;
	private boolean hasId;
	/**
	 * Bits of the packed integer flag in GML: a hidden dummy node is stored as 3.
	 */
	private final static int HIDDEN_FLAG = 1;
	private final static int DUMMY_FLAG = 2;

	public Object data;

	public static final int BELOW = 0;
	public static final int IN = 1;
	public static final int CENTER = 2;

	public int[] labelFontProperties_;

	public void setLabelFontProperties(int[] labellabelFontProperties) {
		// Stores a copy, so later changes to the caller's array don't restyle the label; a null
		// array means no per-line styles.
		labelFontProperties_ = labellabelFontProperties == null ? null : labellabelFontProperties.clone();
	}

	public int[] getLabelFontProperties() {
		int[] dumy = labelFontProperties_ == null ? null : labelFontProperties_.clone();
		return dumy;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setTemporarilyHidden(boolean hidden) {
		this.temporarilyHidden = hidden;
	}

	public boolean isTemporarilyHidden() {
		return temporarilyHidden;
	}

	public void setFont(Font f) {
		font = f;
	}

	public Font getFont() {
		if (font == null) {
			// With no font set, a fresh 12-point font is built on each call, taken from the
			// look-and-feel or made as a plain font when UIManager has none under that key.
			Font dumyfont = UIManager.getFont(stringTable[0]);
			return (dumyfont == null ? new Font(stringTable[1], Font.PLAIN, 12)
					: dumyfont.deriveFont(12f));
		}
		return font;
	}

	public void setBackground(Color c) {
		background = c;
	}

	public Color getBackground() {
		return background;
	}

	public int searchNextChild(int i) {
		return children.searchNext(i);
	}

	public Node(GlobalProperties properties) {

		// A null properties argument falls back to one static default that is created on first use
		// and then shared by every such node.
		if (properties == null) {
			if (defaultProperties == null)
				defaultProperties = new NodeGlobalProperties();
			this.properties = defaultProperties;
		} else
			this.properties = properties;

		x = 0;
		y = 0;
		z = 0;
		width = 1;
		height = 1;
		depth = 0;
		labelLines = new String[0];
		dummy = false;
		hasId = false;
		// Permissions start from the global properties, and index stays -1 until the owning graph
		// calls setIndex.
		allowedActions = this.properties.getAllowedActions();
		index = -1;
		children = new IntSet();
	}

	public Node(boolean dummy,GlobalProperties properties) {
		this(properties);
		this.dummy = dummy;
		if (dummy) {
			// Dummy nodes get a zero-sized box, so they take no space in layout or in hit tests.
			height = 0;
			width = 0;
		}
	}

	/**
	 * Each attribute is assigned only if it is present in the GML tree; an absent entry keeps the
	 * default set by the one-argument constructor.
	 */
	public Node(GMLobject graphics,GlobalProperties properties) {
		this(properties);
		GMLobject node_gmlObject;

		node_gmlObject = graphics.getGMLSubObject(stringTable[22], 3, false);
		if (node_gmlObject != null) {
			GMLobject o;
			Double v;
			o = node_gmlObject.getGMLSubObject(stringTable[17], 3,
					false);
			if (o != null) {
				v = (Double) o.getValue("", 1);
				if (v != null)
				 {
					x = v.doubleValue();
				}
				v = (Double) o.getValue("", 1);
				if (v != null)
				 {
					y = v.doubleValue();
				}
				v = (Double) o.getValue("", 1);
				if (v != null)
				 {
					z = v.doubleValue();
				}
				Integer i;
				i = (Integer) node_gmlObject
						.getValue(stringTable[20], 0);
				if (i != null) {
					background = new Color(i.intValue());
				}
				i = (Integer) node_gmlObject
						.getValue(stringTable[25], 0);
				if (i != null) {
					foreground = new Color(i.intValue());
				}
				i = (Integer) node_gmlObject
						.getValue(stringTable[26], 0);
				if (i != null) {
					textColor = new Color(i.intValue());
				}
			}
			v = (Double) node_gmlObject.getValue(stringTable[23],
					1);
			if (v != null) {
				width = v.doubleValue();
			}
			v = (Double) node_gmlObject.getValue(stringTable[24],
					1);
			if (v != null) {
				height = v.doubleValue();
			}
			v = (Double) node_gmlObject.getValue(stringTable[21],
					1);
			if (v != null) {
				depth = v.doubleValue();
			}
		}
		String typeline = (String) graphics.getValue(stringTable[19],
				2);
		if (typeline != null) {
			setLabel(typeline);
		}

		List list = new ArrayList();

		// Collects the Integer values of the consecutive sub-objects found under the
		// font-properties key; non-integer entries are skipped, and an empty result leaves
		// labelFontProperties_ null.
		node_gmlObject = graphics.getGMLSubObject(stringTable[8],
				3, false);
		while (node_gmlObject != null) {
			Object temp = node_gmlObject.getValue();
			if (temp instanceof Integer)
				list.add((Integer) temp);
			node_gmlObject = graphics.getNextGMLSubObject();
		}
		if (list.size() > 0) {
			labelFontProperties_ = new int[list.size()];
			for (int i = 0; i < list.size(); i++) {
				labelFontProperties_[i] = ((Integer) list.get(i)).intValue();
			}
		}

		Integer temp = (Integer) graphics.getValue(stringTable[11],
				0);
		if (temp != null) {
			hasId = true;
			id = temp.intValue();
		}
		temp = (Integer) graphics.getValue(stringTable[7], 0);
		if (temp != null) {
			int flag = temp.intValue();
			// The flag integer sets dummy and hidden together, so a flag of 2 also clears hidden.
			dummy = ((flag & DUMMY_FLAG) != 0);
			hidden = ((flag & HIDDEN_FLAG) != 0);
		}
		String s;
		s = (String) graphics.getValue(stringTable[15], 2);
		// Only the first character is tested, case-insensitively: 'i' gives IN and 'c' gives
		// CENTER. Any other non-empty text leaves labelPosition unchanged, and an empty string
		// selects BELOW.
		if (s != null) {
			if (s.length() > 0) {
				if (s.charAt(0) == 'i' || s.charAt(0) == 'I')
					labelPosition = IN;
				else if (s.charAt(0) == 'c' || s.charAt(0) == 'C')
					labelPosition = CENTER;
			} else
				labelPosition = BELOW;
		}
	}

	public void setGMLvalues(GMLobject out) {
		setGMLvalues(out, false);
	}

	/**
	 * With temporary set, only the flags, the position and the id are written; otherwise label
	 * placement, size, colours stored as RGB integers, the label text and the font properties are
	 * written as well.
	 */
	public void setGMLvalues(GMLobject out, boolean temporary) {
		out.setValue(stringTable[7], 0,
				(dummy ? DUMMY_FLAG : 0) | (hidden ? HIDDEN_FLAG : 0));

		if (!temporary) {
			if (labelPosition == IN) {
				out.setValue(stringTable[15], 2,
						stringTable[4]);
			} else if (labelPosition == CENTER) {
				out.setValue(stringTable[15], 2,
						stringTable[17]);
			} else {
				out.setValue(stringTable[15], 2,
						stringTable[14]);
			}
			out.setValue(stringTable[10], 1, depth);
			out.setValue(stringTable[16], 1, height);
			out.setValue(stringTable[13], 1, width);
		}
		out.setValue(stringTable[18], 1, z);
		out.setValue(stringTable[9], 1, y);
		out.setValue(stringTable[5], 1, x);

		if (!temporary) {
			if (background != null) {
				out.setValue(stringTable[3],
						0, background.getRGB());
			}
			if (foreground != null) {
				out.setValue(stringTable[6],
						0, foreground.getRGB());
			}
			if (textColor != null) {
				out.setValue(stringTable[12],
						0, textColor.getRGB());
			}
			out.setValue(stringTable[19], 2,
					getLabel());
			if (labelFontProperties_ != null && labelFontProperties_.length > 0) {
				// Font properties become one nested object holding a child for each style integer,
				// in the same order the GML constructor reads them back.
				GMLobject fp;
				fp = new GMLobject(stringTable[8],
						3);
				out.addObjectToEnd(fp);
				for (int i = 0; i < labelFontProperties_.length; i++) {
					fp.addObjectToEnd(new GMLobject(Integer
							.toString(labelFontProperties_[i]),
							0));
				}
			}
		}
		out.setValue(stringTable[11], 0, id);
	}

	public void setID(int nodeID) {
		hasId = true;
		id = nodeID;
	}

	/**
	 * Returns null when no id was ever set, unlike getId, which returns the raw field.
	 */
	public Integer getIdObject() {
		if (!hasId) {
			return null;
		}
		return id;
	}

	public int getId() {
		return id;
	}

	public void setPosition(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public void setPosition(DPoint p) {
		this.x = p.x;
		this.y = p.y;
	}

	public void setPosition(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void setPosition(DPoint3 p) {
		this.x = p.x;
		this.y = p.y;
		this.z = p.z;
	}

	public void move(double dx, double dy) {
		x += dx;
		y += dy;
	}

	public DPoint getPosition() {
		return new DPoint(x, y);
	}

	/**
	 * Writes into the caller's point instead of allocating a new one, for use in hot loops.
	 */
	public void getPosition(DPoint p) {
		p.move(x, y);
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public double getZ() {
		return z;
	}

	public void setZ(double z) {
		this.z = z;
	}

	public DPoint3 getPosition3() {
		return new DPoint3(x, y, z);
	}

	public void getPosition3(DPoint3 p) {
		p.move(x, y, z);
	}

	public void setBoundingBox(double width, double height) {
		this.width = width;
		this.height = height;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public double getDepth() {
		return depth;
	}

	public void setDepth(double depth) {
		this.depth = depth;
	}

	public void setBoundingBox(DDimension d) {
		this.width = d.width;
		this.height = d.height;
	}

	public DDimension getBoundingBox() {
		return new DDimension(width, height);
	}

	public void getBoundingBox(DDimension d) {
		d.setTo(width, height);
	}

	public void setBoundingBox(double width, double height, double depth) {
		this.width = width;
		this.height = height;
		this.depth = depth;
	}

	public void setBoundingBox(DDimension3 d) {
		this.width = d.width;
		this.height = d.height;
		this.depth = d.depth;
	}

	public DDimension3 getBoundingBox3() {
		return new DDimension3(width, height, depth);
	}

	public void getBoundingBox3(DDimension3 d) {
		d.setTo(width, height, depth);
	}

	/**
	 * Splits on '\n' into labelLines; label must not be null. There is one more line than newlines
	 * for non-empty text, so "a\nb" gives ["a","b"] and "a\n" gives ["a",""]. An empty label gives
	 * zero lines, and drawLabel then shows the id text instead.
	 */
	public void setLabel(String label) {
		int size = 0;
		int len = label.length();
		for (int i = 0; i < len; i++) {
			if (label.charAt(i) == '\n')
				size++;
		}
		if (len > 0) // felteve, hogy az utolso karakter nem '\n'
			size++;

		labelLines = new String[size];
		if (len == 0)
			return;
		int k = 0;
		int sor = 0;

		// The loop runs to i == len so that the text after the last newline is flushed as the
		// final line.
		for (int i = 0; i <= len; i++) {
			if (i == len || label.charAt(i) == '\n') {
				char[] lab = new char[i - k];
				int s = 0;
				for (int j = k; j < i; j++) {
					lab[s++] = label.charAt(j);
				}
				labelLines[sor++] = new String(lab, 0, s);
				k = i + 1;
			}
		}
		if (labelLines[size - 1] == null)
			labelLines[size - 1] = new String();

	}

	/**
	 * Joins the lines with '\n', which reverses setLabel; the buffer is sized with two extra
	 * characters per line as a capacity hint only.
	 */
	public String getLabel() {
		if (labelLines.length > 0) {
			int length = 0;
			for (int i = 0; i < labelLines.length; i++) {
				length += labelLines[i].length() + 2;
			}
			StringBuffer sb = new StringBuffer(length);
			for (int i = 0; i < labelLines.length; i++) {
				sb.append(labelLines[i]);
				if (i < labelLines.length - 1)
					sb.append("\n"); 
			}
			return new String(sb);
		}
		return new String(""); 
	}

	public void setChild(int index) {
		children.includeElement(index);
	}

	public void clearChild(int index) {
		children.removeElement(index);
	}

	public IntSet getChildren() {
		return (IntSet) children.clone();
	}

	public int firstChild() {
		return children.first();
	}

	public int nextChild() {
		return children.next();
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Package-private, so only code in flgl.graph can renumber a node; hasChild(Node) depends on
	 * this index matching the numbers stored in other nodes' child sets.
	 */
	void setIndex(int newIndex) {
		index = newIndex;
	}

	public boolean hasChild(int index) {
		return children.isElement(index);
	}

	public boolean hasChild(Node v) {
		return children.isElement(v.index);
	}

	public int numberOfChildren() {
		return children.numberOfElements();
	}

	/**
	 * The copy is built from the same properties object and gets attributes only: children, id,
	 * index, allowed actions, temporarilyHidden and data keep their constructor values.
	 */
	public Node copyNode() {
		Node v = new Node(properties);
		v.copyAttributes(this);
		return v;
	}

	public void copyAttributes(Node src) {
		x = src.x;
		y = src.y;
		z = src.z;
		width = src.width;
		height = src.height;
		depth = src.depth;
		dummy = src.dummy;
		hidden = src.hidden;
		font = src.font;
		background = src.background;
		foreground = src.foreground;
		textColor = src.textColor;
		int length = src.labelLines.length;
		labelLines = new String[length];
		for (int i = 0; i < length; i++)
			labelLines[i] = new String(src.labelLines[i]);
		labelPosition = src.labelPosition;
		// The style array is shared with src, so writing into its elements changes both nodes;
		// setLabelFontProperties replaces the array and so breaks the sharing.
		labelFontProperties_ = src.labelFontProperties_; // addig
														 // referálunk, amíg nem
														 // változtatjuk
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone shares every reference field, including the labelLines array and data; only
		// children is replaced here, with children.clone().
		Node clone = (Node) super.clone();
		clone.children = (IntSet) children.clone();
		return clone;
	}

	/**
	 * Tests the box centred on (x, y) against the rectangle ul..lr on x and y only; z is ignored
	 * and touching edges count. Example: x=10 with width 4 spans 8..12, so ul.x=12 still
	 * intersects.
	 */
	public boolean intersects(DPoint3 ul, DPoint3 lr) {
		double dumy;
		if ((x + (dumy = (width / 2))) < ul.x || (x - dumy) > lr.x)
			return false;
		if ((y + (dumy = (height / 2))) < ul.y || (y - dumy) > lr.y)
			return false;
		return true;
	}

	/**
	 * Same test in screen space: the centre goes through the matrix and the half-sizes are
	 * multiplied by its x and y scale factors.
	 */
	public boolean intersects(DPoint3 ul, DPoint3 lr, Matrix44 matrix) {
		DPoint3 newPos = new DPoint3(x, y, z);
		newPos.transform(matrix);
		double scalex = matrix.scalex;
		double scaley = matrix.scaley;
		double dumy;

		if ((newPos.x + (dumy = width * scalex / 2)) < ul.x
				|| (newPos.x - dumy) > lr.x)
			return false;
		if ((newPos.y + (dumy = height * scaley / 2)) < ul.y
				|| (newPos.y - dumy) > lr.y)
			return false;
		return true;
	}

	public void draw(Component c, Graphics2D gc, Matrix44 matrix,
			int edgeShape) {
		double scalex = matrix.scalex;
		double scaley = matrix.scaley;
		// Must run before the box is computed, because for an inside label it resizes width and
		// height to fit the text.
		scaleBounds(matrix, gc);
		DPoint3 newPos = new DPoint3(x, y, z);
		newPos.transform(matrix);
		// Converts the centre to a top-left corner. Example: a transformed centre x of 100, width
		// 20 and scalex 2 give newX 80 and newWidth 40.
		double newX = newPos.x - width * scalex / 2;
		double newY = newPos.y - height * scaley / 2;
		double newWidth = width * scalex;
		double newHeight = height * scaley;
		drawNode(c, gc, newX, newY, newWidth, newHeight, edgeShape);
		// Labels are drawn only for a positive edgeShape, and the caller's font is restored
		// afterwards because drawLabel changes it.
		if (edgeShape > 0) {
			Font f = gc.getFont();
			drawLabel(c, gc, newX, newY, newWidth, newHeight, matrix, edgeShape);
			gc.setFont(f);
		}
	}

	/**
	 * Hook for the node's body shape; this class draws nothing.
	 */
	public void drawNode(Component c, Graphics2D gc, double newX, double newY,
			double newWidth, double newHeight, int edgeShape) {
	}

	public void drawLabel(Component c, Graphics2D gc, double newX,
			double newY, double newWidth, double newHeight, Matrix44 matrix,
			int edgeShape) {

		// Draws nothing for an unlabelled node unless the global properties ask for a default
		// label built from the id.
		if (!properties.useDefaultLabel() && labelLines.length == 0)
			return;

		double centerx = newX + newWidth / 2;
		double centery = newY + newHeight / 2;

		int centerX = (int) centerx;
		int centerY = (int) centery;
		int height = (int) newHeight;
		if (height < 1)
			height = 1;

		gc.setColor(getTextColor());

		Object oldRenderingHinst = gc
				.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		gc.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING,
				properties.useAntialiasedText() ? RenderingHints.VALUE_ANTIALIAS_ON
						: RenderingHints.VALUE_ANTIALIAS_OFF);

		DDimension bounds = measureLabel(gc, matrix);

		double lineheight;
		// Each line starts at the same x, so the widest measured line is centred and shorter lines
		// are left-aligned against it.
		double x = centerX - bounds.width / 2;
		double y;
		Font hfont = matrix.scaledFont(getFont());
		int astyle = hfont.getStyle(); 
		int mystyle = 0;
		if (labelFontProperties_ != null && labelFontProperties_.length > 0) {
			mystyle = astyle | labelFontProperties_[0];
			hfont = hfont.deriveFont(mystyle);
		}
		FontMetrics p = gc.getFontMetrics(hfont);
		// For IN and CENTER, the text block is centred on the box: the first baseline is centerY -
		// blockHeight/2 + lineHeight - descent. Example: centerY 100, two 15-pixel lines and
		// descent 3 give baselines at 97 and 112. For BELOW, the first baseline sits one pixel
		// plus the ascent under the box.
		if (labelPosition != BELOW) {
			if (labelLines.length > 0)
				lineheight = centerY - bounds.height / 2 + p.getHeight();
			else
				lineheight = centerY + p.getHeight() / 2.0;
			y = lineheight - p.getDescent();
		} else
			y = centerY + height / 2.0 + p.getAscent() + 1;
		gc.setFont(hfont);
		if (labelLines.length == 0) {
			String idstring = new String(stringTable[2] + id);
			gc.drawString(idstring, (int) x, (int) y);
		} else {
			for (int i = 0; i < labelLines.length; i++) {
				if (labelFontProperties_ != null) {
					int newstyle = astyle;
					// Lines past the end of the style array fall back to the font's plain style.
					if (labelFontProperties_.length > i)
						newstyle |= labelFontProperties_[i];
					if (newstyle != mystyle) {
						mystyle = newstyle;
						hfont = hfont.deriveFont(mystyle);
						gc.setFont(hfont);
					}
				}
				gc.drawString(labelLines[i], (int) x, (int) y);
				y += p.getHeight();
			}
		}

		// Restores the caller's antialiasing hint so other drawing is unaffected.
		gc.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldRenderingHinst);
	}

	public DPoint3 intersectWithLineTo(DPoint3 destination, boolean forward,
			Matrix44 matrix, Graphics2D gc, int labelPosition) {
		DPoint3 newPos = new DPoint3(x, y, z);
		newPos.transform(matrix);
		double scalex = matrix.scalex;
		double scaley = matrix.scaley;
		double newX = newPos.x - width * scalex / 2;
		double newY = newPos.y - height * scaley / 2;
		double newZ = newPos.z;
		double newWidth = width * scalex;
		double newHeight = height * scaley;
		// Dummy nodes have no outline, so edges meet at their transformed centre.
		if (dummy) {
			return new DPoint3(newX + newWidth / 2, newY + newHeight / 2,
					newZ);
		}
		if (gc != null)
			scaleBounds(matrix, gc);
		return edgeIntersection(destination, gc, newX, newY, newZ, newWidth,
				newHeight, forward, matrix, labelPosition);
	}

	/**
	 * Hook for where an edge meets the node's outline; this version returns the box's top-left
	 * corner.
	 */
	public DPoint3 edgeIntersection(DPoint3 to, Graphics gc, double newX,
			double newY, double newZ, double newWidth, double newHeight,
			boolean forward, Matrix44 matrix, int labelPosition) {
		return new DPoint3(newX, newY, newZ);
	}

	/**
	 * Returns the label's pixel size at the matrix's font scale: the width is the widest line
	 * rounded to the nearest pixel, and the height is the sum of the line heights. Without lines,
	 * it measures the id text.
	 */
	private DDimension measureLabel(Graphics g, Matrix44 matrix) {
		Font hfont = matrix.scaledFont(getFont());
		FontMetrics f = g.getFontMetrics(hfont);
		int mystyle = 0;

		double width, height;

		if (labelLines.length > 0) {
			height = 0;
			width = 0;
			for (int i = 0; i < labelLines.length; i++) {
				if (labelFontProperties_ != null) {
					int newstyle = 0;
					if (labelFontProperties_.length > i)
						newstyle = labelFontProperties_[i];
					if (newstyle != mystyle) {
						mystyle = newstyle;
						hfont = hfont.deriveFont(mystyle);
						f = g.getFontMetrics(hfont);
					}
				}
				height += f.getHeight();
				final int dumy = (int) (f.getStringBounds(labelLines[i], g)
						.getWidth() + 0.5);
				if (dumy > width)
					width = dumy;
			}
		} else {
			height = f.getHeight();
			String idstring = new String(stringTable[2] + id);
			width = (int) (f.getStringBounds(idstring, g).getWidth() + 0.5);
		}
		return new DDimension(width, height);
	}

	/**
	 * Snapshot used as the base for slide and scale; until it is called, both of those methods do
	 * nothing.
	 */
	public void saveState() {
		savedPosition = new DPoint3(x, y, z);
		savedBounds = new DDimension3(width, height, depth);
	}

	/**
	 * Maps the saved position to screen space with recovert, shifts it by the pixel delta, and
	 * maps it back with from. Because it always starts from the snapshot, repeated calls during a
	 * drag don't add up.
	 */
	public void slide(Matrix44 from, Matrix44 recovert, int dx, int dy) {
		if (savedPosition == null)
			return;
		DPoint3 newpos = new DPoint3(savedPosition);
		newpos.transform(recovert);
		newpos.x += (double) dx;
		newpos.y += (double) dy;
		newpos.transform(from);
		x = newpos.x;
		y = newpos.y;
		z = newpos.z; 
	}

	/**
	 * Multiplies the saved size, so a factor of 1 restores the size at saveState rather than
	 * compounding.
	 */
	public void scale(double dx, double dy, double dz) {
		if (savedBounds == null)
			return;
		width = dx * savedBounds.width;
		height = dy * savedBounds.height;
		depth = dz * savedBounds.depth;
	}

	public void setLabelPosition(int labelPosition) {
		this.labelPosition = labelPosition;
	}

	public int getLabelPosition() {
		return labelPosition;
	}

	public boolean isVisible() {
		return !hidden && !temporarilyHidden;
	}

	/**
	 * Resizes only nodes whose label is inside, and only when a graphics context is available for
	 * measuring text.
	 */
	public void scaleBounds(Matrix44 matrix, Graphics2D gc) {
		if (labelPosition != IN)
			return;
		if (gc == null)
			return;

		double newWidth;
		double newHeight;
		double scalex = matrix.scalex;
		double scaley = matrix.scaley;
		DDimension bounds = null;

		Object oldRenderingHinst = gc
				.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		gc.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING,
				properties.useAntialiasedText() ? RenderingHints.VALUE_ANTIALIAS_ON
						: RenderingHints.VALUE_ANTIALIAS_OFF);

		bounds = measureLabel(gc, matrix);

		gc.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldRenderingHinst);

		// Margins are added in screen pixels and the result is divided by the scale to get world
		// units. Example: a 40×15 label with scalex 2, scaley 1 and margins 5 gives (40+20)/2 = 30
		// wide and (15+10)/1 = 25 high.
		bounds = fitToLabel(bounds.width, bounds.height);
		bounds.width += hMargin * 2 * scalex;
		bounds.height += vMargin * 2 * scaley;
		newWidth = bounds.width / scalex;
		newHeight = bounds.height / scaley;

		width = newWidth;
		height = newHeight;
	}

	/**
	 * Hook that maps the label size to the box size needed to hold it; this version returns the
	 * label size unchanged.
	 */
	public DDimension fitToLabel(double labelwidth, double labelheight) {
		return new DDimension(labelwidth, labelheight);
	}

	/**
	 * Shared by all nodes and null until initColors or setDefaultColor is called; getForeground
	 * and getTextColor fall back to it.
	 */
	private static Color defaultColor;

	public static void initColors(Color bgColor) {
		defaultColor = OutlineColor.outlineColor(bgColor);
	}

	public static void setDefaultColor(Color color) {
		defaultColor = color;
	}

	public static Color getDefaultColor() {
		return defaultColor;
	}

	public void setForeground(Color c) {
		foreground = c;
	}

	public Color getForeground() {
		if (foreground == null)
			return defaultColor;
		return foreground;
	}

	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}

	/**
	 * An explicit text colour wins; otherwise text drawn over a coloured background (IN or CENTER)
	 * uses the outline colour computed from that background, and text below the box uses the
	 * shared default.
	 */
	public Color getTextColor() {
		if (textColor != null)
			return textColor;
		if (background != null && labelPosition != BELOW) {
			return OutlineColor.outlineColor(background);
		} else
			return defaultColor;
	}

	/**
	 * Independent bits combined into allowedActions; ALL is the union of all five.
	 */
	public static final int RESIZE = 1;
	public static final int RESCALE = 2;
	public static final int MOVE = 4;
	public static final int DELETE = 8;
	public static final int EDIT_LABEL = 16;
	public static final int ALL = 31;
	private int allowedActions = ALL;

	public void setAllowedActions(int flags) {
		allowedActions = flags;
	}

	public void allowActions(int flags) {
		allowedActions |= flags;
	}

	public void disallowActions(int flags) {
		// 32 - flags - 1 equals 31 - flags, which for flags within ALL clears exactly those bits.
		// Example: MOVE|DELETE = 12 gives a mask of 19, removing bits 4 and 8.
		allowedActions &= ((ALL + 1) - flags) - 1;
	}

	public int getAllowedActions() {
		return allowedActions;
	}

	/**
	 * True only when every requested bit is set; a request of 0 is always allowed.
	 */
	public boolean areAllowed(int flags) {
		return (allowedActions & flags) == flags;
	}

	public void setHMargin(int hMargin) {
		this.hMargin = hMargin;
	}

	public void setVMargin(int vMargin) {
		this.vMargin = vMargin;
	}

	public int getHMargin() {
		return hMargin;
	}

	public int getVMargin() {
		return vMargin;
	}

	public boolean isDummyNode() {
		return dummy;
	}

	/**
	 * XORs each character with a five-step repeating mask and interns the result, so equal table
	 * entries share one String instance.
	 */
	private static String decodeString(char[] source) {
		int len = source.length;

		for (int i = 0; i < len; i++) {
			int mask = switch(i%5) {
				case 0 -> 0x4a;
				case 1 -> 0x39;
				case 2 -> 0x5f;
				case 3 -> 0x48;
				default -> 0x33;
			};
			source[i] ^= mask;
		}

		return new String(source).intern();
	}

	/**
	 * Single-character input gets an extra XOR with 0x33 before the five-step mask is applied;
	 * longer input is passed through unchanged.
	 */
	private static char[] xorChars(String constant) {
		char[] chars = constant.toCharArray();
		if (chars.length == 1)
			chars[0] ^= (char) 0x33;
		return chars;
	}

	/**
	 * Settings read by every node that uses the same properties object; getAllowedActions is read
	 * only once, in the constructor.
	 */
	public interface GlobalProperties {
		public boolean useDefaultLabel();
		public boolean useAntialiasedText();
		public int getAllowedActions();
	}

	private static GlobalProperties defaultProperties = null;

	// encoded string constants
	private static String[] stringTable = new String[27];
	static {
		stringTable[0] = decodeString(xorChars(""));
		stringTable[1] = decodeString(xorChars(""));
		stringTable[2] = decodeString(xorChars(""));
		stringTable[3] = decodeString(xorChars(""));
		stringTable[4] = decodeString(xorChars(""));
		stringTable[5] = decodeString(xorChars(""));
		stringTable[6] = decodeString(xorChars(""));
		stringTable[7] = decodeString(xorChars(""));
		stringTable[8] = decodeString(xorChars(""));
		stringTable[9] = decodeString(xorChars(""));
		stringTable[10] = decodeString(xorChars(""));
		stringTable[11] = decodeString(xorChars(""));
		stringTable[12] = decodeString(xorChars(""));
		stringTable[13] = decodeString(xorChars(""));
		stringTable[14] = decodeString(xorChars(""));
		stringTable[15] = decodeString(xorChars(""));
		stringTable[16] = decodeString(xorChars(""));
		stringTable[17] = decodeString(xorChars(""));
		stringTable[18] = decodeString(xorChars(""));
		stringTable[19] = decodeString(xorChars(""));
		stringTable[20] = decodeString(xorChars(""));
		stringTable[21] = decodeString(xorChars(""));
		stringTable[22] = decodeString(xorChars(""));
		stringTable[23] = decodeString(xorChars(""));
		stringTable[24] = decodeString(xorChars(""));
		stringTable[25] = decodeString(xorChars(""));
		stringTable[26] = decodeString(xorChars(""));
	}

}
