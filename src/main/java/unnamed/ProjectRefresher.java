/*
 * On each state notification, repopulates the view of every open project, ignoring the flags and
 * percent passed in.
 */
package unnamed;

/**
 * This updates the projects.
 */
public class ProjectRefresher implements FlagCallback {

    public void notifyState(boolean editing, int percent, boolean compiling) {
		for (int i=0; i<Project.openProjects.size(); i++) {
			Project project = (Project) Project.openProjects.get(i);
			project.populateView(false, false, false, false);
		}
	}
}
