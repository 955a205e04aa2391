/*
 * Mutable holder of a viewer with its address, position, flags and user data; the constructor
 * ignores its argument.
 */
package unnamed;

import solsavo.Viewer;

class ViewerSlot {

    public long address;
    public Viewer viewer;
    public int left, top;
    public int flags;
    public Object userData;

    /** Constructor */
    private ViewerSlot() {}

    ViewerSlot(Object access) { this(); }
}
