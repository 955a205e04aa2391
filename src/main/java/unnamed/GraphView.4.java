package unnamed;

import layout.Layout;
import layout.LayoutDoubleClickObserver;
import layout.LayoutSelectionObserver;
import flgl.graph.Graph;
import flgl.graph.Node;
import flgl.graph.NodeGlobalProperties;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class GraphView
        extends ManagedWindow
        implements ActionListener, DropTargetListener, LayoutDoubleClickObserver,
                   LayoutSelectionObserver, Layout.PopupObserver, SettingsListener3,
                   Refreshable, Closeable {

    GraphDocument document;

    // the node toolbar bits of flags
    private static final int NODE_TOOLBAR_MASK = 983040;
    // the bit of flags that clears the first option box
    private static final int FIRST_OPTION_BOX_FLAG = 16777216;

    private int flags = 118423679;

    int displayFlags = 139;

    int layoutIndex = 0;
    File baseDirectory;
    private String subtitle = encodedStrings[92];
    private String title3 = encodedStrings[71];
    Layout layout = new Layout();

    private JLabel statusLabel;

    private JLabel colorLegend;
    private MaskedCheckBoxMenuItem[] primaryOptionBoxes;
    private MaskedCheckBoxMenuItem[] nodeToolbars;
    private MaskedCheckBoxMenuItem[] edgeToolbars;
    private MaskedCheckBoxMenuItem[] backgroundToolbars;
    private MaskedCheckBoxMenuItem[] displayBoxesHigh;
    private JCheckBox[] optionBoxes;
    private JSplitPane sideSplit;
    JList edgeList;
    private JPanel detailPanel;
    private JScrollPane edgeListScroll;
    Node selectedNode;
    private MaskedMenuItem dropHandler;

    NodeGlobalProperties nodeProperties = new NodeGlobalProperties();
    private boolean dirty2;
    private MemberNode selectedItem;

    Map entries;

    private boolean dirty;

    /**
     * Counts visible graph nodes for the status line: non-GraphNode and temporarily hidden nodes
     * are ignored, hidden ones count as excluded. With 10 counted and 3 excluded the text shows 10
     * and then 7.
     */
    private void updateNodeCounts() {
        Graph gr = layout.getGraph();

        int total = 0;
        int unchanged = 0;
        int modified = 0;
        int changed = 0;
        int excluded = 0;

        for (Node node = gr.firstNode(); node != null; node = gr.nextNode(node)) {
            if (!(node instanceof GraphNode) || node.isTemporarilyHidden())
                continue;

            total++;

            if (node.isHidden()) {
                excluded++;
            } else {
                long state = ((GraphNode) node).nodeData.offset;
                if ((state & 0x100000L) != 0L) {
                    changed++;
                } else if ((state & 0x200L) != 0L) {
                    modified++;
                } else {
                    unchanged++;
                }
            }
        }

        int skipped = 0;
        String text = encodedStrings[156] + total;
        if (excluded > 0)
            text += encodedStrings[157] + (total - excluded);
        statusLabel.setText(text);

        if (excluded == 0)
            colorLegend.setText(" ");
        else
            colorLegend.setText(encodedStrings[155] + excluded);

        // The shared status text is refreshed only while this window is the active one.
        if (ManagedWindow.activeWindow == this)
            updateStatusText();
    }

    private void refreshByMode() {
        // 0 and 1 pick the two tree layouts; any other value falls through to the spring layout.
        if (this.layoutIndex == 0)
            applyDownTreeLayout(true);
        else if (this.layoutIndex == 1)
            applyRightTreeLayout(true);
        else
            applySpringLayout();
    }

    /**
     * Replaces all of flags and mirrors the bits to the menu items. The index order does not
     * follow bit order: primary box 0 is 0x10 and box 4 is 0x1, node toolbar 1 is 0x40000 and 2 is
     * 0x20000. 983040 in NODE_TOOLBAR_MASK is 0xF0000, the four node toolbar bits.
     */
    public void modeToLabel(int flag) {
        flags = flag;
        primaryOptionBoxes[0].setSelected((flags & 0x10) != 0);
        primaryOptionBoxes[1].setSelected((flags & 0x20) != 0);
        primaryOptionBoxes[2].setSelected((flags & 4) != 0);
        primaryOptionBoxes[3].setSelected((flags & 8) != 0);
        primaryOptionBoxes[4].setSelected((flags & 1) != 0);
        primaryOptionBoxes[5].setSelected((flags & 2) != 0);
        primaryOptionBoxes[6].setSelected((flags & 0x40) != 0);
        nodeToolbars[0].setSelected((flags & 0x10000) != 0);
        nodeToolbars[1].setSelected((flags & 0x40000) != 0);
        nodeToolbars[2].setSelected((flags & 0x20000) != 0);
        nodeToolbars[3].setSelected((flags & 0x80000) != 0);
        edgeToolbars[0].setSelected((flags & 0x80) != 0);
        edgeToolbars[1].setSelected((flags & 0x40000000) != 0);
        // 0x80000000 is the sign bit of the int, so the test is true for any negative flags value.
        edgeToolbars[2].setSelected((flags & 0x80000000) != 0);
        edgeToolbars[3].setSelected((flags & 0x100000) != 0);
        syncOptionBoxes();
    }

    @Override
    public void setVisible(boolean state) {
        // The size is saved while the window is still showing.
        if (!state)
            saveWindowSize();

        // One-shot: the divider is placed at 25% only on the first show after dirty2 is set.
        if (this.dirty2 && state) {
            this.dirty2 = false;
            this.sideSplit.setDividerLocation(0.25D);
        }

        if (!state) {
            showTabPanel(detailPanel, sharedPanelInstance(), encodedStrings[18], (String) null);
            showTabComponent(edgeListScroll, encodedStrings[26], encodedStrings[18]);
        } else if (this.internalFrame != null) {
            showTabPanel(detailPanel, sharedPanelInstance(), encodedStrings[229], encodedStrings[78]);
            showTabComponent(edgeListScroll, encodedStrings[26], encodedStrings[230]);
        }

        // Suspend and resume run only on a real change of visibility. Showing resumes only a
        // paused document with a window frame and dirty false; any other change suspends.
        if (state != getWindow().isVisible()) {
            if (state && this.windowFrame != null && !this.dirty) {
                if (this.document.isPaused())
                    resume();
            } else {
                suspend();
            }
        }

        super.setVisible(state);

        if (state)
            MainFrame.getInstance().addOrUpdateItem(this.title3, this, getListener());
    }

    public void setTitles(String title, String heading) {
        this.title3 = title;
        this.subtitle = heading;
        // While hidden, the new title is registered by the next setVisible(true).
        if (isVisible2())
            MainFrame.getInstance().addOrUpdateItem(this.title3, this, getListener());
    }

    /**
     * Option boxes are inverted: a set bit clears its box. 16777216 in FIRST_OPTION_BOX_FLAG is
     * 0x1000000, the bit for box 0. Does nothing before the boxes exist.
     */
    private void syncOptionBoxes() {
        if (this.optionBoxes == null)
            return;
        this.optionBoxes[0].setSelected((flags & 0x1000000) == 0);
        this.optionBoxes[1].setSelected((flags & 0x2000000) == 0);
        this.optionBoxes[2].setSelected((flags & 0x4000000) == 0);
        this.optionBoxes[3].setSelected((flags & 0x8000000) == 0);
        this.optionBoxes[4].setSelected((flags & 0x10000000) == 0);
        this.optionBoxes[5].setSelected((flags & 0x20000000) == 0);
    }

    private void setDisplayFlags(int flag) {
        displayFlags = flag;
        // Antialiasing is applied before the null check, so it takes effect even before the menus
        // exist; bit 0x80 also drives displayBoxesHigh[3].
        this.nodeProperties.setAntialiasedText((displayFlags & 0x80) != 0);
        if (this.backgroundToolbars == null)
            return;
        this.backgroundToolbars[0].setSelected((displayFlags & 0x00000001) != 0);
        this.backgroundToolbars[1].setSelected((displayFlags & 0x00000002) != 0);
        this.backgroundToolbars[2].setSelected((displayFlags & 0x00000004) != 0);
        this.backgroundToolbars[3].setSelected((displayFlags & 0x00000008) != 0);
        // The selected node is hidden whenever display bit 0x1 is clear.
        if (this.selectedNode != null)
            this.selectedNode.setTemporarilyHidden((displayFlags & 0x00000001) == 0);
        this.displayBoxesHigh[0].setSelected((displayFlags & 0x00000010) != 0);
        this.displayBoxesHigh[1].setSelected((displayFlags & 0x00000020) != 0);
        this.displayBoxesHigh[2].setSelected((displayFlags & 0x00000040) != 0);
        this.displayBoxesHigh[3].setSelected((displayFlags & 0x00000080) != 0);
    }

    /**
     * Rebuilds the entries in map1 from the given inputs and classifies each one in its kind
     * field: 0 current, 1 open in an editor or its file is newer than its recorded time, 3 its
     * size value is past its address value, 2 a dependency carries a newer timestamp, 4 a
     * dependency is volatile. Returns true when collectFiles found at least one path.
     */
    private boolean refreshEntries(Collection inputs, Map map1, List dependencies, boolean seen) {
        // Clears isStatic and isFinal first, so the pruning below keeps only entries that the two
        // passes mark again.
        resetEntryFlags();
        List files = collectFiles(inputs, this.baseDirectory, this.document.getSettings());
        boolean containsKnown = (files.size() > 0);

        int i;
        for (i = 0; i < files.size(); i++)
            addPathEntry((PathInfo) files.get(i), map1, dependencies, null, null, 0);

        if (!seen) {
            Iterator iterator = map1.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                ItemInfo2 info = (ItemInfo2) map1.get(key);
                // 1048576 is 0x100000, the same bit tested here, so this marks the entry; the
                // assignment also drops every other bit of offset.
                if (!info.isStatic && (info.offset & 0x00100000L) == 0L) {
                    info.offset = 1048576L;
                }
            }
        }

        for (i = 0; i < files.size(); i++)
            addPathEntry((PathInfo) files.get(i), map1, dependencies, null, null, 1);

        if (!seen) {
            // Iterates over a copy of the keys because entries are removed from map1 inside the
            // loop.
            List keys = new ArrayList(map1.keySet());
            for (i = 0; i < keys.size(); i++) {
                String key = (String) keys.get(i);
                ItemInfo2 info = (ItemInfo2) map1.get(key);
                // An entry survives only when it is final or static and isIncluded accepts it;
                // everything else loses its layout node too.
                if (info.isFinal || info.isStatic) {
                    if (isIncluded(info))
                        continue;
                }
                if (info.node != null)
                    this.layout.removeNode(info.node);
                map1.remove(key);
            }
        }

        for (i = 0; i < dependencies.size(); i++) {
            Descriptor d = (Descriptor) dependencies.get(i);
            ItemInfo2 info1 = (ItemInfo2) map1.get(d.name);
            if (info1 != null)
                for (Iterator iterator1 = d.children.iterator(); iterator1.hasNext(); ) {
                    MemberSignature ae = (MemberSignature) iterator1.next();
                    // Members are looked up by class name and descriptor joined with a single
                    // space.
                    MemberSignature resolved = (MemberSignature) info1.attributes.get(ae.className + " " + ae.descriptor);
                    if (resolved != null)
                        ae.method = resolved;
                }
        }

        Map openDocs = DocumentWindow.mapOpenFiles();
        for (Iterator j = map1.keySet().iterator(); j.hasNext(); ) {
            ItemInfo2 info = (ItemInfo2) map1.get((String) j.next());

            info.kind = 0;

            File file = info.baseType;
            // Only files with this suffix and without the 0x100000 mark are classified; all others
            // stay kind 0.
            if (file != null && (info.offset & 0x00100000L) == 0L &&
                    file.getName().endsWith(encodedStrings[148])) {
                // A file open in a document window counts as kind 1 without checking its times.
                if (openDocs.containsKey(file)) {
                    info.kind = 1;
                    continue;
                }
                long hash1 = file.lastModified();
                long hash2;
                if (info.fieldType != null) {
                    hash2 = info.size;
                } else {
                    hash2 = info.address;
                }

                if (hash1 > hash2) {
                    info.kind = 1;
                    continue;
                }
                if (info.fieldType != null && hash2 > info.address) {
                    info.kind = 3;
                    continue;
                }
                info.kind = 0;
            }
        }

        for (Iterator<String> iterator1 = map1.keySet().iterator(); iterator1.hasNext(); ) {
            ItemInfo2 info = (ItemInfo2) map1.get(iterator1.next());

            if (info.kind == 1) {
                // Long.MAX_VALUE makes a kind 1 entry outrank any file time, so everything that
                // depends on it becomes kind 2 below.
                info.timestamp = Long.MAX_VALUE;
            } else {
                File file = info.baseType;
                if (file != null) {
                    info.timestamp = file.lastModified();
                } else {
                    info.timestamp = 0L;
                }
            }

            info.isVolatile = (info.kind == 3);
        }

        // propagate timestamps and volatile marks along the dependencies until nothing changes
        boolean repeat = true;
        // Pushes timestamps and volatile marks from d.name to d.path until a full pass changes
        // nothing. Timestamps only grow to the largest one present and volatile only goes from
        // false to true, so the loop ends.
        while (repeat) {
            repeat = false;

            for (Iterator<Descriptor> i1 = dependencies.iterator(); i1.hasNext(); ) {
                Descriptor d = i1.next();
                ItemInfo2 info1 = (ItemInfo2) map1.get(d.name);
                ItemInfo2 info2 = (ItemInfo2) map1.get(d.path);
                if (info1 == null || info2 == null) {
                    continue;
                }
                if (info1.timestamp > info2.timestamp) {
                    info2.timestamp = info1.timestamp;
                    repeat = true;
                }
                if (info1.isVolatile && !info2.isVolatile) {
                    info2.isVolatile = true;
                    repeat = true;
                }
            }
        }
        for (Iterator<String> iterator2 = map1.keySet().iterator(); iterator2.hasNext(); ) {
            ItemInfo2 info = (ItemInfo2) map1.get(iterator2.next());

            // Entries already classified as 1 or 3 keep their kind.
            if (info.kind != 0) {
                continue;
            }

            long hash2;
            if (info.fieldType != null) {
                hash2 = info.size;
            } else {
                hash2 = info.address;
            }

            // A newer inherited timestamp wins over the volatile mark, so an entry that qualifies
            // for both gets kind 2, not 4.
            if (info.timestamp > hash2) {
                info.kind = 2;
                continue;
            }
            if (info.isVolatile) {
                info.kind = 4;
            }
        }

        return containsKnown;
    }

    /**
     * Expands the given files into PathInfo entries: directories give their direct children with
     * suffix 139, suffix 148 files give the files derived from their parsed sources, and suffix
     * 139 or 144 files give themselves. Other inputs are dropped.
     */
    private static List collectFiles(Collection<File> fileRefs, File baseDir, SettingsStore settings) {
        StringBuffer infoList = new StringBuffer();
        int count = 0;
        List<PathInfo> results = new ArrayList<>();
        File lastDir = null;
        File[] folderFiles = null;

        List<File> temp = new ArrayList<>(fileRefs);
        // Sorting keeps files of one directory adjacent, so the cached listing in lastDir is
        // reused instead of listing the folder again.
        Collections.sort(temp);

        for (Iterator<File> i = temp.iterator(); i.hasNext(); ) {
            PathFile pathFile;
            File origin = i.next();

            if (origin instanceof PathFile) {
                pathFile = ((PathFile) origin).copy();
            } else {
                pathFile = new PathFile(origin.getAbsoluteFile(), baseDir);
            }

            long timestamp = pathFile.lastModified();
            String fname = pathFile.getName();

            if (FileChecks.isAccessibleDirectory(pathFile)) {
                File[] children = pathFile.listFiles();
                if (children != null) {
                    for (int j = 0; j < children.length; j++) {
                        if (FileChecks.isAccessibleDirectory(children[j]) ||
                                !children[j].getName().endsWith(encodedStrings[139])) {
                            continue;
                        }
                        PathFile ref;
                        // New refs stay relative to baseDir only when the input itself was
                        // relative.
                        if (pathFile.isRelative()) {
                            ref = new PathFile(children[j], baseDir);
                        } else {
                            ref = new PathFile(children[j], null);
                        }
                        results.add(new PathInfo(ref, null, pathFile, null, false));
                    }
                }
            } else if (fname.endsWith(encodedStrings[148])) {
                FileContent data = FileIo.readAllBytes(pathFile);
                List<FileEntry> sources = null;

                FileGroup group = null;
                if (data.data != null) {
                    group = SourcePaths.parseClass(settings, data.data, data.size, fname);
                    sources = group.includes;
                    // Excluded sources are appended to the included ones, so both get the same
                    // lookup; the flag passed to PathInfo later tells them apart.
                    sources.addAll(group.excludes);
                }

                // With no bytes or no sources, one placeholder entry is added whose label is the
                // file name in angle brackets.
                if (sources == null || sources.size() == 0) {
                    File mappedFile = new File(pathFile.getAbsolutePath() + encodedStrings[146]);
                    PathFile mappedRef;
                    if (pathFile.isRelative()) {
                        mappedRef = new PathFile(mappedFile, baseDir);
                    } else {
                        mappedRef = new PathFile(mappedFile, null);
                    }
                    results.add(new PathInfo(mappedRef, null, pathFile, "<" + pathFile.getName() + ">", false));
                    continue;
                }

                File altDir = pathFile.getParentFile();
                if (altDir == null) {
                    continue;
                }

                File altTempDir = null;
                SettingsStore nestedStore = DocumentWindow.findDocumentState(fname, null, false);
                if (nestedStore == null) {
                    nestedStore = settings;
                }

                String headerPrefix = DocumentWindow.readHeaderText(nestedStore);
                String componentName = DocumentWindow.readFooterText(nestedStore);

                if (componentName.length() > 0) {
                    if (group != null && group.label != null && group.label.length() > 0) {
                        altTempDir = pathForLabel(altDir, group.label, componentName);
                    } else if (headerPrefix != null) {
                        altTempDir = new File(altDir, componentName);
                    }
                }

                if (group != null && group.label != null && group.label.length() > 0) {
                    altDir = pathForLabel(altDir, group.label, headerPrefix);
                } else if (headerPrefix != null) {
                    altDir = new File(altDir, headerPrefix);
                }

                // The listing is sorted because Arrays.binarySearch below needs sorted input.
                if (!altDir.equals(lastDir)) {
                    lastDir = altDir;

                    folderFiles = lastDir.listFiles();

                    if (folderFiles != null) {
                        Arrays.sort(folderFiles);
                    }
                }

                if (folderFiles == null) {
                    continue;
                }

                for (Iterator<FileEntry> j = sources.iterator(); j.hasNext(); ) {
                    FileEntry entry = j.next();
                    File nameCandidate = null;
                    File tempCandidate = null;
                    String baseName = entry.name;
                    int baseLength = baseName.length();
                    boolean hit = false;
                    nameCandidate = new File(altDir, baseName + encodedStrings[139]);
                    int hitIndex = Arrays.binarySearch(folderFiles, nameCandidate);
                    if (hitIndex >= 0) {
                        hit = true;
                    }
                    if (altTempDir != null) {
                        tempCandidate = new File(altTempDir, baseName + encodedStrings[139]);
                    }
                    // A source whose expected file is not in the listing is still added, so the
                    // missing file shows up with its excluded flag.
                    if (!hit) {
                        PathFile ref;
                        if (pathFile.isRelative()) {
                            ref = new PathFile(nameCandidate, baseDir);
                        } else {
                            ref = new PathFile(nameCandidate, null);
                        }
                        PathFile tempRef = null;
                        if (tempCandidate != null) {
                            if (pathFile.isRelative()) {
                                tempRef = new PathFile(tempCandidate, baseDir);
                            } else {
                                tempRef = new PathFile(tempCandidate, null);
                            }
                        }
                        results.add(new PathInfo(ref, tempRef, pathFile, baseName, (group.excludes.contains(entry))));
                    }
                    boolean ok = true;
                    // An expected file older than the source file sets ok to false, which stops
                    // the nested-file warning below.
                    if (hit && folderFiles[hitIndex].lastModified() < timestamp) {
                        ok = false;
                    }
                    // A negative result is turned into the insertion point, so the scan starts at
                    // the first name sorting at or after baseName and stops at the first one that
                    // does not begin with it.
                    int pos = Arrays.binarySearch(folderFiles, new File(altDir, baseName));
                    if (pos < 0) {
                        pos = -pos - 1;
                    }
                    for (int k = pos; k < folderFiles.length; k++) {
                        if (FileChecks.isAccessibleDirectory(folderFiles[k])) {
                            continue;
                        }
                        String fullBaseName = folderFiles[k].getName();
                        int beforeBaseName = fullBaseName.length();
                        if (beforeBaseName < baseLength || !fullBaseName.substring(0, baseLength).equalsIgnoreCase(baseName)) {
                            break;
                        }
                        // A name exactly six characters longer than baseName is taken as is; a
                        // longer one only when the character right after baseName is '$'. For
                        // "Foo" (3 characters) any 9-character match passes, a 12-character one
                        // must start with "Foo$".
                        if (beforeBaseName >= baseLength + 6 && fullBaseName.endsWith(encodedStrings[139])) {
                            if (beforeBaseName != baseLength + 6) {
                                if (fullBaseName.charAt(baseLength) != '$') {
                                    continue;
                                }
                            }
                            boolean shouldBeNestedClass = (fullBaseName.charAt(baseLength) == '$');
                            long modified = folderFiles[k].lastModified();
                            boolean force = false;
                            // Warns at console level 3 when a '$' file is older than the source
                            // while the main file is not.
                            if (modified < timestamp && shouldBeNestedClass && ok) {
                                String str2 = folderFiles[k].getAbsolutePath();
                                MainFrame.printToConsole(encodedStrings[140] + pathFile.getAbsolutePath() + encodedStrings[141] +
                                                encodedStrings[149] + str2 + encodedStrings[142] +
                                                "\"" + fullBaseName + encodedStrings[150] +
                                                encodedStrings[145] + encodedStrings[143] +
                                                encodedStrings[147] + pathFile.getAbsolutePath() + encodedStrings[142],
                                        3);
                            }
                            if (force) {
                                continue;
                            }
                            File table = folderFiles[k];
                            PathFile ref;
                            if (pathFile.isRelative()) {
                                ref = new PathFile(table, baseDir);
                            } else {
                                ref = new PathFile(table, null);
                            }
                            PathFile tableCheck = null;
                            if (altTempDir != null) {
                                File copyRef = new File(altTempDir, folderFiles[k].getName());
                                if (pathFile.isRelative()) {
                                    tableCheck = new PathFile(copyRef, baseDir);
                                } else {
                                    tableCheck = new PathFile(copyRef, null);
                                }
                            }
                            results.add(new PathInfo(ref, tableCheck, pathFile, null, false));
                        }
                    }
                }
                continue;
            } else {
                if (!fname.endsWith(encodedStrings[139]) && !fname.endsWith(encodedStrings[144])) {
                    continue;
                }
                results.add(new PathInfo(pathFile, null, pathFile, null, false));
            }
        }

        return results;
    }

    /**
     * Runs over this.entries, not the map passed to refreshEntries.
     */
    private void resetEntryFlags() {
        Iterator<ItemInfo2> i = this.entries.values().iterator();
        while (i.hasNext()) {
            ItemInfo2 info = i.next();
            info.isStatic = info.isFinal = false;
        }
    }

}
