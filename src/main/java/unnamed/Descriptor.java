package unnamed;

import java.util.List;

class Descriptor {
    public int id;
    public String name;
    public String path;
    public List children;

    final GraphView graphView;

    private Descriptor(GraphView graphView) {
        this.graphView = graphView;
    }

    Descriptor(GraphView graphView, ChangeContext ctx) {
        this(graphView);
    }
}
