package unnamed;

import layout.Layout;
import layout.LayoutDoubleClickObserver;
import layout.LayoutSelectionObserver;
import flgl.graph.Edge;
import flgl.graph.Node;
import flgl.spring.Spring;
import flgl.util.DPoint;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JToolBar;

import solsavo.viewer.flgl.TreeAlgorithm;

/**
 * Window that shows classes as graph nodes and their relations as styled edges; class data is read
 * from class files and jar entries in passes and merged into the existing layout.
 */
public class GraphView extends ManagedWindow
	implements ActionListener, DropTargetListener,
		LayoutDoubleClickObserver, LayoutSelectionObserver,
		Layout.PopupObserver, SettingsListener3, Refreshable, Closeable {
	private static final int FLAG_PAGE = 0x1000000;
	private int flags = 118423679;
	Layout layout = new Layout();  
	private JToolBar toolBar;
	JList edgeList;
	Node selectedNode;  
	private ActionButton dropHandler;
	private boolean dirty2;
	private static final int FLAG_NONE = 0;
	private DPoint anchorPoint;
	private DiagramState diagramState;

	
	private int syncGraph(Map items, List relations) {
		// mark each edge from its head's state; edges still marked after merging are removed below
		Iterator edges = layout.getGraph().getEdges();
		while (edges.hasNext()) {
			StyledEdge edge = (StyledEdge)edges.next();
			edge.setSelected(((GraphNode)edge.getHead()).nodeData.isStatic);
		}

		DPoint pt;
		if (anchorPoint != null) {
			pt = anchorPoint;
		} else {
			pt = layout.fromFractionalPosition(.5, .5, null);
		}
		int added = 0;
		Set<String> names = items.keySet();
		List<String> sortedNames = new ArrayList<String>(names);
		Collections.sort(sortedNames);
		int count = sortedNames.size();
		ItemInfo2[] sortedInfo = new ItemInfo2[count];
		for (int i = 0; i < count; ++i) {
			ItemInfo2 info = (ItemInfo2)items.get(sortedNames.get(i));
			sortedInfo[i] = info;
			if (info.parents != null) {
				Collections.sort(info.parents);
			}
			GraphNode n;
			if (info.node != null) {
				n = (GraphNode)info.node;
			} else {
				n = new GraphNode(this);
				++added;
			}
			boolean hidden = n.isTemporarilyHidden();
			n.applyData(info);
			if (info.node != null) {
				if (hidden && !isNodeHidden(n)) {
					// A node that was hidden and is visible again gets a fresh position near the
					// anchor, so it does not come back at a stale spot.
					n.setPosition(pt.x + i - count / 2,
						pt.y + i - count / 2);
					layout.setNodeSelected(n, true);
				}
			} else {
				// New nodes are staggered diagonally around the anchor; with 5 items the offsets
				// run from -2 to +2 on both axes.
				n.setPosition(pt.x + i - count / 2,
					pt.y + i - count / 2);
				layout.addNode(n);
				layout.setNodeSelected(n, true);
				info.node = n;
				n.nodeData = info;
			}
		}

		DefaultListModel model = (DefaultListModel)edgeList.getModel();
		model.clear();
		// The list uses the natural order of ItemInfo2, which can differ from the name order used
		// for placement above.
		Arrays.sort(sortedInfo);
		model.setSize(sortedInfo.length);
		for (int i = 0; i < count; ++i) {
			model.set(i, sortedInfo[i]);
		}
		if (selectedNode != null && selectedNode.isVisible()) {
			model.addElement(encodedStrings[175]);
		}

		Map<Long,StyledEdge> allEdges = new HashMap<Long,StyledEdge>();

		for (Iterator<Descriptor> iter = relations.iterator();
			iter.hasNext();) {
			Descriptor relation = (Descriptor)iter.next();
			// Kind 2 relations go first, so that the kind 0 and kind 1 passes below can keep their
			// member lists.
			if (relation.id != 2) {
				continue;
			}
			ItemInfo2 tail = (ItemInfo2)items.get(relation.name);
			ItemInfo2 head = (ItemInfo2)items.get(relation.path);
			if (tail == null || head == null) {
				continue;
			}
			Node nt = tail.node;
			Node nh = head.node;
			// Style 3 is the default for a kind 2 relation; the nesting test below can change it
			// to 2.
			int style = 3;
			String tailName = tail.name;
			String headName = head.name;
			// nested classes are linked to their enclosing class with style 2
			int dollar = tailName.lastIndexOf('$');
			if (dollar >= 0 && headName.equals(tailName.substring(0, dollar))) {
				style = 2;
			} else {
				dollar = headName.lastIndexOf('$');
				if (dollar >= 0 && tailName.equals(
					headName.substring(0, dollar))) {
					style = 2;
				}
			}
			StyledEdge se = new StyledEdge(this, nt, nh, style, relation.children);
			// One edge per ordered node pair: tail index in the high 32 bits plus head index, e.g.
			// tail 3 and head 5 give 12884901893.
			allEdges.put(((long)nt.getIndex() << 32)
				+ nh.getIndex(), se);
		}

		for (Iterator<Descriptor> iter = relations.iterator();
			iter.hasNext();) {
			Descriptor relation = (Descriptor)iter.next();
			if (relation.id != 0) {
				continue;
			}
			ItemInfo2 tail = (ItemInfo2)items.get(relation.name);
			ItemInfo2 head = (ItemInfo2)items.get(relation.path);
			if (tail == null || head == null) {
				continue;
			}
			Node nt = tail.node;
			Node nh = head.node;
			StyledEdge se = new StyledEdge(this, nt, nh, 0, null);
			Long key = ((long)nt.getIndex() << 32) + nh.getIndex();
			StyledEdge existing = allEdges.get(key);
			if (existing != null) {
				// A later kind for the same pair replaces the edge style but keeps the members
				// collected for the kind 2 relation.
				se.members = existing.members;
			}
			allEdges.put(key, se);
		}

		for (Iterator<Descriptor> iter = relations.iterator();
			iter.hasNext();) {
			Descriptor relation = (Descriptor)iter.next();
			if (relation.id != 1) {
				continue;
			}
			ItemInfo2 tail = (ItemInfo2)items.get(relation.name);
			ItemInfo2 head = (ItemInfo2)items.get(relation.path);
			if (tail == null || head == null) {
				continue;
			}
			Node nt = tail.node;
			Node nh = head.node;
			StyledEdge se = new StyledEdge(this, nt, nh, 1, null);
			Long key = ((long)nt.getIndex() << 32) + nh.getIndex();
			StyledEdge existing = allEdges.get(key);
			if (existing != null) {
				// Kind 1 runs last, so it wins over kinds 0 and 2 for the same pair.
				se.members = existing.members;
			}
			allEdges.put(key, se);
		}

		for (Iterator<StyledEdge> iter = allEdges.values().iterator();
			iter.hasNext();) {
			StyledEdge se = (StyledEdge)(StyledEdge)iter.next();
			if (se.members != null) {
				Collections.sort(se.members);
			}
			mergeEdge(se);
		}

		// collect the still-marked edges first, so that they can be
		// removed safely outside the iteration
		edges = layout.getGraph().getEdges();
		List<Edge> existingEdges = new ArrayList<Edge>();
		while (edges.hasNext()) {
			StyledEdge se = (StyledEdge)edges.next();
			if (se.isSelected()) {
				existingEdges.add(se);
			}
		}
		for (int i = 0; i < existingEdges.size(); ++i) {
			layout.removeEdge((Edge)existingEdges.get(i));
		}
		return added;
	}

	/**
	 * Reuses a current edge of the same style between the same nodes. Unmarking it keeps it out of
	 * the removal step at the end of syncGraph. Otherwise the new edge goes through replaceEdge.
	 */
	private void mergeEdge(StyledEdge se) {
		int tailIndex = se.getTail().getIndex();
		int headIndex = se.getHead().getIndex();
		Edge[] existing = layout.getGraph().getEdges(tailIndex,
			headIndex);
		for (int i = 0; i < existing.length; ++i) {
			if (!(existing[i] instanceof StyledEdge)) {
				continue;
			}
			StyledEdge edge = (StyledEdge)existing[i];
			if (edge.getStyleIndex() == se.getStyleIndex()) {
				edge.setSelected(false);
				edge.members = se.members;
				return;
			}
		}
		layout.replaceEdge(se);
	}

	private void applySpringLayout() {
		layout.setHSpacing(20.);
		layout.setVSpacing(20.);
		layout.applyAlgorithm(new Spring());
	}

	private void applyRightTreeLayout(boolean forceAll) {
		layout.setHSpacing(30.);
		layout.setVSpacing(30.);
		applyTreeLayout('r', forceAll);
	}

	private void applyDownTreeLayout(boolean forceAll) {
		layout.setHSpacing(30.);
		layout.setVSpacing(30.);
		applyTreeLayout('d', forceAll);
	}

	private void applyTreeLayout(char dir, boolean forceAll) {
		// Mode 1 when forceAll is set or the user's answer is anything but 2. An answer of 1 also
		// selects the attached nodes first.
		int mode = forceAll ? 1 : 0;
		if (!forceAll && layout.getSelectedNode() != null) {
			int result = MessageDialog.askQuestion(getContentContainer(),
				encodedStrings[326],
				encodedStrings[325],
				encodedStrings[323],
				encodedStrings[324]).isCheckBoxChecked();
			if (result != 2) {
				mode = 1;
			}
			if (result == 1) {
				layout.selectAttached(2, true);
			}
		}

		int origFlags = flags;
		// Flags are narrowed only while the tree algorithm runs, then restored, and visibility is
		// reapplied with the full set.
		flags = flags & 0x1007f;
		applyVisibility(false);
		TreeAlgorithm algorithm = new TreeAlgorithm(dir);
		algorithm.setMode(mode);
		layout.applyAlgorithm(algorithm);
		flags = origFlags;
		applyVisibility(true);
	}
	
	/**
	 * Reads one class file, or every matching class entry of a jar, into items and relations for
	 * the given pass. Returns null on success or the error message, which is also printed when
	 * attr is null.
	 */
	private String readFileEntry(PathInfo pathInfo, Map items, List relations, String debugName, AttributeState attr, int pass) {
		PathFile classFile = pathInfo.classFile;
		PathFile sourceFile = pathInfo.sourceFile;
		PathFile baseType = pathInfo.baseFile;
		if (classFile.getName().endsWith(encodedStrings[144])) {
			String subName = null;
			if (debugName != null) {
				String base = debugName.replace('.', '/');
				subName = base + encodedStrings[139]; 
			}
			JarFile jar = null;
			try {
				jar = new JarFile(classFile);
			} catch (IOException ex) {
				String msg = encodedStrings[259] + classFile.getPath() + encodedStrings[253] + ex.getMessage();
				if (attr == null) {
					MainFrame.printToConsole(msg + "\n", 3);
				}
				return msg;
			}
			boolean success = false;
			boolean foundSubName = false;
			Enumeration entries = jar.entries();
			while (entries.hasMoreElements()) {
				JarEntry entry = (JarEntry)entries.nextElement();
				String entryName = entry.getName();
				if (entryName.endsWith(encodedStrings[139])) {
					// With a debug name only the matching entry is read, and the loop stops after
					// it.
					if (subName != null && !entryName.equals(subName)) {
						continue;
					}
					InputStream entryData;
					try {
						entryData = jar.getInputStream(entry);
					} catch (IOException ex) {
						continue;
					}
					DataInputStream in2 = new DataInputStream(entryData);
					foundSubName = true;
					String errorMsg = readClassStream(in2, items, relations, pass, baseType, classFile, sourceFile, attr);
					if (errorMsg != null) {
						errorMsg = encodedStrings[248] + entryName + encodedStrings[250] + classFile.getPath() + encodedStrings[258] + errorMsg;
					}
					if (errorMsg != null && attr == null) {
						MainFrame.printToConsole(errorMsg + "\n", 3);
					}
					// A jar counts as read if at least one entry parsed without error.
					success |= (errorMsg == null);
					try {
						in2.close();
					} catch (IOException ex) {}
					if (subName != null) {
						break;
					}
				}
			}
			try {
				jar.close();
			} catch (IOException ex) {}
			if (attr != null && !foundSubName) {
				String msg = encodedStrings[255]
					+ debugName + encodedStrings[251]
					+ encodedStrings[249]
					+ classFile.getPath() + encodedStrings[254];
				if (attr == null) {
					MainFrame.printToConsole(msg + "\n", 3);
				}
				return msg;
			}
			if (!success) {
				String msg = encodedStrings[252]
					+ classFile.getPath() + encodedStrings[254];
				if (attr == null) {
					MainFrame.printToConsole(msg + "\n", 3);
				}
				return msg;
			}
			return null;
		}

		FileInputStream file;
		try {
			file = new FileInputStream(classFile);
		} catch (FileNotFoundException ex) {
			// On pass 0 a missing class file with a known name still gets a placeholder item with
			// zero times, so the class stays in the graph.
			if (pass == 0 && pathInfo.name != null) {
				ItemInfo2 info = (ItemInfo2)items.get(pathInfo.name);
				if (info == null) {
					info = new ItemInfo2();
				}
				info.offset = pathInfo.flagged ?
					512L : 0L;
				info.name = pathInfo.name;
				info.baseType = baseType;
				info.declaredType = classFile;
				info.address = 0;
				info.fieldType = sourceFile;
				info.size = 0;
				info.isStatic = true;
				info.attributes.clear();
				items.put(pathInfo.name, info);
				return null;
			} else if (pathInfo.name == null) {
				String msg = encodedStrings[241] + classFile.getPath() + encodedStrings[257];
				if (attr == null) {
					MainFrame.printToConsole(msg + "\n", 3);
				}
				return msg;
			}
			return null;
		}
		DataInputStream in = new DataInputStream(file);
		String errorMsg = readClassStream(in, items, relations, pass, baseType, classFile, sourceFile, attr);
		if (errorMsg != null) {
			errorMsg = encodedStrings[256] + classFile.getPath() + encodedStrings[258] + errorMsg;
		}
		if (errorMsg != null && attr == null) {
			MainFrame.printToConsole(errorMsg + "\n", 3);
		}
		try {
			in.close();
		} catch (IOException ex) {}
		return errorMsg;
	}

	/**
	 * Walks the class file structure in order. Pass 0 records class metadata and returns early.
	 * Pass 1 builds superclass, interface and reference relations plus member lists. Any other
	 * pass looks up the member described by attr. Every field must be read in file order, since
	 * the stream cannot go back.
	 */
	private String readClassStream(DataInputStream in, Map items, List relations,
		int pass, PathFile baseType, PathFile declaredType, PathFile fieldType,
		AttributeState attr) {
		try {
			int magicNumber = in.readInt();
			// class file magic number
			if (magicNumber != 0xCAFEBABE) {
				return encodedStrings[244];
			}
			int minorVer = in.readUnsignedShort();
			int majorVer = in.readUnsignedShort();

			int constCount = in.readUnsignedShort();
			Index[] constants = new Index[constCount];
			ClassFileScanner.readConstantPool(in, constants);
			long access = in.readUnsignedShort();
			int thisClassIndex = in.readUnsignedShort();
			int superClassIndex = in.readUnsignedShort();
			boolean isSubclass = false;
			String superClassName = ClassFileScanner.getDottedClassName(constants, superClassIndex);
			if (pass == 2 && attr.className.equals(superClassName)) {
				isSubclass = true;
			}
			String className = ClassFileScanner.getUtf8(constants, ClassFileScanner.getClassNameIndex(constants, thisClassIndex));
			className = className.replace('/', '.');
			ItemInfo2 info = null;
			if (pass == 0) {
				info = (ItemInfo2)items.get(className);
				if (info == null) {
					info = new ItemInfo2();
				}
				info.offset = access;
				info.name = className;
				info.baseType = baseType;
				info.declaredType = declaredType;
				info.address = declaredType.lastModified();
				info.fieldType = fieldType;
				info.size = (fieldType == null) ? 0 : fieldType.lastModified();
				info.isStatic = true;
				info.attributes.clear();
				// Reads interface, field and method counts in turn, stopping at the first nonzero
				// one; only a non-interface with all three zero gets 0x1000.
				if ((info.offset & 0x200L) == 0
					&& in.readUnsignedShort() == 0
					&& in.readUnsignedShort() == 0
					&& in.readUnsignedShort() == 0) {
					info.offset |= 0x1000L;
				}

				if (superClassName.startsWith(encodedStrings[234])
					|| superClassName.startsWith(encodedStrings[232])) {
					if (superClassName.equals(encodedStrings[233])
						|| superClassName.equals(encodedStrings[235])) {
						info.offset |= 0x80000L;
					} else {
						info.offset |= 0x200000L;
					}
					if (superClassName.equals(encodedStrings[231])) {
						info.offset |= 0x10000L;
					} else {
						info.offset |= 0x20000L;
					}
				}
				items.put(className, info);
				return null;
			} else if (pass == 1) {
				info = (ItemInfo2)items.get(className);
				if (info == null) {
					return encodedStrings[243] + className + encodedStrings[247];
				}
				if (!isIncluded(info)) {
					return null;
				}
				if (superClassIndex > 0) {
					addMemberGroup(ClassFileScanner.getDottedClassName(constants, superClassIndex), className,
						16777216, 0, items, relations);
				}
			}

			int interfaceCount = in.readUnsignedShort();
			Map descriptors = null;
			Set<String> allClasses = null;
			Map parentFieldsAndMethods = null;
			if (pass == 1) {
				boolean isInterface = ((info.offset & 0x200L) != 0);
				for (int i = 0; i < interfaceCount; ++i) {
					String interfaceName = ClassFileScanner.getDottedClassName(constants, in.readUnsignedShort());
					addMemberGroup(interfaceName, className,
						33554432, (isInterface ? 0 : 1), items, relations);
				}
				descriptors = new HashMap();
				allClasses = new HashSet<String>();
				// Constant pool slot 0 is unused, and the second slot of a long or double entry is
				// null; tag 7 marks a class entry.
				for (int i = 1; i < constCount; ++i) {
					// class entries other than this class
					if (i == thisClassIndex || constants[i] == null || constants[i].value != 7) {
						continue;
					}
					String desc = ClassFileScanner.getDottedClassName(constants, i);
					if (desc.equals(className)) {
						continue;
					}
					Descriptor group = (Descriptor)descriptors.get(desc);
					if (group != null) {
						// Each referenced class gets one group, whatever the number of pool
						// entries naming it.
						continue;
					}
					group = addMemberGroup(desc, className,
						67108864,
						2, items, relations);
					if (group != null) {
						descriptors.put(desc, group);
						allClasses.add(desc);
					}
				}

				parentFieldsAndMethods = new HashMap();
				for (int i = 1; i < constCount; ++i) {
					if (!ClassFileScanner.isMemberRefEntry(constants, i)) {
						continue;
					}
					MemberRefEntry ref = (MemberRefEntry)constants[i];
					int refClass = ref.classIndex;
					boolean isParent = false;
					// A reference through this class's own name is treated as a member inherited
					// from the superclass.
					if (refClass == thisClassIndex) {
						isParent = true;
						refClass = superClassIndex;
					}
					String parentName = ClassFileScanner.getDottedClassName(constants, refClass);
					NameAndTypeIndex nt = ClassFileScanner.getNameAndTypeEntry(constants, ref.nameAndTypeIndex);
					String fieldName = ClassFileScanner.getUtf8(constants, nt.row);
					String fieldSig = ClassFileScanner.getUtf8(constants, nt.column);
					MemberSignature sig2 = new MemberSignature(this, fieldName, fieldSig, parentName);
					if (isParent){ 
						parentFieldsAndMethods.put(nt.column, sig2);
					} else {
						Descriptor group = (Descriptor)descriptors.get(parentName);
						if (group != null) {
							group.children.add(sig2);
						}
					}
				}
				info.parents = new ArrayList();		
			} else {
				// A warning is printed when the recorded timestamp is older than a jar's time or
				// differs from the class file's time.
				if (attr.timestamp > 0) {
					if (baseType != null
						&& baseType.getName().endsWith(encodedStrings[148])
						&& attr.timestamp < baseType.lastModified()) {
						MainFrame.printToConsole(encodedStrings[241]
							+ baseType.getPath() 
							+ encodedStrings[246]
							+ encodedStrings[245], 3);
					} else if (attr.timestamp != declaredType.lastModified()) {
						MainFrame.printToConsole(encodedStrings[241]
							+ declaredType.getPath() 
							+ encodedStrings[246]
							+ encodedStrings[245], 3);
					}
				}
				attr.methodIndex = -1;
				attr.fieldIndex = -1;
				for (int i = 1; i < constCount; ++i) {
					if (!ClassFileScanner.isMemberRefEntry(constants, i)) {
						continue;
					}
					MemberRefEntry ref2 = (MemberRefEntry)constants[i];
					int refClass2 = ref2.classIndex;
					// In a subclass, a reference to the member through this class counts as well
					// and is stored in fieldIndex.
					boolean isParent2 = isSubclass && refClass2 == thisClassIndex;
					if (!isParent2) {
						String parentName2 = ClassFileScanner.getDottedClassName(constants, refClass2);
						if (!parentName2.equals(attr.className)) {
							continue;
						}
					}
					NameAndTypeIndex nt2 = ClassFileScanner.getNameAndTypeEntry(constants, ref2.nameAndTypeIndex);
					String fieldName2 = ClassFileScanner.getUtf8(constants, nt2.row);
					if (!fieldName2.equals(attr.name)) {
						continue;
					}
					String fieldSig2 = ClassFileScanner.getUtf8(constants, nt2.column);
					if (!fieldSig2.equals(attr.descriptor)) {
						continue;
					}
					if (isParent2) {
						attr.fieldIndex = i;
					} else {
						attr.methodIndex = i;
					}

					// Stops early once the needed indexes are found: methodIndex alone for a
					// non-subclass, both indexes for a subclass.
					if (!isSubclass && attr.methodIndex >= 0) {
						break;
					} else if (isSubclass && attr.methodIndex >= 0
						&& attr.fieldIndex >= 0) {
						break;
					}
				}
				// When lookupIndex is set and no reference matched, the rest of the class is not
				// read.
				if (attr.lookupIndex != -1) {
					if (!isSubclass && attr.methodIndex < 0) {
						return null;
					} else if (isSubclass && attr.methodIndex < 0
						&& attr.fieldIndex < 0) {
						return null;
					}
				}
				// Interface entries are 2-byte pool indexes and are not needed in this pass.
				in.skipBytes(interfaceCount * 2);
			}

			int memberCount = in.readUnsignedShort();
			List parentMembers = null;
			if (info != null) {
				parentMembers = info.parents;
			}
			readFieldEntries(in, memberCount, constants,
				className, parentMembers, parentFieldsAndMethods, attr);

			memberCount = in.readUnsignedShort();
			Map detailedInfo = null;
			if (info != null) {
				detailedInfo = info.attributes;
			}

			readMethodEntries(in, memberCount, constants,
				className, parentMembers, parentFieldsAndMethods, detailedInfo, attr);

			if (pass != 1) {
				return null;
			}
			Set newClasses = new HashSet();
			for (int i = 0; i < parentMembers.size(); ++i) {
				MemberSignature methodOrField = (MemberSignature)parentMembers.get(i);
				String sig = methodOrField.descriptor;
				collectClassNames(sig, 0, sig.length(), newClasses);
				if (methodOrField.isMethod
					&& methodOrField.method.equals(encodedStrings[240])
					&& sig.equals(encodedStrings[239])
					&& (methodOrField.modifiers & 9)
						== 9) {
					info.offset |= 0x40000L;
				}
			}
			List<String> newClasses2 = new ArrayList<String>(newClasses);
			Descriptor temp;
			// Classes named only in member descriptors also get reference relations, unless the
			// constant pool already produced one.
			for (int i = 0; i < newClasses2.size(); ++i) {
				String desc = (String)newClasses2.get(i);
				if (desc.equals(className) || allClasses.contains(desc)) {
					continue;
				}
				temp = (Descriptor)descriptors.get(className);
				if (temp != null) {
					continue;
				}
				temp = addMemberGroup(desc, className,
					67108864,
					2, items, relations);
			}
			// Inherited members are added to the superclass group, skipping any already in it.
			if (parentFieldsAndMethods.size() > 0) {
				temp = (Descriptor)descriptors.get(superClassName);
				if (temp == null) {
					temp = addMemberGroup(ClassFileScanner.getDottedClassName(constants, superClassIndex),
						className,
						67108864,
						2, items, relations);
				}
				if (temp != null) {
					Collection values = parentFieldsAndMethods.values();
					for (Iterator iter = values.iterator(); iter.hasNext();) {
						MemberSignature sig = (MemberSignature)iter.next();
						if (!temp.children.contains(sig)) {
							temp.children.add(sig);
						}
					}
				}
			}
			memberCount = in.readUnsignedShort();
			String[] paths = new String[1];
			// Class attributes are read only until one yields a path; the rest are left unread.
			for (int i = 0; i < memberCount; ++i) {
				readAttribute(in, constants, null, null, null, null, paths);
				if (paths[0] != null) {
					break;
				}
			}
			if (paths[0] != null) {
				info.path = paths[0];
			}
			
			// Only a signature starting with "<" declares type parameters, and only then is the
			// generic signature built.
			if (paths[0] == null || !paths[0].startsWith("<")) {
				return null;
			}
			TypeSignature sig = TypeSignature.parse(paths[0]);
			if (sig == null || sig.typeParams == null) {
				return null;
			}
			StringBuffer buf = new StringBuffer("<");
			for (int i = 0; i < sig.typeParams.size(); ++i) {
				if (i > 0) {
					buf.append(encodedStrings[236]);
				}
				buf.append(((TypeVariable)sig.typeParams.get(i)).describe());
			}
			buf.append(">");
			info.signature = buf.toString();
			info.children = sig.typeParams;

			return null;
		} catch (ArrayIndexOutOfBoundsException ex) {
			return encodedStrings[242];
		} catch (IOException ex) {
			return encodedStrings[237] + ex.getMessage() + "]";
		} catch (ClassCastException ex) {
			return encodedStrings[238];
		} catch (FailureException ex) {
			return encodedStrings[238];
		}
	}
}
