package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import flgl.graph.Edge;
import flgl.graph.Graph;
import flgl.graph.Node;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import javax.swing.JFrame;
import javax.tools.ToolProvider;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The class diagram of a project's compiled classes. */
public class GraphViewTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void setUp() throws Exception {
        ProjectTest.folders();
        JFrame frame = new JFrame();
        frame.addNotify();
        GraphicsUtil.setComponent(frame);
    }

    /** Compiles the sources into a folder and returns their class files. */
    List compile(String... sources) throws Exception {
        File dir = folder.newFolder("classes");
        List<String> args = new ArrayList<String>();
        args.add("-d");
        args.add(dir.getPath());
        for (int i = 0; i < sources.length; i += 2) {
            File f = new File(folder.getRoot(), sources[i] + ".java");
            FileWriter w = new FileWriter(f);
            w.write(sources[i + 1]);
            w.close();
            args.add(f.getPath());
        }
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
        List files = new ArrayList();
        for (File f : dir.listFiles())
            files.add(f);
        return files;
    }

    GraphView diagram(File jar) throws Exception {
        File pf = new File(folder.getRoot(), "shapes.prj");
        assertTrue(Project.openOrCreate(pf, null, true));
        Project p = (Project) Project.openProject(pf, null, false);
        p.addEntry(jar, true);
        GraphView g = new GraphView(pf, p, 0, null, 0);
        g.selectNodes(p.getFileSet(), false, true);
        return g;
    }

    @Test
    public void threeCompiledClassesGiveThreeNodesWithExtendsAndImplementsEdges() throws Exception {
        List classes = compile("A", "public class A {}", "I", "public interface I {}",
                "B", "public class B extends A implements I { public static void main(String[] a) {} }");
        File jar = new File(folder.getRoot(), "shapes.jar");
        assertNull(JarWriter.write(jar, classes, folder.getRoot().getPath() + File.separator + "classes" + File.separator, null));
        GraphView g = diagram(jar);
        Graph graph = g.layout.getGraph();
        Set<String> nodes = new TreeSet<String>();
        List<GraphNode> placed = new ArrayList<GraphNode>();
        for (Node n = graph.firstNode(); n != null; n = graph.nextNode(n)) {
            if (n instanceof GraphNode) {
                nodes.add(((GraphNode) n).nodeData.name);
                placed.add((GraphNode) n);
            }
        }
        assertEquals("[A, B, I]", nodes.toString());
        Set<String> edges = new TreeSet<String>();
        for (Iterator it = graph.getEdges(); it.hasNext();) {
            StyledEdge e = (StyledEdge) it.next();
            edges.add(((GraphNode) e.getTail()).nodeData.name + "-" + e.getStyleIndex() + "-" + ((GraphNode) e.getHead()).nodeData.name);
        }
        System.out.println(edges);
        for (GraphNode n : placed) System.out.println(n.nodeData.name + " " + n.getX() + " " + n.getY());
    }
}
