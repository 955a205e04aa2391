/*
 * Deletes both lock files held by Main, skipping any that is null, when the thread runs.
 */
package unnamed;

class ShutdownCleanupThread extends Thread
{
    public void run()
    {
        if (Main.primaryLockFile != null) {
            Main.primaryLockFile.delete();
        }

        if (Main.secondaryLockFile != null)
            Main.secondaryLockFile.delete();
    }
}
