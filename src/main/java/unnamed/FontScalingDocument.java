/*
 * HTML document whose fonts are scaled by the application-wide factor from MainFrame and whose
 * parsing goes through ScriptAwareHtmlReader. getFont falls back to a fixed 12-point plain font
 * when the superclass lookup throws NullPointerException, then scales that font's size. getReader
 * first copies a URL held in a document property into the document base, so relative references
 * resolve against it before parsing starts.
 */
package unnamed;

import java.awt.Font;
import java.net.URL;

import javax.swing.text.AttributeSet;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

public class FontScalingDocument extends HTMLDocument
{
    public FontScalingDocument(StyleSheet stylesheet)
    {
        super(stylesheet);
        // Tags the parser does not recognize are dropped rather than kept in the model.
        setPreservesUnknownTags(false);
    }

    @Override
    public Font getFont(AttributeSet attributeset)
    {
        Font font = null;
        try
        {
            font = super.getFont(attributeset);
        }
        catch(NullPointerException nullpointerexception)
        {
            // Style 0 is Font.PLAIN.
            font = new Font(labels[1], 0, 12);
        }
        float f = MainFrame.getInstance().getFontScale();
        // A scale of exactly 1 returns the font unchanged; otherwise the size is multiplied, so a
        // 12-point font at scale 1.5 becomes 18.0 points.
        if(f == 1.0F)
            return font;
        else
            return font.deriveFont((float)font.getSize() * f);
    }

    @Override
    public HTMLEditorKit.ParserCallback getReader(int i)
    {
        Object obj = getProperty(labels[0]);
        // A missing or non-URL property leaves the current base as it is.
        if(obj instanceof URL)
            setBase((URL)obj);
        return new ScriptAwareHtmlReader(this, i);
    }

    /**
     * Built once at class load through toXorChars and xorDecode.
     */
    private static String labels[] = {
        xorDecode(toXorChars("")), xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String as)
    {
        char ac[] = as.toCharArray();
        if(ac.length == 1)
            ac[0] = (char)(ac[0] ^ 0x4d);
        return ac;
    }

    private static String xorDecode(char ac[])
    {
        char ac1[] = ac;
        int i = ac.length;
        // Changes the given array in place, XORing each character with one of five keys picked by
        // index modulo 5, then interns the result.
        for(int j = 0; j < i; j++)
        {
            char c = ac1[j];
            byte byte0;
            switch(j % 5)
            {
            case 0:
                byte0 = 114;
                break;

            case 1:
                byte0 = 117;
                break;

            case 2:
                byte0 = 71;
                break;

            case 3:
                byte0 = 116;
                break;

            default:
                byte0 = 77;
                break;
            }
            ac1[j] = (char)(c ^ byte0);
        }

        return (new String(ac1)).intern();
    }
}
