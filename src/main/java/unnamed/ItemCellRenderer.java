/*
 * Draws ItemRecord rows with an icon colored by the item's child at the level chosen in the
 * window's filterCombo, flagged when the window excludes the item or it is not selectable there.
 * Required items are italic, hidden ones underlined, and rows whose text is one space shrink to a
 * third of their height.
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

class ItemCellRenderer extends DefaultListCellRenderer
{

	final ItemEditorWindow editorWindow;

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus)
	{
		super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
		if(!(value instanceof ItemRecord))
			return this;
		ItemRecord item = (ItemRecord)value;
		ComboItem levelEntry = (ComboItem)editorWindow.filterCombo.getSelectedItem();
		Color color = item.getChildAt(levelEntry.value).getDisplayColor();
		Dimension size = getPreferredSize();
		EnumSet flags = EnumSet.noneOf(IconFlag.class);
		if(editorWindow.isExcluded(item))
			flags.add(IconFlag.INACCESSIBLE);
		if(!item.isSelectableAt(levelEntry.value))
			flags.add(IconFlag.MASKED);
		// Icon height follows the row: preferred height 17 gives 15, or (17+1)/3-2 = 4 for a
		// spacer row.
		setIcon(FileIcon.forKind(TypeKind.METHOD, size.height - 2, color, flags));
		Font f = getFont();
		if(f != null)
		{
			// Bit 2 is Font.ITALIC; 0xfffd clears only that bit, so bold survives.
			int style = f.getStyle();
			if(item.isRequired())
				setFont(f.deriveFont(style | 2));
			else
				setFont(f.deriveFont(style & 0xfffd));
		}
		// Read by paintComponent, which underlines after the normal label painting.
		highlighted = item.isHidden();
		return this;
	}

	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if(highlighted)
			LabelPainter.drawUnderline(g, this);
	}

	public Dimension getPreferredSize()
	{
		Dimension inherent = super.getPreferredSize();
		if(getText().equals(" "))
			return new Dimension(inherent.width, (inherent.height + 1) / 3);
		else
			return inherent;
	}

	private ItemCellRenderer(ItemEditorWindow eW)
	{
		this.editorWindow = eW;
	}

	ItemCellRenderer(ItemEditorWindow window, Object marker)
	{
		this(window);
	}

    private boolean highlighted;

}
