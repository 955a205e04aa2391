/*
 * Renders FileItem2 list entries as a label showing the file's display name and an icon scaled to
 * the row. A suffix is added when Project.isOpen reports the file open, and the entry is
 * underlined when it equals the DetailsPanel's currentDir. setFont fixes rowHeight, which both the
 * icon size and getPreferredSize use; until setFont runs, rowHeight is 0. One renderer instance
 * serves every row, so highlighted holds the state of the row most recently configured, which
 * paintComponent then draws.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class NodeCellRenderer extends DefaultListCellRenderer
{
    public NodeCellRenderer (DetailsPanel cache)
    {
        comboCache = cache;
    }

    @Override
    public void setFont (Font font)
    {
        super.setFont(font);

        FontMetrics metrics = getFontMetrics(font);
        int textHeight = metrics.getHeight();
        int textOffset = textHeight * 3 / 4;

        // Two pixels taller than the text. Example: a font height of 16 gives rowHeight 18, and
        // the icon is requested at 18 - 2 = 16.
        rowHeight = textHeight + 2;
    }

    public Component getListCellRendererComponent (JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        FileItem2 item = (FileItem2)value;
        // A null value returns the label as the superclass set it up; text, icon and highlighted
        // keep whatever the previous row left.
        if (item == null)
        {
            return this;
        }

        highlighted = comboCache.currentDir != null && comboCache.currentDir.equals(item.file);

        String text = DetailsPanel.getDisplayName(item.file);
        if (Project.isOpen(item.file))
        {
            setText(text + obfString);
        }
        else
        {
            setText(text);
        }
        setIcon(FileIcon.forFile(item.file, rowHeight - 2));

        return this;
    }

    @Override
    public Dimension getPreferredSize ()
    {
        Dimension res = super.getPreferredSize();
        if (res != null)
        {
            res.height = rowHeight;
        }
        return res;
    }

    @Override
    public void paintComponent (Graphics g)
    {
        super.paintComponent(g);
        if (highlighted)
        {
            LabelPainter.drawUnderline(g, this, true);
        }
    }

    final DetailsPanel comboCache;
    private boolean highlighted;
    private int rowHeight;
    private static String obfString = decodeString(toXorChars("")); //$NON-NLS-1$

    private static char[] toXorChars (String text)
    {
        char chars[] = text.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x2a;
        }
        return chars;
    }

    private static String decodeString (char chars[])
    {
        for (int i = 0, n = chars.length; i < n; ++i)
        {
            int k = 0;
            switch (i % 5)
            {
            case 0:
                k = ',';
                break;
            case 1:
                k = '\u0013';
                break;
            case 2:
                k = '-';
                break;
            case 3:
                k = '\u0017';
                break;
            case 4:
                k = '*';
                break;
            }
            chars[i] ^= k;
        }
        return (new String(chars)).intern();
    }
}
