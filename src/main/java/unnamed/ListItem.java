/*
 * Holds one named list entry whose toString is its name; one constructor sets only name and label,
 * while the other sets name, owner and type and takes a new id.
 */
package unnamed;

class ListItem {
    public String name;
    public String id;
    public ViewerHolder owner;
    public boolean marked;
    public int type;

    private static int nextId;

    public String label;

    public ListItem(String name, String label) {
        this.name = name;
        this.label = label;
    }

    public ListItem(String name, ViewerHolder owner, int type) {
        this.name = name;
        // Uses the current value of the static counter shared by all items as a decimal string,
        // then increments it: the first item built this way gets "0", the next "1".
        this.id = "" + nextId++;
        this.owner = owner;
        this.type = type;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
