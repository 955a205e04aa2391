/*
 * Mutable record of an id, name, path and child list, tied to the graph view passed to its
 * constructor.
 */
package unnamed;

import java.util.List;

class Descriptor {
    public int id;
    public String name;
    public String path;
    public List children;

    final GraphView graphView;

    Descriptor(GraphView graphView) {
        this.graphView = graphView;
    }
}
