/*
 * Modal dialog that edits or creates a ClassNameEntry for its owning RecordDialog. loadEntry fills
 * three text fields from an entry, or clears them when given null, and is meant to run before the
 * dialog is shown. actionPerformed then either appends a new entry to the owner's table model or
 * writes the second and third fields back into the loaded entry and repaints the owner's field
 * list. The entry chosen in loadEntry stays in the entry field and decides which of these two
 * paths a later confirm takes.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

class EntryDialog extends BaseDialog
    implements ActionListener
{
    public void loadEntry(ClassNameEntry classnameentry)
    {
        if(classnameentry == null)
            setTitle(labels[1]);
        else
            setTitle(labels[0]);
        // The name field is enabled only when creating; for an existing entry it stays disabled,
        // and actionPerformed never writes the name back.
        nameField.setEnabled(classnameentry == null);
        entry = classnameentry;
        nameField.setText(classnameentry != null ? classnameentry.name : "");
        valueField.setText(classnameentry != null ? classnameentry.simpleName : "");
        extraField.setText(classnameentry != null ? classnameentry.displayName : "");
        // Repacks so the dialog fits its new title and field contents.
        pack();
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        String s = actionevent.getActionCommand();
        if(s.equals(labels[2]))
        {
            String s1 = nameField.getText();
            String s2 = valueField.getText();
            String s3 = extraField.getText();
            // entry is whatever loadEntry last received; null means the dialog was opened to
            // create a new row.
            if(entry == null)
            {
                ClassNameEntry classnameentry = new ClassNameEntry(owner, s1, s2, s3, true);
                owner.tableModel.addRow(classnameentry);
            } else
            {
                entry.simpleName = s2;
                entry.displayName = s3;
                // The entry is changed in place and no table-model event is fired, so the list
                // must be repainted to show the new values.
                owner.fieldList.repaint();
            }
            setVisible(false);
        } else
        if(s.equals(labels[3]))
            setVisible(false);
    }

    public EntryDialog(RecordDialog recorddialog)
    {
        // The true argument makes the dialog modal to the record dialog.
        super(recorddialog, true);
        owner = recorddialog;
        GBLPanel gblpanel = new GBLPanel();
        getContentPane().add(gblpanel);
        gblpanel.addLabel(labels[4], 16896);
        nameField = new InputField(30);
        gblpanel.add(nameField, 523);
        gblpanel.addLabel(labels[7], 16896);
        valueField = new InputField(30);
        gblpanel.add(valueField, 523);
        gblpanel.addLabel(labels[6], 16896);
        extraField = new InputField(30);
        gblpanel.add(extraField, 523);
        // Clicks on the button panel are reported to this dialog's actionPerformed.
        gblpanel.addButtonPanel(labels[5], labels[2], 515, this);
        gblpanel.finish();
    }

    final RecordDialog owner;
    private JTextField nameField;
    private JTextField valueField;
    private JTextField extraField;
    private ClassNameEntry entry;
    /**
     * Built once at class load by passing each literal through toXorChars and then xorDecode.
     */
    private static String labels[] = {
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String as)
    {
        char ac[] = as.toCharArray();
        // A one-character input gets an extra XOR with 0x5d before the per-position pass in
        // xorDecode.
        if(ac.length == 1)
            ac[0] = (char)(ac[0] ^ 0x5d);
        return ac;
    }

    private static String xorDecode(char ac[])
    {
        char ac1[] = ac;
        int i = ac.length;
        // Changes the given array in place, XORing each character with one of five keys picked by
        // index modulo 5; for example, index 7 gives 7 % 5 = 2 and uses key 36. The result is
        // interned.
        for(int j = 0; j < i; j++)
        {
            char c = ac1[j];
            byte byte0;
            switch(j % 5)
            {
            case 0:
                byte0 = 28;
                break;

            case 1:
                byte0 = 81;
                break;

            case 2:
                byte0 = 36;
                break;

            case 3:
                byte0 = 80;
                break;

            default:
                byte0 = 93;
                break;
            }
            ac1[j] = (char)(c ^ byte0);
        }

        return (new String(ac1)).intern();
    }
}
