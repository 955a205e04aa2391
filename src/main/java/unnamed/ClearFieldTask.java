/*
 * A Runnable that sets the menu's tag field to null when run.
 */
package unnamed;

class ClearFieldTask implements Runnable {
    final ObjectPopupMenu menu;

    ClearFieldTask(ObjectPopupMenu menu) {
        super();
        this.menu = menu;
    }

    public void run() {
        menu.tag = null;
    }
}
