/*
 * Extends the HTML document reader so that content inside script and noframes elements can be
 * dropped. One NestingTagAction, which is given this reader, is registered for both tags. Both
 * addContent overloads pass text through only while suppressDepth is zero.
 */
package unnamed;

import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

// HTML reader that skips script and noframes content
public class ScriptAwareHtmlReader
        extends HTMLDocument.HTMLReader
{
    /**
     * Text is dropped while this counter is nonzero. It is package-visible so that other classes
     * in the package can change it.
     */
    int suppressDepth;
    private NestingTagAction scriptHandler = new NestingTagAction(this);

    final FontScalingDocument document;

    public ScriptAwareHtmlReader(FontScalingDocument document, int offset)
    {
        // HTMLReader is an inner class of HTMLDocument, so the qualified document.super call binds
        // this reader to the given document.
        document.super(offset);
        this.document = document;
        registerTag(HTML.Tag.SCRIPT, scriptHandler);
        // Reuse script handler for noframes
        registerTag(HTML.Tag.NOFRAMES, scriptHandler);
    }

    protected void addContent(char[] data, int offset, int length)
    {
        // Filter out scripts
        if (suppressDepth == 0)
            super.addContent(data, offset, length, true);
    }

    /**
     * Same gate as the three-argument overload, so that text is suppressed whichever overload the
     * parser calls.
     */
    protected void addContent(char[] data, int offset,
                              int length, boolean generateImpliedPIfNecessary) {
        // Filter out scripts
        if (suppressDepth == 0)
            super.addContent(data, offset, length, generateImpliedPIfNecessary);
    }
}
