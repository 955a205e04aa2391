package unnamed;

class RefreshTask implements Runnable  {

    /** Owning frame. */
    final MainFrame mainFrame;

    RefreshTask(MainFrame mainFrame)  {
        this.mainFrame = mainFrame;
    }

    public void run()  {

        // Reset divider position.
        MainFrame.restoreDividerPosition(mainFrame.treeSplit);

        // Update the title.
        mainFrame.updateTitle(true, false);

    }
}
