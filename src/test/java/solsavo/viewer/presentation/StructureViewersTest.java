package solsavo.viewer.presentation;

import static org.junit.Assert.*;

import com.sun.jdi.ThreadReference;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import solsavo.Viewer;
import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerOptOut;
import solsavo.viewer.gui.SubViewer;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.NoSuchTypeException;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;
import solsavo.viewer.text.java__lang__String_TextView;
import unnamed.AnimationUpdate;
import unnamed.ClassFinder;
import unnamed.DebugContextImpl;
import unnamed.InvocationHelper;
import unnamed.StackFrameInfo2;
import unnamed.ValueList;

/**
 * Opens the structure viewers through the viewer registry on the locals of a program stopped
 * at a breakpoint, and steps it once.
 */
public class StructureViewersTest {
   static ClassFinder registry;
   JdiFixture target;
   Viewer viewer;
   JdiFixture.Data data;

   @BeforeClass
   public static void setUp() {
      // the selection view below a structure is the debugger's panel; a plain one here
      SubViewer.setFactory((v, d) -> new SubViewer(v) {
         JPanel panel = new JPanel();

         public void setValue(Value value, String name, String expression, boolean changed) {
         }

         public JComponent getComponent() {
            return panel;
         }
      });
      String classes = new File(java__util__LinkedList_LinkedListView.class.getProtectionDomain()
            .getCodeSource().getLocation().getPath()).getPath();
      registry = new ClassFinder(new ValueList() {
         public List getItems() {
            return Arrays.asList(classes);
         }

         public void setItems(String[] items) {
         }
      });
   }

   @After
   public void tearDown() {
      if (target != null)
         target.close();
   }

   /** Runs the target to its first stop and opens the registry's viewer for a type on a local. */
   Object open(String typeName, String local) throws Exception {
      target = new JdiFixture();
      assertTrue(target.next());
      List classes = registry.loadClasses(Arrays.asList(typeName));
      assertEquals(1, classes.size());
      data = new JdiFixture.Data(target.local(local), local);
      viewer = (Viewer) ((Class) classes.get(0)).getConstructor(ViewerCreateData.class).newInstance(data);
      viewer.build(data);
      JFrame frame = new JFrame();
      frame.add(viewer.getComponent());
      frame.pack();
      viewer.update(data.value, new AnimationUpdate(true), target);
      return viewer;
   }

   /** Steps the target to its second stop and updates the viewer there. */
   void step(String local) throws Exception {
      target.resume();
      assertTrue(target.next());
      viewer.update(target.local(local), new AnimationUpdate(false), target);
   }

   static List<String> texts(List nodes) {
      List<String> result = new ArrayList<>();
      for (Object node : nodes)
         result.add(((ListViewState) node).names[0]);
      return result;
   }

   @Test
   public void linkedListShowsItsNodesInOrder() throws Exception {
      SimpleLinkedListView view = (SimpleLinkedListView) open("java.util.LinkedList", "list");
      assertEquals(Arrays.asList("a", "b", "c"), texts(view.nodeLists[0]));
      step("list");
      assertEquals(Arrays.asList("a", "b", "c", "d"), texts(view.nodeLists[0]));
   }

   static BinaryTreeHit node(SimpleBinaryTreeView view, String key) {
      for (Iterator i = view.nodesByValue.values().iterator(); i.hasNext();) {
         BinaryTreeHit hit = (BinaryTreeHit) i.next();
         if (key.equals(hit.texts[0]))
            return hit;
      }
      return null;
   }

   @Test
   public void treeMapIsLaidOutAsABinaryTree() throws Exception {
      SimpleBinaryTreeView view = (SimpleBinaryTreeView) open("java.util.TreeMap", "tree");
      BinaryTreeHit root = node(view, "m"), f = node(view, "f"), t = node(view, "t"), b = node(view, "b");
      assertEquals("M", root.texts[1]);
      assertSame(f, root.left.hit);
      assertSame(t, root.right.hit);
      assertSame(b, f.left.hit);
      assertEquals(Arrays.asList(0, 1, 1, 2), Arrays.asList(root.depth, f.depth, t.depth, b.depth));
      assertTrue(b.center < f.center && f.center < root.center && root.center < t.center);
      step("tree");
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

   @Test
   public void hashMapShowsItsEntriesInBuckets() throws Exception {
      SimpleLinkedHashView view = (SimpleLinkedHashView) open("java.util.HashMap", "map");
      assertEquals(16, view.nodeLists[0].size());
      assertEquals(Arrays.asList("x", "y"), keys(view));
      step("map");
      assertEquals(Arrays.asList("w", "x", "y"), keys(view));
   }

   @Test
   public void arrayShowsItsCellsAndMarksChangedOnes() throws Exception {
      SimplePresentationArrayView view = (SimplePresentationArrayView) open("*", "array");
      assertEquals(3, view.elementCount);
      assertEquals("1", view.elements[0].name);
      step("array");
      assertEquals("9", view.elements[0].name);
      assertTrue(view.elements[0].selected);
      assertFalse(view.elements[1].selected);
   }

   @Test
   public void textViewShowsTheString() throws Exception {
      java__lang__String_TextView view = (java__lang__String_TextView) open("java.lang.String", "text");
      assertEquals("hello", ((javax.swing.JTextArea) view.getViewport().getView()).getText());
   }

   @Test
   public void anyValueViewerOptsOutForANonArray() throws Exception {
      target = new JdiFixture();
      assertTrue(target.next());
      try {
         _X_A_ArrayView.class.getConstructor(ViewerCreateData.class)
               .newInstance(new JdiFixture.Data(target.local("list"), "list"));
         fail();
      } catch (InvocationTargetException e) {
         assertTrue(e.getTargetException() instanceof ViewerOptOut);
      }
   }

   @Test
   public void anyObjectOpensInTheGenericViewWhoseDialogChangesTheStructureType() throws Exception {
      target = new JdiFixture();
      assertTrue(target.next());
      List classes = registry.loadClasses(Arrays.asList("java.lang.Object"));
      assertEquals(1, classes.size());
      // the program's own value and context; as in the program, a type not loaded is unknown
      ThreadReference thread = target.frame.thread();
      DebugContext context = new DebugContextImpl(new StackFrameInfo2(thread, 1), thread, null) {
         public Type getType(String name) throws NoSuchTypeException {
            throw new NoSuchTypeException(name);
         }
      };
      Value list = InvocationHelper.wrapValue((com.sun.jdi.Value) target.local("list").getNativeValue());
      data = new JdiFixture.Data(list, "list");
      GenericLinkedView view = (GenericLinkedView) ((Class) classes.get(0))
            .getConstructor(ViewerCreateData.class).newInstance(data);
      view.build(data);
      new JFrame().add(view);
      view.update(list, new AnimationUpdate(true), context);
      assertTrue(view.getComponent(0) instanceof CustomLinkedListView);
      java.lang.reflect.Field field = GenericLinkedView.class.getDeclaredField("actionButton");
      field.setAccessible(true);
      JButton button = (JButton) field.get(view);
      assertTrue(javax.swing.SwingUtilities.isDescendingFrom(button, view));
      button.doClick();
      view.update(list, new AnimationUpdate(true), context);
      StructureTypeDialogPanel dialog = null;
      for (Window w : Window.getWindows())
         if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane() instanceof StructureTypeDialogPanel)
            dialog = (StructureTypeDialogPanel) ((JDialog) w).getContentPane();
      dialog.handlerCombo.setSelectedItem(view.binaryTreeHandler);
      dialog.actionPerformed(new ActionEvent(dialog, 0, ""));
      assertFalse(dialog.isShowing());
      view.update(list, new AnimationUpdate(true), context);
      assertTrue(view.getComponent(0) instanceof ExpressionBinaryTreeView);
   }

   @Test
   public void registryFindsNoViewerForOtherTypes() {
      assertEquals(0, registry.loadClasses(Arrays.asList("java.lang.Thread", "java.util.LinkedList2")).size());
   }
}
