/*
 * Holds a row index and, when run, selects that row in the panel's file list.
 */
package unnamed;

class IndexSetter implements Runnable {
    private int index;
    final DetailsPanel combo;
    public IndexSetter(DetailsPanel combo, int index) {
        this.combo = combo;
        this.index = index;
    }
    public void run() {
        combo.fileList.setSelectedIndex(index);
    }
}
