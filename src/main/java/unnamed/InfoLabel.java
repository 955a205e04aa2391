package unnamed;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * An <code>InfoLabel</code> is a read-only, non-focusable text area that takes its
 * font and colors from a JLabel and wraps at word boundaries.
 */
public class InfoLabel extends UndoableTextArea {

    /**
     * Constructor
     * @param text
     */
    public InfoLabel(String text) {
        super(text);
        setFont(styleSource.getFont());                         // same font as a label
        setBackground(styleSource.getBackground());             // same background
        setDisabledTextColor(styleSource.getForeground());      // label foreground while disabled
        setLineWrap(true);                                      // wrap at word boundaries
        setWrapStyleWord(true);
        setEditable(false);                                     // behave like a label
        setEnabled(false);
    }
    
    //--- private

    private JLabel styleSource = new JLabel();

    @Override
    public void setBackground(Color color) {
        super.setBackground(null);
    } 

    @Override
    public boolean isFocusable() {
        return false;                                           // never get focus
    }

    @Override
    public void updateUI() {
        super.updateUI();
        if (styleSource == null) return;
        styleSource.updateUI();
        setFont(styleSource.getFont());
        setBackground(styleSource.getBackground());
        setDisabledTextColor(styleSource.getForeground());
    }

}
