/*
 * Builds a class diagram from three classes compiled at run time and checks it. compile writes the
 * sources into the temporary folder and runs the system compiler into a "classes" folder. jar
 * packs those class files with JarWriter. diagram puts that jar into a Project, lays it out with a
 * GraphView and returns the visible nodes by name. The tests then check edges and their styles,
 * node positions, the member list of a selected node, zoom, a source entry added to the project,
 * print preview and the jar's contents. A new folder per test means each test compiles afresh.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import flgl.graph.Graph;
import flgl.graph.Node;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.jar.JarFile;
import javax.tools.ToolProvider;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The class diagram of a project's compiled classes, and the jar made from them. */
public class GraphViewTest {
    /**
     * JUnit makes a new folder before each test and deletes it afterwards; it holds the sources,
     * the classes folder and the jar.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The main window has to be up before any view is built; MainTest.start starts the program
     * only when no MainFrame exists yet.
     */
    @BeforeClass
    public static void start() throws Exception {
        MainTest.start();
    }

    /** A class, its subclass and an interface the subclass implements, compiled into a folder. */
    List compile() throws Exception {
        String[] sources = {"A", "public class A {}", "I", "public interface I {}",
            "B", "public class B extends A implements I { public static void main(String[] a) { System.out.print(\"B runs\"); } }"};
        // newFolder throws when "classes" already exists, so compile, and with it jar and diagram,
        // can run only once per test.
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
        // A result of 0 means every source compiled; the -d option puts A.class, B.class and
        // I.class straight into dir.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
        List files = new ArrayList();
        // listFiles gives no fixed order, so the list follows the file system's order.
        for (File f : dir.listFiles())
            files.add(f);
        return files;
    }

    File jar(String mainClass) throws Exception {
        File jar = new File(folder.getRoot(), "shapes.jar");
        // The classes folder's path with a trailing separator, passed to JarWriter with the files.
        String base = new File(folder.getRoot(), "classes").getPath() + File.separator;
        // The test requires write to return null.
        assertNull(JarWriter.write(jar, compile(), base, mainClass));
        return jar;
    }

    /** The diagram of a project that holds the classes' jar, by class name. */
    Map<String, GraphNode> diagram(GraphView[] view) throws Exception {
        // a project file the program writes does not read back (its tags are hidden): the project is made here
        File pf = new File(folder.getRoot(), "shapes.prj");
        // The project is built in code with the jar as its only entry; pf is handed to GraphView
        // but is never written here.
        Project p = new Project(true);
        p.addEntry(jar(null), true);
        GraphView g = view[0] = new GraphView(pf, p, 0, null, 0);
        // The default view flags with "show library classes" on (with their name prefixes hidden,
        // every class counts as a library class) and "show referenced classes" off.
        g.modeToLabel((0x70f007f | 0x8000000) & ~0x40);
        // Fills the graph from the project's file set.
        g.selectNodes(p.getFileSet(), false, true);
        Map<String, GraphNode> nodes = new TreeMap<String, GraphNode>();
        Graph graph = g.layout.getGraph();
        // Temporarily hidden nodes are skipped. A TreeMap sorts by name, so keySet prints as "[A,
        // B, I]" whatever order the graph uses.
        for (Node n = graph.firstNode(); n != null; n = graph.nextNode(n))
            if (!n.isTemporarilyHidden())
                nodes.put(((GraphNode) n).nodeData.name, (GraphNode) n);
        return nodes;
    }

    @Test
    public void threeCompiledClassesGiveThreeNodesWithExtendsAndImplementsEdges() throws Exception {
        // A one-element array lets diagram hand back the view along with the node map.
        GraphView[] g = new GraphView[1];
        assertEquals("[A, B, I]", diagram(g).keySet().toString());
        Set<String> edges = new TreeSet<String>();
        for (Iterator it = g[0].layout.getGraph().getEdges(); it.hasNext();) {
            StyledEdge e = (StyledEdge) it.next();
            // An edge counts only when neither it nor its tail is hidden; each becomes
            // "tail-style-head", so B extending A gives "A-0-B". The TreeSet keeps the string's
            // order fixed.
            if (!e.isTemporarilyHidden() && !e.getTail().isTemporarilyHidden())
                edges.add(((GraphNode) e.getTail()).nodeData.name + "-" + e.getStyleIndex() + "-" + ((GraphNode) e.getHead()).nodeData.name);
        }
        // style 0 is extends, style 1 implements
        assertEquals("[A-0-B, I-1-B]", edges.toString());
    }

    @Test
    public void treeLayoutPutsTheSubclassBelowItsSupertypes() throws Exception {
        Map<String, GraphNode> n = diagram(new GraphView[1]);
        assertEquals(n.get("A").getY(), n.get("I").getY(), 0);
        assertNotEquals(n.get("A").getX(), n.get("I").getX(), 1);
        assertTrue(Math.abs(n.get("B").getY() - n.get("A").getY()) > 10);
    }

    @Test
    public void selectingANodeListsItsMembers() throws Exception {
        GraphView[] g = new GraphView[1];
        Map<String, GraphNode> n = diagram(g);
        g[0].layout.setSelectedNode(n.get("B"));
        g[0].selectionsChanged(false);
        Set<String> members = new TreeSet<String>();
        // Members with a null descriptor are skipped. B's two are its constructor, ()V, and main,
        // ([Ljava/lang/String;)V.
        for (int i = 0; i < g[0].nodeList.getModel().getSize(); i++) {
            MemberSignature m = ((MemberNode) g[0].nodeList.getModel().getElementAt(i)).node;
            if (m.descriptor != null)
                members.add(m.descriptor);
        }
        assertEquals("[()V, ([Ljava/lang/String;)V]", members.toString());
    }

    @Test
    public void zoomButtonChangesTheScale() throws Exception {
        GraphView[] g = new GraphView[1];
        diagram(g);
        layout.ScaleControlPanel zoom = scaleControl(g[0].getContentContainer());
        double before = zoom.getValue();
        ((javax.swing.AbstractButton) zoom.getComponent(4)).doClick();
        assertEquals(2 * before, zoom.getValue(), 1e-9);
    }

    @Test
    public void aProjectWithSourceFilesBuildsTheSameDiagram() throws Exception {
        GraphView[] g = new GraphView[1];
        diagram(g);
        // Each source is parsed and its classes are looked for in the folder its settings name.
        g[0].document.addEntry(new File(folder.getRoot(), "B.java"), true);
        g[0].selectNodes(g[0].document.getFileSet(), false, true);
        Set<String> names = new TreeSet<String>();
        for (Node n = g[0].layout.getGraph().firstNode(); n != null; n = g[0].layout.getGraph().nextNode(n))
            if (!n.isTemporarilyHidden())
                names.add(((GraphNode) n).nodeData.name);
        assertEquals("[A, B, I]", names.toString());
    }

    @Test
    public void printPreviewShowsEveryVisibleNodeWholeOnThePage() throws Exception {
        GraphView[] g = new GraphView[1];
        Map<String, GraphNode> nodes = diagram(g);
        g[0].layout.printPreview(new layout.Layout.PrintData(null, 72, 72, 8.5, 11, 0, 0, 0, 0, false, 1, 1));
        java.awt.Component page = null;
        // The last showing JDialog is taken as the preview; its content pane's second component is
        // painted into an image.
        for (java.awt.Window w : java.awt.Window.getWindows())
            if (w instanceof javax.swing.JDialog && w.isShowing())
                page = ((javax.swing.JDialog) w).getContentPane().getComponent(1);
        java.awt.image.BufferedImage im = new java.awt.image.BufferedImage(page.getWidth(), page.getHeight(), 1);
        final java.awt.Component pagePanel = page;
        javax.swing.SwingUtilities.invokeAndWait(() -> pagePanel.paint(im.getGraphics()));
        // The page is the white area: every node's colour shows on it and nothing reaches its edge.
        java.awt.Rectangle white = null;
        Set<Integer> colours = new TreeSet<Integer>();
        // Every pixel's colour, alpha removed, is gathered, and all pure white pixels are merged
        // into one bounding rectangle: the page.
        for (int x = 0; x < im.getWidth(); x++)
            for (int y = 0; y < im.getHeight(); y++) {
                colours.add(im.getRGB(x, y) & 0xffffff);
                if ((im.getRGB(x, y) & 0xffffff) == 0xffffff)
                    white = white == null ? new java.awt.Rectangle(x, y, 1, 1) : white.union(new java.awt.Rectangle(x, y, 1, 1));
            }
        // Each node's background colour must show somewhere in the image.
        for (GraphNode n : nodes.values())
            assertTrue(colours.contains(n.getBackground().getRGB() & 0xffffff));
        // ANDing two pixels and masking gives 0xffffff only if both are white. These loops check
        // that each pair of opposite edges of the white rectangle is white all along, so nothing
        // reaches the page's edge.
        for (int i = 0; i < white.width; i++)
            assertEquals(0xffffff, im.getRGB(white.x + i, white.y) & im.getRGB(white.x + i, white.y + white.height - 1) & 0xffffff);
        for (int i = 0; i < white.height; i++)
            assertEquals(0xffffff, im.getRGB(white.x, white.y + i) & im.getRGB(white.x + white.width - 1, white.y + i) & 0xffffff);
    }

    /**
     * Searches nested containers depth first and returns the first ScaleControlPanel, or null. On
     * a hit inside a child it searches that child again to return it.
     */
    static layout.ScaleControlPanel scaleControl(java.awt.Container c) {
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof layout.ScaleControlPanel)
                return (layout.ScaleControlPanel) child;
            if (child instanceof java.awt.Container && scaleControl((java.awt.Container) child) != null)
                return scaleControl((java.awt.Container) child);
        }
        return null;
    }

    /** The jar holds the classes; the manifest's attribute names are hidden, so it names no main class. */
    @Test
    public void jarMadeFromTheClassesHoldsThem() throws Exception {
        // "B" is passed as the main class, yet the test expects the manifest's main attributes to
        // be empty.
        JarFile jar = new JarFile(jar("B"));
        assertNotNull(jar.getEntry("B.class"));
        assertTrue(jar.getManifest().getMainAttributes().isEmpty());
        jar.close();
    }
}
