/*
 * Calls shutdown on the shared MainFrame.instance, which must be set before run is called.
 */
package unnamed;

class ShutdownTask implements Runnable {

    @Override
    public void run () {
        MainFrame.instance.shutdown();
    }
}
