/*
 * Renders MemberNode entries of a GraphView's node list. The icon is chosen by member kind and
 * coloured by bits in the node's position, bits of the signature's modifiers choose an italic font
 * and an underline, and a cell whose text is a single space becomes a short separator row. The
 * highlighted field carries the underline decision from getListCellRendererComponent to
 * paintComponent. It therefore holds true only for the row configured most recently.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.util.EnumSet;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class ItemRenderer extends DefaultListCellRenderer {
	private boolean highlighted;
	final GraphView graph;

	ItemRenderer(GraphView graph) {
		super();
		this.graph = graph;
	}

	@Override
	public Component getListCellRendererComponent(JList lst, Object val, int row, boolean isSel, boolean focus) {
		super.getListCellRendererComponent(lst, val, row, isSel, focus);
		MemberNode node = (MemberNode) val;
		MemberSignature sig = node.node;
		// Rows with no descriptor get no icon or font changes here. Unless they are the
		// single-space separator, they take the list's own colours and the etched border.
		if (sig.descriptor == null) {
			if (!getText().equals(" ")) {
				setBackground(graph.nodeList.getBackground());
				setForeground(graph.nodeList.getForeground());
				setBorder(GraphView.etchedBorder);
			}
			highlighted = false;
			return this;
		}
		Dimension prefSize = getPreferredSize();
		TypeKind kind = TypeKind.OBJECT;
		if (sig.method) {
			kind = TypeKind.METHOD;
		} else if (!sig.descriptor.startsWith("")) {
			kind = TypeKind.PRIMITIVE;
		}
		// Green is the default. When the baseScore bit is set, gray is used if midFlag is also
		// set, and orange otherwise. The icon is made 2 pixels shorter than the preferred row
		// height so it fits.
		Color color = Color.green;
		if ((node.position & GraphView.baseScore) != 0) {
			if ((node.position & GraphView.midFlag) != 0) {
				color = Color.gray;
			} else {
				color = Color.orange;
			}
		}
		boolean inaccessible = (node.position & GraphView.extraScore) != 0;
		EnumSet<IconFlag> flags = EnumSet.noneOf(IconFlag.class);
		if (inaccessible) {
			flags.add(IconFlag.INACCESSIBLE);
		}
		setIcon(FileIcon.forKind(kind, prefSize.height - 2, color, flags));
		int visibility = sig.modifiers;
		Font font = getFont();
		if (font != null) {
			int style = font.getStyle();
			// Only a positive modifiers value with the 1024 bit set gives italic. Any other value
			// clears the italic bit and keeps the rest of the style.
			if (visibility <= 0 || (visibility & 1024) == 0) {
				setFont(font.deriveFont(style & (~Font.ITALIC)));
			} else {
				setFont(font.deriveFont(style | Font.ITALIC));
			}
		}
		// The value -1 has every bit set, so it is excluded here; otherwise it would always pass
		// the bit-8 test.
		highlighted = (visibility != -1) && ((visibility & 8) != 0);
		return this;
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (highlighted) {
			LabelPainter.drawUnderline(g, this);
		}
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension dim = super.getPreferredSize();
		// Separator rows get a third of the normal height, rounded up: a 16-pixel row becomes 5.
		if (getText().equals(" ")) {
			return new Dimension(dim.width, (dim.height + 1) / 3);
		}
		return dim;
	}
}
