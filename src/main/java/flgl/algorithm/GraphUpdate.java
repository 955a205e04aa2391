package flgl.algorithm;

import flgl.graph.Node;

/**
 * What a layout algorithm asks of the view that runs it: the selection and
 * the spacing between nodes.
 */
public interface GraphUpdate {

    boolean isSelected(Node node);

    Node getSelectedNode();

    /**
     * Spacing in drawing units; Spring adds the larger of the two spacings to the largest node
     * side.
     */
    double getHSpacing();

    double getVSpacing();
}
