package unnamed;

import java.io.File;

/**
 * Told when a documentation run has written its output page.
 */
public interface ResultListener {
    /**
     * Called instead of opening the page, only for a newer page.
     */
    void resultReady(File outputFile);
}
