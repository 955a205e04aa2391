package unnamed;

import layout.Layout;
import layout.LayoutDoubleClickObserver;
import layout.LayoutSelectionObserver;
import layout.ScrolledLayoutCanvas;
import flgl.graph.Edge;
import flgl.graph.Graph;
import flgl.graph.Node;
import flgl.util.DPoint;
import java.awt.Component;
import java.awt.Window;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/** An interactive view of the graph.
* The view includes a canvas which displays
* the layout of the graph, and side panels.
* In the internal viewer, the canvas fills the window and the
* side panels are hidden.
*/
public class GraphView extends ManagedWindow implements ActionListener,
	DropTargetListener, LayoutDoubleClickObserver, LayoutSelectionObserver,
	Layout.PopupObserver, SettingsListener3, Refreshable, Closeable
{
	// Model data
	Project document;

	private static final int MASK_BIT_0 = 1;
	private static final int MASK_BIT_18 = 262144;
	private static final int MASK_BIT_19 = 524288;
	private static final int MASK_BIT_24 = 16777216;

	/** The Layout manages the graph. */
	Layout layout = new Layout();

	/** The canvas where the graph is displayed. */
	ScrolledLayoutCanvas canvas;
	
	private MaskedCheckBoxMenuItem showNodesBox;
	private LayoutConstants helpMenu;
	private MaskedCheckBoxMenuItem[] nodeToolbars;
	private MaskedCheckBoxMenuItem[] edgeToolbars;
	private MaskedCheckBoxMenuItem[] backgroundToolbars;
	private MaskedCheckBoxMenuItem[] displayBoxesHigh;
	
	// Auxillary panels
	private JSplitPane mainSplit;
	private JSplitPane sideSplit;
	private JPanel buttonPanel;
	JList nodeList;
	JList edgeList;
	private JTabbedPane sideTabs;
	private JPanel detailPanel;
	private JScrollPane edgeListScroll;
	private OverflowBar mainToolBar;
	private JPanel statusPanel;
	private IconToggleButton infoButton;
		
	private ActionListener menuListener3 = new ReloadActionListener(this);

	private boolean dirty2;
	
	// Constants
	
	private static final int MODE_NONE = 0;
	
	private DPoint anchorPoint;
	
	private MemberNode selectedItem;
		
	// Maps items to their ItemInfo2.
	Map entries;
	
	/**
	* The selected node or edge.
	*/
	private Object selection;
	
	/**
	* Listeners told about the chosen links.
	*/
	List graphList;
		
	// UI objects initialized on demand.
	
	private static ObjectPopupMenu nodeMenuUi;
	private static ObjectPopupMenu edgeMenuUi;
	private static ObjectPopupMenu backgroundMenuUi;
	
	/**
	* The popup menu for nodes in the canvas.
	*/
	private ViewerMenu nodePopup;
	
	private MaskedMenuItem openItem;
	private MaskedMenuItem openFolderItem;
	private MaskedMenuItem propertiesItem;
	private MaskedMenuItem renameItem;
	private MaskedMenuItem deleteItem;
	
	/**
	* The popup menu for edges in the canvas.
	*/
	private EdgeChoice edgePopup;
	
	/**
	* The popup menu for the background of the canvas.
	*/
	private ObjectPopupMenu backgroundPopup;
	
	private static int initialLevel;
	static CardSwitcherPanel sharedPanel;

	// Set while the view is being turned into an external window.
	private boolean dirty;

	/**
	* Shows the link menu for the selection, or, if <code>notifyOnly</code>
	* is true, passes the found indices straight to the listeners.
	*/
	private void showLinkMenu(MemberSignature signature, int x, int y, boolean notifyOnly) {
		// Get the source and target of the link.
		AttributeState state = new AttributeState(null);
		ItemInfo2 source, target;
		// A node selection links the node to itself with no source index (-1). Any other selection
		// is taken as a StyledEdge whose head is the source and whose tail is the target.
		if (selection instanceof GraphNode) {
			state.index = -1;
			source = ((GraphNode) selection).nodeData;
			target = source;
		} else {
			source = ((GraphNode) ((StyledEdge) selection).getHead()).nodeData;
			target = ((GraphNode) ((StyledEdge) selection).getTail()).nodeData;
		}
		PathFile path = source.declaredType;
		if (path == null) {
			MessageDialog.showAlert(nodeList, encodedStrings[173]);
			return;
		}
		String sourceName = source.name;
		state.className = MemberSignature.readClassName(signature);
		state.memberName = MemberSignature.readMemberName(signature);
		state.targetName = target.name;
		// When the target's name equals the class name, a fixed class name is used for resolving.
		if (state.targetName.equals(state.className))
			state.className = encodedStrings[162];
		state.address = source.address;
		// A non-null result is an error text; nothing is shown or notified after it.
		String error = resolveMember(new PathInfo(path,
			source.fieldType,
			source.baseType, null, false), null, null, sourceName, state, 2);
		if (error != null) {
			MessageDialog.showAlert(nodeList, encodedStrings[172] + error);
			return;
		}
		// Build item list.
		List list = new ArrayList(state.directIndices);
		// A negative count marks that group as unavailable. When both counts are negative, a
		// distinct message is shown.
		if (state.relatedCount >= 0)
			list.addAll(state.relatedIndices);
		if (notifyOnly) {
			// Force inclusion of the index.
			if (state.index >= 0 && !list.contains(state.index))
				list.add(state.index);
		}
		// Sorting puts the lowest indices first, both in the shown items and in the printed lines.
		Collections.sort(list);
		String pathName = source.baseType.getPath();
		// Only paths with this ending offer the index options. Other paths offer just the print
		// item.
		boolean isOne = pathName.endsWith(encodedStrings[148]);
		if (notifyOnly) {
			// Listeners are notified only for such paths, and without filtering.
			if (isOne && graphList != null) {
				for (int i = 0; i < graphList.size(); i++)
					((FileListListener) graphList.get(i)).setOptionsWithDefault(pathName, list, false);
			}
		} else {
			String javadocUrl = signature.javadocUrl();
			// There are no targets only when there is no source index and the list is empty. A
			// javadoc URL alone still gives a menu.
			boolean noTargets = (state.index < 0 && list.size() <= 0);
			if (noTargets && javadocUrl == null) {
				String message = encodedStrings[159];
				if (state.directCount < 0 && state.relatedCount < 0)
					message = encodedStrings[171];
				// When bit 0 of the flags is clear, it overrides both earlier messages. The
				// constructor flag then picks between two texts.
				if ((state.flags & 1) == 0) {
					if (MemberSignature.readConstructorFlag(signature))
						message = encodedStrings[168];
					else
						message = encodedStrings[158];
				}
				MessageDialog.showAlert(nodeList, message);
			} else {
				// Build the menu.
				List ui = new ArrayList();
				List group = new ArrayList();
				// An empty item always leads the menu. In this list a null entry stands for a
				// separator.
				ui.add(new MaskedMenuItem(""));
				if (javadocUrl != null) {
					ui.add(new MaskedMenuItem(encodedStrings[9]));
					// Separator
					if (!noTargets)
						ui.add(null);
				}
				if (!noTargets) {
					if (!isOne) {
						ui.add(new MaskedMenuItem(encodedStrings[169]));
					} else {
						if (state.index >= 0)
							ui.add(new MaskedMenuItem(encodedStrings[167]));
						// Only the first ten indices get their own items, except that exactly
						// eleven shows all eleven. With twelve or more, the eleventh item
						// summarises the rest: for 15 indices it reads "5" plus a fixed suffix,
						// and its command is ignored by handleMenuAction.
						if (list.size() > 0){
							ui.add(new MaskedMenuItem(encodedStrings[160]));
							ui.add(new MaskedMenuItem(encodedStrings[161]));
							ui.add(null);
							ui.add(new MaskedMenuItem(encodedStrings[169]));
							ui.add(new MaskedMenuItem(encodedStrings[166]));
							ui.add(new MaskedMenuItem(encodedStrings[164]));
							ui.add(null);
							// First 10 indices only.
							for (int i = 0; i < list.size() && i < 10; i++)
								group.add(new MaskedMenuItem(encodedStrings[165] + list.get(i), list.get(i).toString()));
							// Show final entry if it exists.
							if (list.size() == 11)
								group.add(new MaskedMenuItem(encodedStrings[165] + list.get(10), list.get(10).toString()));
							else if (list.size() > 10)
							// Otherwise show entry # 11 indicating hidden entries.
								group.add(new MaskedMenuItem(Integer.toString(list.size() - 10) + encodedStrings[170], encodedStrings[163]));
						}
					}
				}
				Object[] items = ui.toArray();
				Object[] group0 = group.toArray();
				ForwardingActionListener listener = new ForwardingActionListener(this);
				// These fields carry the menu's parameters. handleMenuAction reads them back
				// through the item's parent, so each field must keep its meaning: items is the
				// sorted index list, sortIndex the source index, caption the path name,
				// description the target name, helpText the source name, extraText the javadoc URL
				// and owner the signature.
				TypedItem menu = new TypedItem(items, group0, listener);
				// Construct paramaters for menu action listener.
				menu.items = list;
				menu.sortIndex = state.index;
				menu.caption = pathName;
				menu.description = target.name;
				menu.helpText = sourceName;
				menu.extraText = javadocUrl;
				menu.owner = signature;
				// Show the popup menu.
				menu.show(nodeList, x, y);
			}
		}
	}
	
	/**
	* Handles a command chosen in the link menu.
	*/
	private void handleMenuAction(ActionEvent event) {
		String command = event.getActionCommand();
		JComponent ui = (JComponent) event.getSource();
		// Read parameter.
		TypedItem parent = (TypedItem) ui.getParent();
		if (command.equals(encodedStrings[163])) {
			return;
		} else if (command.equals(encodedStrings[169])) {
			List list = parent.items;
			int index = parent.sortIndex;
			String name = parent.caption;
			// Path names without this ending are printed under a fixed label.
			if (!name.endsWith(encodedStrings[148]))
				name = encodedStrings[178];
			MainFrame.getInstance().refreshTree();
			// Show header information.
			MainFrame.printLine(encodedStrings[176]
				+ parent.description + "." + parent.owner
				+ encodedStrings[179] + parent.helpText + encodedStrings[142], 1);
			// Show source index.
			if (index >= 0)
				MainFrame.printLine(name + ":" + index + encodedStrings[180], list.size() > 0 ? 0 : 2);
			// Show the other indices.
			for (int i = 0; i < list.size(); i++)
				MainFrame.printLine(name + ":" + list.get(i) + encodedStrings[177], i < list.size() - 1 ? 0 : 2);
		} else if (command.equals(encodedStrings[166])) {
			if (graphList != null) {
				for (int i = 0; i < graphList.size(); i++)
					((FileListListener) graphList.get(i)).setOptions(parent.caption, parent.items);
			}
		} else if (command.equals(encodedStrings[160]) || command.equals(encodedStrings[161])) {
			if (graphList != null) {
				// Only the second of the two commands filters.
				boolean doFilter = command.equals(encodedStrings[161]);
				for (int i = 0; i < graphList.size(); i++)
					((FileListListener) graphList.get(i)).setOptionsWithDefault(parent.caption, parent.items, doFilter);
			}
		} else if (command.equals(encodedStrings[167])) {
			if (graphList != null) {
				for (int i = 0; i < graphList.size(); i++)
					((FileListListener) graphList.get(i)).setIndex(parent.caption, parent.sortIndex);
			}
		} else if (command.equals(encodedStrings[164])) {
			// Passing null options to the listeners clears them.
			if (graphList != null) {
				for (int i = 0; i < graphList.size(); i++)
					((FileListListener) graphList.get(i)).setOptions(parent.caption, null);
			}
		} else if (command.equals(encodedStrings[9])) {
			if (parent.extraText != null)
				HelpLauncher.openLocation(parent.extraText, true, getContentContainer());
		} else {
			// Any command not matched above is taken as an index number from the group items. A
			// non-numeric command is ignored.
			int value = 0;
			try {
				value = Integer.parseInt(command);
			} catch (NumberFormatException exc) {
				// Do nothing
				return;
			}
			// The command is an index.
			for (int i = 0; i < graphList.size(); i++)
				((FileListListener) graphList.get(i)).setIndex(parent.caption, value);
		}
	}

	/**
	* Called when a Node is right-clicked.
	* Shows the popup menu for nodes, or the background menu for other nodes.
	*/
	public void flglNodePopup(Node node, Component canvas, int x, int y) {
		if (!(node instanceof GraphNode)) {
			flglBackgroundPopup(canvas, x, y);
			return;
		}
		ItemInfo2 value = ((GraphNode) node).nodeData;
		String label = value.name;
		// The menu is built once and reused. The item fields are assigned inside the array, so
		// they refer to this menu's items.
		if (nodePopup == null) {
			nodePopup = new ViewerMenu(new Object[] {
				encodedStrings[341],
				encodedStrings[340],
				openItem = new MaskedMenuItem(encodedStrings[75]),
				openFolderItem = new MaskedMenuItem(encodedStrings[339]),
				encodedStrings[28],
				propertiesItem = new MaskedMenuItem(encodedStrings[107]),
				renameItem = new MaskedMenuItem(encodedStrings[135]),
				deleteItem = new MaskedMenuItem(encodedStrings[338]),
				new LayoutConstants(65535, encodedStrings[56], (char) 0, null, false, encodedStrings[129], this),
			}, new PopupActionListener(this));
		}
		nodePopup.node = node;
		nodePopup.label = label;
		nodePopup.component = canvas;
		Object entry = null;
		if (value.baseType != null && !value.baseType.getAbsolutePath().endsWith(encodedStrings[148])) {
			Object otherEntry = null;
		}
		nodePopup.title = value.baseType == null ? null : value.baseType.getAbsolutePath();
		openItem.setEnabled(nodePopup.title != null);
		openFolderItem.setEnabled(nodePopup.title != null);
		nodePopup.file = value.baseType;
		// Bit 0x100000 of offset enables Properties. Rename needs a file and that bit clear.
		propertiesItem.setEnabled((value.offset & 0x100000L) != 0L);
		renameItem.setEnabled(nodePopup.file != null && (value.offset & 0x100000L) == 0L);
		nodePopup.enabled = (value.offset & 0x100000L) == 0L;
		boolean hasSpecialPrefix = false;
		if (label != null) {
			if (label.startsWith(encodedStrings[234]) || label.startsWith(encodedStrings[232]))
				hasSpecialPrefix = true;
		}
		nodePopup.description = null;
		// A description is looked up only for nodes with no file and no special prefix. It then
		// helps decide whether Delete is enabled.
		if (nodePopup.file == null && !hasSpecialPrefix && label != null) {
			nodePopup.description = MainFrame.describeItem(document, false, label, null);
		}
		deleteItem.setEnabled(nodePopup.file != null || hasSpecialPrefix || nodePopup.description != null);
		// Nodes without a file show a different label on the same item.
		deleteItem.setText(nodePopup.file != null ? encodedStrings[338] : encodedStrings[9]);
		nodePopup.show(canvas, x, y);
	}
	
	public void flglEdgePopup(Edge edge, Component canvas, int x, int y) {
		if (!(edge instanceof StyledEdge)) {
			flglBackgroundPopup(canvas, x, y);
			return;
		}
		if (edgePopup == null) {
			edgePopup = new EdgeChoice(new Object[] {
				encodedStrings[154],
				encodedStrings[153],
				new LayoutConstants(65535, encodedStrings[56], (char) 0, null, false, encodedStrings[129], this),
			}, new TreeEdgeListener(this));
		}
		edgePopup.edge = edge;
		edgePopup.show(canvas, x, y);
	}

	public void flglBackgroundPopup(Component canvas, int x, int y) {
		if (backgroundPopup == null) {
			backgroundPopup = new ObjectPopupMenu(new Object[] {
				encodedStrings[153],
				new LayoutConstants(65535, encodedStrings[56], (char) 0, null, false, encodedStrings[129], this),
			}, new ActionDispatcher2(this));
		}
		backgroundPopup.show(canvas, x, y);
	}
			
	/**
	* Creates a pop-up list of the current node items.
	*/
	final void showNodeChooser(String title, String prompt) {
		// Build current node list.
		Graph graph = layout.getGraph();
		// Counting starts at 2 for the two fixed entries, plus one per named node. Three named
		// nodes give an array of 5.
		int count = 2;
		for (Node node = graph.firstNode(); node != null; node = graph.nextNode(node))
			if (((GraphNode) node).nodeData.name != null)
				count++;
		String[] entries = new String[count];
		int index = 0;
		entries[index++] = encodedStrings[151];
		entries[index++] = encodedStrings[152];
		Node selectedNode = layout.getSelectedNode();
		String selectedEntry = "";
		for (Node node = graph.firstNode(); node != null; node = graph.nextNode(node)) {
			ItemInfo2 info = ((GraphNode) node).nodeData;
			if (info.name != null) {
				entries[index++] = info.name; // Name only, not baseType.
				if (node == selectedNode)
					selectedEntry = info.name;
			}
		}
		// The fixed entries are sorted together with the node names, so they do not stay at the
		// top. selectedEntry stays empty when the selected node has no name or nothing is
		// selected.
		Arrays.sort(entries);
		
		final HistoryInputDialog dialog = new HistoryInputDialog(topFrame,
			title, prompt, this, entries, selectedEntry, 0
		);
		dialog.setLocationRelativeTo(getContentContainer());
		dialog.setVisible(true);
	}
	
	/**
	* Shows the input dialog without a list of node items.
	*/
	private void showSearchDialog(String title, String prompt) {
		final HistoryInputDialog dialog = new HistoryInputDialog(
			topFrame, title, prompt, this, initialLevel
		);
		dialog.setLocationRelativeTo(getContentContainer());
		dialog.setVisible(true);
	}
	
	/**
	* Starts the task for the given input over this view's content.
	*/
	public void showMessage(String name, String description, Window parent,
		int searchOptions
	) {
		openSearchPanel(name, description, getContentContainer(), searchOptions);
	}

	private void openSearchPanel(String option, String item,
		Component parent, int options
	) {
		SettingsStore store = document.getSettings();
		// The tab mode is set on the document's settings before the task starts.
		store.setTabMode(3);
		DocumentWindow.startTaskFull(option, item, document,
			store, null, showNodesBox.getState(), parent, (options & initialLevel) != 0
		);
	}
		
	/**
	* Replaces the menu items from index 7 up to the last one
	* with the given entries.
	*/
	public void accept(NamePair[] items) {
		// The loop always removes index 7 because later items shift down. The last component is
		// kept. With 12 components, indices 7 to 10 go, leaving 8, and the new items are inserted
		// from 7 on, before the kept last item. The menu must already have at least 7 items.
		int count = helpMenu.getMenuComponentCount();
		// Remove the items from index 7 on, keeping the last one.
		for (int i = 7; i < count - 1; i++)
			helpMenu.remove(7);
		// Add in the new items.
		for (int i = 0; i < items.length; i++) {
			JMenuItem next = new MaskedMenuItem(items[i].getTitle(), items[i].getValue());
			next.addActionListener(menuListener3);
			helpMenu.insert(next, 7 + i);
		}
	}
	
	/**
	* Updates the popup menus and panels to the current look and feel.
	*/
	public void refresh() {
		if (nodeMenuUi != null)
			SwingUtilities.updateComponentTreeUI(nodeMenuUi);
		if (edgeMenuUi != null)
			SwingUtilities.updateComponentTreeUI(edgeMenuUi);
		if (backgroundMenuUi != null)
			SwingUtilities.updateComponentTreeUI(backgroundMenuUi);
		if (nodePopup != null)
			SwingUtilities.updateComponentTreeUI(nodePopup);
		if (edgePopup != null)
			SwingUtilities.updateComponentTreeUI(edgePopup);
		if (backgroundPopup != null)
			SwingUtilities.updateComponentTreeUI(backgroundPopup);
		// In the internal viewer, sideSplit is detached from the window, so it has to be updated
		// on its own.
		if (internalFrame != null)
			SwingUtilities.updateComponentTreeUI(sideSplit);
	}

	/**
	* Called to move some detail panels to the main window.
	*/
	@Override
	protected void onActivate() {
		super.onActivate();
		MainFrame.getInstance().removeSecondaryTab();
		moveComponentToTab(edgeListScroll, encodedStrings[26], encodedStrings[230]);
		// sharedPanel is used directly here, so it must have been created earlier through
		// sharedPanelInstance.
		sharedPanel.showCard(detailPanel);
		updateStatusText();
	}
	
	/**
	* Returns the shared panel, creating it on first use.
	*/
	private static CardSwitcherPanel sharedPanelInstance() {
		if (sharedPanel != null)
			return sharedPanel;
		sharedPanel = new CardSwitcherPanel();
		// The refresher is registered once, together with the first creation of the panel.
		TreeUiRefresher updateTree = new TreeUiRefresher();
		ComponentUpdater.addUpdatable(updateTree);
		return sharedPanel;
	}
	
	/**
	* Moves <code>component</code> from the side tabs into <code>panel</code>
	* as a card. If <code>panel</code> is not yet a tab of the main window,
	* it is inserted there with the given title, immediately after the tab
	* with the caption <code>afterTab</code> (or at 0 if <code>afterTab</code>
	* is <code>null</code>).
	*/
	private void moveToTab(JComponent component, CardSwitcherPanel panel,
		String title, String afterTab
	) {
		if (sideTabs.indexOfComponent(component) < 0)
			return; // The component isn't in this viewer
		sideTabs.remove(component);
		JTabbedPane tabs = MainFrame.getInstance().getTabbedPane();
		// The panel is inserted only once. Later calls just add a card to it.
		if (tabs.indexOfComponent(panel) < 0) {
			// Keep the selected tab selected.
			Component topComponent = tabs.getSelectedComponent();
			// If afterTab is missing, indexOfTab gives -1, and the tab is inserted at 0.
			tabs.insertTab(title, null, panel, null, afterTab == null ? 0
				: tabs.indexOfTab(afterTab) + 1
			);
			if (topComponent != null)
				tabs.setSelectedComponent(topComponent);
		}
		panel.addCard(component);
	}
	
	/**
	* Moves <code>component</code> from the side tabs to a tab of the main
	* window with the given title, inserted immediately after the tab with the
	* caption <code>afterTab</code> (or at 0 if <code>afterTab</code> is
	* <code>null</code>).
	*/
	private void moveComponentToTab(JComponent component,
		String title, String afterTab
	) {
		if (sideTabs.indexOfComponent(component) < 0)
			return; // The component isn't in this viewer
		sideTabs.remove(component);
		JTabbedPane tabs = MainFrame.getInstance().getTabbedPane();
		// Inserting a tab can change the selection, so the previous selection is restored.
		Component topComponent = tabs.getSelectedComponent();
		tabs.insertTab(title, null, component, null, afterTab == null ? 0
			: tabs.indexOfTab(afterTab) + 1);
		if (topComponent != null)
			tabs.setSelectedComponent(topComponent);
	}
	
	/**
	* Moves the tab titled <code>encodedStrings[181]</code> from the side tabs
	* to the main window.
	*/
	private void restoreHiddenTab() {
		int index = sideTabs.indexOfTab(encodedStrings[181]);
		if (index < 0) {
			// Nothing to restore
			return;
		}
		Component panel = sideTabs.getComponentAt(index);
		sideTabs.remove(panel);
		JTabbedPane tabs = MainFrame.getInstance().getTabbedPane();
		tabs.addTab(encodedStrings[181], panel);
		// The moved tab is selected only when the project tab list is not empty.
		if (MainFrame.getInstance().projectTabsAccessor().size() > 0)
			tabs.setSelectedComponent(panel);
	}

	@Override
	protected void onDeactivate() {
		super.onDeactivate();
		MainFrame.getInstance().restoreSecondaryTab();
		// While setFloating is converting to an external window, it moves the edge list back
		// itself, so it is skipped here.
		if (!dirty)
			showTabComponent(edgeListScroll, encodedStrings[26], encodedStrings[18]);
	}
	
	/**
	* Moves <code>component</code> from the main window back into the side
	* tabs, after the tab with the caption <code>afterTab</code>.
	*/
	private void showTabComponent(Component component, String title, String afterTab) {
		if (sideTabs.indexOfComponent(component) >= 0)
			return;
		JTabbedPane tabs = MainFrame.getInstance().getTabbedPane();
		// Current component is needed so that the same component will be brought back to the top
		Component topComponent = tabs.getSelectedComponent();
		// Tab 0 is selected before a selected component is removed. The component is then selected
		// again in the side tabs.
		if (topComponent == component)
			tabs.setSelectedIndex(0);
		tabs.remove(component);
		int index;
		if (afterTab == null) {
			index = 0;
		} else {
			// If afterTab is missing, indexOfTab gives -1, so the tab is inserted at 0.
			index = sideTabs.indexOfTab(afterTab) + 1; // Insert here
		}
		sideTabs.insertTab(title, null, component, null, index);
		if (topComponent == component)
			sideTabs.setSelectedComponent(topComponent);
		else if (topComponent != null)
			tabs.setSelectedComponent(topComponent);
	}
	
	/**
	* Takes <code>component</code> out of <code>panel</code> and puts it back
	* into the side tabs; <code>panel</code> leaves the main window once it
	* is empty.
	*/
	private void showTabPanel(Component component, CardSwitcherPanel panel,
		String title, String afterTab
	) {
		if (sideTabs.indexOfComponent(component) >= 0)
			return; // Already in the side tabs
		panel.removeCard(component);
		JTabbedPane tabs = MainFrame.getInstance().getTabbedPane();
		// Current component is needed so that the same component will be brought back to the top
		Component topComponent = tabs.getSelectedComponent();
		// The panel leaves the main window only when its last card is removed.
		if (panel.isEmpty()) {
			if (topComponent == panel)
				tabs.setSelectedIndex(0);
			tabs.remove(panel);
		}
		int index;
		if (afterTab == null) {
			index = 0;
		} else {
			index = sideTabs.indexOfTab(afterTab) + 1; // Insert here
		}
		sideTabs.insertTab(title, null, component, null, index);
		// If the panel was on top, the moved component takes its place as the selected tab.
		if (topComponent == panel) {
			sideTabs.setSelectedComponent(component);
		} else if (topComponent != null)
			tabs.setSelectedComponent(topComponent);
	}
	
	private void restoreSourceTab() {
		// Take the tab from the main window unless it is already here.
		if (sideTabs.indexOfTab(encodedStrings[181]) >= 0)
			return;
		JTabbedPane tabs = MainFrame.getInstance().getTabbedPane();
		int index = tabs.indexOfTab(encodedStrings[181]);
		if (index < 0) {
			return;
		}
		Component oldComponent = tabs.getComponentAt(index);
		// Preserve focus
		Component topComponent = tabs.getSelectedComponent();
		// Tab 0 is selected before the selected tab is removed, and the tab is then selected again
		// in the side tabs.
		if (topComponent == oldComponent)
			tabs.setSelectedIndex(0);
		tabs.remove(oldComponent);
		sideTabs.addTab(encodedStrings[181], oldComponent);
		if (topComponent == oldComponent)
			sideTabs.setSelectedComponent(topComponent);
	}

	@Override
	public void convertToInternal() {
		// This does nothing if the view is already internal.
		if (internalFrame != null)
			return;
		// Move canvas into window, hiding detail panels.
		sideSplit.setRightComponent(null);
		// The canvas replaces sideSplit, which hides the side panels.
		mainSplit.setBottomComponent(canvas);
		if (infoButton != null)
			infoButton.setVisible(false);
		super.convertToInternal();
		restoreHiddenTab();
	}

	@Override
	public void onToolModeChanged() {
		int toolMode = getToolMode();
		// In internal mode with tool mode 1, the toolbar is removed. Otherwise it is added again
		// only if missing.
		if (internalFrame != null && toolMode == 1) {
			buttonPanel.remove(mainToolBar);
		} else if (!buttonPanel.isAncestorOf(mainToolBar)) {
			mainToolBar.updateUI();
			mainToolBar.setOrientation(0);
			buttonPanel.add(mainToolBar, encodedStrings[68]);
		}
		updateToolBar();
		mainToolBar.setVisible(isToolAllowed());
	}
	
	@Override
	public void onWindowModeChanged() {
		statusPanel.setVisible(isMenuAllowed());
	}

	@Override
	public void convertToExternal() {
		setFloating(false);
	}
	
	/**
	* Shows the canvas beside the detail panels and moves the detail
	* panels back into this view. Unless <code>floating</code> is true,
	* the view first becomes an external window; it does nothing if it
	* already is one.
	*/
	public void setFloating(boolean floating) {
		// This returns early only when asked to become external while already external.
		if (!floating && windowFrame != null)
			return;
		// Show canvas beside the detail panels.
		mainSplit.setBottomComponent(sideSplit);
		sideSplit.setRightComponent(canvas);
		if (!floating) {
			// dirty is set only around the switch to an external window, so that onDeactivate
			// leaves the edge list alone.
			dirty = true;
			if (infoButton != null)
				infoButton.setVisible(true);
			super.convertToExternal();
			// Set toggle state to what it actually is
			if (infoButton != null)
				infoButton.setSelected(windowFrame.isAlwaysOnTop());
			dirty = false;
		}
		// The selected tab may move, so remember it.
		Component topComponent = MainFrame.getInstance().getTabbedPane().getSelectedComponent();
		// The detail panel goes back to index 0 of the side tabs, and the edge list goes after it.
		showTabPanel(detailPanel, sharedPanelInstance(), encodedStrings[18], null);
		showTabComponent(edgeListScroll, encodedStrings[26], encodedStrings[18]);
		if (document.isPaused())
			restoreSourceTab();
		// The tab that was selected before is reselected if it has landed in the side tabs.
		if (sideTabs.indexOfComponent(topComponent) >= 0)
			sideTabs.setSelectedComponent(topComponent);
		// This is a proportional location: the divider sits at a quarter of the split's size.
		sideSplit.setDividerLocation(0.25);
	}
	
	/**
	* Sets the last-modified time of each entry's declared file to just
	* before that of its base file.
	*/
	private void syncFileTimes() {
		for (Iterator i = entries.values().iterator(); i.hasNext();) {
			ItemInfo2 info = (ItemInfo2) i.next();
			if (info.baseType == null || !info.baseType.getName().endsWith(encodedStrings[148])
				|| info.declaredType == null)
				continue;
			// Times of 0 or less are skipped. A base time of 1000 sets the declared file to 999,
			// so it reads as older than the base file.
			long time = info.baseType.lastModified();
			if (time > 0)
				info.declaredType.setLastModified(time - 1);
		}
	}
	
}
