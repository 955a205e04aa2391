/*
 * Sets up a tree label for graph files, item wrappers and projects, choosing text and an icon
 * sized to the label. configure records whether the row matches the frame's selected graph, and
 * paintComponent reads that flag to underline the row, so configure must run before each paint.
 */
package unnamed;

import java.awt.Graphics;

/**
 * This paints your basic project or graph entry.
 */
class ProjectCellRenderer extends TreeNodeRenderer {
	private boolean selected;

	final MainFrame context;

	private static String separator = decode(toChars(""));
	
	ProjectCellRenderer(MainFrame context) {
		super();
		this.context = context;
	}
	
	/**
	 * Set the value of this JLabel.
	 */
	@Override
	public void configure(Object value, boolean isColored, boolean wantFocus, boolean dontMatter) {

		// Icons are 2 pixels smaller than the label's preferred height, e.g. 20 gives 18.
		int sz = getPreferredSize().height;

		if (isColored) {
			// Any other value leaves the previous text, icon and selected flag in place.
			if (value instanceof PathFile) {
				PathFile graphInfo = (PathFile) value;

				String name = graphInfo.getBaseName();
				
				// The directory is appended after the separator only when it is nonempty.
				if (graphInfo.getDirectoryPath().length() > 0) {
					name = name + ProjectCellRenderer.separator + graphInfo.getDirectoryPath();
				}
				
				// Matched with equals here, but the ItemWrapper branch below matches by identity.
				selected = graphInfo.equals(context.selectedGraph());

				setText(name);
				setIcon(FileIcon.forFile(graphInfo, sz - 2));
			} else if (value instanceof ItemWrapper) {
				ItemWrapper managedFile = (ItemWrapper) value;
				
				selected = managedFile.item == context.selectedGraph();

				setText(value.toString());
				setIcon(FileIcon.forKind(TypeKind.UML, sz - 2, 0));
			}
		} else {
			// Project rows are never underlined, and their text is not set here; the value must be
			// a Project or the cast throws.
			selected = false;
			
			if ((Project) value == context.getActiveProject()) {
				setIcon(FileIcon.forKind(TypeKind.ACTIVE_PROJECT, sz - 2, 0));
			} else {
				setIcon(FileIcon.forKind(TypeKind.PROJECT, sz - 2, 0));				
			}
		}
	}

	/**
	 * This highlights the selected item.
	 */
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		if (selected) {
			LabelPainter.drawUnderline(g, this, true);
		}
	}

	/**
	 * A one-character string has its character flipped before decoding.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x2a;
		}
		return chars;
	}

	/** Decodes the separator string. */
	private static String decode(char[] chars) {
		// XORs with a key that cycles every five positions, then interns the result.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 27;
				break;
			case 1:
				key = 11;
				break;
			case 2:
				key = 67;
				break;
			case 3:
				key = 7;
				break;
			default:
				key = 42;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
