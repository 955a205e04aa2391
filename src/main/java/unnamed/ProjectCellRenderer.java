package unnamed;

import java.awt.Graphics;

/**
 * This paints your basic project or graph entry.
 */
class ProjectCellRenderer extends IconLabelRenderer {
	private boolean selected;

	final MainFrame context;

	private static String separator = decode(toChars(""));
	
	private ProjectCellRenderer(MainFrame context) {
		super();
		this.context = context;
	}
	
	/**
	 * Set the value of this JLabel.
	 */
	@Override
	public void setValue(Object value, boolean isColored, boolean wantFocus, boolean dontMatter) {

		int sz = getPreferredSize().height;

		if (isColored) {
			if (value instanceof GraphInfo) {
				GraphInfo graphInfo = (GraphInfo) value;

				String name = graphInfo.getName();
				
				if (graphInfo.getDescription().length() > 0) {
					name = name + ProjectCellRenderer.separator + graphInfo.getDescription();
				}
				
				selected = graphInfo.equals(context.selectedGraph);

				setText(name);
				setIcon(Icons.forGraph(graphInfo, sz - 2));
			} else if (value instanceof ManagedFile) {
				ManagedFile managedFile = (ManagedFile) value;
				
				selected = managedFile.item == context.selectedGraph;

				setText(value.toString());
				setIcon(Icons.get(IconType.UML, sz - 2, 0));
			}
		} else {
			selected = false;
			
			if ((Project) value == context.getActiveProject()) {
				setIcon(Icons.get(IconType.ACTIVE_PROJECT, sz - 2, 0));
			} else {
				setIcon(Icons.get(IconType.PROJECT, sz - 2, 0));				
			}
		}
	}

	/**
	 * This highlights the selected item.
	 */
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		if (selected) {
			Highlight.paint(g, this, true);
		}
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x2a;
		}
		return chars;
	}

	/** Decodes the separator string. */
	private static String decode(char[] chars) {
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
