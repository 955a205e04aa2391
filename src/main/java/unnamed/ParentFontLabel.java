/*
 * On each UI update, it resizes its own font to its parent's font size when it has a parent.
 */
package unnamed;

class ParentFontLabel
        extends InputField {

    public ParentFontLabel(String text) {
        super(text);
    }

    @Override
    public void updateUI() {
        super.updateUI();
        if (getParent() != null) {
            setFont(getFont().deriveFont(getParent().getFont().getSize2D()));
        }
    }

}
