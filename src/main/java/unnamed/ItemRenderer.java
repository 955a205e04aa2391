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

	private ItemRenderer(GraphView graph) {
		super();
		this.graph = graph;
	}

	@Override
	public Component getListCellRendererComponent(JList lst, Object val, int row, boolean isSel, boolean focus) {
		super.getListCellRendererComponent(lst, val, row, isSel, focus);
		MemberNode node = (MemberNode) val;
		MemberSignature sig = node.signature;
		if (MemberSignature._access$1500(sig) == null) {
			if (!getText().equals(" ")) {
				setBackground(graph.memberList.getBackground());
				setForeground(graph.memberList.getForeground());
				setBorder(GraphView.ITEM_BORDER);
			}
			highlighted = false;
			return this;
		}
		Dimension prefSize = getPreferredSize();
		TypeKind kind = TypeKind.OBJECT;
		if (MemberSignature._access$2400(sig)) {
			kind = TypeKind.METHOD;
		} else if (!MemberSignature._access$1500(sig).startsWith("")) {
			kind = TypeKind.PRIMITIVE;
		}
		Color color = Color.green;
		if ((node.status & GraphView.FLAG_MARKED) != 0) {
			if ((node.status & GraphView.FLAG_DIMMED) != 0) {
				color = Color.gray;
			} else {
				color = Color.orange;
			}
		}
		boolean inaccessible = (node.status & GraphView.FLAG_INACCESSIBLE) != 0;
		EnumSet<IconFlag> flags = EnumSet.noneOf(IconFlag.class);
		if (inaccessible) {
			flags.add(IconFlag.INACCESSIBLE);
		}
		setIcon(FileIcon.createIcon(kind, prefSize.height - 2, color, flags));
		int visibility = MemberSignature._access$2500(sig);
		Font font = getFont();
		if (font != null) {
			int style = font.getStyle();
			if (visibility <= 0 || (visibility & 1024) == 0) {
				setFont(font.deriveFont(style & (~Font.ITALIC)));
			} else {
				setFont(font.deriveFont(style | Font.ITALIC));
			}
		}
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
		if (getText().equals(" ")) {
			return new Dimension(dim.width, (dim.height + 1) / 3);
		}
		return dim;
	}

	ItemRenderer(GraphView graph, ChangeContext context) {
		this(graph);
	}
}
