package unnamed;

import java.util.Comparator;

/**
 * An entry of the sort combo box of the method chooser: its name and the order it sorts in
 * (null keeps the list's order).
 */
class SortChoice {
    final String label;
    final Comparator comparator;

    SortChoice(String label, Comparator comparator) {
        this.label = label;
        this.comparator = comparator;
    }

    /**
     * The combo box shows the toString text, so the label is what the user sees.
     */
    public String toString() {
        return label;
    }
}
