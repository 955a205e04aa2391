/*
 * Runnable that calls copySelection on the frame it was given.
 */
package unnamed;

class ControllerRunnable
    implements Runnable
{
    final HelpBrowserFrame frame;

    ControllerRunnable(HelpBrowserFrame helpbrowserframe)
    {
        frame = helpbrowserframe;
    }

    public void run()
    {
        frame.copySelection();
    }
}
