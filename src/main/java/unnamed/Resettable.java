package unnamed;

/**
 * A view that can be put back to its empty state.
 */
interface Resettable {
    void reset();
}
