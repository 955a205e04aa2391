/*
 * Routes the source list's export, open and entry updates to the main frame.
 */
package unnamed;

import java.io.File;

/**
 * This has the actions to be taken by the source list.
 */
class ProjectSourceListener implements FileActions {
	final MainFrame context;
	
	ProjectSourceListener(MainFrame context) {
		this.context = context;
	}
	
	public boolean exportFile(String name, File path, boolean exto, 
		boolean projeo, boolean exactPaths) {

		// The export stops with false when adding to the project fails, and the entries are not
		// refreshed.
		if (!context.addToProject(path, name, exto, projeo)) {
			return false;
		}

		if (exactPaths) {
			// When opening fails, the entries are still refreshed before returning false.
			if (!context.openFile(path, false, true, context)) {
				context.setEntries(context.sourceList.getEntries());

				return false;
			}
		} else {
			context.setEntries(context.sourceList.getEntries());
		}

		return true;
	}

	public void openFile(File file) {
		context.openFile(file, false, true, context);
	}

	public void updateEntries(NamedFile[] files) {
		context.setEntries(files);
	}
	
}
