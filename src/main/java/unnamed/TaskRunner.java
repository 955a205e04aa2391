/*
 * A Refreshable whose refresh calls ManagedWindow.refreshAll.
 */
package unnamed;

class TaskRunner implements Refreshable {
	public void refresh() {
		ManagedWindow.refreshAll();
	}
}
