/*
 * Editable text combo box that accepts drops on its editor field and, through PointHandler,
 * inserts dropped text at the caret or replaces the whole entry. updateUI keeps the editor field's
 * paste binding pointed at one PasteAction shared by every instance.
 */
package unnamed;

import java.awt.Point;
import java.awt.dnd.DropTarget;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JTextField;
import javax.swing.TransferHandler;

public class ComboPanel extends TextComboBox
    implements PointHandler
{
    public ComboPanel()
    {
        setEditable(true);

        // The DropTarget constructor registers itself on the editor component, so no reference
        // needs keeping.
        new DropTarget(getEditor().getEditorComponent(), new TransferDropTarget(this));
    }

    // ***************************************************** public

    public void placeItem(String text, Point pL)
    {
        // The point is ignored; the text replaces the current selection, or goes in at the caret
        // if nothing is selected.
        JTextField edit = (JTextField)getEditor().getEditorComponent();
        edit.replaceSelection(text);
    }

    public void moveItem(String text, Point pL)
    {
        // Sets both the editor text and the selected item so the two agree.
        getEditor().setItem(text);
        setSelectedItem(text);
    }

    public boolean containsPoint(Point pL)
    {
        // The whole combo is a drop target
        return true;
    }

    // ******************************************************* swing

    public void updateUI()
    {
        super.updateUI();

        // Route the edit component's paste action to the shared override
        if (pasteAction == null)
            return;

        // Built once, with whichever instance first gets here, then reused by every ComboPanel.
        if (pasteOverride == null)
            pasteOverride = new PasteAction(this);

        JTextField text = (JTextField)getEditor().getEditorComponent();
        ActionMap map = text.getActionMap();
        // Done after super.updateUI so the binding lands on the editor field of the installed look
        // and feel; the key is the value pasteAction holds under actionKey.
        map.put(pasteAction.getValue(actionKey), pasteOverride);
    }

    // **************************************************** variables

    static Action pasteAction = TransferHandler.getPasteAction();
    private static Action pasteOverride;

	// ************************************************ xord strings

    // Decodes the obfuscated string constants.
    private static char[] toXorChars(final String a) {
        final char[] xs = a.toCharArray();
        if (xs.length == 1) xs[0] ^= 89;
        return xs;
    }

    private static String xorDecode(final char[] x) {
        for(int i=0, n=x.length; i < n; i++)
            x[i] ^= (i%5 == 0) ? 122 : ((i%5 == 1) ? 96
                                                   : ((i%5 == 2) ? 100
                                                                 : ((i%5 == 3) ? 53
                                                                               : 89)));
        return new String(x).intern();
    }

    private static String actionKey = xorDecode(toXorChars(""));
}
