/*
 * Renders tree nodes with their toString text and an icon from FileIcon.forKind, sized two pixels
 * smaller than the row height. Expanded nodes are treated as ValueSource2 and get a THREAD icon,
 * red when isReady and green otherwise. Other non-null nodes get a blue THREAD_GROUP icon.
 */
package unnamed;

import java.awt.Color;

/**
 * 功能：线程节点渲染器
 */

class ThreadCellRenderer extends TreeNodeRenderer {
	final EditorCallback owner;

	private ThreadCellRenderer(EditorCallback threadView) {
		owner = threadView;
	}

	public void configure(Object value, boolean expanded, boolean leaf, boolean sel) {
		if (value == null) {
			setText("");
		} else {
			setText(value.toString());
		}
		
		if (expanded) {
			setIcon(FileIcon.forKind(TypeKind.THREAD, rowHeight - 2, ((ValueSource2) value).isReady() ? Color.red : Color.green));
		} else if (value != null) {
			setIcon(FileIcon.forKind(TypeKind.THREAD_GROUP, rowHeight - 2, Color.blue));
		}
	}

	/**
	 * Package-private constructor that delegates to the private one; the TreeExpandAdapter is not
	 * used.
	 */
	ThreadCellRenderer(EditorCallback owner, TreeExpandAdapter access) {
		this(owner);
	}
}
