/*
 * Viewport that takes the tree renderer's non-selection background before each paint, so its empty
 * area uses that color. With no renderer it keeps its own background.
 */
package unnamed;

import java.awt.Graphics;

import javax.swing.JViewport;
import javax.swing.tree.DefaultTreeCellRenderer;

public class TreeViewport extends JViewport {
	private DefaultTreeCellRenderer renderer;

	public TreeViewport(DefaultTreeCellRenderer renderer) {
		this.renderer = renderer;
	}

	public void paintComponent(Graphics g) {
		if (this.renderer != null)
			this.setBackground(this.renderer.getBackgroundNonSelectionColor());
		super.paintComponent(g);
	}
}
