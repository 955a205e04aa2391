package unnamed;

import layout.Layout;
import layout.LayoutDoubleClickObserver;
import layout.LayoutSelectionObserver;
import flgl.graph.Edge;
import flgl.graph.EdgeGlobalProperties;
import flgl.graph.Graph;
import flgl.graph.Node;
import flgl.util.DPoint;
import java.awt.Color;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class GraphView extends ManagedWindow implements ActionListener, DropTargetListener, LayoutDoubleClickObserver,
        LayoutSelectionObserver, Layout.PopupObserver, SettingsListener3, Refreshable, Closeable {
    private int flags = 118423679;
    Layout layout = new Layout();
    private JToolBar toolBar;
    JList nodeList;
    JList edgeList;
    JLabel detailLabel;
    private JPanel detailPanel;
    private MaskedMenuItem dropHandler;
    EdgeGlobalProperties edgeProperties;
    private static final int MODE_NONE = 0;
    private DPoint anchorPoint;
    private MemberNode selectedItem;
    private MemberNode upItem;
    private MemberNode downItem;
    private MemberNode separatorItem;
    private MemberNode emptyItem;
    private boolean[] enabledFlags;
    private int[] counters;
    private Object selection;
    static int MODE_SHADOWEDNOTHRU;
    static int MODE_ACCESSIBLEBONUS;
    static int MODE_HIDDENNOTHRU;
    private static MemberNodeOrder emptyHandler;

    /**
     * Collects the class names referenced by the type signature starting at <code>pos</code> into
     * <code>set</code> and returns the position after it.
     */
    private static int collectClassNames(String sig, int pos, int max, Set set) {
        // For "(Ljava/lang/String;[I)V", the parameter loop adds "java.lang.String" and skips "[I"
        // as one type. It then steps past ')' and reads "V" as the return type, returning max.
        if (sig.charAt(pos) == '(') {
            pos++;
            while (pos < max) {
                if (sig.charAt(pos) == ')') {
                    break;
                }
                pos = collectClassNames(sig, pos, max, set);
            }
            pos++;
            if (pos < max) {
                // return type
                collectClassNames(sig, pos, max, set);
                // After the return type the whole signature has been consumed.
                pos = max;
            }
        } else {
            // Array dimensions are skipped. A primitive takes one character. A class name runs
            // from 'L' to ';' and has its slashes turned into dots. A missing ';' ends the scan at
            // max.
            while (pos < max && sig.charAt(pos) == '[') {
                pos++;
            }
            if (pos < max) {
                if (sig.charAt(pos) == 'L') {
                    int semi = sig.indexOf(';', pos);
                    if (semi < 0) {
                        return max;
                    }
                    set.add(sig.substring(pos + 1, semi).replace('/', '.'));
                    pos = semi;
                }
                pos++;
            }
        }
        return pos;
    }

    /**
     * Adds a Descriptor for the named item to <code>parentList</code>. A placeholder item is created in
     * <code>nodeMap</code> for an unknown name when <code>subLevel</code> is enabled in the flags. Returns
     * null if the item is filtered out; otherwise returns the new Descriptor, so members can be added later.
     *
     * @param mname      the item name.
     * @param mtype      stored as the Descriptor's path.
     * @param subLevel   the flag bits that enable placeholder items.
     * @param mbrRef     stored as the Descriptor's id.
     * @param nodeMap    a mapping from String to ItemInfo2.
     * @param parentList the list that receives the new Descriptor.
     */
    private Descriptor addMemberGroup(String mname, String mtype, int subLevel, int mbrRef, Map nodeMap,
            List parentList) {
        ItemInfo2 node = (ItemInfo2) nodeMap.get(mname);
        // Placeholder items are marked by offset bit 0x100000 and are created only while the
        // subLevel bits are set in the view flags. The check below rejects them again whenever
        // those bits are clear, even if an earlier call created them.
        if (node == null && (flags & subLevel) != 0 && isSelectableName(mname)) {
            node = new ItemInfo2();
            node.offset = 0x100000L;
            node.isFinal = true;
            node.name = mname;
            nodeMap.put(mname, node);
        }
        if (node == null || !isIncluded(node) || ((node.offset & 0x100000L) != 0 &&
                (flags & subLevel) == 0)) {
            return null;
        }
        node.isFinal = true;
        Descriptor child = new Descriptor(this, null);
        child.id = mbrRef;
        child.name = mname;
        child.path = mtype;
        child.children = new ArrayList();
        parentList.add(child);
        return child;
    }

    private boolean isIncluded(ItemInfo2 item) {
        if (!isSelectableName(item.name))
            return false;
        // Items with offset bit 0x1000 are shown only when view flag 0x20000000 is set.
        if ((flags & 0x20000000) == 0 && (item.offset & 0x1000L) != 0)
            return false;
        return true;
    }

    private boolean isSelectableName(String baseName) {
        // Names starting with '<' pass before the library and array checks run.
        if (baseName.startsWith("<"))
            return true;
        if ((flags & 0x8000000) == 0) {
            if (isLibraryName(baseName))
                return false;
        } else if ((flags & 0x10000000) == 0 && baseName.equals(
                encodedStrings[123]))
            return false;
        if (baseName.startsWith("["))
            return false;
        return true;
    }

    static boolean isLibraryName(String baseName) {
        return baseName.startsWith(encodedStrings[234]) || baseName
                .startsWith(encodedStrings[232]) || baseName.startsWith(
                encodedStrings[283]) || baseName.startsWith(encodedStrings[282]);
    }

    /**
     * Applies the current setting of the view flags to the resulting visibility of all displayed nodes
     * and edges.
     */
    private void applyVisibility(boolean doPaint) {
        Graph g = layout.getGraph();
        for (Node node = g.firstNode(); node != null; node = g.nextNode(node)) {
            node.setTemporarilyHidden(isNodeHidden(node));
        }
        for (Iterator itr = g.getEdges(); itr.hasNext(); ) {
            StyledEdge edge = (StyledEdge) itr.next();
            int style = edge.getStyleIndex();
            // Edge style maps to a view flag: 0 uses 0x10000, 1 uses 0x40000, 2 uses 0x20000 and 3
            // uses 0x80000. Other styles keep their current hidden state.
            if (style == 0) {
                edge.setTemporarilyHidden((flags & 0x10000) == 0);
            } else if (style == 3) {
                edge.setTemporarilyHidden((flags & 0x80000) == 0);
            } else if (style == 1) {
                edge.setTemporarilyHidden((flags & 0x40000) == 0);
            } else if (style == 2) {
                edge.setTemporarilyHidden((flags & 0x20000) == 0);
            }
        }
        // This must follow the hiding above, because the mask counts only visible nodes and edges.
        recomputeColorMask();
        if (doPaint)
            layout.paintLayout(null, null);
    }

    private boolean isNodeHidden(Node node) {
        String label = node.getLabel();
        // Only the first line of the label is tested.
        int pos = label.indexOf('\n');
        if (pos >= 0)
            label = label.substring(0, pos);
        if ((flags & 2) == 0 && label.indexOf('$') >= 0)
            return true;
        // With flag 1 off, names with '$' followed by 1 to 9 are hidden, for example "A$1" but not
        // "A$Inner".
        if ((flags & 1) == 0) {
            pos = label.indexOf('$');
            if (pos >= 0 && pos < label.length() - 1) {
                char ch = label.charAt(pos + 1);
                if ('1' <= ch && ch <= '9')
                    return true;
            }
        }
        GraphNode gnode = (GraphNode) node;
        long nflags = gnode.nodeData.offset;
        // Placeholder nodes depend only on flag 0x40. The offset-bit tests below apply to all
        // other nodes.
        if ((nflags & 0x100000L) != 0) {
            if ((flags & 0x40) == 0)
                return true;
            return false;
        }
        // Flags 4 and 8 show nodes with and without offset bit 1. Flags 0x20 and 0x10 do the same
        // for offset bit 0x200. Clearing both flags of a pair hides every node.
        if ((flags & 4) == 0 && (nflags & 1L) != 0)
            return true;
        if ((flags & 8) == 0 && (nflags & 1L) == 0)
            return true;
        if ((flags & 0x20) == 0 && (nflags & 0x200L) != 0)
            return true;
        if ((flags & 0x10) == 0 && (nflags & 0x200L) == 0)
            return true;
        return false;
    }

    int colorMask;
    static LabeledColor[] labelStyles;
    static EdgeStyle[] colorStyles;

    /**
     * Corrects colorMask so that it indicates all basic colors used on visible nodes and the styles of
     * visible edges in the graph.
     */
    public void recomputeColorMask() {
        colorMask = 0;
        Graph g = layout.getGraph();
        for (Node node = g.firstNode(); node != null; node = g.nextNode(node)) {
            if (!node.isVisible())
                continue;
            Color bColor = node.getBackground();
            // The first matching colour wins. Style 3 is tested before style 2 and maps to bit 8,
            // while style 2 maps to bit 4.
            if (bColor.equals(labelStyles[0].color))
                colorMask |= 1;
            else if (bColor.equals(labelStyles[1].color))
                colorMask |= 2;
            else if (bColor.equals(labelStyles[3].color))
                colorMask |= 8;
            else if (bColor.equals(labelStyles[2].color))
                colorMask |= 4;
        }
        for (Iterator itr = g.getEdges(); itr.hasNext(); ) {
            StyledEdge edge = (StyledEdge) itr.next();
            if (!edge.isVisible())
                continue;
            // Edge style 2 sets 16 << 2 = 64. Styles outside colorStyles are ignored.
            int pos = edge.getStyleIndex();
            if (pos >= 0 && pos < colorStyles.length)
                colorMask |= (16 << pos);
        }
    }

    private void acceptDragIfFiles(DropTargetDragEvent evt) {
        // Only copy drops of a file list are accepted. drop applies the same test.
        if (!evt.isDataFlavorSupported(DataFlavor.javaFileListFlavor) ||
                (evt.getSourceActions() & DnDConstants.ACTION_COPY) == 0)
            evt.rejectDrag();
        else
            evt.acceptDrag(DnDConstants.ACTION_COPY);
    }

    public void dragEnter(DropTargetDragEvent evt) {
        acceptDragIfFiles(evt);
    }

    public void dragOver(DropTargetDragEvent evt) {
        acceptDragIfFiles(evt);
    }

    public void dropActionChanged(DropTargetDragEvent evt) {
        acceptDragIfFiles(evt);
    }

    public void dragExit(DropTargetEvent evt) {
    }

    public void drop(DropTargetDropEvent evt) {
        if (!evt.isDataFlavorSupported(DataFlavor.javaFileListFlavor) ||
                (evt.getSourceActions() & DnDConstants.ACTION_COPY) == 0) {
            evt.rejectDrop();
            return;
        }
        evt.acceptDrop(DnDConstants.ACTION_COPY);
        List files = getDroppedFiles(evt);
        if (files == null) {
            evt.dropComplete(false);
            return;
        }
        // The drop is reported complete before the files are handled.
        evt.dropComplete(true);
        Point pt = evt.getLocation();
        // anchorPoint holds the drop point in layout coordinates only while notifyAdded and
        // fireChanged run.
        anchorPoint = layout.fromScreenPosition(pt.x, pt.y, null);
        notifyAdded(files);
        fireChanged(true);
        anchorPoint = null;
    }

    public void selectionsChanged(boolean primary) {
        updateDetails(2);
    }

    /**
     * Refreshes the details list for the selected node or edge. Bit 1 of <code>flags</code> forces a
     * refresh of an unchanged node selection; bit 2 keeps the detail panel from being brought forward.
     */
    public void updateDetails(int flags) {
        Object mainSelection = layout.getSelectedObject();
        // An unchanged selection is not rebuilt unless it is a node and argument bit 1 is set. The
        // panel is still brought forward unless bit 2 is set.
        if (mainSelection == selection && (!(mainSelection instanceof GraphNode) ||
                (flags & 1) == 0)) {
            if ((mainSelection instanceof GraphNode || mainSelection instanceof StyledEdge) && (flags & 2) == 0)
                ComponentReveal.reveal(detailPanel);
            return;
        }
        DefaultListModel model = (DefaultListModel) nodeList.getModel();
        if (mainSelection == null) {
            if (selection != null) {
                model.clear();
                detailLabel.setText(" ");
            }
            selection = null;
            return;
        }
        if (!(mainSelection instanceof StyledEdge) && !(mainSelection instanceof GraphNode))
            return;
        if ((flags & 2) == 0)
            ComponentReveal.reveal(detailPanel);
        selection = mainSelection;
        List entries = null;
        List parents = null;
        boolean isPackage = false;
        if (selection instanceof StyledEdge) {
            StyledEdge edge = (StyledEdge) selection;
            parents = StyledEdge._access$1700(edge);
            GraphNode head = (GraphNode) edge.getHead();
            GraphNode tail = (GraphNode) edge.getTail();
            detailLabel.setText(head.nodeData.name + encodedStrings[174] + tail.nodeData.name);
        } else {
            GraphNode gNode = (GraphNode) selection;
            parents = gNode.nodeData.parents;
            String prefix = (gNode.nodeData.offset & 0x1000L) != 0 ? "*" : "";
            detailLabel.setText(prefix + gNode.nodeData.name + (gNode.nodeData.signature == null ? "" :
                    gNode.nodeData.signature));
            isPackage = (gNode.nodeData.offset & 0x100000L) != 0;
            // From here, this.flags is the view option field, while plain flags is the method
            // argument.
            if (parents != null && (this.flags & 0x40000000) != 0) {
                Set lowest = new HashSet(parents.size());
                Set filtered = new HashSet(parents.size());
                int i = 0;
                while (i < parents.size()) {
                    lowest.add(parents.get(i));
                    filtered.add(
                            new MemberNode((MemberSignature) parents.get(i), MODE_NONE, null, MODE_NONE));
                    i++;
                }
                Iterator edges = layout.getGraph().getEdges();
                Map edgeMap = new HashMap();
                while (edges.hasNext()) {
                    StyledEdge edge = (StyledEdge) edges.next();
                    // Only edges whose _access$3900 value is 0 or 1 are followed. The map goes
                    // from head to the list of its tails.
                    if (StyledEdge._access$3900(edge) != 0 && StyledEdge._access$3900(edge) != 1) {
                        continue;
                    }
                    List children = (List) edgeMap.get(edge.getHead());
                    if (children == null) {
                        children = new ArrayList();
                        edgeMap.put(edge.getHead(), children);
                    }
                    children.add(edge.getTail());
                }
                // Breadth-first pass: counts the layers and drops edges to nodes already reached
                List classArray = new ArrayList();
                // Besides counting layers, this pass removes every edge that leads to a node
                // already reached, so edgeMap becomes a tree rooted at gNode. The depth-first pass
                // below relies on that: each class is visited once and no path is longer than
                // layerCount, which sizes itrInt, classPath and typeDetails.
                classArray.add(gNode);
                Set done = new HashSet();
                done.add(gNode);
                int layerCount = 1;
                while (true) {
                    Iterator itrArray = classArray.iterator();
                    classArray = new ArrayList();
                    while (itrArray.hasNext()) {
                        Node n = (Node) itrArray.next();
                        List children = (List) edgeMap.get(n);
                        if (children != null) {
                            Iterator cItr = children.iterator();
                            List drop = new ArrayList();
                            while (cItr.hasNext()) {
                                n = (Node) cItr.next();
                                if (done.contains(n)) {
                                    drop.add(n);
                                } else {
                                    done.add(n);
                                    classArray.add(n);
                                }
                            }
                            children.removeAll(drop);
                        }
                    }
                    if (classArray.size() == 0)
                        break;
                    layerCount++;
                }
                // Depth-first pass: collects the members of every reachable class with their layer
                int[] itrInt = new int[layerCount];
                GraphNode[] classPath = new GraphNode[layerCount];
                List typeDetails = new ArrayList();
                i = MODE_NONE;
                while (i < layerCount) {
                    typeDetails.add(null);
                    i++;
                }
                typeDetails.set(MODE_NONE, lowest);
                classPath[MODE_NONE] = gNode;
                int layerPos = MODE_NONE;
                GraphNode currNode = gNode;
                boolean currFlag = (gNode.nodeData.offset & 0x200L) != 0;
                String baseName = gNode.nodeData.name;
                int dotPos = baseName.lastIndexOf('.');
                String basePrefix = "";
                if (dotPos >= 0)
                    basePrefix = baseName.substring(MODE_NONE, dotPos);
                // Each step either descends to the next untried child of currNode or, when its
                // children are used up, clears that layer and climbs back. The loop ends when it
                // climbs above layer 0. itrInt holds the next child index to try at each layer.
                while (true) {
                    List pList = (List) edgeMap.get(currNode);
                    int itrMax = itrInt[layerPos];
                    if (pList == null || itrMax >= pList.size()) {
                        typeDetails.set(layerPos, null);
                        itrInt[layerPos] = MODE_NONE;
                        layerPos--;
                        if (layerPos < 0)
                            break;
                        currNode = classPath[layerPos];
                        continue;
                    }
                    itrInt[layerPos]++;
                    layerPos++;
                    currNode = (GraphNode) pList.get(itrMax);
                    classPath[layerPos] = currNode;
                    typeDetails.set(layerPos, new HashSet());
                    boolean thisFlag = (currNode.nodeData.offset & 0x200L) != 0;
                    List innerArray1 = currNode.nodeData.parents;
                    int innerInt1 = MODE_NONE;
                    while (innerArray1 != null && innerInt1 < innerArray1.size()) {
                        MemberSignature mbr = (MemberSignature) innerArray1.get(innerInt1);
                        // Constructors are never carried over from other classes. Members passing
                        // the _access$2400 test are skipped when the selected class lacks offset
                        // bit 0x200 and this class has it.
                        if ((!currFlag && thisFlag && MemberSignature._access$2400(mbr)) || mbr
                                .isConstructor()) {
                            innerInt1++;
                            continue;
                        }
                        boolean shadowed = false;
                        boolean inaccessible = false;
                        int innerInt2 = layerPos - 1;
                        // A member is shadowed when the same member was collected at any shallower
                        // layer on the current path. Layer 0 holds the selected class's own
                        // members.
                        while (innerInt2 >= 0) {
                            if (((Set) typeDetails.get(innerInt2)).contains(mbr)) {
                                shadowed = true;
                                break;
                            }
                            innerInt2--;
                        }
                        int innerInt3 = MemberSignature._access$2500(mbr);
                        // Bit 2 marks the member inaccessible outright. With neither bit 1 nor bit
                        // 4 set, it is inaccessible unless its class has the same last-dot
                        // position and starts with the same prefix, so the package names match.
                        // For base "a.b.C", "a.b.D" passes, while "a.bx.D" fails because its last
                        // dot is at 4, not 3.
                        if ((innerInt3 & 2) != 0)
                            inaccessible = true;
                        String descName = currNode.nodeData.name;
                        if ((innerInt3 & 5) == 0) {
                            if (dotPos != descName.lastIndexOf('.'))
                                inaccessible = true;
                            else if (!descName.startsWith(basePrefix))
                                inaccessible = true;
                        }
                        ((Set) typeDetails.get(layerPos)).add(mbr);
                        // The member was already added to this layer's set, so deeper classes
                        // still see it as shadowing even when it is not listed. View flag 0x100000
                        // also lists shadowed and inaccessible members, tagged by the mode sum.
                        if (!shadowed && !inaccessible || (this.flags & 0x100000) != 0) {
                            filtered.add(new MemberNode(mbr,
                                            (MODE_SHADOWEDNOTHRU + (shadowed ? MODE_HIDDENNOTHRU : MODE_NONE)) +
                                                    (inaccessible ? MODE_ACCESSIBLEBONUS : MODE_NONE),
                                    descName, layerPos));
                        }
                        innerInt1++;
                    }
                }
                // filtered is a set, so MemberNodes that compare equal are listed once. View flag
                // 0x80000000 selects emptyHandler's order instead of the natural order.
                entries = new ArrayList(filtered);
                if ((this.flags & 0x80000000) != 0)
                    Collections.sort(entries, emptyHandler);
                else
                    Collections.sort(entries);
            }
        }
        model.clear();
        // Placeholder nodes (offset bit 0x100000) show only emptyItem, without selectedItem or any
        // headers.
        if (isPackage) {
            model.addElement(emptyItem);
            return;
        }
        if (entries == null) {
            entries = new ArrayList(parents == null ? MODE_NONE : parents.size());
            if (parents != null)
                for (int i = 0; i < parents.size(); i++)
                    entries.add(new MemberNode((MemberSignature) parents.get(i)));
        }
        List listArray = new ArrayList();
        int i = MODE_NONE;
        int f = MODE_NONE;
        int g = MODE_NONE;
        boolean h = (this.flags & 0x80) == 0 && selection instanceof GraphNode;
        Iterator itr = entries.iterator();
        listArray.add(selectedItem);
        // upItem goes before the first method and downItem before the first method that is not a
        // constructor. Either one is appended at the end when no such entry exists, so each
        // appears exactly once. A separator precedes a header only when g shows that no entry was
        // listed since the last header.
        while (itr.hasNext()) {
            MemberNode node = (MemberNode) itr.next();
            MemberSignature ms = node.node;
            // With view flag 0x80 off, a node selection hides entries whose _access$2500 value has
            // bit 0x1000. Edge selections show them all.
            if (h && (MemberSignature._access$2500(ms) & 0x1000) != 0)
                continue;
            if (f == 0 && ms.isMethod()) {
                if (g == MODE_NONE)
                    listArray.add(separatorItem);
                listArray.add(upItem);
                g = MODE_NONE;
                f = 1;
            }
            if (i == 0 && ms.isMethod() && !ms.isConstructor()) {
                if (g == MODE_NONE)
                    listArray.add(separatorItem);
                listArray.add(downItem);
                i = 1;
            }
            listArray.add(node);
            g++;
        }
        if (f == 0) {
            if (g == MODE_NONE)
                listArray.add(separatorItem);
            listArray.add(upItem);
        }
        if (i == 0) {
            if (f == 0)
                listArray.add(separatorItem);
            listArray.add(downItem);
        }
        // The model is resized once and then filled in place.
        model.setSize(listArray.size());
        for (i = 0; i < listArray.size(); i++) {
            model.set(i, listArray.get(i));
        }
    }

    /**
     * Called when a graph node is double-clicked.  Reports a missing class file; otherwise passes the
     * node's class file on to notifyRemoved.
     */
    public void nodeDoubleClicked(Node node) {
        if (!(node instanceof GraphNode))
            return;
        File class_file = ((GraphNode) node).nodeData.baseType;
        // A node without a class file, or whose file is no longer on disk, only produces a
        // message.
        if (class_file == null) {
            labelToMode(encodedStrings[336]);
            return;
        }
        if (!class_file.exists()) {
            labelToMode(encodedStrings[140] +
                    class_file.getAbsolutePath() + encodedStrings[337]);
            return;
        }
        List files = new ArrayList();
        files.add(class_file);
        notifyRemoved(files);
    }

    public void edgeDoubleClicked(Edge edge) {
    }

    public void labelToMode(String message) {
        MessageDialog.showAlert(getContentContainer(), message);
    }

    private String readFieldEntries(DataInputStream dInput, int fieldCount, ConstantPoolEntry[] indices,
            String className, List memberList, Map nameInfo,
            AttributeState selectedMember) throws ArrayIndexOutOfBoundsException, IOException, FailureException {
        // Reads fieldCount entries, each holding access flags, name and descriptor indices, and
        // attributes. Always returns null.
        int fldIdx = 0;
        while (fldIdx < fieldCount) {
            int accessFlags = dInput.readUnsignedShort();
            int nameIndex = dInput.readUnsignedShort();
            int descIndex = dInput.readUnsignedShort();
            // The first field matching the selected member's name and descriptor sets matchIndex
            // to -1. After that, no further entry is compared.
            if (selectedMember != null && selectedMember.matchIndex >= 0 &&
					selectedMember.name.equals(ClassFileScanner.getUtf8(indices, nameIndex)) &&
					selectedMember.descriptor.equals(
							ClassFileScanner.getUtf8(indices, descIndex)))
				selectedMember.matchIndex = -1;

			int attrCount = dInput.readUnsignedShort();
			// enabledFlags is shared scratch state reset for each field. If readAttribute sets it,
			// 0x1000 is added to the access flags.
			enabledFlags[MODE_NONE] = false;
			String[] signature = new String[1];
			for (int i = MODE_NONE; i < attrCount; i++) {
				// Without a member list, each attribute is skipped by its u2 name index and u4
				// length.
				if (memberList == null) {
					dInput.readUnsignedShort();
					dInput.skipBytes(dInput.readInt());
					continue;
				}
				readAttribute(dInput, indices, enabledFlags, null, null, null, signature);
			}
			if (enabledFlags[MODE_NONE])
				accessFlags |= 0x1000;
			if (memberList != null) {
				MemberSignature mbrNode = new MemberSignature(this, ClassFileScanner.getUtf8(indices, nameIndex),
						ClassFileScanner.getUtf8(indices, descIndex), className, accessFlags, signature[MODE_NONE]);
				memberList.add(mbrNode);
				// For each member added, its descriptor index is removed from nameInfo.
				nameInfo.remove(Integer.valueOf(descIndex));
			}
			fldIdx++;
		}
		return null;
	}

	private String readMethodEntries(DataInputStream dInput, int fieldCount, ConstantPoolEntry[] indices,
			String className, List memberList, Map nameInfo, Map fRefs,
			AttributeState selectedMember) throws ArrayIndexOutOfBoundsException, IOException, FailureException {
		int mth = 0;
		while (mth < fieldCount) {
			int accessFlags = dInput.readUnsignedShort();
			int nameIndex = dInput.readUnsignedShort();
			int descIndex = dInput.readUnsignedShort();
			if (selectedMember != null && selectedMember.matchIndex >= 0 &&
					selectedMember.name.equals(ClassFileScanner.getUtf8(indices, nameIndex)) &&
					selectedMember.descriptor.equals(
							ClassFileScanner.getUtf8(indices, descIndex)))
				selectedMember.matchIndex = -1;
			int attrCount = dInput.readUnsignedShort();
			// counters[0] starts at -1, so an index is used only when readAttribute records one.
			// With a selected member, neither array is reset or passed.
			if (selectedMember == null) {
				enabledFlags[MODE_NONE] = false;
				counters[MODE_NONE] = -1;
			}
			// A method matching the selected member moves markState from -1 to -2.
			if (selectedMember != null && selectedMember.markState == -1 &&
					selectedMember.name.equals(ClassFileScanner.getUtf8(indices, nameIndex)) &&
					selectedMember.descriptor.equals(
							ClassFileScanner.getUtf8(indices, descIndex)))
				selectedMember.markState = -2;
			String[] signature = new String[1];
			for (int i = MODE_NONE; i < attrCount; i++) {
				if (selectedMember == null) {
					readAttribute(dInput, indices, enabledFlags, counters, null, null, signature);
				} else {
					readAttribute(dInput, indices, null, null, null, selectedMember, signature);
				}
			}
			if (memberList != null) {
				MemberSignature mbrNode;
				if (enabledFlags[MODE_NONE])
					accessFlags |= 0x1000;
				mbrNode = new MemberSignature(this, ClassFileScanner.getUtf8(indices, nameIndex),
						ClassFileScanner.getUtf8(indices, descIndex), className, accessFlags, signature[MODE_NONE]);
				// For a flagged method, the recorded index must name a member reference constant,
				// or the parse fails. fRefs maps two of mbrNode's values, joined by a space, to
				// the referenced member.
				if ((accessFlags & 0x1000) != 0 && counters[MODE_NONE] >= 0) {
					ConstantPoolEntry idx = indices[counters[MODE_NONE]];
					if (idx == null || !(idx instanceof MemberRefEntry))
						throw new FailureException();
					MemberRefEntry ref = (MemberRefEntry) idx;
					String refClass = ClassFileScanner.getDottedClassName(indices, ref.classIndex);
					GridPosition ntEntry = ClassFileScanner.getNameAndTypeEntry(indices, ref.nameAndTypeIndex);
					String ref0 = ClassFileScanner.getUtf8(indices, ntEntry.row);
					String ref1 = ClassFileScanner.getUtf8(indices, ntEntry.column);
					MemberSignature fNode = new MemberSignature(this, ref0, ref1, refClass);
					fRefs.put(MemberSignature._access$1400(mbrNode) + " " +
							MemberSignature._access$1500(mbrNode), fNode);
				}
				memberList.add(mbrNode);
				nameInfo.remove(Integer.valueOf(descIndex));
			}
			mth++;
		}
		return null;
	}

}
