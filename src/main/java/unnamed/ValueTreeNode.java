/*
 * Base node for a tree of values read through the Java Debug Interface. initialize fills a node:
 * it resolves the field list through the viewer, resets the children, asks the subclass for a
 * label through computeLabel, and records color, flags, sort order and type data. formatValue
 * renders the value as short text, and addChildren hands the object's fields or array elements to
 * the viewer to sync child nodes. Subclasses supply computeLabel and may override computeType,
 * getSignature, getDeclaringType and resetChildren.
 */
package unnamed;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.CharValue;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveValue;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StringReference;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;

import java.awt.Color;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/** De JTree is alleen in staat om iets weer te geven van iets dat
 * de toString toont, dus een bruikbare toString is van belang.
 * */

abstract class  ValueTreeNode implements  ItemInfo, TypeStyle {
	protected Value value;
	public int depth,maxChildren;
	public boolean visible;
	
	protected boolean hasFieldValues;
	/**
	 * When set, this orders the fields in addChildren; otherwise Globals.defaultOrder is used.
	 */
	protected Comparator sortOrder;
	protected Type type;
	protected int typeRank;
	/**
	 * Set through setType; when non-null it wins over computeType in getType2.
	 */
	protected Type declaredType; 

	/** Opslag voor flags */
	private EnumSet flags;
	/**
	 * This is the text toString returns; it stays empty until initialize runs.
	 */
	private String label = "";
	private boolean primitive;
	private Color displayColor = Color.white;
	/**
	 * resetChildren clears this in the base class, so subclasses that override it decide what
	 * survives a re-initialize.
	 */
	protected List children;
	protected List fields;
	
	final Globals viewer;
	private static String[] strings = {
			/* 0 */	decode(toChars("")),
			/* 1 */	decode(toChars("")),
			/* 2 */	decode(toChars("")),
			/* 3 */	decode(toChars("")),
			/* 4 */	decode(toChars("")),
			/* 5 */	decode(toChars("")),
			/* 6 */	decode(toChars("")),
			/* 7 */	decode(toChars("")),
			/* 8 */	decode(toChars("")),
			/* 9 */	decode(toChars("")),
			/* 10 */	decode(toChars("")),
			/* 11 */	decode(toChars("")),
			/* 12 */	decode(toChars("")),
			/* 13 */	decode(toChars("")),
			/* 14 */	decode(toChars("")),
			/* 15 */	decode(toChars("")),
			/* 16 */	decode(toChars("")),
			/* 17 */	decode(toChars("")),
			/* 18 */	decode(toChars("")),
			/* 19 */	decode(toChars("")),
			/* 20 */	decode(toChars("")),
	};

	protected ValueTreeNode(Globals viewer) {
		this.viewer = viewer;
		this.maxChildren = 10;
		this.visible = true;
		flags = EnumSet.noneOf(FieldFlag.class);
	}
	
	protected String getDisplayText() {
		return formatValue(true);
	}
	
	/** Geeft de waarde als een string, met of zonder prefix */
	protected String formatValue(boolean withPrefix) {
		// Object references always end with strings[12] and their unique id. The other branches
		// add only text they could read, so an object whose field lookup fails shows just that id.
		// Primitive values print their value, and char values also add an escaped form and their
		// numeric code.
		try {
			if (value==null)
				return withPrefix?strings[16]:strings[8];
			if (value instanceof ObjectReference) {
				StringBuffer sb = new StringBuffer();
				if (value instanceof StringReference) {
					StringReference st = (StringReference)value;
					String s = "";
					ReferenceType mirror = viewer.referenceTypeOf(st);
					try {
						Value content = st.getValue(mirror.fieldByName(strings[10]));
						// If reading the backing field throws or yields null, the text stays empty
						// instead of failing the whole label.
						if (content!=null) s = Globals.stringValue(st);
					}
					catch (Throwable th) {
						// String is niet initialized
					}
					if (withPrefix) sb.append(strings[5]);
					// Strings under 15 characters are shown whole; longer ones keep their first 12
					// characters followed by strings[6], so a 20-character string shows 12 of
					// them.
					if (s.length()<15)
						sb.append(""+s+"");
					else {
						sb.append(""+s.substring(0,12)+strings[6]);
					}
					sb.append(strings[15]);
				} else if (value instanceof ArrayReference) {
					ArrayReference ar = (ArrayReference)value;
					int len = Globals.arrayLength(ar);
					// Arrays show only their length followed by strings[18], not their elements.
					sb.append(""+len+strings[18]);
				} else {
					ObjectReference or = (ObjectReference)value;
					ReferenceType mirror = viewer.referenceTypeOf(or);
					if (mirror!=null) {
						String nm = Globals.valueTypeName(value);
						// A type counts as numerical only if its name starts with strings[7] and
						// equals one of seven listed names; its strings[10] field is then shown if
						// it holds a primitive.
						boolean numerical = (nm.startsWith(strings[7]) && (
								nm.equals( strings[3] ) ||
								nm.equals( strings[13] ) ||
								nm.equals( strings[9]) ||
								nm.equals( strings[11] ) ||
								nm.equals( strings[4] ) ||
								nm.equals( strings[14] ) ||
								nm.equals( strings[17])));
						if (numerical) {
							Value content = null;
							try {content = or.getValue(mirror.fieldByName(strings[10]));} catch (Throwable th) {}
							if (content!=null && content instanceof PrimitiveValue ) {
								if (withPrefix) sb.append(strings[5]);
								sb.append(Globals.valueToString(content));
								if (content instanceof CharValue) {
									sb.append(strings[1]+TextUtil.escape(Globals.valueToString(content),true)+"");
									sb.append(strings[5]+((CharValue)content).intValue());
								}
								sb.append(strings[15]);
							}
						} else if (mirror instanceof ClassType && Globals.isEnumType((ClassType)mirror)) {
							Value content = null;
							try {content = or.getValue(mirror.fieldByName(strings[2]));} catch (Throwable th) {}
							if (content!=null && content instanceof StringReference) {
								if (withPrefix) sb.append(strings[5]);
								sb.append(Globals.stringValue((StringReference)content));
								sb.append(strings[15]);
							}
						}
					}
				}
				sb.append(strings[12]+((ObjectReference)value).uniqueID());
				return new String(sb);
			} else {
				StringBuffer sb = new StringBuffer();
				if (withPrefix) sb.append(strings[5]);
				sb.append(Globals.valueToString(value));
				if (value instanceof CharValue) {
					sb.append(strings[1]+TextUtil.escape(Globals.valueToString(value),true)+"");
					sb.append(strings[5]+((CharValue)value).intValue());
				}
				return new String(sb);
			}
		} catch (ObjectCollectedException occ) {
			// A collected object, a disconnected VM or an out-of-memory VM each yield fixed text,
			// with a leading space when a prefix was requested.
			return (withPrefix?" ":"")+strings[19];
		} catch (VMDisconnectedException vmde) {
			return (withPrefix?" ":"")+strings[20];
		} catch (VMOutOfMemoryException oom) {
			return (withPrefix?" ":"")+strings[0];
		}
	}

	/**
	 * Returns null when the type is unknown, is not a reference type, or the debugger call fails,
	 * so callers must accept null.
	 */
	protected List getVisibleFields() {
		Type t = getType2();
		if (t!=null && t instanceof ReferenceType) {
			try {return ((ReferenceType)t).visibleFields();}
			catch (ClassNotPreparedException cnpe) { }
			catch ( ObjectCollectedException oce ) { }
			catch ( VMDisconnectedException oce ) { }
			catch ( VMOutOfMemoryException oce ) { }
		}
		return null;
	}
	
	public void addChildren(JTree tree, DefaultTreeModel treeModel, TreePath treePath,
			boolean canSortCollection, boolean showArrayAsList, boolean suppressFlavors) {
		// Null and non-object values have no children, so any existing child nodes are cleared.
		if ( value != null && value instanceof ObjectReference ) {
			ObjectReference o = (ObjectReference) value;
			// If the object is collected, or the VM disconnects or runs out of memory, the child
			// nodes are left as they were.
			try {
				ReferenceType mirrorOr = o.referenceType();
				// Arrays go to syncArrayChildren; for other objects, allFields, which in JDI
				// includes inherited fields, is sorted, and all their values are fetched in one
				// getValues call before syncChildren gets them with the visible fields.
				if (mirrorOr instanceof ArrayType)
					viewer.syncArrayChildren(tree, treeModel, treePath, (ReferenceType) getType2(), (ArrayType) mirrorOr, canSortCollection, showArrayAsList, suppressFlavors,
							children, getSignature(), fields, visible, hasFieldValues, sortOrder, type, typeRank);
				else {
					List tempSupport = mirrorOr.allFields();
					if (sortOrder!=null)
						Collections.sort(tempSupport,sortOrder);
					else // Anders default gebruiken
						Collections.sort(tempSupport,Globals.defaultOrder);
					List vis = getVisibleFields();
					Map tm = o.getValues(tempSupport);
					viewer.syncChildren(tree, treeModel, treePath, tempSupport, vis, (ReferenceType) getType2(), tm, canSortCollection, showArrayAsList, o, suppressFlavors,
							children, fields, visible, hasFieldValues, sortOrder, type, typeRank);
				}
			} catch ( ObjectCollectedException oce ) {
			}
			catch ( VMDisconnectedException oce ) { }
			catch ( VMOutOfMemoryException oce ) { }
		} else {
			viewer.clearChildren(tree, treeModel, treePath);
		}
	}

	public Type computeType() {return null;}
	/**
	 * A type set through setType takes precedence; otherwise the subclass's computeType decides,
	 * which is null in this base class.
	 */
	public Type getType2() {
		if (declaredType!=null) return declaredType;
		return computeType();
	}
	public void setType(Type t) {declaredType = t;}
	
	public boolean isSimpleValue() {
		// True for primitive values and string references; a null value gives false.
		return (value!=null&&value instanceof PrimitiveValue) || (value instanceof StringReference);
	}
	public boolean isVisible() {return visible;}

	public String getTitle() {
		return Globals.valueTypeName(value);
	}

	public EnumSet getFlags() {
		// Returns a copy, so callers cannot change the node's own flags.
		return flags.clone();
	}
	
	/**
	 * The three booleans map to MASKED, INACCESSIBLE and CHANGED; a WrappedValue as the value also
	 * adds IS_ERROR.
	 */
	private EnumSet buildFlags(boolean occluded, boolean filtered, boolean valueChanged) {
		EnumSet es = EnumSet.noneOf(FieldFlag.class);
		if (occluded) es.add(FieldFlag.MASKED);
		if (filtered) es.add(FieldFlag.INACCESSIBLE);
		if (valueChanged) es.add(FieldFlag.CHANGED);
		if (value instanceof WrappedValue) es.add(FieldFlag.IS_ERROR);
		return es;
	}
	
	public boolean isInaccessible() {
		return flags.contains(FieldFlag.INACCESSIBLE);
	}

	public String toString() {return(label);}

	public abstract String computeLabel(List temp, List vis, ReferenceType type);

	public TypeKind getKind() {
		// A null value counts as OBJECT, since primitive is set only for non-null values.
		return primitive?TypeKind.PRIMITIVE:TypeKind.OBJECT;
	}
	
	public Color getColor() {return displayColor;}

	protected String getSignature() {return null;}

	public void resetChildren(List temp,List vis,String prefix) {children = null;}

	protected ReferenceType getDeclaringType() {return null;}
	
	/**
	 * The filtered list from resolveParameters is stored before resetChildren and computeLabel
	 * run, so both can see it. flag, f1 and f2 become MASKED, INACCESSIBLE and CHANGED, and they
	 * replace the old flags instead of adding to them.
	 */
	public void initialize(ExpressionKind cs, boolean flag, boolean f1, boolean f2, List l,
			String s, ReferenceType field, ReferenceType b, List vis,
			boolean present, Comparator comparator, Type t, int i ) {
		List filtered = viewer.resolveParameters(l, field, getDeclaringType());
		this.fields = filtered;
		resetChildren(filtered,l,s);
		label = computeLabel(filtered,vis,field);
		primitive = value!=null && !(value instanceof ObjectReference);
		displayColor = cs.getDisplayColor();
		flags = buildFlags(flag,f1,f2);
		hasFieldValues = present;
		sortOrder = comparator;
		type = t;
		typeRank = i;
	}

	public boolean isEnabled() {return true;}

	public Object getData() {return this;}

	private static char[] toChars(String arg) {
		char[] c = arg.toCharArray();
		if (c.length == 1) c[0] = (char)(c[0]^123);
		return c;
	}

	/**
	 * XORs each character with one of five keys picked by its position modulo 5, then interns the
	 * result.
	 */
	private static String decode(char[] c) {
		for (int i=0,len=c.length; len>i; i++) {
			int key;
			switch (i%5) {
			case 0: key = 29; break;
			case 1: key = 58; break;
			case 2: key = 126; break;
			case 3: key = 29; break;
			default: key = 123; break;
			}
			c[i] = (char)(c[i]^key);
		}
		return (new String(c)).intern();
	}
}
