package solsavo.viewer.presentation;

import static org.junit.Assert.*;

import com.sun.jdi.ThreadReference;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import solsavo.Viewer;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.LocalVariable;
import solsavo.viewer.jgrdi.Value;
import solsavo.viewer.text.java__lang__String_TextView;
import unnamed.AnimationUpdate;
import unnamed.DebugWatchTest;
import unnamed.DocumentWindow;
import unnamed.Globals;
import unnamed.GlobalsDebugTest;
import unnamed.MainFrame;

/**
 * Opens the viewers on the locals of a program stopped at a breakpoint as the debugger does (its dialog on an
 * expression, the viewer registry, the program's own debug context and values), and resumes it to a second stop.
 */
public class StructureViewersTest {
   static final String SOURCE = "import java.util.*;\npublic class Prog {\n"
         + "  public static void main(String[] args) {\n"
         + "    LinkedList<String> list = new LinkedList<>(Arrays.asList(\"a\", \"b\", \"c\"));\n"
         + "    TreeMap<String, String> tree = new TreeMap<>();\n"
         + "    for (String key : new String[] {\"m\", \"f\", \"t\", \"b\"}) tree.put(key, key.toUpperCase());\n"
         + "    HashMap<String, String> map = new HashMap<>(); map.put(\"x\", \"1\"); map.put(\"y\", \"2\"); HashMap<String, String> empty = new HashMap<>();\n"
         + "    int[] array = {1, 2, 3}; String text = \"hello\"; Table table = new Table();"
         // two keys with the same hash, so each map chains them in one bucket; entry holds pair's chain
         + " HashMap<String, String> same = new HashMap<>(); same.put(\"Aa\", \"1\"); same.put(\"BB\", \"2\");"
         + " HashMap<String, String> pair = new HashMap<>(same); Map.Entry<String, String> entry = pair.entrySet().iterator().next();\n"
         + "    list.add(\"d\"); tree.put(\"z\", \"Z\"); map.put(\"w\", \"3\"); array[0] = 9; same.remove(\"Aa\");\n" // line 9: first stop
         + "    System.out.println();\n" // line 10: second stop
         + "  }\n}\n"
         + "class Table { Cell[] cells = {new Cell()}; }\nclass Cell { Tree tree = new Tree(); }\nclass Tree { Tree left, right; }\n";

   static File dir;
   DocumentWindow window;
   Globals globals;
   ThreadReference main;
   Viewer viewer;
   JFrame frame;

   @BeforeClass
   public static void startProgram() throws Exception {
      dir = GlobalsDebugTest.start(SOURCE);
   }

   @After
   public void tearDown() throws Exception {
      if (viewer != null)
         SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(viewer.getComponent()).dispose());
      if (frame != null)
         SwingUtilities.invokeAndWait(() -> frame.dispose());
      GlobalsDebugTest.end(window, globals);
   }

   /** Debugs the program to its first stop and opens the view of the given type on a local there. */
   <T> T open(String local, Class<T> type) throws Exception {
      window = GlobalsDebugTest.debug(dir, 8, 9);
      globals = (Globals) MainFrame.getInstance().getActiveHandler();
      main = GlobalsDebugTest.stopAt(globals, 9);
      T view = DebugWatchTest.view(globals, local, type);
      viewer = (Viewer) view;
      return view;
   }

   interface Shown {
      boolean done();
   }

   /** Resumes the program to its second stop and waits until the debugger's own poll has shown it in the viewer. */
   void step(Shown shown) throws Exception {
      GlobalsDebugTest.resume(globals, main);
      boolean[] done = new boolean[1];
      GlobalsDebugTest.waitFor(() -> {
         SwingUtilities.invokeAndWait(() -> done[0] = shown.done());
         return done[0];
      });
   }

   interface Check {
      void run() throws Exception;
   }

   /** Runs the check with the view laid out vertically, then lays it out across again. */
   static void vertically(PresentationView view, Check check) throws Exception {
      SwingUtilities.invokeAndWait(() -> view.verticalToggle.doClick());
      try {
         check.run();
      } finally {
         SwingUtilities.invokeAndWait(() -> view.verticalToggle.doClick());
      }
   }

   static List<String> texts(List nodes) {
      List<String> result = new ArrayList<>();
      for (Object node : nodes)
         result.add(((ListViewState) node).names[0]);
      return result;
   }

   @Test(timeout = 120000)
   public void linkedListShowsItsNodesInOrder() throws Exception {
      SimpleLinkedListView view = open("list", SimpleLinkedListView.class);
      assertEquals(Arrays.asList("a", "b", "c"), texts(view.nodeLists[0]));
      step(() -> view.nodeLists[0].size() == 4);
      assertEquals(Arrays.asList("a", "b", "c", "d"), texts(view.nodeLists[0]));
   }

   /** Laid out vertically, the list view stands its nodes one under another. */
   @Test(timeout = 120000)
   public void linkedListIsLaidOutVertically() throws Exception {
      SimpleLinkedListView view = open("list", SimpleLinkedListView.class);
      vertically(view, () -> {
         java.awt.Dimension size = view.getPaintPanel().getPreferredSize();
         assertTrue(size.height > size.width);
      });
   }

   /** A doubly linked view whose nodes have no backlink (getPrevious gives null) still shows its nodes. */
   @Test(timeout = 120000)
   public void linkedListWithoutBacklinksShowsItsNodes() throws Exception {
      SimpleLinkedListView shown = open("list", SimpleLinkedListView.class);
      SimpleLinkedListView view = new java__util__LinkedList_LinkedListView(null) {
         @Override
         public Value getPrevious(Value list, Value node, DebugContext context) {
            return null;
         }
      };
      view.build(shown.initData);
      update(view, "list");
      assertEquals(Arrays.asList("a", "b", "c"), texts(view.nodeLists[0]));
   }

   /** Updates the view as the debugger does, on a local of the stopped frame. */
   void update(Viewer view, String name) throws Exception {
      DebugContext context = globals.getContext();
      for (LocalVariable local : context.getLocalVariables())
         if (local.getName().equals(name))
            view.update(context.getValue(local), new AnimationUpdate(true), context);
   }

   static BinaryTreeHit node(SimpleBinaryTreeView view, String key) {
      for (Iterator i = view.nodesByValue.values().iterator(); i.hasNext();) {
         BinaryTreeHit hit = (BinaryTreeHit) i.next();
         if (key.equals(hit.texts[0]))
            return hit;
      }
      return null;
   }

   @Test(timeout = 120000)
   public void treeMapIsLaidOutAsABinaryTree() throws Exception {
      SimpleBinaryTreeView view = open("tree", SimpleBinaryTreeView.class);
      BinaryTreeHit root = node(view, "m"), f = node(view, "f"), t = node(view, "t"), b = node(view, "b");
      assertEquals("M", root.texts[1]);
      assertSame(f, root.left.hit);
      assertSame(t, root.right.hit);
      assertSame(b, f.left.hit);
      assertEquals(Arrays.asList(0, 1, 1, 2), Arrays.asList(root.depth, f.depth, t.depth, b.depth));
      assertTrue(b.center < f.center && f.center < root.center && root.center < t.center);
      step(() -> node(view, "z") != null);
      assertSame(node(view, "z"), node(view, "t").right.hit);
   }

   static List<String> keys(SimpleLinkedHashView view) {
      List<String> keys = new ArrayList<>();
      for (Object row : view.nodeLists[0])
         for (Object element : (List) row)
            if (((LinkedElement) element).names != null)
               keys.add(((LinkedElement) element).names[0]);
      keys.removeIf(k -> k == null);
      keys.sort(null);
      return keys;
   }

   /** With a size limit of three, the animated update from two entries to three still shows all three. */
   @Test(timeout = 120000)
   public void hashMapShowsItsEntriesInBuckets() throws Exception {
      SimpleLinkedHashView.sizeLimit_ = 3;
      try {
         SimpleLinkedHashView view = open("map", SimpleLinkedHashView.class);
         assertEquals(16, view.nodeLists[0].size());
         assertEquals(Arrays.asList("x", "y"), keys(view));
         step(() -> keys(view).contains("w"));
         assertEquals(Arrays.asList("w", "x", "y"), keys(view));
      } finally {
         SimpleLinkedHashView.sizeLimit_ = 250;
      }
   }

   /** Laid out vertically, the hash view shows a map's table of buckets and, updated to an empty map, none. */
   @Test(timeout = 120000)
   public void hashMapIsLaidOutVertically() throws Exception {
      SimpleLinkedHashView view = open("map", SimpleLinkedHashView.class);
      vertically(view, () -> {
         java.awt.Dimension size = view.getPaintPanel().getPreferredSize();
         assertTrue(size.height > size.width); // the buckets stand one under another
         update(view, "empty");
         assertEquals(0, view.nodeLists[0].size());
      });
   }

   /**
    * A hash view of the map "same" whose nodes are HashMap nodes, so that it also shows the chain of the local
    * "entry" (two nodes) in a row of its own, laid out in a frame.
    */
   SimpleLinkedHashView localsView() throws Exception {
      SimpleLinkedHashView shown = open("same", SimpleLinkedHashView.class);
      SimpleLinkedHashView view = new java__util__HashMap_HashMapView(null) {
         @Override
         public String getNodeType() {
            return "java.util.HashMap$Node";
         }
      };
      SwingUtilities.invokeAndWait(() -> {
         view.build(shown.initData);
         frame = new JFrame();
         frame.add(view);
         frame.pack();
      });
      updateWithLocals(view, true);
      assertEquals(2, ((List) view.nodeLists[1].get(0)).size());
      return view;
   }

   /** Updates the view on "same" as the debugger does. */
   void updateWithLocals(Viewer view, boolean reset) throws Exception {
      DebugContext context = globals.getContext();
      for (LocalVariable local : context.getLocalVariables())
         if (local.getName().equals("same"))
            view.update(context.getValue(local), new AnimationUpdate(reset), context);
   }

   /** Laid out vertically, a click on the second node of a local's chain selects that node. */
   @Test(timeout = 120000)
   public void hashViewSelectsTheSecondNodeOfALocalsChain() throws Exception {
      SimpleLinkedHashView view = localsView();
      vertically(view, () -> {
         Rectangle node = view.mainElement.getNodeRect(view.getStaticNodeRect(1, 0, 1));
         SwingUtilities.invokeAndWait(() -> view.getPaintPanel().dispatchEvent(new MouseEvent(view.getPaintPanel(),
               MouseEvent.MOUSE_PRESSED, 0L, 0, (int) node.getCenterX(), (int) node.getCenterY(), 1, false, MouseEvent.BUTTON1)));
         assertEquals(Arrays.asList(1, 0, 1), Arrays.asList(view.selectedList, view.selectedIndex, view.selectedSub));
      });
   }

   /**
    * When a node of the viewed map moves in its chain, the update is animated; the debugger's refresh at the stop
    * updates the view again while that runs. While an animation runs, the nodes of a local's chain have their places
    * and are painted, with the link between them.
    */
   @Test(timeout = 120000)
   public void hashViewAnimatesAMapBesideALocalsChain() throws Exception {
      SimpleLinkedHashView view = localsView();
      Rectangle second = view.getStaticNodeRect(1, 0, 1);
      step(() -> keys((SimpleLinkedHashView) viewer).equals(Arrays.asList("BB")));
      GlobalsDebugTest.stopAt(globals, 10);
      updateWithLocals(view, false);
      assertTrue(view.animationFrame > 0);
      assertEquals(second, view.getStaticNodeRect(1, 0, 1));
      SwingUtilities.invokeAndWait(() -> view.paintMainView(view.getPaintPanel(),
            new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).getGraphics()));
   }

   @Test(timeout = 120000)
   public void arrayShowsItsCellsAndMarksChangedOnes() throws Exception {
      SimplePresentationArrayView view = open("array", SimplePresentationArrayView.class);
      assertEquals(3, view.elementCount);
      assertEquals("1", view.elements[0].name);
      step(() -> "9".equals(view.elements[0].name));
      assertTrue(view.elements[0].selected);
      assertFalse(view.elements[1].selected);
   }

   /** Laid out across and then down, the array view's preferred size holds its last cell. */
   @Test(timeout = 120000)
   public void arrayViewIsSizedToHoldItsLastCell() throws Exception {
      SimplePresentationArrayView view = open("array", SimplePresentationArrayView.class);
      assertTrue(new Rectangle(view.getPaintPanel().getPreferredSize()).contains(view.elementBounds(2)));
      vertically(view, () -> assertTrue(new Rectangle(view.getPaintPanel().getPreferredSize()).contains(view.elementBounds(2))));
   }

   /** Shown past the size limit, the array view paints and takes clicks on the cells it filled only. */
   @Test(timeout = 120000)
   public void arrayPastTheSizeLimitPaintsItsFirstCells() throws Exception {
      SimplePresentationArrayView.sizeLimit_ = 2;
      try {
         SimplePresentationArrayView view = open("array", SimplePresentationArrayView.class);
         assertEquals(3, view.elementCount);
         Rectangle last = view.elementBounds(2);
         SwingUtilities.invokeAndWait(() -> {
            view.sizeLimitExceeded(null);
            view.paintMainView(view.getPaintPanel(), new BufferedImage(300, 100, BufferedImage.TYPE_INT_RGB).getGraphics());
            view.getPaintPanel().dispatchEvent(new MouseEvent(view.getPaintPanel(), MouseEvent.MOUSE_PRESSED, 0L, 0,
                  (int) last.getCenterX(), (int) last.getCenterY(), 1, false, MouseEvent.BUTTON1));
         });
         assertEquals(-1, view.selectedIndex);
      } finally {
         SimplePresentationArrayView.sizeLimit_ = 500;
      }
   }

   /** Built with no selection views (so no split pane), the view still updates and paints what it holds. */
   @Test(timeout = 120000)
   public void viewWithoutSelectionViewsIsUpdatedAndPainted() throws Exception {
      SimpleLinkedListView shown = open("list", SimpleLinkedListView.class);
      boolean[] painted = new boolean[1];
      SimpleLinkedListView view = new java__util__LinkedList_LinkedListView(null) {
         @Override
         public void paintMainView(JPanel panel, Graphics g) {
            painted[0] = true;
         }
      };
      SwingUtilities.invokeAndWait(() -> view.build(shown.initData, null, 0));
      update(view, "list");
      SwingUtilities.invokeAndWait(() -> {
         JFrame frame = new JFrame();
         frame.add(view);
         frame.pack();
         frame.setSize(300, 200);
         frame.validate();
         view.paint(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB).getGraphics());
         frame.dispose();
      });
      assertTrue(painted[0]);
   }

   /** The anchor of a field with a value lies in the middle of the field's box, also for an element without values. */
   @Test
   public void fieldAnchorIsInItsBox() {
      Graphics2D g = new BufferedImage(300, 100, BufferedImage.TYPE_INT_RGB).createGraphics();
      PresentationElement element = new PresentationElement();
      PresentationElement.FieldInfo[] fields = {new BasicFieldData("size", "3", 2, null)};
      element.configure(g, null, 1, 0, fields, null, 0, 0, 40);
      int center = element.paintFields(g, fields, Color.white, Color.white, -1, Color.red)[0];
      assertEquals(0, element.getFieldContainingPoint(center - 5, element.getFieldTextYPos()));
      assertEquals(0, element.getFieldContainingPoint(center + 5, element.getFieldTextYPos()));
   }

   /** The colour expression sees the node's value under the value's name (bound third, as for the text). */
   @Test
   public void binaryTreeColourComesFromTheNodeValue() throws Exception {
      ExpressionBinaryTreeView view = new ExpressionBinaryTreeView(new GenericLinkedView().new BinaryTreeStructureType(
            null, "left", "right", "value", null, null, "color", null, null, null, null, null), "", "", null);
      DebugContext context = (DebugContext) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {DebugContext.class}, (p, m, a) -> ((DebugContext.NameToValue[]) a[2])[2].value);
      assertEquals(new Color(2), view.getNodeColor(number(0), number(1), new Value[] {number(2)}, context));
   }

   static Value number(int n) {
      return (Value) Proxy.newProxyInstance(Value.class.getClassLoader(), new Class[] {Value.class}, (p, m, a) -> n);
   }

   @Test(timeout = 120000)
   public void textViewShowsTheString() throws Exception {
      java__lang__String_TextView view = open("text", java__lang__String_TextView.class);
      assertEquals("hello", ((javax.swing.JTextArea) view.getViewport().getView()).getText());
   }

   /** An array of cells, each holding a tree (two links to its own type), opens in the generic view as a hash table. */
   @Test(timeout = 120000)
   public void arrayOfCellsHoldingTreesOpensAsAHashTable() throws Exception {
      GenericLinkedView view = open("table", GenericLinkedView.class);
      assertTrue(view.getComponent(0) instanceof ExpressionHashTableView);
   }

   /** The array view, offered for any value, opts out of one that is no array; the generic view is offered too. */
   @Test(timeout = 120000)
   public void anyObjectOpensInTheGenericViewWhoseDialogChangesTheStructureType() throws Exception {
      assertNull(open("list", _X_A_ArrayView.class));
      GenericLinkedView view = DebugWatchTest.view(globals, "list", GenericLinkedView.class);
      viewer = view;
      assertTrue(view.getComponent(0) instanceof CustomLinkedListView);
      java.lang.reflect.Field field = GenericLinkedView.class.getDeclaredField("actionButton");
      field.setAccessible(true);
      JButton button = (JButton) field.get(view);
      assertTrue(SwingUtilities.isDescendingFrom(button, view));
      SwingUtilities.invokeAndWait(() -> button.doClick());
      StructureTypeDialogPanel[] dialog = new StructureTypeDialogPanel[1];
      for (Window w : Window.getWindows())
         if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane() instanceof StructureTypeDialogPanel)
            dialog[0] = (StructureTypeDialogPanel) ((JDialog) w).getContentPane();
      SwingUtilities.invokeAndWait(() -> {
         dialog[0].handlerCombo.setSelectedItem(view.binaryTreeHandler);
         dialog[0].actionPerformed(new ActionEvent(dialog[0], 0, ""));
      });
      assertFalse(dialog[0].isShowing());
      assertTrue(view.getComponent(0) instanceof ExpressionBinaryTreeView);
   }
}
