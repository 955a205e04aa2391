package unnamed;

import java.awt.Point;

import solsavo.viewer.jgrdi.Scope;

/**
 * A value to open in its own tree window: its name, where to place the window and the scope it
 * was found in.
 */
class ScopeEntry {
    public Object value;
    public String name;
    /**
     * Where the new tree window is placed.
     */
    public Point location;
    public Scope scope;

    ScopeEntry(Object value, String name, Point location, Scope scope) {
        this.value = value;
        this.name = name;
        this.location = location;
        this.scope = scope;
    }
}
