package unnamed;

/**
 * The expression field of the debug panel: a history combo box whose entries the panel
 * evaluates.
 */
class PathEntryComboBox extends HistoryComboBox {
    /**
     * Kept for the debug panel that evaluates the entries.
     */
    final EditorCallback owner;

    /**
     * addEmpty is passed unchanged to HistoryComboBox.
     */
    PathEntryComboBox(EditorCallback owner, boolean addEmpty) {
        super(addEmpty);
        this.owner = owner;
    }
}
