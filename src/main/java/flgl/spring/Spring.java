/*
 * Moves the visible nodes of a graph by 300 rounds of force simulation: every pair of nodes repels
 * with force k²/d, every edge between two distinct visible nodes attracts with d²/k, and each node
 * moves along its summed force by at most a step that shrinks each round. Invisible nodes neither
 * move nor push, and edges that touch them are ignored.
 */
package flgl.spring;

import flgl.algorithm.GraphAlgorithm;
import flgl.algorithm.GraphUpdate;
import flgl.graph.Edge;
import flgl.graph.Graph;
import flgl.graph.Node;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A force-directed layout: edges pull their nodes together like springs,
 * all nodes push each other apart, until the drawing settles.
 */
public class Spring implements GraphAlgorithm {
    private static final int ROUNDS = 300;

    public String compute(Graph g, GraphUpdate update) {
        List<Node> nodes = new ArrayList<Node>();
        for (Node n = g.firstNode(); n != null; n = g.nextNode(n)) {
            if (n.isVisible()) {
                nodes.add(n);
            }
        }
        int count = nodes.size();
        // With fewer than two visible nodes there is nothing to lay out.
        if (count < 2) {
            return null;
        }
        double size = 0;
        for (Node n : nodes) {
            size = Math.max(size, Math.max(n.getWidth(), n.getHeight()));
        }
        // k is the ideal distance between nodes: the largest node side plus the larger spacing,
        // e.g. 40 and 20 give 60.
        double k = size + Math.max(update.getHSpacing(), update.getVSpacing());
        double[] x = new double[count];
        double[] y = new double[count];
        for (int i = 0; i < count; i++) {
            // a small turn per node keeps nodes that share a place apart
            x[i] = nodes.get(i).getX() + Math.cos(i) * k / 10;
            y[i] = nodes.get(i).getY() + Math.sin(i) * k / 10;
        }
        double step = k;
        for (int round = 0; round < ROUNDS; round++) {
            double[] dx = new double[count];
            double[] dy = new double[count];
            for (int i = 0; i < count; i++) {
                for (int j = i + 1; j < count; j++) {
                    double ex = x[i] - x[j], ey = y[i] - y[j];
                    // Distances are floored at 0.01 so nodes in the same place don't divide by
                    // zero.
                    double d = Math.max(Math.hypot(ex, ey), 0.01);
                    double f = k * k / d;
                    dx[i] += ex / d * f; dy[i] += ey / d * f;
                    dx[j] -= ex / d * f; dy[j] -= ey / d * f;
                }
            }
            for (Iterator it = g.getEdges(); it.hasNext();) {
                Edge e = (Edge) it.next();
                int i = nodes.indexOf(e.getTail()), j = nodes.indexOf(e.getHead());
                if (i < 0 || j < 0 || i == j) {
                    continue;
                }
                double ex = x[i] - x[j], ey = y[i] - y[j];
                double d = Math.max(Math.hypot(ex, ey), 0.01);
                double f = d * d / k;
                dx[i] -= ex / d * f; dy[i] -= ey / d * f;
                dx[j] += ex / d * f; dy[j] += ey / d * f;
            }
            for (int i = 0; i < count; i++) {
                double d = Math.max(Math.hypot(dx[i], dy[i]), 0.01);
                x[i] += dx[i] / d * Math.min(d, step);
                y[i] += dy[i] / d * Math.min(d, step);
            }
            // Cooling: the step falls by 3% a round, e.g. from 60, until it reaches k/100 (0.6)
            // after about 150 rounds, and stays there.
            step = Math.max(step * 0.97, k / 100);
        }
        for (int i = 0; i < count; i++) {
            nodes.get(i).setPosition(x[i], y[i]);
        }
        return null;
    }
}
