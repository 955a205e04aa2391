/*
 * Deferred task that reveals the project tree and then scrolls it to a given project or, if none
 * was given and the flag is set, to the active project; all choices are fixed at construction.
 */
package unnamed;

class ScrollRunnable implements Runnable {

	final Project scroll_to_project;
	final boolean scroll_to_top;
	final boolean scroll_to_active_project;

	final MainFrame mainFrame;

	/** Package access only */
	ScrollRunnable(MainFrame mainFrame,	Project scroll_to_project, boolean scroll_to_top,
			boolean scroll_to_active_project) {

		this.mainFrame = mainFrame;

		this.scroll_to_project = scroll_to_project;
        this.scroll_to_top = scroll_to_top;
		this.scroll_to_active_project = scroll_to_active_project;
	}

	public void run() {
		ComponentReveal.revealComponent(mainFrame.projectTree, false);

		// An explicit project takes precedence over scroll_to_active_project; when neither
		// applies, only the reveal happens.
		if (scroll_to_project != null)
			mainFrame.scrollToNode(scroll_to_project, scroll_to_top, false);
		else if (scroll_to_active_project)
			mainFrame.scrollToActiveProject(scroll_to_top, false);
	}

}
