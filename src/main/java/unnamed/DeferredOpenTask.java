/*
 * Runnable that, when run, passes its stored path to UpdateChecker.handleCheckResult with null and
 * false.
 */
package unnamed;

class DeferredOpenTask implements Runnable {
    private String path;

    public DeferredOpenTask(String p) {
        path = p;
    }

    public void run() {
        UpdateChecker.handleCheckResult(path, null, false);
    }
}
