package unnamed;

/**
 * Something an EditorPanel pauses while it replays a block of edits, and resumes afterwards.
 */
interface Saveable {
    /**
     * Paired with resume around each replayed block of edits.
     */
    void suspend();

    void resume();
}
