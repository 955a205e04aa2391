/*
 * Makes editors built on this kit start with a ScaledStyledDocument instead of the default styled
 * document.
 */
package unnamed;

import javax.swing.text.Document;
import javax.swing.text.StyledEditorKit;

public class DocumentEditorKit extends StyledEditorKit {

    public Document createDefaultDocument() {
        return new ScaledStyledDocument();
    }    
}
