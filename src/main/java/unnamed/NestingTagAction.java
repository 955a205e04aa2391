/*
 * Counts tag nesting on the owning ScriptAwareHtmlReader: each start raises suppressDepth by one
 * and each end lowers it by one.
 */
package unnamed;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class NestingTagAction extends HTMLDocument.HTMLReader.TagAction {

    final ScriptAwareHtmlReader reader;

    /**
     * Constructor
     */
    public NestingTagAction(ScriptAwareHtmlReader owner) {
        // TagAction is an inner class of HTMLReader, so the action must be bound to the owner
        // reader.
        owner.super();
        reader = owner;
    }

    @Override
    public void start(HTML.Tag t, MutableAttributeSet a) {
        reader.suppressDepth++;
    }

    @Override
    public void end(HTML.Tag t) {
        reader.suppressDepth--;
    }
}
