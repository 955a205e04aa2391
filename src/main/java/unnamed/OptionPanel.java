/*
 * Debug viewer panel with a control strip above a scrollable value tree; the strip holds a
 * condition filter combo, an expand check box and a type combo. The ViewerHandler taken from
 * MainFrame's projectTabsAccessor supplies the type entries, cell editor, root value, subtype
 * conditions and tree updates, and the methods that fetch it return early when it is null.
 * setValue stores the fetched value as the tree root. updateContext then rebuilds the condition
 * list only when the root type or context class changed, shows the filter and type controls only
 * for object types, and calls applyFilter to push the current selections to the handler.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import solsavo.Viewer;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;

public class OptionPanel extends DebugViewer {

    private JComponent rootPanel;
    private Expression valueTree;
    private GBLPanel filterPanel;
    private GBLPanel valuePanel;
    private JCheckBox expandCheck;
    private JComboBox filterCombo;
    JComboBox typeCombo;
    /**
     * Static, so a non-negative value selects the same type entry in each new instance; it must be
     * below the number of entries, because JComboBox rejects larger indexes.
     */
    static int savedTypeIndex = -1;
    private ViewerInitData initData;
    /**
     * True only while updateFilterItems rebuilds filterCombo.
     */
    boolean updatingFilter;
    /**
     * Compared in updateContext so the condition list is rebuilt only when the type or the context
     * class changes.
     */
    private Type lastType;
    private Type lastContextClass;
    private static String[] labels = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))};

    public OptionPanel(Viewer viewer, ViewerInitData initData) {
        super(viewer);
        this.initData = initData;
        this.rootPanel = new JPanel(false);
        this.rootPanel.setLayout(new BorderLayout());
        GBLPanel controlPanel = new GBLPanel();
        typeCombo = new NoWidthComponent();
        EditorCallback editorCallback = MainFrame.getInstance().projectTabsAccessor();
        ViewerHandler handler = editorCallback.getTarget();
        if (handler != null) {
            List entries = handler.getEntries();
            for (int i = 0; i < entries.size(); i++)
                typeCombo.addItem(entries.get(i));
        }
        // The saved selection is applied before the listener is added, so restoring it fires no
        // ComboSelectionListener2.
        if (savedTypeIndex >= 0)
            typeCombo.setSelectedIndex(savedTypeIndex);
        typeCombo.addItemListener(new ComboSelectionListener2(this));
        filterCombo = new NoWidthComponent();
        filterCombo.setMaximumRowCount(15);
        filterCombo.addItemListener(new SelectionToggleListener(this));
        this.filterPanel = new GBLPanel();
        this.filterPanel.addLabel(labels[4], 640);
        this.filterPanel.add(filterCombo, 922);
        controlPanel.add(this.filterPanel, 1411);
        expandCheck = new JCheckBox(labels[1]);
        expandCheck.setSelected(true);
        expandCheck.addChangeListener(new ChangeRefresher(this));
        this.valuePanel = new GBLPanel();
        this.valuePanel.add(expandCheck, 128);
        this.valuePanel.addLabel(labels[3], 0);
        this.valuePanel.add(typeCombo, 410);
        controlPanel.add(this.valuePanel, 1410);
        // labels[0] and labels[2] serve as the BorderLayout constraints for the control strip and
        // for the tree.
        this.rootPanel.add(controlPanel, labels[0]);
        this.valueTree = new Expression(EditorCallback.getSharedRenderer(), null, MainFrame.getInstance().projectTabsAccessor(), true);
        this.valueTree.setPrimaryScope(initData.getScope());
        if (handler != null)
            this.valueTree.setCellEditor(handler.createEditor(this.valueTree));
        this.valueTree.addMouseListener(editorCallback.getTreeMouseListener());
        // The root row starts collapsed.
        this.valueTree.collapseRow(0);
        this.rootPanel.add(new JScrollPane(this.valueTree), labels[2]);
    }

    public JComponent getComponent() {
        return this.rootPanel;
    }

    private ViewerHandler getFormatter() {
        return MainFrame.getInstance().projectTabsAccessor().getTarget();
    }

    public void setValue(Value value, String text, String extraText, boolean flag) {
        ViewerHandler formatter = getFormatter();
        if (formatter == null)
            return;
        // Only value and text are used; the handler's result replaces the root node's user object.
        getRootNode().setUserObject(formatter.fetchValue(value, text));
    }

    private void updateFilterItems(List conditions) {
        Condition previous = (Condition) this.filterCombo.getSelectedItem();
        int previousIndex = -1;
        this.updatingFilter = true;
        this.filterCombo.removeAllItems();
        int defaultIndex = 0;
        for (int i = 0; i < conditions.size(); ++i) {
            Condition condition = (Condition) conditions.get(i);
            // defaultIndex ends as the last condition whose check passes, or 0 if none passes.
            // Example: with conditions A, B, C where B and C pass and the old selection was A, A
            // at index 0 is kept; if the old selection is gone, C at index 2 is chosen.
            if (condition.check())
                defaultIndex = i;
            if (previous != null && previous.equals(condition))
                previousIndex = i;
            this.filterCombo.addItem(condition);
        }
        // Keep the previous selection if it is still offered, else select the default condition.
        if (previousIndex >= 0) {
            this.filterCombo.setSelectedIndex(previousIndex);
        } else if (conditions.size() > 0) {
            this.filterCombo.setSelectedIndex(defaultIndex);
        }
        this.updatingFilter = false;
    }

    private DefaultMutableTreeNode getRootNode() {
        return (DefaultMutableTreeNode) ((DefaultTreeModel) this.valueTree.getModel()).getRoot();
    }

    @Override
    public void updateContext(DebugContext context) {
        ViewerHandler formatter = getFormatter();
        if (formatter == null)
            return;
        // The root's user object is turned back into a Value, with empty text.
        Value rootValue = formatter.fetchValue(getRootNode().getUserObject(), "");
        Type type = rootValue.getType(context);
        Type contextClass = context.getContextClass();
        // The context-class check also handles null, so a context class that appears, disappears
        // or changes triggers a rebuild as well.
        if (!type.equals(this.lastType) || ((contextClass == null) != (this.lastContextClass == null)) || (contextClass != null && !contextClass.equals(this.lastContextClass))) {
            this.updateFilterItems(formatter.findSubtypes(type, contextClass));
            this.lastType = type;
            this.lastContextClass = contextClass;
        }
        this.updateObjectVisibility(type, context);
        this.applyFilter();
    }

    final void applyFilter() {
        ViewerHandler formatter = getFormatter();
        if (formatter == null)
            return;
        Condition condition = (Condition) this.filterCombo.getSelectedItem();
        // The tree receives the inverted state of the expand check box; the type combo's items
        // must be Strings for this cast to succeed.
        formatter.updateTree(this.valueTree, !this.expandCheck.isSelected(), (String) this.typeCombo.getSelectedItem(), condition);
    }

    private void updateObjectVisibility(Type type, DebugContext context) {
        boolean isObject = type.isObject();
        this.filterPanel.setVisible(isObject);
        this.valuePanel.setVisible(isObject);
    }

    @Override
    public void reset() {
        // The tree is only disabled and repainted; its contents stay until the next setValue.
        this.valueTree.setEnabled(false);
        this.valueTree.repaint();
    }

    private static char[] toXorChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x36;
        return chars;
    }

    /**
     * Builds a string by XORing each character with a key that repeats every five positions,
     * changing the array in place, then interns the result; toXorChars first XORs a one-character
     * input with a single extra constant.
     */
    private static String decodeString(char[] encoded) {
        int length = encoded.length;
        char[] result = encoded;
        for (int i = 0; length > i; i += 1) {
            char[] target = result;
            int pos = i;
            char c = target[pos];
            int key;
            switch (i % 5) {
                case 0: key = 110;break;
                case 1: key = 71;break;
                case 2: key = 50;break;
                case 3: key = 111;break;
                default: key = 54;
            }
            target[pos] = (char)(c ^ key);
        }
        return new String(result).intern();
    }
}
