package unnamed;

/**
 * Lifecycle contract with start, stop and reset, plus access to an EditorBase root and a title.
 */
public interface Session {
    void start();

    void stop();

    void reset();

    EditorBase getRoot();

    String getTitle();
}
