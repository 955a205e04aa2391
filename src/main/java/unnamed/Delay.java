package unnamed;

/**
 * Waits on the current thread.
 */
class Delay {

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller still sees it, though the wait ends early.
            Thread.currentThread().interrupt();
        }
    }
}
