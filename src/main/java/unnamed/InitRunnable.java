package unnamed;

/** Loads the help browser's start page once the frame is set up. */
class InitRunnable implements Runnable {
    final HelpBrowserFrame frame;

    InitRunnable(HelpBrowserFrame frame) {
        this.frame = frame;
    }

    public void run() {
        frame.loadUrl(frame.startUrl);
    }
}
