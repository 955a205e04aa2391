/*
 * Modal dialog that asks for a name from a combo list filled by an ItemProvider. initLayout sets
 * the title, builds the label and combo, and adds the button panel with this class as listener. It
 * then fills the list through reloadItems. showCentered blocks until the dialog is disposed and
 * returns true only when the obfStrings[1] command ran with a name the provider accepted. Closing
 * the window or the obfStrings[8] command returns false.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class SelectionDialog2 extends BaseDialog implements ActionListener
{
    public SelectionDialog2 (JFrame owner, String title, String defaultName, ItemProvider source, String heading)
    {
        super(owner, true);
        initLayout(title, defaultName, source, heading);
    }

    public SelectionDialog2 (JDialog owner, String title, String defaultName, ItemProvider source, String heading)
    {
        super(owner, true);
        initLayout(title, defaultName, source, heading);
    }

    private void initLayout (String title, String defaultName, ItemProvider source, String heading)
    {
        // itemName keeps the title, which reloadItems passes to lookupAll as its key.
        provider = source;
        itemName = title;

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Without a heading the window title is a fixed prefix plus the title; with one, the
        // heading is used in place of the title.
        if (heading == null)
        {
            setTitle(obfStrings[5] + title);
        }
        else
        {
            setTitle(obfStrings[4] + heading);
        }
        Container container = getContentPane();
        GBLPanel gblp = new GBLPanel();
        String title2 = obfStrings[6] + title + obfStrings[2];
        // When a default name is given, it is wrapped between two more fixed strings and appended
        // to the label text.
        if (defaultName != null)
        {
            title2 += obfStrings[3] + defaultName + obfStrings[0];
        }
        gblp.addLabel(title2, 1547);
        comboPanel = new ComboPanel();
        gblp.add(comboPanel, 3);
        container.add(gblp);
        gblp.addButtonPanel(obfStrings[7], obfStrings[1], 515, this);
        // Must run after comboPanel is created, since reloadItems reads its text and refills it.
        reloadItems();
    }

    public boolean showCentered (Component parent)
    {
        pack();
        setLocationRelativeTo(parent);
        // For this modal dialog setVisible blocks until dispose, so confirmed is already settled
        // when it is returned.
        setVisible(true);
        return confirmed;
    }

    public void actionPerformed (ActionEvent event)
    {
        String command = event.getActionCommand();
        // Confirm path: if validateWith rejects the name, the dialog stays open and confirmed
        // stays false.
        if (command.equals(obfStrings[1]))
        {
            String name = comboPanel.getText();
            if (!provider.validateWith(name, this))
            {
                return;
            }
            confirmed = true;
            dispose();
        }
        else if (command.equals(obfStrings[8]))
        {
            // Closes the dialog without touching confirmed, so showCentered returns false.
            dispose();
        }
    }

    /**
     * Refills the combo from provider.lookupAll(itemName) while keeping the user's text: the text
     * is read before removeAllItems and set as the selection again after the new items are added.
     */
    public void reloadItems ()
    {
        List list = provider.lookupAll(itemName);
        String oldName = comboPanel.getText();
        comboPanel.removeAllItems();
        for (int i = 0; i < list.size(); i++)
        {
            comboPanel.addItem(list.get(i));
        }
        comboPanel.setSelectedItem(oldName);
    }

    private ComboPanel comboPanel;
    private ItemProvider provider;
    private boolean confirmed;
    private String itemName;
    private static String[] obfStrings =
        {
        decodeString(toXorChars("")), //$NON-NLS-1$
        decodeString(toXorChars("")), //$NON-NLS-1$
        decodeString(toXorChars("")), //$NON-NLS-1$
        decodeString(toXorChars("")), //$NON-NLS-1$
        decodeString(toXorChars("")), //$NON-NLS-1$
        decodeString(toXorChars("")), //$NON-NLS-1$
        decodeString(toXorChars("")), //$NON-NLS-1$
        decodeString(toXorChars("")), //$NON-NLS-1$
        decodeString(toXorChars("")) //$NON-NLS-1$
        };

    private static char[] toXorChars (String text)
    {
        char chars[] = text.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x46;
        }
        return chars;
    }

    /**
     * XORs each char in place with a key chosen by index mod 5, so index 5 wraps back to key 'Y';
     * then interns the result.
     */
    private static String decodeString (char chars[])
    {
        for (int i = 0, n = chars.length; i < n; ++i)
        {
            int k = 0;
            switch (i % 5)
            {
            case 0:
                k = 'Y';
                break;
            case 1:
                k = 'H';
                break;
            case 2:
                k = 'S';
                break;
            case 3:
                k = '$';
                break;
            case 4:
                k = 'F';
                break;
            }
            chars[i] ^= k;
        }
        return (new String(chars)).intern();
    }
}
