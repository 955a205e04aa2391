package unnamed;

/**
 * A simple task that selects an index in <code>GraphView</code>'s
 * index selection combo box.
 */
class SelectIndexTask implements Runnable {
    private int index;
    final GraphView owner;

    /**
     * Constructs a new <code>SelectIndexTask</code>.
     * @param owner The owning <code>GraphView</code>
     * @param index The index to select
     */
    public SelectIndexTask(GraphView owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    public void run() {
        owner.nodeList.setSelectedIndex(index);
    }

}
