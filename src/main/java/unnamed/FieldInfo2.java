/*
 * Mutable holder of a label and a position; the constructor argument is ignored.
 */
package unnamed;

class FieldInfo2 {

    public String label;
    int position;

    private FieldInfo2() {
    }

    FieldInfo2(EmptyPlaceholder ignored) {
        this();
    }

}
