/*
 * Popup menu built from two item arrays that share one listener: the superclass adds the selected
 * items, then LayoutConstants.addItems appends the extra items with false as its flag. The public
 * fields carry extra data with the menu and are not set here.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.util.List;

class TypedItem extends ObjectPopupMenu {
    public MemberSignature owner;
    public List items;
    public int sortIndex;
    public String caption;
    public String description;
    public String helpText;
    public String extraText;

    public TypedItem(Object[] selectedItems, Object[] extraItems, ActionListener listener) {
        super(selectedItems, listener);

        LayoutConstants.addItems(this, extraItems, listener, false);
    }
}
