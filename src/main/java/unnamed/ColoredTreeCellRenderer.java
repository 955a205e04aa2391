/*
 * Renders tree cells whose values are TypeStyle objects. configure sets the icon, text and
 * foreground for each cell and records whether the cell is static. paintComponent runs after
 * configure for the same cell and draws an underline when that flag is set. updateUI recomputes
 * the normal and selected foreground colors from the current look-and-feel colors, so they follow
 * theme changes.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.util.EnumSet;

public class ColoredTreeCellRenderer extends TreeNodeRenderer {
    private Color normalColor;
    private Color selectedColor;

    private boolean isStatic;

    @Override
    public void configure(Object value, boolean leaf, boolean expanded, boolean sel) {
    	
        // A null value clears both text and icon. For non-leaf rows it also clears the open and
        // closed icons, so no icon from an earlier cell remains.
        if(value == null) {
            setText("");
            setIcon(null);
            if(!leaf) {
                setOpenIcon(null);
                setClosedIcon(null);
            }
        }
        else {
        	TypeStyle inf = (TypeStyle)value;

        	EnumSet flags = inf.getFlags();
           
            FileIcon _icon = null;
            
            // Error entries get a null icon. Every other entry gets a kind-specific icon two
            // pixels shorter than the row height, tinted with the entry's color and marked with
            // its icon flags.
            if(!flags.contains(FieldFlag.IS_ERROR)) {
            	_icon = FileIcon.forKind(inf.getKind(), rowHeight - 2, inf.getColor(), FieldFlag.getIconFlags(flags));
                // Only changed entries are recolored here. The selection state picks between the
                // two colors that updateUI computed.
                if(flags.contains(FieldFlag.CHANGED)) {
                    if(sel) {
                        setForeground(selectedColor);
                    }
                    else {
                        setForeground(normalColor);
                    }
                }
            }
            
            setIcon(_icon);

            // Non-leaf nodes use the same icon whether they are expanded or collapsed.
            if(!leaf) {
                setOpenIcon(_icon);
                setClosedIcon(_icon);
            }
            
            setDisabledIcon(_icon);

            setText(value.toString());

            // Kept in a field because paintComponent has no access to the value and must use the
            // flag from the last configure call.
            isStatic = flags.contains(FieldFlag.STATIC);
        }
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if(isStatic) {
        	LabelPainter.drawUnderline(g, this);
        }
    }

    @Override
    public void updateUI() {
        super.updateUI();

        // Each color needs both its text and background colors from the look and feel. If either
        // is null, plain red is used instead.
        if(textNonSelectionColor != null && backgroundNonSelectionColor != null) {
            normalColor =
                ColorUtil.blend(textNonSelectionColor,
                        backgroundNonSelectionColor,
                        Color.red, Color.blue);
        }
        else {
            normalColor = Color.red;
        }

        if(textSelectionColor != null && backgroundSelectionColor != null) {
            selectedColor =
                ColorUtil.blend(textSelectionColor,
                        backgroundSelectionColor,
                        Color.red, Color.blue);
        }
        else {
            selectedColor = Color.red;
        }
    }
}
