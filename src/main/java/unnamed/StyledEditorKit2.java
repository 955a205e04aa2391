/*
 * HTML editor kit that remembers the pane it is installed in and builds each document as a
 * FontScalingDocument.
 */
package unnamed;

import javax.swing.JEditorPane;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

public class StyledEditorKit2 extends HTMLEditorKit {

	private JEditorPane editorPane;
	
	public void install(JEditorPane theEditor) {
		// Installing again into the same pane does nothing, so super.install is not repeated.
		if (editorPane == theEditor)
		    return;
		editorPane = theEditor;
		super.install(theEditor);
    }

	public void deinstall(JEditorPane c) {
		editorPane = null;
	    super.deinstall(c);
	}
	
	/**
	 * Creates a document whose style sheet builds on
	 * this kit's style sheet.
	 *
	 * @return the document
	 */
	public Document createDefaultDocument() {
		StyleSheet styles = getStyleSheet();

		// Each document gets its own sheet that layers the kit's sheet, so rules added to one
		// document leave the kit's sheet unchanged.
		StyleSheet ss = new StyleSheet();
	
		ss.addStyleSheet(styles);
		
		HTMLDocument doc = new FontScalingDocument(ss);

		doc.setParser(getParser());
		// A non-negative priority makes loading run on a separate thread at that priority, and the
		// parser hands content over every 100 tokens.
		doc.setAsynchronousLoadPriority(4);
		doc.setTokenThreshold(100);
		return doc;

	}
	
}
