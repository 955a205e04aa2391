package unnamed;

import layout.Layout;
import layout.LayoutDoubleClickObserver;
import layout.LayoutSelectionObserver;
import layout.ScaleControlPanel;
import flgl.graph.EdgeGlobalProperties;
import flgl.graph.GMLGraphFactory;
import flgl.graph.GMLlexer;
import flgl.graph.GMLobject;
import flgl.graph.Graph;
import flgl.graph.Node;
import flgl.graph.ParseError;
import flgl.gui_util.GBLPanel;
import flgl.util.DPoint;
import java.awt.Point;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public class GraphView extends BasePanel implements
        ActionListener,
        DropTargetListener,
        LayoutDoubleClickObserver,
        LayoutSelectionObserver,
        Layout.PopupObserver,
        SettingsListener3,
        Refreshable,
        Closeable {

    Project document;
    private final static int EXTENDED_MASK      = 0x000F0000;
    private final static int FLAG_PAGE = 0x01000000;

    private int flags  = 118423679;
    int displayFlags   = 0x0000008b;
    int layoutIndex = 0;

    Layout layout = new Layout();
    private ScaleControlPanel scaleControl;
    private MaskedCheckBoxMenuItem includeSubdirsCheck;
    private MaskedCheckBoxMenuItem flagCheck32;
    private MaskedCheckBoxMenuItem showToolbarItem;
    private MaskedCheckBoxMenuItem flagCheck512;
    private MaskedCheckBoxMenuItem showNodesBox;
    private JToolBar toolBar;
    private JTextField searchField;

    private JCheckBox[] optionBoxes;
    private JPanel buttonPanel;

    JList nodeList;
    JList edgeList;
    Node selectedNode;

    EdgeGlobalProperties edgeProperties;

    private static final int MODE_NONE = 0;

    private DPoint anchorPoint;

    private static final int noSelection = -1;
    private MemberNode selectedItem;
    Map entries;

    private Object selection;

    private GMLGraphFactory graphFactory;

    private static int defaultLevel;

    private int lastSelectedIndex;
    private int lastDividerIndex;

    List graphList;


    private static void readAttribute(DataInputStream in, Index[] constantPool, boolean[] markerFound, int[] initializerRef, int[] constantRef, AttributeState attrState, String[] staticRef)
            throws ArrayIndexOutOfBoundsException, IOException,
            FailureException
            {
        String name = ClassFileScanner.getUtf8(constantPool, in.readUnsignedShort());
        if (markerFound != null && (markerFound[0] == false) && name.equals(encodedStrings[328] ))
        {
            markerFound[0] = true;
        }

        int attrlen = in.readInt();
        if (constantRef != null && name.equals(encodedStrings[330] ))
        {
            // Only the two-byte value is read before returning, so the attribute body is taken to
            // be exactly two bytes long.
            constantRef[0] = in.readUnsignedShort();
            return;
        }
        else if (initializerRef != null && name.equals(encodedStrings[331] ))
        {
            in.readUnsignedShort();
            in.readUnsignedShort();
            int len = in.readInt();
            // With fewer than four code bytes there is no trailing four-byte pattern to test, so
            // the rest of the attribute (attrlen less the 8 bytes already read) is skipped.
            if (len < 4)
            {
                in.skipBytes(attrlen - 8);
            }
            else
            {
                in.skipBytes(len - 4);
                int op1 = in.readUnsignedByte();
                int idx = in.readUnsignedShort();
                int op2 = in.readUnsignedByte();
                // Consumed bytes add up to attrlen: 8 header bytes, len-4 skipped, 4 read, then
                // attrlen-8-len. Example: attrlen 30, len 10 skips 6, reads 4, skips 12, and
                // 8+6+4+12 = 30.
                in.skipBytes(attrlen - 8 - len);
                // The reference is kept only when the last code bytes are an opcode in 178–181 or
                // 183, a pool index in range that names a member reference, and a final byte in
                // 172–177.
                if (idx > 0 && idx < constantPool.length && op2 >= 172 && op2 <= 177 &&
                        (op1 >= 178 && op1 <= 181 || op1 == 183) &&
                        ClassFileScanner.isMemberRefEntry(constantPool, idx))
                {
                    initializerRef[0] = idx;
                }
            }
            return;
        }
        else if (attrState == null || !name.equals(encodedStrings[331] ) ||
                    (attrState.loadSlot < 0 && attrState.storeSlot < 0 && attrState.firstOffset != -2))
        {

            if (staticRef != null && name.equals(encodedStrings[327] ))
            {

                // As above, only a two-byte pool index is consumed before returning.
                staticRef[0] = ClassFileScanner.getUtf8(constantPool, in.readUnsignedShort());
                return;
            }
            else
            {

                in.skipBytes(attrlen);

                return;
            }
        }

        in.readUnsignedShort();
        in.readUnsignedShort();
        int codeLength = in.readInt();
        byte[] code;
        // Code bytes are buffered only when a slot is searched. Otherwise they are skipped, but
        // the line table below is still read so firstOffset can be filled in.
        if (attrState.loadSlot < 0 && attrState.storeSlot < 0)
        {
            code = null;
            in.skipBytes(codeLength);
        }
        else
        {
            code = new byte[codeLength];
            for (int i = 0; i < codeLength; ++i)
                code[i] = (byte)in.readUnsignedByte();
        }

        int exceptionCount = in.readUnsignedShort();
        // Each exception table entry is eight bytes.
        in.skipBytes(exceptionCount * 8);

        // Maps code start offset to line number. A repeated start offset keeps the last line read.
        Map offsetMapping = new HashMap();

        int nAttributes = in.readUnsignedShort();
        for (int i = 0; i < nAttributes; ++i)
        {
            name = ClassFileScanner.getUtf8(constantPool, in.readUnsignedShort());
            int codeAttrLen = in.readInt();

            if (name.equals(encodedStrings[329] ))
            {
                int nLines = in.readUnsignedShort();
                for (int j = 0; j < nLines; ++j)
                {
                    int startPc = in.readUnsignedShort();
                    int lineNumber = in.readUnsignedShort();
                    offsetMapping.put(startPc, lineNumber);
                }
            }
            else
            {
                in.skipBytes(codeAttrLen);
            }
        }

        if (offsetMapping.size() > 0)
        {
            attrState.flags |= 1;
            List offsets = new ArrayList(offsetMapping.keySet());
            Collections.sort(offsets);

            // -2 marks "not yet recorded": the line of the lowest offset is taken once and later
            // calls leave it alone.
            if (attrState.firstOffset == -2)
            {
                attrState.firstOffset = (Integer)offsetMapping.get(offsets.get(0));
            }
            if (code == null)
            {
                return;
            }

            if (attrState.loadSlot >= 0)
            {
                int[] resultArray = BytecodeDisassembler.findTargets(code, codeLength, attrState.loadSlot);
                remapIndices(resultArray, offsets, offsetMapping);
                for (int i = 0; i < resultArray.length; ++i)
                    attrState.loadSlots.add(resultArray[i]);
            }
            if (attrState.storeSlot >= 0)
            {
                int[] resultArray = BytecodeDisassembler.findTargets(code, codeLength, attrState.storeSlot);
                remapIndices(resultArray, offsets, offsetMapping);
                for (int i = 0; i < resultArray.length; ++i)
                    attrState.storeSlots.add(resultArray[i]);
            }
        }
    }

    /**
     * Turns code offsets in resultArray into line numbers, in place. The offset cursor only moves
     * forward, so resultArray must be ascending. Offsets below the first entry map to 0. Example:
     * lines {0:10, 5:11, 12:14} turn [3, 7, 12] into [10, 11, 14].
     */
    private static void remapIndices(int[] resultArray, List offsets, Map offsetMapping)
    {
        int mappedResult = 0;

        int i = 0;
        int n = offsets.size();
        Integer nextOffset = i < n ? (Integer)offsets.get(i++) : Integer.MAX_VALUE;
        int previousLine = -1;
        for (int j = 0; j < resultArray.length; ++j)
        {
            while (resultArray[j] >= nextOffset)
            {
                mappedResult = (Integer)offsetMapping.get(nextOffset);
                if (mappedResult < previousLine)
                {
                    mappedResult = previousLine;
                }
                nextOffset = i < n ? (Integer)offsets.get(i++) : Integer.MAX_VALUE;
            }
            resultArray[j] = mappedResult;
        }
    }

    public String serialize()
    {
        GMLobject object = new GMLobject(encodedStrings[218], 3);
        this.layout.getGraph().setGMLvalues(object, graphFactory);
        object.setValue(encodedStrings[228] , 0, flags);
        object.setValue(encodedStrings[225] , 0, displayFlags);
        object.setValue(encodedStrings[224] , 2, TabDelimitedText.escape(searchField.getText()));
        object.setValue(encodedStrings[222] , 1, scaleControl.getValue());
        // Stores the graph coordinate at the centre of the view. parseGraph adds the normalize
        // offset back so the same content is centred again.
        DPoint d = this.layout.fromFractionalPosition(0.5, 0.5, null);
        object.setValue(encodedStrings[223] , 1, d.x);
        object.setValue(encodedStrings[220] , 1, d.y);
        object.setValue(encodedStrings[221] , 0, layoutIndex);
        object.setValue(encodedStrings[278] , 0, getListener().getState());
        // The window size is saved only while the window is showing.
        if (getWindow().isVisible())
        {
            saveWindowSize();
        }
        object.setValue(encodedStrings[280] , 0, lastSelectedIndex);
        object.setValue(encodedStrings[279] , 0, lastDividerIndex);

    // Packs window and checkbox state into one int. Bits 8, 16 and 128 are set when their box is
    // unchecked; 32 and 64 when checked. Example: own window (1), flagCheck32 off (16),
    // include-subdirs on (32) and the rest at their defaults gives 49. parseGraph restores only
    // bits 8–128, not 1, 2 or 4.
    object.setValue(encodedStrings[226] , 0,
            (windowFrame != null ? 1 : 0) + ((internalFrame != null && internalFrame.isMaximum() ||
                    (internalFrame == null && maximizeOnShow)) ? 2 : 0) +
                    (isMinimized() ? 4 : 0) +
                    (showNodesBox.getState() ? 0 : 8) +
                    (flagCheck32.getState() ? 0 : 16) +
                    (flagCheck512.getState() ? 0 : 128) +
                    (includeSubdirsCheck.getState() ? 32 : 0) +
                    (showToolbarItem.getState() ? 64 : 0));

        object.setValue(encodedStrings[227] , 0, defaultLevel);

        // Node position is written only when the node is visible; parseGraph needs both values.
        if (selectedNode.isVisible())
        {
            object.setValue(encodedStrings[216] , 1, selectedNode.getX());
            object.setValue(encodedStrings[219] , 1, selectedNode.getY());
        }

        return object.valueString(1);
    }

    public boolean isEmpty()
    {
        return this.layout.getGraph().numberOfNodes() == 0;
    }

    /**
     * The argument is fed to a StringReader, so it is parsed as GML text, not opened as a path.
     * Returns null on success or an error message. Unparsable text falls through to the
     * empty-graph branch.
     */
    public String parseGraph(String filename)
    {
        this.entries.clear();
        String resultText = null;

        GMLobject object = null;
        if (filename != null)
        {
            try
            {
                GMLlexer lexer = new GMLlexer(new StringReader(filename));
                object = new GMLobject(lexer, encodedStrings[218]);
            }
            catch (ParseError pe)
            {
                resultText = encodedStrings[217];
            }
            catch (IOException ioe)
            {
                resultText = encodedStrings[217];
            }
        }

        boolean changed = false;
	    if (object != null)
        {
            // Uses the sizes already held in the fields; none are read from this text.
            if (this.lastSelectedIndex > 0 && this.lastDividerIndex > 0)
            {
                this.setDimensions(this.lastSelectedIndex, this.lastDividerIndex);
                this.getWindow().validate();
            }

            Integer value;
            if ((value = (Integer)object.getValue(encodedStrings[226] , 0)) != null)
            {
                int f = value;
                this.showNodesBox.setState((f & 0x00000008) == 0);
                this.flagCheck32.setState((f & 0x00000010) == 0);
                this.flagCheck512.setState((f & 0x00000080) == 0);
                this.includeSubdirsCheck.setState((f & 0x00000020) != 0);
                this.showToolbarItem.setState((f & 0x00000040) != 0);
                this.toolBar.setVisible((f & 0x00000040) != 0);
            }
            else
            {
                // Without the packed value only showNodesBox is reset; the other boxes keep their
                // current state.
                showNodesBox.setState(true);
            }

            int oldDefaultLevel = 0;
            if ((value = (Integer)object.getValue(encodedStrings[227] , 0)) != null)
            {
                oldDefaultLevel = value;
            }
            // A saved level different from the current static defaultLevel makes listeners see a
            // change at the end.
            changed = (oldDefaultLevel != defaultLevel);

            Graph graph = new Graph(object, graphFactory);
            // normalize runs before the graph is installed, and its returned shift is added to the
            // saved view centre further down.
            DPoint minimumOffset = graph.normalize();
            this.layout.setGraph(graph);

            Integer modeIndex;
            if ((modeIndex = (Integer)object.getValue(encodedStrings[228] , 0)) != null)
            {
                modeToLabel(modeIndex);
            }

            Integer newFlags;
            if ((newFlags = (Integer)object.getValue(encodedStrings[225] , 0)) != null)
            {
                setDisplayFlags(newFlags);
            }

	        String searchString;
            if ((searchString = (String)object.getValue(encodedStrings[224] , 2)) != null)
            {
	                searchField.setText(TabDelimitedText.unescape(searchString, 0, searchString.length()));
            }

            Double zoomValue;
            if ((zoomValue = (Double)object.getValue(encodedStrings[222] , 1)) != null)
            {
                scaleControl.setValue(zoomValue.doubleValue());
            }

            double viewOffsetX = 0.0;
            double viewOffsetY = 0.0;
            int viewPropertyCount = 0;

            double nodeX= 0.0;
            double nodeY = 0.0;
            int nodePropertyCount = 0;

            Double componentX;
            if ((componentX = (Double)object.getValue(encodedStrings[223] , 1)) != null)
            {
                viewOffsetX = componentX;
                ++viewPropertyCount;
            }

            Double componentY;
            if ((componentY = (Double)object.getValue(encodedStrings[220] , 1)) != null)
            {
                viewOffsetY = componentY;
                ++viewPropertyCount;
            }


            Double graphNodeX;
            if ((graphNodeX = (Double)object.getValue(encodedStrings[216] , 1)) != null)
            {
                nodeX = graphNodeX;
                ++nodePropertyCount;
            }

            Double graphNodeY;
            if ((graphNodeY = (Double)object.getValue(encodedStrings[219] , 1)) != null)
            {
                nodeY = graphNodeY;
                ++nodePropertyCount;
            }


            // Both view coordinates must be present; otherwise the view centres on 0,0.
            if (viewPropertyCount < 2)
            {
                viewOffsetX = 0.0;
                viewOffsetY = 0.0;
            }
            else
            {
                viewOffsetX += minimumOffset.x;
                viewOffsetY += minimumOffset.y;
            }

            this.layout.setFractionalViewOffsets(viewOffsetX, viewOffsetY, 0.5, 0.5, null);

            Integer layoutIdx;
            if ((layoutIdx = (Integer)object.getValue(encodedStrings[221] , 0)) != null)
            {
                this.layoutIndex = layoutIdx;
                if (this.layoutCombo != null)
                {
                    this.layoutCombo.setSelectedIndex(layoutIndex);
                }
            }

            // Likewise the selected node is moved only when both coordinates were saved, else to
            // the view centre.
            if (nodePropertyCount >= 2)
            {
                this.selectedNode.setPosition(nodeX, nodeY);
            }
            else
            {
                DPoint d = this.layout.fromFractionalPosition(0.5, 0.5, null);
                this.selectedNode.setPosition(d);
            }
        }
        else
        {
            this.layout.setGraph(new Graph());
            layoutIndex = 0;
            if (this.layoutCombo != null)
            {
                this.layoutCombo.setSelectedIndex(layoutIndex);
            }
            // Same value as the initial flags field.
            modeToLabel(118423679);
            setDisplayFlags(11);

            scaleControl.setValue(1.0);
            DPoint d = this.layout.fromFractionalPosition(0.5, 0.5, null);
            this.selectedNode.setPosition(d);
        }

        Graph graph = this.layout.getGraph();

      	// Nodes with no name, or a name already seen, are removed; the first node with a name
      	// wins. They are collected first and removed after the walk so the node iteration is not
      	// disturbed.
      	List garbageNodes = new ArrayList();
        for (Node node = graph.firstNode(); node != null; node = graph.nextNode(node))
        {
            GraphNode gnode = (GraphNode)node;
            if (gnode.nodeData.name == null || this.entries.get(gnode.nodeData.name) != null)
            {
                garbageNodes.add(gnode);
            }
            else
            {
                this.entries.put(gnode.nodeData.name, gnode.nodeData);
            }
        }
        for (Iterator iter = garbageNodes.iterator(); iter.hasNext(); )
        {
            this.layout.removeNode((Node)iter.next());
        }
        this.applyVisibility(true);
        DefaultListModel listModel = (DefaultListModel)this.edgeList.getModel();
        listModel.clear();
        Object[] values = this.entries.values().toArray();
        // Requires the entry values to be mutually Comparable.
        Arrays.sort(values);
        listModel.setSize(values.length);
        for (int j = 0; j < values.length; ++j)
        {
            listModel.set(j, values[j]);
        }

        if (selectedNode != null && selectedNode.isVisible())
        {
            // Added after the sorted entries, so it is always the last row.
            listModel.addElement(encodedStrings[175] );
        }

        if (changed)
        {
            fireChanged(false);
        }


        return resultText;
    }

    /**
     * The list is created on first add. The same listener can be added twice and is then called
     * twice.
     */
    public void addListener(FileListListener listener)
    {
        if (graphList == null)
        {
            graphList = new ArrayList();
        }
        graphList.add(listener);
    }

    public void removeListener(FileListListener listener)
    {
        if (graphList == null)
        {
            return;
        }
        graphList.remove(listener);
    }

    private void notifyAdded(List p)
    {
        if (graphList == null)
        {
            return;
        }

        for (int i = 0; i < graphList.size(); i++)
        {
            ((FileListListener)graphList.get(i)).setItems(p);
        }
    }

    private void notifyRemoved(List p)
    {
        if (graphList == null)
        {
            return;
        }

        for (int i = 0; i < graphList.size(); i++)
        {
            ((FileListListener)graphList.get(i)).setSelection(p);
        }
    }

    final void fireChanged(boolean persistentOnly)
    {
        if (graphList == null)
        {
            return;
        }
        for (int i = 0; i < graphList.size(); i++)
        {
            ((FileListListener)graphList.get(i)).setEnabledState(persistentOnly);
        }
    }

    /**
     * Collects the distinct base types of entries whose node selection state equals
     * persistentOnly: true picks selected nodes, false unselected ones.
     */
    private void notifySelected(boolean persistentOnly)
    {
        Set selectedBaseTypes = new HashSet();
        ItemInfo2 itemData;
        for (Iterator iter = entries.values().iterator(); iter.hasNext(); )
        {
            itemData = (ItemInfo2)iter.next();

            Node node = itemData.node;
            if (node == null)
                continue;

            if (this.layout.isSelected(node) != persistentOnly)
                continue;

            PathFile baseType = itemData.baseType;
            if  (baseType == null)
            {
                continue;
            }

            selectedBaseTypes.add(baseType);
        }

        // With no listeners registered, the change notice below is skipped as well.
        if (graphList == null)
        {
            return;
        }

        for (int i = 0; i < graphList.size(); i++)
        {
            ((FileListListener)graphList.get(i)).showChooser(selectedBaseTypes, this.getContentContainer());
        }

        fireChanged(false);

    }

    /**
     * Builds candidate source roots from every entry, then looks up each flagged entry's source
     * file in all of them. A file found in more than one root is reported and not added.
     */
    private void collectSourceFiles(boolean onlySelectedNodes, String selectedTypeName)
    {
        Set sourceDirs = new HashSet();
        ItemInfo2 itemData;
        for (Iterator iterator = entries.values().iterator(); iterator.hasNext(); )
        {
            itemData = (ItemInfo2)iterator.next();
            if (itemData.name == null || itemData.baseType == null)
            {
                continue;
            }

            String dir = itemData.baseType.getParent();
            if  (dir == null)
            {
                continue;
            }
            // A trailing separator is dropped so the package suffix can match in stripPackagePath.
            int lastIdx = dir.length() - 1;
            if (dir.charAt(lastIdx) == File.separatorChar)
            {
                dir = dir.substring(0, lastIdx);
            }
            sourceDirs.add(stripPackagePath(dir, itemData.name));
        }

        StringBuffer errorMessage = new StringBuffer();
        List sourceFiles = new ArrayList();
        for (Iterator iterator = entries.values().iterator(); iterator.hasNext(); )
        {
            itemData = (ItemInfo2)iterator.next();

            // Only entries with bit 0x100000 of offset set are looked up.
            if (itemData.name == null || (itemData.offset & 0x100000L) == 0L)
            {
                continue;
            }

            if (selectedTypeName != null && !itemData.name.equals(selectedTypeName))
                continue;

            Node node = itemData.node;
            if (node == null || (onlySelectedNodes && !this.layout.isSelected(node)))
            {
                continue;
            }
            // Nested class names are cut at '$' so they resolve to the outer class's file.
            int dotIdx = itemData.name.indexOf('$');
            String classSimpleName;
            if  (dotIdx >= 0)
            {
                classSimpleName = itemData.name.substring(0, dotIdx);
            }
            else
            {
                classSimpleName = itemData.name;
            }
            String fileName = classSimpleName.replace('.', File.separatorChar);
            fileName += encodedStrings[148] ;

            File foundFile = null;

            boolean found = false;
            for (Iterator srcIter = sourceDirs.iterator(); srcIter.hasNext(); )
            {

                String sourceDir = (String)srcIter.next();

                File file = new File(sourceDir, fileName);
                if (!file.exists())
                {
                    continue;
                }
                // A second match reports both paths and drops the first; found stays true, so no
                // not-found message follows for this name.
                if (foundFile != null)
                {
                    errorMessage.append(encodedStrings[335] );
                    errorMessage.append(fileName);
                    errorMessage.append(encodedStrings[334] );
                    errorMessage.append(foundFile.getAbsolutePath());
                    errorMessage.append(encodedStrings[332] );
                    errorMessage.append(file.getAbsolutePath());
                    errorMessage.append(encodedStrings[142] );
                    foundFile = null;
                    break;
                }
                foundFile = file;
                found = true;
            }
            if (foundFile != null)
            {
                sourceFiles.add(foundFile);
            }
            else if (!found)
            {

                errorMessage.append(encodedStrings[333] );
                errorMessage.append(fileName);
                errorMessage.append(encodedStrings[142] );
            }
        }
        // All problems are shown together in one dialog.
        if (errorMessage.length() > 0)
        {
            MessageDialog.showInfo(getContentContainer(), errorMessage.toString());
        }

        if (sourceFiles.size() > 0)
        {
            notifyAdded(sourceFiles);
            fireChanged(false);
        }
    }

    /**
     * Removes the package directories of type from the end of sourceDir. Example: "/src/a/b" with
     * "a.b.C" gives "/src". A type with no package leaves a lone separator, which a root without a
     * trailing separator does not end with.
     */
    private static String stripPackagePath(String sourceDir, String type)
    {
        String path;
        int dotIdx = type.lastIndexOf('.');
        if (dotIdx > 0)
        {
            path = type.substring(0, dotIdx);
        }
        else
        {
            path = "";
        }
        path = File.separatorChar + path.replace('.', File.separatorChar);
        if (sourceDir.endsWith(path))
        {
            sourceDir = sourceDir.substring(0, sourceDir.length() - path.length());
        }
        return sourceDir;
    }

    private JDialog dialog;
    private String[] menuItemNames;
    JComboBox layoutCombo;


    /**
     * The dialog is built once and reused by later calls.
     */
    public void showOptionsDialog()
    {
        if (dialog == null)
        {
            dialog = new ParentAwareDialog(this, this.topFrame);
            dialog.setTitle(encodedStrings[263]  + document.getBaseName());

            GBLPanel panel = new GBLPanel();
            dialog.getContentPane().add(panel);

            optionBoxes = new JCheckBox[menuItemNames.length];

            panel.addLabel(encodedStrings[261] , 34305);
            for (int i = 0; i < menuItemNames.length; i++)
            {
                JCheckBox item = new JCheckBox(menuItemNames[i]);
                item.addActionListener(this);
                // A second label is inserted before the fourth checkbox.
                if (i == 3)
                {
                    panel.addLabel(encodedStrings[262] , 33793);
                }
                panel.add(item, 0x8001 | ((i != 2 && i != (menuItemNames.length - 1)) ? 1024 : 0));
                optionBoxes[i] = item;
            }

            panel.addLabel(encodedStrings[260] , 32768);
            layoutCombo = new BaseComponent();

            layoutCombo.addItem(encodedStrings[209] );
            layoutCombo.addItem(encodedStrings[206] );
            layoutCombo.addItem(encodedStrings[212] );

            // Selecting before the listener is attached keeps the initial selection from firing
            // it. Item order must match the layoutIndex values stored by serialize.
            layoutCombo.setSelectedIndex(layoutIndex);
            layoutCombo.addActionListener(new ComboModeListener(this));
            panel.add(layoutCombo, 32905);

            JPanel hGlue = new JPanel(false);
            panel.add(hGlue, 1433);

            panel.addButtonPanel(encodedStrings[187] , encodedStrings[187] , 515, this);
            panel.finish();
            syncOptionBoxes();
        }
        // pack only when hidden, so a visible dialog keeps its current size.
        if (!dialog.isVisible())
        {
            dialog.pack();
        }
        dialog.setLocationRelativeTo(getContentContainer());
        dialog.setVisible(true);
    }

    private void printGraph(boolean doPreview)
    {
        SettingsStore settings =
                document.getSettings();
        Layout.PrintData printData = new Layout.PrintData(
                null,
                settings.getDouble(22),
                settings.getDouble(23),
                settings.getDouble(20),
                settings.getDouble(21),
                settings.getDouble(31),
                settings.getDouble(32),
                settings.getDouble(33),
                settings.getDouble(34),
                settings.getBoolean(19),
                settings.getInt(79),
                settings.getInt(80));

        String error;
        if (doPreview)
        {
            error = layout.printPreview(printData);
        }
        else
        {
            error = layout.print(printData);
        }
        // A null result means printing or preview went ahead; any text is shown as an alert.
        if (error != null)
        {
            MessageDialog.showAlert(getContentContainer(), error);
        }
    }


    /**
     * Puts the node's coordinates at the centre of the view.
     */
    public void centerOnNode(Node node)
    {
        this.layout.setFractionalViewOffsets(node.getX(), node.getY(), 0.5, 0.5, null);
    }


    /**
     * Acts only while a node or edge is selected.
     */
    private void activateItem(MemberSignature member)
    {
        if (selection == null)
        {
            return;
        }
        if (!(selection instanceof GraphNode || selection instanceof StyledEdge))
        {
            return;
        }

        showLinkMenu(member, 0, 0, true);
    }

    private static ObjectPopupMenu nodeMenuUi;

    private void showPopupMenu(int x, int y)
    {
        if (selection == null || !(selection instanceof GraphNode || selection instanceof StyledEdge))
        {
            return;
        }

        // JList gives -1 only for an empty list; a point below the last row maps to the last row.
        int mc = nodeList.locationToIndex(new Point(x, y));
        if (mc < 0)
            return;

        Object node;
        // For an unselected row the clicked value is used right away, while the selection change
        // is queued on the event thread.
        if (!nodeList.isSelectedIndex(mc))
        {
            node = nodeList.getModel().getElementAt(mc);
            SwingUtilities.invokeLater(new SelectIndexTask(this, mc));
        }
        else
        {
            node = nodeList.getSelectedValue();
        }
        if (node == null)
            return;

        MemberNode memberNode = ((MemberNode)node);
        if (memberNode.count > 0)
        {
            // The menu is static, built once and shared by every view.
            if (nodeMenuUi == null)
                nodeMenuUi = new ObjectPopupMenu(new JMenuItem[] {
            new MaskedMenuItem(encodedStrings[273] )}, null);
            nodeMenuUi.show(nodeList, x, y);
            return;
        }

          MemberSignature src = memberNode.node;
        // Suppressed members get no menu.
        if (MemberSignature.isSuppressed(src))
            return;
        showLinkMenu(src, x, y, false);
    }



}
