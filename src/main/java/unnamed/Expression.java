/*
 * A JTree that sits in a JTable cell, with one root node, single selection, and row heights taken
 * from its renderer. After every tree change, syncTableRowHeight sizes the tree to its preferred
 * size. It then sets the height of the table row that TreeTableModel.indexOfNode gives for this
 * tree. A cell editor is installed only when the Activatable has a target.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * 功能：表格单元中的树
 */

public class Expression extends TreeBase {
	Activatable source;
	JTable table;

	/**
	 * Prefixes used by toString, built when the class loads by toCharsXor and xorDecode.
	 */
	private static String[] strings = new String[]{
		xorDecode(toCharsXor(""))
		, xorDecode(toCharsXor(""))
	};

	public Expression(TreeCellRenderer treeCellRenderer, JTable jTable, Activatable activatable) { 
		this(treeCellRenderer, jTable, activatable, true); 
	}

	public Expression(TreeCellRenderer treeCellRenderer, JTable jTable, Activatable activatable, boolean flag) {
		super(new RootTreeModel(new DefaultMutableTreeNode(), true));
		source = activatable;
		table = jTable;
		DefaultMutableTreeNode rootTreeNode = (DefaultMutableTreeNode) ((DefaultTreeModel) getModel()).getRoot();
		
		// A row height of zero or less makes JTree ask the renderer for each row's height.
		setRowHeight(0);
		setEditable(true);
		setCellRenderer(treeCellRenderer);
		setScrollsOnExpand(false);
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		setShowsRootHandles(true);
		addTreeExpansionListener(new TreeExpansionHandler(this));

		// With no target, no cell editor is set, even though the tree is marked editable.
		ViewerHandler viewDefaultSourceEditor = source.getTarget();
		if (viewDefaultSourceEditor != null) {
			setCellEditor(viewDefaultSourceEditor.createEditor(this));
		}
		addTreeSelectionListener(new TreeSelectionScroller(this));
	}

	/**
	 * Widens JTree's protected setExpandedState to public, so expandPath(TreePath, boolean) and
	 * outside callers can expand or collapse a path directly.
	 */
	public void setExpandedState(TreePath treePath, boolean expanded) {
		super.setExpandedState(treePath, expanded);
	}

	// Intentionally does nothing so the tree never scrolls itself.
	public void scrollRectToVisible(Rectangle rectangle) {
	}
	
	public void treeDidChange() {
		super.treeDidChange();
		syncTableRowHeight();
	}

	public void syncTableRowHeight() {
		Dimension dimension = getPreferredSize();
		// The tree has no layout manager in the cell, so it resizes itself. This happens even when
		// there is no table.
		if (!dimension.equals(getSize())) {
			setSize(dimension);
		}
		if (table == null) {
			return;
		}
		TableModel tableModel = table.getModel();
		if (!(tableModel instanceof TreeTableModel)) {
			return;
		}
		
		// A negative index means the model has no row for this tree, so the table is left alone.
		int i = ((TreeTableModel) tableModel).indexOfNode(this);
		if (i < 0) {
			return;
		}
		
		// For example, a preferred height of 48 and a row margin of 1 give a row height of 49. A
		// height of 0 leaves the row as it is.
		int rowHeight = dimension.height + table.getRowMargin();
		if (table.getRowHeight(i) != rowHeight && dimension.height > 0) {
			table.setRowHeight(i, rowHeight);
		}
		// The table is laid out after every call that reaches this point, even when the height was
		// already correct.
		table.doLayout();
	}

	public String toString() {
		DefaultMutableTreeNode rootTreeNode = (DefaultMutableTreeNode) ((DefaultTreeModel) getModel()).getRoot();
		if (rootTreeNode == null) {
			return "";
		}
		
		Object s;
		// A root with no user object gives strings[1]; otherwise the result is strings[0] followed
		// by the object's text.
		if ((s = rootTreeNode.getUserObject()) == null) {
			return strings[1];
		}
		return strings[0] + s.toString();
	}


	public void updateUI() {
		super.updateUI();
		// Set again because the UI may change the row height when it is installed.
		setRowHeight(0);
	}

	public void expandPath(TreePath treePath, boolean b){ 
		setExpandedState(treePath, b); 
	}

	/**
	 * Changes the text only when it is a single character, which is XORed with 18.
	 */
	private static char[] toCharsXor(String s){
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 18;
		}
		return chars;
	}

	/**
	 * XORs each char in place with a key that cycles through five values by index mod 5, and
	 * interns the result.
	 */
	private static String xorDecode(char[] chars){
		int index = 0;
		for (int length=chars.length ; length>index ; index++) {
			char[] buffer = chars;
			int pos = index;
			char ch = buffer[pos];
			char key;
			switch(index%5) {
				case 0 :
					key = 87;
					break;
				case 1 :
					key = 123;
					break;
				case 2 :
					key = 123;
					break;
				case 3 :
					key = 112;
					break;
				default :
					key = 18;
			} 
			buffer[pos] = (char)(ch ^ key);
		} 
		return new String(chars).intern();
	}
}
