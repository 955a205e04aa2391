package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GlobalsDebugTest.waitFor;

import com.sun.jdi.IntegerValue;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StringReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Value;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs on the expression evaluator in one debug session started as GlobalsDebugTest starts it: a watch in the
 * watch table, the evaluate dialog, view as another type, the workbench (invoke a method, create an instance or an
 * array, invoke main), editing a variable, copy path/value and a field watchpoint.
 */
public class DebugWatchTest {
    static final String SOURCE = "import java.util.*;\npublic class Prog {\n"
            + "  int count;\n"
            + "  int twice(int n) { return 2 * n; } Later later() { return null; } static class Later { }\n"
            + "  void bump(int v) {\n"
            + "    count = v;\n"                           // line 6
            + "  }\n"
            + "  public static void main(String[] args) {\n"
            + "    List<String> list = new ArrayList<>(); Prog p = new Prog(); String s = \"hello\"; int x = 1;\n"
            + "    for (int i = 0; i < 3; i++) {\n"
            + "      list.add(s);\n"                       // line 11
            + "      p.bump(x + i);\n"                     // line 12
            + "    }\n  }\n}\n";

    static File dir;
    DocumentWindow window;
    Globals globals;

    @BeforeClass
    public static void startProgram() throws Exception {
        dir = GlobalsDebugTest.start(SOURCE);
    }

    @After
    public void stop() throws Exception {
        GlobalsDebugTest.end(window, globals);
    }

    interface Job {
        void run() throws Exception;
    }

    static void onEdt(Job job) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                job.run();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** Calls a private method of Globals on the event thread, with the VM suspended as showValue does. */
    void call(boolean wait, String name, Class[] types, Object... values) throws Exception {
        Method m = Globals.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        Runnable r = () -> {
            try {
                globals.vm.suspend();
                m.invoke(globals, values);
                globals.vm.resume();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
        if (wait) {
            onEdt(r::run);
        } else {
            SwingUtilities.invokeLater(r);
        }
    }

    static <T extends Window> T shown(Class<T> type) throws Exception {
        Object[] found = new Object[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    found[0] = w;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /**
     * Shows the value of expression in a dialog as the debugger does, and there the view of the given type among those
     * the viewer registry offers; returns that viewer, or closes the dialog and returns null where none is offered.
     */
    public static <T> T view(Globals globals, String expression, Class<T> type) throws Exception {
        onEdt(() -> globals.showComponent(expression, MainFrame.getInstance().projectTabsAccessor()));
        LayoutHost host = shown(LayoutHost.class);
        Object[] found = new Object[1];
        onEdt(() -> {
            javax.swing.JComboBox views = field(host.treePanel, "viewCombo");
            for (int i = 0; i < views.getItemCount(); i++) {
                if (type.isInstance(((ListItem) views.getItemAt(i)).owner.viewer)) {
                    views.setSelectedIndex(i);
                    found[0] = ((ListItem) views.getItemAt(i)).owner.viewer;
                }
            }
            if (found[0] == null) {
                host.dispose();
            }
        });
        return type.cast(found[0]);
    }

    static <T> T field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    static Value rootValue(JTree tree) {
        return ((ValueTreeNode) ((DefaultMutableTreeNode) tree.getModel().getRoot()).getUserObject()).value;
    }

    /** A local of the stopped frame; the debugger resumes and suspends the thread while it refreshes its views. */
    static Value local(ThreadReference main, String name) throws Exception {
        for (int tries = 0;; tries++) {
            try {
                return main.frame(0).getValue(main.frame(0).visibleVariableByName(name));
            } catch (com.sun.jdi.InvalidStackFrameException e) {
                assertTrue(tries < 600);
                Thread.sleep(50);
            }
        }
    }

    @Test(timeout = 180000)
    public void watchesEvaluateInvokeEditAndWatchpointAtABreakpoint() throws Exception {
        window = GlobalsDebugTest.debug(dir, 10);
        globals = (Globals) MainFrame.getInstance().getActiveHandler();
        EditorCallback panel = MainFrame.getInstance().projectTabsAccessor();
        ThreadReference main = GlobalsDebugTest.stopAt(globals, 11);

        // The watch table: a watch typed in a row's name cell shows its value and follows a step; emptying the row removes it.
        KeyValueTableModel watches = (KeyValueTableModel) panel.treeTable.getModel();
        onEdt(() -> {
            panel.treeTable.editCellAt(0, 0);
            ((javax.swing.JTextField) panel.treeTable.getEditorComponent()).setText("list.size() + i");
            panel.treeTable.getCellEditor().stopCellEditing();
        });
        assertEquals(0, ((IntegerValue) rootValue(panel.getTreeAt(0))).value());
        call(true, "requestStep", new Class[] {ThreadReference.class, int.class, int.class, boolean.class}, main, 2, -2, true);
        GlobalsDebugTest.stopAt(globals, 12);
        assertEquals(1, ((IntegerValue) rootValue(panel.getTreeAt(0))).value());
        assertEquals(null, ((DefaultMutableTreeNode) panel.getTreeAt(1).getModel().getRoot()).getUserObject());
        onEdt(() -> watches.setValueAt("", 0, 0));
        assertEquals(1, watches.getRowCount());

        // Evaluate in a dialog.
        onEdt(() -> globals.showComponent("s.substring(1)", panel));
        LayoutHost shown = shown(LayoutHost.class);
        assertEquals("ello", ((StringReference) rootValue(shown.getTree())).value());
        onEdt(() -> shown.dispose());

        // View p as an Object (its dialog's cast list, applied as the list's listener does): count is masked.
        onEdt(() -> globals.showComponent("p", panel));
        LayoutHost asType = shown(LayoutHost.class);
        onEdt(() -> {
            javax.swing.JComboBox casts = field(asType.treePanel, "contextCombo");
            casts.setSelectedIndex(0); // superclasses come first
            asType.treePanel.applySelectedContext();
            globals.refresh();
        });
        TreeModel shownAs = asType.getTree().getModel();
        Object countAs = ((DefaultMutableTreeNode) shownAs.getChild(shownAs.getRoot(), 0)).getUserObject();
        assertTrue(((ValueTreeNode) countAs).getFlags().contains(FieldFlag.MASKED));
        onEdt(() -> asType.dispose());

        ObjectReference p = (ObjectReference) local(main, "p");
        // The cast list built twice for p's type holds equal entries, so a viewer's rebuilt list keeps its choice.
        JdiType progType = new JdiType(p.referenceType());
        List casts = globals.findSubtypes(progType, null);
        assertEquals(casts, globals.findSubtypes(progType, null));
        assertEquals(casts.hashCode(), globals.findSubtypes(progType, null).hashCode());
        // The workbench: invoke twice(21) on p, then create a Prog through its constructor.
        assertEquals(42, ((IntegerValue) invoke(p, panel, 0, "twice", "21")).value());
        // Invoking later(), whose return class is not loaded yet, ends in an alert; p's methods can still be invoked.
        call(true, "chooseMethod", CHOOSE, p, p.referenceType(), p.referenceType(), panel, 0, "p", null);
        bench("later", null);
        MessageDialog notLoaded = shown(MessageDialog.class);
        onEdt(notLoaded::dispose);
        assertEquals(42, ((IntegerValue) invoke(p, panel, 0, "twice", "21")).value());
        call(true, "chooseMethod", CHOOSE, p, p.referenceType(), p.referenceType(), panel, 1, "p", null);
        bench("<init>", null);
        javax.swing.JTable workbench = field(panel, "pinnedView");
        waitFor(() -> workbench.getRowCount() == 1);
        assertEquals("Prog", ((ObjectReference) rootValue((JTree) workbench.getValueAt(0, 0))).referenceType().name());

        // Edit x in the variables tree: its dialog takes 5.
        TreeModel vars = panel.getVariableTree().getModel();
        DefaultMutableTreeNode x = find(vars, vars.getRoot(), "x");
        call(false, "handleValueAction", new Class[] {TreePath.class, Object.class, java.awt.Component.class, int.class},
                new TreePath(x.getPath()), x.getUserObject(), panel, 0);
        SelectionDialog2 edit = shown(SelectionDialog2.class);
        onEdt(() -> {
            ((ComboPanel) field(edit, "comboPanel")).setSelectedItem("5");
            edit.actionPerformed(new ActionEvent(edit, 0, ""));
        });
        waitFor(() -> !edit.isShowing());
        assertEquals(5, ((IntegerValue) local(main, "x")).value());

        // A watchpoint on p.count stops where bump writes it.
        DefaultMutableTreeNode pNode = find(vars, vars.getRoot(), "p");
        onEdt(() -> panel.getVariableTree().expandPath(new TreePath(pNode.getPath())));
        DefaultMutableTreeNode count = find(vars, pNode, "count");
        // Copy the path of p.count and the value of x.
        call(true, "copyPathText", new Class[] {TreePath.class, java.awt.Component.class, int.class}, new TreePath(count.getPath()), panel, 0);
        assertEquals("p.count", clip());
        call(true, "copyValueText", new Class[] {Object.class, java.awt.Component.class, int.class}, find(vars, vars.getRoot(), "x").getUserObject(), panel, 0);
        assertEquals("5", clip());

        // Create an array of args's type with 3 elements: it joins the workbench.
        ObjectReference args = (ObjectReference) local(main, "args");
        call(false, "chooseMethod", CHOOSE, args, args.referenceType(), args.referenceType(), panel, 1, "args", null);
        ValueEditDialog array = shown(ValueEditDialog.class);
        onEdt(() -> {
            ((javax.swing.JTextField) field(array, "valueField")).setText("3");
            array.onAction(new ActionEvent(array, 0, ""));
        });
        waitFor(() -> workbench.getRowCount() == 2);
        assertEquals(3, ((com.sun.jdi.ArrayReference) rootValue((JTree) workbench.getValueAt(1, 0))).length());
        // A second array under the first one's name is refused with an alert, and its dialog stays open.
        String taken = ((javax.swing.JTextField) field(array, "nameField")).getText();
        call(false, "chooseMethod", CHOOSE, args, args.referenceType(), args.referenceType(), panel, 1, "args", null);
        ValueEditDialog again = shown(ValueEditDialog.class);
        onEdt(() -> {
            ((javax.swing.JTextField) field(again, "nameField")).setText(taken);
            ((javax.swing.JTextField) field(again, "valueField")).setText("3");
        });
        boolean[] done = {false};
        SwingUtilities.invokeLater(() -> { again.onAction(new ActionEvent(again, 0, "")); done[0] = true; });
        MessageDialog duplicate = shown(MessageDialog.class);
        onEdt(duplicate::dispose);
        waitFor(() -> done[0]);
        assertTrue(again.isShowing());
        assertEquals(2, workbench.getRowCount());
        onEdt(again::dispose);

        call(true, "setWatchpoint", new Class[] {String.class, Object.class, boolean.class}, "", count.getUserObject(), true);
        call(true, "applyToObject", new Class[] {ObjectReference.class, boolean.class, boolean.class}, main, false, true);
        GlobalsDebugTest.stopAt(globals, 6);
        assertEquals("bump", main.frame(0).location().method().name());

        // Run to the cursor on line 7, the end of bump.
        onEdt(() -> window.view.setCaretLine(7, false));
        call(true, "handleStep", new Class[] {Object.class}, main);
        GlobalsDebugTest.stopAt(globals, 7);

        // Invoke main(null) on Prog in the workbench once nothing stops it: it runs to its end.
        com.sun.jdi.request.EventRequestManager requests = globals.vm.eventRequestManager();
        requests.deleteAllBreakpoints();
        requests.deleteEventRequests(requests.modificationWatchpointRequests());
        call(false, "chooseMethod", CHOOSE, p.referenceType(), p.referenceType(), p.referenceType(), panel, 0, "Prog", null);
        bench("main", "null");
        shown(MessageDialog2.class);

        // Once the session ends, the evaluate button no longer runs on a controller that is gone.
        GlobalsDebugTest.end(window, globals);
        window = null;
        waitFor(() -> !((javax.swing.JButton) field(panel, "runButton")).isEnabled());
    }

    static final Class[] CHOOSE = {Object.class, ReferenceType.class, ReferenceType.class, java.awt.Component.class, int.class, String.class, List.class};

    static String clip() throws Exception {
        return (String) java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().getData(java.awt.datatransfer.DataFlavor.stringFlavor);
    }

    /** Picks the method in the shown workbench window, fills its argument and submits. */
    static void bench(String method, String argument) throws Exception {
        ItemEditorWindow bench = shown(ItemEditorWindow.class);
        onEdt(() -> {
            javax.swing.JList methods = field(bench, "itemList");
            javax.swing.JComboBox group = field(bench, "modeCombo");
            if (group != null) {
                group.setSelectedIndex(1); // all methods, static ones too
            }
            for (int i = 0; i < methods.getModel().getSize(); i++) {
                if (((MethodItem) methods.getModel().getElementAt(i)).method.name().equals(method)) {
                    methods.setSelectedIndex(i);
                }
            }
            if (argument != null) {
                ((ComboPanel[]) field(bench, "valueFields"))[0].setSelectedItem(argument);
            }
        });
        SwingUtilities.invokeLater(bench::submit);
    }

    /** Lists p's methods (mode 0) or constructors (mode 1) in the workbench, calls one and returns the result shown. */
    Value invoke(ObjectReference p, EditorCallback panel, int mode, String method, String argument) throws Exception {
        call(true, "chooseMethod", CHOOSE, p, p.referenceType(), p.referenceType(), panel, mode, "p", null);
        bench(method, argument);
        LayoutHost result = shown(LayoutHost.class);
        onEdt(() -> result.dispose());
        return rootValue(result.getTree());
    }

    static DefaultMutableTreeNode find(TreeModel model, Object node, String name) {
        Object user = ((DefaultMutableTreeNode) node).getUserObject();
        if (user instanceof LocalVariableItem && ((LocalVariableItem) user).field.name().equals(name)
                || user instanceof FieldWatchItem && ((FieldWatchItem) user).field.name().equals(name)) {
            return (DefaultMutableTreeNode) node;
        }
        for (int i = 0; i < model.getChildCount(node); i++) {
            DefaultMutableTreeNode found = find(model, model.getChild(node, i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
