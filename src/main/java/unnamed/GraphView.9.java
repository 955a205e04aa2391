package unnamed;

import layout.Layout;
import layout.LayoutDoubleClickObserver;
import layout.LayoutSelectionObserver;
import flgl.graph.Edge;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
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

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;

public class GraphView extends ManagedWindow
    implements ActionListener, DropTargetListener, LayoutDoubleClickObserver, LayoutSelectionObserver, Layout.PopupObserver,
               SettingsListener3, Refreshable, Closeable {

    Project document;
    /**
     * Covers bits 16 to 19 (0xF0000). That range includes the 65536, 262144 and 524288 masks that
     * launchFile tests against item offsets.
     */
    private static final int FLAG_LOW3WORDS = 983040; //15<<16
    /**
     * 65536*256 is 1<<24, one bit above FLAG_LOW3WORDS.
     */
    private static final int FLAG_PAGE = 65536*256;
    private String subtitle = encodedStrings[92];
    Layout layout = new Layout();
    private JLabel statusLabel;
    private JLabel colorLegend;
    private MaskedMenuItem saveItem;
    private MaskedCheckBoxMenuItem includeSubdirsCheck;
    private MaskedCheckBoxMenuItem flagCheck32;
    private MaskedCheckBoxMenuItem flagCheck512;
    private MaskedCheckBoxMenuItem fullscreenCheck;
    private JToolBar toolBar;
    private JTextField searchField;
    JList edgeList;
    JLabel detailLabel;
    private OverflowBar mainToolBar;
    ToolbarButton stopButton;
    ToolbarButton firstPanel;
    private ToolbarButton runButton;
    private ToolbarButton openButton;
    private ToolbarButton newButton;
    private ToolbarButton fourthPanel;
    private ToolbarButton editButton;
    private ToolbarButton saveAsButton;
    private ActionListener actionHandler;
    private MaskedMenuItem notDocItem;
    private MaskedMenuItem primaryLabelItem;
    private MaskedMenuItem unsavedItem;
    private MaskedMenuItem secondaryLabelItem;
    private MaskedMenuItem docItem;
    private MaskedMenuItem writeItem;
    private MaskedMenuItem dropHandler;
    private MaskedMenuItem closeItem;
    private static final int STATE_ON = 1;




    private static final int NO_SELECTION = -3;
    private ItemSelection selectedItem;
    Map entries;
    private int lastSelectedIndex;
    private int lastDividerIndex;
    private boolean dirty;
    private String currentFileName;
    private static JPanel statusPanel2;
    private static JLabel leftStatusLabel;
    private static JLabel rightStatusLabel;






    private void collectLinkedFiles(BooleanCallback cb) {
        Map fileMap = new HashMap();

        for (Iterator it = this.entries.values().iterator(); it.hasNext();) {
            ItemInfo2 item = (ItemInfo2) it.next();
            if (item.baseType == null) continue;

            String name = item.baseType.getName();
            if (!name.endsWith(encodedStrings[148])) continue;
            if (item.declaredType == null) continue;
            FileEntry2 entry = new FileEntry2(null);
            entry.file = item.baseType;
            fileMap.put(item.baseType, entry);
        }

        Iterator edgeIt = this.layout.getGraph().getEdges();
        for (; edgeIt.hasNext();) {
            Edge edge = (Edge) edgeIt.next();
            GraphNode head = (GraphNode) edge.getHead();
            ItemInfo2 headItem = head.nodeData;
            if (headItem == null) continue;

            GraphNode tail = (GraphNode) edge.getTail();
            ItemInfo2 tailItem = tail.nodeData;
            if (tailItem == null) continue;
            if (headItem.baseType == null) continue;


            // A link counts only when both ends are files collected above; links to or from
            // anything else are ignored.
            FileEntry2 fromEntry = (FileEntry2) fileMap.get(headItem.baseType);
            if (fromEntry == null) continue;
            if (tailItem.baseType == null) continue;
            FileEntry2 toEntry = (FileEntry2) fileMap.get(tailItem.baseType);
            if (toEntry == null) continue;

            fromEntry.pending.add(toEntry);
        }

        // Keeps only entries with no incoming link from another entry. For a cycle with no outside
        // link, the member visited first stays. For A->B->C the result is {A}, whatever the map's
        // iteration order.
        Set disconnected = new HashSet();
        for (Iterator it = fileMap.values().iterator(); it.hasNext();) {
            FileEntry2 entry = (FileEntry2) it.next();
            if (entry.flagged) {
                continue;
            }
            disconnected.add(entry);
            markConnected(entry, disconnected, entry);
        }

        List resultList = new ArrayList(disconnected);

        // Files in the project with the same suffix that never appeared as an entry type are added
        // as standalone entries.
        List all = new ArrayList(this.document.getFileSet());
        for (int i = 0; i < all.size(); i++) {
            File file = (File) all.get(i);
            if (!file.getName().endsWith(encodedStrings[148])) {
                continue;
            }
            if (fileMap.containsKey(file)) {
                continue;
            }
            FileEntry2 entry = new FileEntry2(null);
            entry.file = file;
            resultList.add(entry);
        }

        // If the list is empty, no task starts and cb is not called from here.
        if (resultList.size() > 0) {
            FileTransferTask task = new FileTransferTask(this, null);
            task.files = resultList;
            task.listener = cb;
            task.notifyState(false, 0, false);
        }
    }

    /**
     * Flags every entry reachable from start. Each direct neighbour is removed from reachable even
     * when it is already flagged, so any entry that another entry links to drops out of the set.
     * Links back to source are skipped, so the start of a traversal survives a cycle that returns
     * to it.
     */
    private static void markConnected(FileEntry2 start, Set reachable, FileEntry2 source) {
        start.flagged = true;

        for (Iterator it = start.pending.iterator(); it.hasNext();) {
            FileEntry2 neighbor = (FileEntry2) it.next();
            if (neighbor == source) continue;

            reachable.remove(neighbor);
            if (neighbor.flagged) {
                continue;
            }
            markConnected(neighbor, reachable, source);
        }
    }




    public void setCheckState(int state) {
        // Only STATE_ON checks the box; any other value clears it.
        this.fullscreenCheck.setState(state == STATE_ON);
    }

    public Project getDocument() {
        return this.document;
    }

    private void launchFile(boolean secondary, boolean readOnly, BooleanCallback callback, boolean fromPicker) {
        String label;
        if (readOnly) {
            if (secondary) {
                if (fromPicker) {
                    label = encodedStrings[183];
                } else {
                    label = encodedStrings[73];
                }
            } else {
                label = encodedStrings[78];
            }
        } else {
            if (secondary) {
                if (fromPicker) {
                    label = encodedStrings[182];
                } else {
                    label = encodedStrings[48];
                }
            } else {
                if (fromPicker) {
                    label = encodedStrings[39];
                } else {
                    label = encodedStrings[27];
                }
            }
        }

        if (!CommandLauncher.checkCanProceed(1, getContentContainer(), null, label, true)) return;
        // Chooses one bit of item.offset: bit 16 for the picker, bit 19 for secondary, bit 18
        // otherwise. readOnly does not change the mask.
        List items = filterItems(fromPicker ? 65536L : (secondary ? 524288L : 262144L));
        if (items.size() == 0) {
            if (fromPicker) {
                MessageDialog.showAlert(getContentContainer(), encodedStrings[264]);
            } else if (secondary) {
                MessageDialog.showAlert(getContentContainer(), encodedStrings[267]);
            } else {
                MessageDialog.showAlert(getContentContainer(), encodedStrings[272]);
            }
            return;
        }

        ItemInfo2 chosen = null;
        if (items.size() > 1) {
            // Preselects the item launched last time, matched by name. If there is no match, -1
            // leaves the dialog without a default.
            int defaultIndex = -1;
            if (this.currentFileName != null) {
                for (int i = 0; i < items.size(); i++) {
                    ItemInfo2 candidate = (ItemInfo2) items.get(i);
                    if (candidate.name.equals(this.currentFileName)) {
                        defaultIndex = i;
                        break;
                    }
                }
            }
            ListChooserDialog dlg = new ListChooserDialog(this, this.topFrame, getContentContainer(), items, defaultIndex,
                    fromPicker ? encodedStrings[269] : (secondary ? encodedStrings[266] : encodedStrings[265]),
                    fromPicker ? encodedStrings[271] : (secondary ? encodedStrings[268] : encodedStrings[270]));
            int chosenIndex = dlg.showDialog();
            // A negative index ends without launching and leaves currentFileName unchanged.
            if (chosenIndex < 0) return;
            chosen = (ItemInfo2) items.get(chosenIndex);
        } else {
            chosen = (ItemInfo2) items.get(0);
        }

        // Stored before launching, so the next chooser preselects this item even if the launch
        // fails.
        this.currentFileName = chosen.name;


        String searchText = null;
        if (this.searchField.isVisible()) {
            searchText = this.searchField.getText();
        }
        if (readOnly) {
            // The option word joins three independent bits, 8, 32 and 512. With all three boxes
            // checked it is 552.
            DocumentWindow.shareDocument(chosen.declaredType.getAbsolutePath(), chosen.name, 3,
                    (this.includeSubdirsCheck.getState() ? 8 : 0) |
                    (this.flagCheck32.getState() ? 32 : 0) |
                    (this.flagCheck512.getState() ? 512 : 0),
                    this.document, secondary, searchText, getContentContainer(), callback);
        } else {
            DocumentWindow.exportDocument(chosen.declaredType.getAbsolutePath(), chosen.name, 3,
                    (this.includeSubdirsCheck.getState() ? 8 : 0) |
                    (this.flagCheck32.getState() ? 32 : 0) |
                    (this.flagCheck512.getState() ? 512 : 0),
                    this.document, secondary, searchText, getContentContainer(), callback);
        }
    }

    final void openParentDirectory() {
        File parentDir = this.document.getFile().getParentFile();
        // Stops silently when the document file has no parent directory.
        if (parentDir == null)
            return;
        File parentFile = new File(parentDir, encodedStrings[276] + File.separator + encodedStrings[277]);
        String searchText = null;
        if (this.searchField.isVisible())
            searchText = this.searchField.getText();
        DocumentWindow.exportDocument(parentFile.getAbsolutePath(), "", 3,
                (this.includeSubdirsCheck.getState() ? 8 : 0) |
                (this.flagCheck32.getState() ? 32 : 0) |
                (this.flagCheck512.getState() ? 512 : 0),
                this.document, false, searchText, getContentContainer(), null);
    }



    private List filterItems(long mask) {
        List result = new ArrayList();
        for (Iterator it = this.entries.values().iterator(); it.hasNext();) {
            ItemInfo2 item = (ItemInfo2) it.next();
            // Items without declaredType are dropped, because launchFile calls
            // declaredType.getAbsolutePath() on the chosen one.
            if (item.declaredType == null) continue;
            if ((item.offset & mask) != 0L) {
                result.add(item);
            }
        }
        // Needs ItemInfo2 to be mutually Comparable; otherwise the sort throws ClassCastException.
        Collections.sort(result);
        return result;
    }

    /**
     * Layout: "*", a state char (2 restorable, which wins over 1 minimized, else 0), frame,
     * maximized and visible flags, the bounds, four chars of view flags, then a newline and the
     * document path.
     */
    @Override
    protected StringBuffer buildWindowState() {
        StringBuffer sb = new StringBuffer();
        sb.append("*");

        if (isRestorable()) {
            sb.append("2");
        } else {
            sb.append(isMinimized() ? "1" : "0");
        }

        sb.append(this.windowFrame == null ? '0' : '1');

        // Without an internal frame, the pending maximizeOnShow request is recorded instead.
        sb.append(((this.internalFrame != null && this.internalFrame.isMaximum()) ||
                (this.internalFrame == null && this.maximizeOnShow)) ? '1' : '0');

        sb.append(isVisible2() ? "1" : "0");

        int extFlags = 0;
        sb.append(getBoundsString());
        sb.append(IntPacker.encodeFourChars(getViewSettings().getFlags()));
        sb.append('\n');
        File file = this.document.getFile();
        String path;
        if (file != null) {
            path = file.getAbsolutePath();
        } else {
            path = encodedStrings[281];
        }
        sb.append(path);
        return sb;
    }

    private void saveWindowSize() {
        // While maximized, the normal bounds are saved, so a restore gets the unmaximized size,
        // not the screen size. The width goes into lastSelectedIndex and the height into
        // lastDividerIndex.
        if (this.internalFrame != null && this.internalFrame.isMaximum()) {
            Rectangle normalBounds = this.internalFrame.getNormalBounds();
            this.lastSelectedIndex = normalBounds.width;
            this.lastDividerIndex = normalBounds.height;
        } else {
            this.lastSelectedIndex = getWindow().getWidth();
            this.lastDividerIndex = getWindow().getHeight();
        }
    }

    @Override
    protected void resizeToDefault() {
        Dimension dim = getAvailableSize(true);
        // Half the available width and nine tenths of the height. 1600x1000 gives 800x900, raised
        // to the window's minimum size if smaller.
        int desiredWidth = dim.width * 1 / 2;
        int desiredHeight = dim.height * 9 / 10;
        Dimension minSize = getWindow().getMinimumSize();
        if (desiredWidth < minSize.width) {
            desiredWidth = minSize.width;
        }
        if (desiredHeight < minSize.height) {
            desiredHeight = minSize.height;
        }
        getWindow().setSize(desiredWidth, desiredHeight);
    }

    public void refreshIfNeeded() {
        // Restores only when shown in its own frame and not marked dirty.
        if (this.windowFrame != null && !this.dirty) {
            restoreSourceTab();
        }
    }

    public void reloadView() {
        restoreHiddenTab();
    }

    /**
     * Moves the dotted suffix below leafName. For base /a/b/com/x, suffix "com.x" and leaf "lib",
     * the result is /a/b/lib/com/x. If the base does not end with the suffix path, the result is
     * just base/leaf. An empty suffix or leaf skips its step.
     */
    public static File resolveFile(File baseFile, String suffix, String leafName) {
        String basePath = baseFile.getAbsolutePath();
        boolean hadSuffix = false;
        String suffixPath = null;
        if (suffix.length() > 0) {
            suffixPath = File.separator + suffix.replace('.', File.separatorChar);
            if (basePath.endsWith(suffixPath)) {
                basePath = basePath.substring(0, basePath.length() - suffixPath.length());
                hadSuffix = true;
            }
        }
        File result = new File(basePath);
        if (leafName.length() > 0) {
            result = new File(result, leafName);
        }
        if (hadSuffix) {
            result = new File(result, suffixPath);
        }
        return result;
    }

    private void openFileWith(Component comp, BooleanCallback callback) {
        if (!CommandLauncher.checkCanProceed(0, comp, null, encodedStrings[125], true)) return;
        Set files = this.document.getFileSet();
        // Alerts and stops when the project has no files at all. A second alert covers the case
        // where none has the required suffix.
        if (files.size() == 0) {
            MessageDialog.showAlert(comp, encodedStrings[274]);
            return;
        }
        File target = null;
        for (Iterator it = files.iterator(); it.hasNext();) {
            File f = (File) it.next();
            // Takes the first matching file in the set's iteration order.
            if (f.getName().endsWith(encodedStrings[148])) {
                target = f;
                break;
            }
        }
        if (target == null) {
            MessageDialog.showAlert(comp, encodedStrings[275]);
            return;
        }
        DocumentWindow.openFileWithOptions(target.getAbsolutePath(), encodedStrings[125], 15,
                comp, new FlagChangeListener(this, null), callback,
                this.document);
    }

    public void updateForDocumentState() {
        // The item visibility, labels and toolbar layout all follow this one flag, so they switch
        // together.
        boolean isFile = this.document.isBackupEnabled();
        SwingUtils.setVisibleAndEnabled(this.saveItem, isFile);
        SwingUtils.setVisibleAndEnabled(this.notDocItem, !isFile);
        SwingUtils.setVisibleAndEnabled(this.unsavedItem, !isFile);
        SwingUtils.setVisibleAndEnabled(this.writeItem, isFile);
        SwingUtils.setVisibleAndEnabled(this.dropHandler, isFile);
        SwingUtils.setVisibleAndEnabled(this.docItem, isFile);
        this.primaryLabelItem.setText(isFile ? encodedStrings[182] : encodedStrings[48]);
        this.secondaryLabelItem.setText(isFile ? encodedStrings[183] : encodedStrings[73]);
        rebuildToolbar(isFile);
    }

    private void rebuildToolbar(boolean isDocument) {
        // Detaches this window from the old buttons before discarding them.
        SwingUtils.removeComponentActionListeners(this.mainToolBar, this);
        this.mainToolBar.removeAll();

        AbstractButton[] buttons = new AbstractButton[] {
            this.newButton = new ToolbarButton(encodedStrings[95], encodedStrings[299], encodedStrings[311], ButtonFactory.loadIcon(encodedStrings[304]), 0, 4),
            new ToolbarButton(encodedStrings[79], encodedStrings[310], ButtonFactory.loadIcon(encodedStrings[300]), 0),
            new ToolbarButton(encodedStrings[230], encodedStrings[285], ButtonFactory.loadIcon(encodedStrings[308]), 0),
            new ToolbarButton(encodedStrings[99], encodedStrings[297], ButtonFactory.loadIcon(encodedStrings[290]), 0),
            new ToolbarButton(encodedStrings[322], encodedStrings[295], ButtonFactory.loadIcon(encodedStrings[316]), 0),
            new ToolbarButton(encodedStrings[191], encodedStrings[289], ButtonFactory.loadIcon(encodedStrings[312]), 0),
            this.stopButton = new ToolbarButton(encodedStrings[287], encodedStrings[321], ButtonFactory.loadIcon(encodedStrings[288]), 0),
            null,
            this.firstPanel = new ToolbarButton(encodedStrings[28], encodedStrings[294], ButtonFactory.loadIcon(encodedStrings[320]), 0)
        };
        this.mainToolBar.addButtons(buttons, this.actionHandler);

        // runButton, openButton and editButton are reassigned only in their own branch. After a
        // switch, the field still refers to the button from an earlier build.
        if (isDocument) {
            this.mainToolBar.addButtons(new AbstractButton[] {
                this.runButton = new ToolbarButton(encodedStrings[125], encodedStrings[301], ButtonFactory.loadIcon(encodedStrings[293]), 0)
            }, this.actionHandler);
        }
        if (!isDocument) {
            this.mainToolBar.addButtons(new AbstractButton[] {
                this.openButton = new ToolbarButton(encodedStrings[27], encodedStrings[302], ButtonFactory.loadIcon(encodedStrings[313]), 0)
            }, this.actionHandler);
        }
        if (!isDocument) {
            this.mainToolBar.addButtons(new AbstractButton[] {
                this.editButton = new ToolbarButton(encodedStrings[78], encodedStrings[286], ButtonFactory.loadIcon(encodedStrings[303]), 0)
            }, this.actionHandler);
        }

        this.mainToolBar.addButtons(new AbstractButton[] {
            this.fourthPanel = new ToolbarButton(isDocument ? encodedStrings[182] : encodedStrings[48], encodedStrings[306] + (isDocument ? encodedStrings[315] : encodedStrings[307]),
                    ButtonFactory.loadIcon(isDocument ? encodedStrings[313] : encodedStrings[298]), 0)
        }, this.actionHandler);

        this.mainToolBar.addButtons(new AbstractButton[] {
            this.saveAsButton = new ToolbarButton(isDocument ? encodedStrings[183] : encodedStrings[73], encodedStrings[319] + (isDocument ? encodedStrings[315] : encodedStrings[307]),
                    ButtonFactory.loadIcon(isDocument ? encodedStrings[303] : encodedStrings[318]), 0)
        }, this.actionHandler);

        if (isDocument) {
            this.mainToolBar.addButtons(new AbstractButton[] {
                new ToolbarButton(encodedStrings[101], encodedStrings[296], ButtonFactory.loadIcon(encodedStrings[292]), 0)
            }, this.actionHandler);
            this.mainToolBar.addButtons(new AbstractButton[] {
                new ToolbarButton(encodedStrings[39], encodedStrings[314], ButtonFactory.loadIcon(encodedStrings[284]), 0)
            }, this.actionHandler);
        }

        this.mainToolBar.addButtons(new AbstractButton[] {
            new ToolbarButton(encodedStrings[199], encodedStrings[317], ButtonFactory.loadIcon(encodedStrings[305]), 0),
            new ToolbarButton(encodedStrings[208], encodedStrings[291], ButtonFactory.loadIcon(encodedStrings[309]), 0)
        }, this.actionHandler);

        // Runs after all buttons are added, so updateToolBar sees the new set.
        updateToolBar();
        this.mainToolBar.revalidate();
        this.mainToolBar.repaint();
    }

    /**
     * One panel shared by every GraphView instance, created on first use.
     */
    private static void ensureStatusPanel() {
        if (statusPanel2 != null) return;
        statusPanel2 = new JPanel(false);
        ComponentUpdater.addComponent(statusPanel2);
        statusPanel2.setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
        leftStatusLabel = new JLabel(" ");
        rightStatusLabel = new ContrastLabel(" ", Color.red, Color.blue);
        statusPanel2.add(leftStatusLabel);
        statusPanel2.add(rightStatusLabel);
    }

    @Override
    protected JComponent getHeaderComponent() {
        ensureStatusPanel();
        return statusPanel2;
    }

    private void updateStatusText() {
        ensureStatusPanel();
        // Copies this window's texts into the shared labels, so the last caller's status is what
        // shows.
        leftStatusLabel.setText(this.statusLabel.getText());
        rightStatusLabel.setText(this.colorLegend.getText());
    }

    @Override
    protected JToolBar getToolBar() {
        return this.mainToolBar;
    }

    public static void updateAllInstances(boolean enabled) {
        // Only GraphView entries in the shared windows list are touched; other window types are
        // skipped.
        for (int i = 0; i < windows.size(); i++) {
            Object obj = windows.get(i);
            if (obj instanceof GraphView) {
                ((GraphView) obj).setCloseEnabled(enabled);
            }
        }
    }

    private void setCloseEnabled(boolean enabled) {
        SwingUtils.setVisibleAndEnabled(this.closeItem, enabled);
    }

    @Override
    public String getTypeName() {
        return this.subtitle;
    }

    private static List getDroppedFiles(DropTargetDropEvent event) {
        try {
            // Returns null when the transfer data cannot be read or holds no file list, so callers
            // must check for null.
            return (List) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
        } catch (IOException e) {
            return null;
        } catch (UnsupportedFlavorException e) {
            return null;
        }
    }

    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x3c;
        }
        return chars;
    }

    // Reverses the five-step rotating XOR applied to the string table entries.
    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five chars, so index 5 uses the same key as index 0.
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned, so equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
