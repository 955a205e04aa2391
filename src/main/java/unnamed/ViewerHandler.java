/*
 * Contract for a debugger value viewer. It shows values, collections, numbers, messages and
 * components under a frame name; binds to JTrees for selection, editing and updates; fetches and
 * converts debug values along paths; and is attached to, initialised and updated by solsavo Viewer
 * objects together with a DebugContext. ActionRunner2 gets one from a debug host and checks it for
 * null before calling showValue.
 */
package unnamed;

import java.awt.Component;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

import solsavo.Viewer;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;

public interface ViewerHandler {
    /**
     * Action codes 0 to 2; the format and level codes reuse the same numbers, so the code only has
     * meaning through the parameter it is passed to.
     */
    static final int ACTION_NONE = 0;
    static final int ACTION_SHOW = 1;
    static final int ACTION_HIDE = 2;

    static final int FORMAT_DEFAULT = 0;
    static final int FORMAT_HEX = 1;
    static final int FORMAT_BINARY = 2;

    static final int LEVEL_LOW = 0;
    static final int LEVEL_MEDIUM = 1;
    /**
     * LEVEL_HIGH has the same value as LEVEL_MEDIUM (1), so the two are indistinguishable at run
     * time; only LEVEL_MAX is 2.
     */
    static final int LEVEL_HIGH = LEVEL_MEDIUM;
    static final int LEVEL_MAX = 2;

    public void resetDisplay();
    public void clearDisplay();
    /**
     * ActionRunner2 passes its selector panel as parent and zero for x, y and currentDepth.
     */
    public void showValue(String frameName, Object value, Component parent, int x, int y, int currentDepth);
    public void showCollection(String frameName, SaveListener printable, Object value, List subValues);
    public void showMessage(String message);
    public void showNumber(String frameName, int value, boolean duringInitialization);
    public int getCount();
    public void refresh();
    public void selectPath(JTree tree, TreePath path);
    public Object resolveNode(TreeBase treeModel, String name, boolean maxNodes);
    public void attachTree(JTree tree);
    public void detachTree(JTree tree);
    public boolean isReady2();
    public TreeCellEditor createEditor(JTree tree);
    public List getEntries();
    public void updateTree(JTree tree, boolean highlightAll, String filterName, Condition condition);
    public String formatValue(Object value);
    public ObjectPopupMenu createNode(Object value, boolean editable, boolean deletable, boolean sortable);
    public void clearFrameSelection();
    public void selectValue(Object value);
    public int getSelectedFrameIndex();
    public boolean hasSelection();
    public void setValueOf(Object user, TypeEntry nodeUpdate);
    public Value fetchValue(Object node, String path);
    public Object convertValue(Value node, String path);
    public boolean hasBusyThread();
    public void stop();
    public Object getRoot2();
    public void configure(boolean showHints, boolean enableExpression, int byteFormat);
    public void setLevel(int level);
    public boolean isExpanded();
    public void setFrame(LocationListener listener, int frameCount);
    public LocationListener initialize(ViewerInitData initData);
    public boolean handleError(Throwable t);
    public boolean isAttached();
    public void setDepth(int depth);
    public boolean canEdit(Object node);
    public void update(Viewer viewer, Value value, DebugContext context, ViewerUpdateData updateData);
    public void attachViewer(Viewer viewer);
    public void detachViewer(Viewer viewer);
    public void initViewer(Viewer viewer);
    public DebugContext getContext();
    public List findSubtypes(Type requiredType, Type concreteType);
    public void showComponent(String frameName, Component component);
    NamedIndex lookupEditor(String makeName);
    ViewerHolder[] evaluateChildren(Object original, String expression, String joinBy, boolean allowProperties, LocationListener listener, Scope scope);
    boolean sameValue(Object o1, Object o2);
    String describeValue(Object node);
    List childrenOf(Object parent);
}
