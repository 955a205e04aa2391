/*
 * Builds a file chooser set up for project files. It always installs and activates a filter for
 * Project.getExtension(). For type 1 or 2 it preselects a file name built from that extension. For
 * type 2 it also adds two option checkboxes to the button panel, unless hideOptions is set.
 * isFirstSelected and isSecondSelected read those checkboxes, and all labels come from obfStrings,
 * built once at class load by decodeString.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.io.File;

import javax.swing.JCheckBox;

public class FileChooserDialog extends FileChooser
{
    public FileChooserDialog (int type, Component parent)
    {
        this(type, parent, false);
    }

    public FileChooserDialog (int type, Component parent, boolean hideOptions)
    {
        super(type, parent, obfStrings[3], 0);
        // Only type 2 without hideOptions creates the checkboxes; the first starts checked and the
        // second unchecked, so all other dialogs have neither.
        if (type == 2 && !hideOptions)
        {
            GBLPanel ppPanel = getButtonPanel();
            firstCheckBox = new JCheckBox(obfStrings[1]);
            firstCheckBox.setToolTipText(obfStrings[5]);
            firstCheckBox.setSelected(true);
            ppPanel.add(firstCheckBox, 32793);
            secondCheckBox = new JCheckBox(obfStrings[0]);
            secondCheckBox.setToolTipText(obfStrings[2]);
            ppPanel.add(secondCheckBox, 32793);
        }
        String proj_suffix = Project.getExtension();
        if (type == 1 || type == 2)
        {
            setSelectedFile(new File("" + proj_suffix)); //$NON-NLS-1$
        }

        FileExtensionFilter extFilter = new FileExtensionFilter(proj_suffix, obfStrings[4] + proj_suffix + ""); //$NON-NLS-1$
        addChoosableFileFilter(extFilter);
        setFileFilter(extFilter);
    }

    /**
     * Works only when the checkboxes were created; for any other type, or with hideOptions set,
     * the field is null and this call throws, and the same holds for isSecondSelected.
     */
    public boolean isFirstSelected ()
    {
        return firstCheckBox.isSelected();
    }

    public boolean isSecondSelected ()
    {
        return secondCheckBox.isSelected();
    }

    private JCheckBox firstCheckBox;
    private JCheckBox secondCheckBox;
    private static String[] obfStrings =
        {
        decodeString(toXorChars("")), //$NON-NLS-1$
        decodeString(toXorChars("")), //$NON-NLS-1$
        decodeString(toXorChars("")), //$NON-NLS-1$
        decodeString(toXorChars("")), //$NON-NLS-1$
        decodeString(toXorChars("")), //$NON-NLS-1$
        decodeString(toXorChars("")), //$NON-NLS-1$
        };

    /**
     * A one-character input is XORed with 0x4a before decodeString runs; other input is only
     * converted to a char array.
     */
    private static char[] toXorChars (String text)
    {
        char chars[] = text.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x4a;
        }
        return chars;
    }

    /**
     * XORs each char in place with a key chosen by index mod 5 from the five characters below, so
     * index 6 uses 6 % 5 = 1, key 'T'; then interns the result so equal outputs share one String.
     */
    private static String decodeString (char chars[])
    {
        for (int i = 0, n = chars.length; i < n; ++i)
        {
            int k = 0;
            switch (i % 5)
            {
            case 0:
                k = '5';
                break;
            case 1:
                k = 'T';
                break;
            case 2:
                k = 'e';
                break;
            case 3:
                k = 'R';
                break;
            case 4:
                k = 'J';
                break;
            }
            chars[i] ^= k;
        }
        return (new String(chars)).intern();
    }

}
