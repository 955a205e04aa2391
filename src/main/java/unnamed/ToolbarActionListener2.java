/*
 * Maps an archive frame's action commands to actions by comparing them with eight decoded texts.
 * One text hides the frame, five select view modes 0 to 4, and two open the open or extract
 * dialog. The texts are decoded once when the class loads.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarActionListener2
    implements ActionListener
{
    final ArchiveFrame frame;

    ToolbarActionListener2(ArchiveFrame archiveframe)
    {
        frame = archiveframe;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        String s = actionevent.getActionCommand();
        // The first match wins and unmatched commands are ignored. Index order does not follow
        // mode order: 4 gives mode 0, 6 gives 1, 5 gives 2, 7 gives 3 and 0 gives 4. Indexes 3 and
        // 2 use startsWith, so commands with extra text after those prefixes still match.
        if(s.equals(buttonTexts[1]))
            frame.setVisible(false);
        else
        if(s.equals(buttonTexts[4]))
            frame.setViewMode(0);
        else
        if(s.equals(buttonTexts[6]))
            frame.setViewMode(1);
        else
        if(s.equals(buttonTexts[5]))
            frame.setViewMode(2);
        else
        if(s.equals(buttonTexts[7]))
            frame.setViewMode(3);
        else
        if(s.equals(buttonTexts[0]))
            frame.setViewMode(4);
        else
        if(s.startsWith(buttonTexts[3]))
            frame.showOpenDialog();
        else
        if(s.startsWith(buttonTexts[2]))
            frame.showExtractDialog();
    }

    private static final String buttonTexts[];

    static 
    {
        buttonTexts = new String[8];
        buttonTexts[0] = xorDecode(toXorChars(""));
        buttonTexts[1] = xorDecode(toXorChars(""));
        buttonTexts[2] = xorDecode(toXorChars(""));
        buttonTexts[3] = xorDecode(toXorChars(""));
        buttonTexts[4] = xorDecode(toXorChars(""));
        buttonTexts[5] = xorDecode(toXorChars(""));
        buttonTexts[6] = xorDecode(toXorChars(""));
        buttonTexts[7] = xorDecode(toXorChars(""));
    }

    /**
     * Only a one-character input is XORed, with 0x7a.
     */
    private static char[] toXorChars(String word)
    {
        char[] word1 = word.toCharArray();
        if (word1.length == 1)
            word1[0] ^= 0x7a;

        return  word1;
    }

    private static String xorDecode(char[] word)
    {
        char[] word1;
        int len;
        word1 = word;
        len = word1.length;
        for(int i = 0; len > i; i++)
        {
            // The key cycles every five positions. For example, index 3 uses 2.
            word1[i] ^= switch(i % 5) {
                case 0 -> 0x7a;
                case 1 -> 64;
                case 2 -> 64;
                case 3 -> 2;
                default -> 0x7a;
            };
        }
        return new String(word1).intern();
    }
}
