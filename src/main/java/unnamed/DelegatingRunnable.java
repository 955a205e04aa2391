/*
 * Wraps HelpBrowserFrame.selectAllText in a Runnable so that the call can be handed to code that
 * takes a Runnable.
 */
package unnamed;

class DelegatingRunnable implements Runnable {
    final /* synthetic */ HelpBrowserFrame owner;

    DelegatingRunnable (final HelpBrowserFrame helpBrowserFrame) {
        this.owner = helpBrowserFrame;
    }

    @Override
    public void run () {
        owner.selectAllText();
    }
}
