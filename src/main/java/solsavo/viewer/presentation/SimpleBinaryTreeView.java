/*
 * Reads one or more binary trees from a debugged program and draws them in a Swing panel as boxes
 * and links, with optional field and array areas and animated moves between updates. Subclasses
 * describe the tree through getRoot, getLeft, getRight and getNodeValue. update walks each tree
 * with buildNode into BinaryTreeHit nodes keyed by each value's native value, relayout positions
 * them with a prelim/modifier tree layout (threadSubtree, placeInRow, resolveConflicts,
 * setPositions), and paintMainView draws from that state. While animationStep is above zero,
 * relayout, computeBounds and paintMainView read the old* fields instead of the current ones, so
 * those fields are set together and cleared together by endAnimation.
 */
package solsavo.viewer.presentation;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.gui.ValueDragger;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.LocalVariable;
import solsavo.viewer.jgrdi.LocalsNotAvailableException;
import solsavo.viewer.jgrdi.NoConversionException;
import solsavo.viewer.jgrdi.Value;

/**
 * build must run before update, because update relies on expression and on the mouse and drag
 * handlers that build installs. Painting does nothing until relayout has produced a layout and
 * update has set ready back to true.
 */
public abstract class SimpleBinaryTreeView extends PresentationView {
   
   /*  
   * Node:  One of the values inside a tree node.
   * Selected value:  A tree node itself.
   * Field:  One of the values displayed in the fields list.
   * Array Field:  The value displayed in the array field.
   * Array Element:  One of the elements in the array display.
   * None:  The selection is empty.
   */
   private final static int
      KIND_NODE = 0,
      KIND_SELECTED_VALUE = 1,
      KIND_FIELD = 2,
      KIND_ARRAY_FIELD = 3,
      KIND_ARRAY_ELEMENT = 4,
      KIND_NONE = 5;
      
   /**
    * Only the index that matches selectionKind is meaningful: fieldIndex for KIND_FIELD,
    * arrayIndex for KIND_ARRAY_ELEMENT, selectedSlot for KIND_NODE. updateSelection falls back to
    * KIND_NONE when none of them resolves to a value.
    */
   int
      selectionKind = KIND_NONE, //One of the above KIND constants.
      fieldIndex, // fieldDisplays[fieldIndex] contains the selection.
      arrayIndex, //arrayData.elementData[arrayIndex] contains the selection
      selectedSlot; //Which of the values in a node is the selected value.
   
   /**
    * For node selections, selectedValue is the node's own value, and the slot picks the value
    * inside it. updateSelection compares lastValue with equals to decide whether the selection
    * really moved.
    */
   Value
      selectedValue, // the currently selected value or node.
      lastValue; //the previous selected value, used to detect selection 
      //changes.
   
   ViewerInitData initData;
   /**
    * The field is static, so a change made through changeSizeLimit applies to every instance.
    * buildNode counts nodes across all trees of one update against it, not each tree on its own.
    */
   private static int sizeLimit = 50;
   
   /**
    * Fixed by the constructor. It sizes every per-node array in buildNode and the highlight arrays
    * in paintMainView.
    */
   private int valueCount;
   
   private String label, expression;
   private int rootCounter;
   
   /**
    * A NodeRef whose created flag is false means the root is a node that was already built in an
    * earlier row, so only an arrow to it is drawn.
    */
   private NodeRef[] trees, // trees are laid out in rows starting with 0 (i.e., 
   // row = i).
      oldTrees; // the previous trees, non-null while animating.
   /**
    * buildNode compares dummyNode with equals to set isDummy. relayout and paintMainView find its
    * hit through its native value.
    */
   private Value
      dummyNode, //set from generated view.  Branches to this node are not shown.
      oldDummyNode;
   private Dimension[] //The size of each tree
      nodeSizes, oldNodeSizes;
   /**
    * For example, tree heights of 90 and 40 give offsets {0, 90, 130}.
    */
   private int[] // The vertical offset of each tree row.
   // rowOffsets.length == rows + 1, so that the last row offset stores the 
   // total height.
      rowOffsets, oldRowOffsets;
   /**
    * Filled by layout.paintFields on every paint and indexed in parallel with the painted field
    * list. It gives the start x of the arrows drawn from fields to nodes.
    */
   private int[] fieldXPositions;
   
   /**
    * update sets animationStep to STATE_FIRST for a moment, so that relayout(false) lays out the
    * old* trees instead of the current ones.
    */
   private final static int
      STATE_FIRST = 1,
      STATE_SECOND = 2;
   private String[] labels, oldLabels;
   ArrayData arrayData;
   private ArrayData oldArrayData;
   ValueFieldData[] fieldDisplays;
   private ValueFieldData[] oldFieldDisplays;
   
   /**
    * A snapshot of the selection at the last updateSelection. The next call compares against it to
    * tell setSelectionViewValue whether the selection changed.
    */
   int
      lastSelectionKind,
      lastArrayIndex,
      lastFieldIndex,
      lastSelectionSlot;
   /**
    * Frames still to play. Zero means no animation is running. Each timer update (type 1) lowers
    * it by one.
    */
   int animationStep;
   /**
    * The frame count at the start of the animation, used as the divisor for the interpolation
    * ratio in computeBounds.
    */
   private int animationTotal;
   private boolean ready = true;
   /**
    * Maps the native value of every node created in the current trees to its BinaryTreeHit. update
    * replaces the map on each call, and the previous map becomes the source of the prev* fields.
    */
   Map nodesByValue = new HashMap();
   /**
    * Set only during an animation. It holds the nodes of the rebuilt trees, which carry prev*
    * data.
    */
   private Map oldNodesByValue;
   /**
    * The message of a LocalsNotAvailableException. It is shown under the tree only when the root
    * tree is the only row.
    */
   private String localsError;
   /**
    * The left/right value structure of the root tree as recorded at the last update. buildNode
    * uses it to mark nodes whose parent link now holds a different value.
    */
   private BinaryTreeNode rootLink;
   /**
    * Keeps change marking off for the very first update, when there is nothing to compare against.
    */
   private boolean firstUpdate = true;
   
   //Layout of the current view.
   PresentationElement layout;
   
   /**
    * fillColor is the node fill when getNodeColor returns null, and the fill for the field and
    * array areas.
    */
   private static Color
      fillColor = new Color(255, 255, 153),
      selectionColor = new Color(200, 0, 0);
   
   /**
    * Either the shared palette, or a palette cycled out to one color per value slot (see the
    * constructor).
    */
   private Color[] treeColors;
   
   private static Color[] palette = new Color[] {
      new Color(188, 221, 255), //blue
      new Color(204, 255, 153), //green
      new Color(255, 153, 255), //magenta
      new Color(255, 204, 153), //orange
      new Color(153, 153, 255), //indigo
   };
   
   //This alpha-composite makes links look faded.
   private static Composite fadeComposite =
      AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .5f);
   /**
    * linkColor is used for pointer arrows. highlightColor marks arrows to unmoved nodes in the
    * same row. The other colors mark the text of changed slots in paintMainView: inserted nodes,
    * replaced nodes, changed values, and replaced nodes with a changed value.
    */
   private static Color linkColor = new Color(0, 200, 0), //green
      highlightColor = new Color(230, 80, 0), //orange
      changedColor = new Color(0, 160, 0),
      blueColor = Color.blue,
      redColor = Color.red,
      magentaColor = Color.magenta;
   
   /**
    * Twenty captions decoded once at class load by xorDecode(xorChars(...)). They are read only by
    * fixed index: toggle texts, view name, selection captions, size and error messages.
    */
   private static String[] messages = new String[] {
		   SimpleBinaryTreeView.xorDecode(SimpleBinaryTreeView.xorChars("")),
		   SimpleBinaryTreeView.xorDecode(SimpleBinaryTreeView.xorChars("")),
		   SimpleBinaryTreeView.xorDecode(SimpleBinaryTreeView.xorChars("")),
		   SimpleBinaryTreeView.xorDecode(SimpleBinaryTreeView.xorChars("")),
		   SimpleBinaryTreeView.xorDecode(SimpleBinaryTreeView.xorChars("")),
		   SimpleBinaryTreeView.xorDecode(SimpleBinaryTreeView.xorChars("")),
		   SimpleBinaryTreeView.xorDecode(SimpleBinaryTreeView.xorChars("")),
		   SimpleBinaryTreeView.xorDecode(SimpleBinaryTreeView.xorChars("")),
		   SimpleBinaryTreeView.xorDecode(SimpleBinaryTreeView.xorChars("")),
		   SimpleBinaryTreeView.xorDecode(SimpleBinaryTreeView.xorChars("")),
		   SimpleBinaryTreeView.xorDecode(SimpleBinaryTreeView.xorChars("")),
		   SimpleBinaryTreeView.xorDecode(SimpleBinaryTreeView.xorChars("")),
	   SimpleBinaryTreeView.xorDecode(SimpleBinaryTreeView.xorChars("")),
	   SimpleBinaryTreeView.xorDecode(SimpleBinaryTreeView.xorChars("")),
	   SimpleBinaryTreeView.xorDecode(SimpleBinaryTreeView.xorChars("")),
	   SimpleBinaryTreeView.xorDecode(SimpleBinaryTreeView.xorChars("")),
	   SimpleBinaryTreeView.xorDecode(SimpleBinaryTreeView.xorChars("")),
	   SimpleBinaryTreeView.xorDecode(SimpleBinaryTreeView.xorChars("")),
	   SimpleBinaryTreeView.xorDecode(SimpleBinaryTreeView.xorChars("")),
	   SimpleBinaryTreeView.xorDecode(SimpleBinaryTreeView.xorChars(""))
   };
   
   /** Generated view classes override this method to provide the value that 
    * labels the root of the tree.
    */
   public abstract Value getRoot(Value self, DebugContext context)
      throws ViewerException;
   
   /** Generated view classes override this method to provide the left child 
    * of a node.
    */
   public abstract Value getLeft(Value self, Value parent, DebugContext context)
      throws ViewerException;
   
   /** Generated view classes override this method to provide the right child 
    * of a node.
    */
   public abstract Value getRight(Value self, Value parent, DebugContext 
      context) throws ViewerException;
   
   /** Generated view classes override this method to provide the values that 
    * are painted inside a node.  The nth value is painted inside the nth 
    * border of the node.
    */
   public abstract Value getNodeValue(Value root, Value p, int column, 
      DebugContext context) throws ViewerException;
   
   /** Generated view classes should return non-null values if they customize the
    * properties of a node.
    */
   public NodeProperties getNodeProperties(Value root, Value p, DebugContext context)
      throws ViewerException {
      // A null result stores no properties on the node.
      return null;
   }
   
   /** Returns the node type used to find local variables that are also shown 
    * as trees, or null to show only the root tree.
    */
   public String getNodeType() throws ViewerException {
      // With null, update does not read local variables, so only the root tree is shown.
      return null;
   }
   
   /** Returns a fill color for a node, or null for the default color.
    */
   public Color getNodeColor(Value root, Value p, Value[] values, DebugContext 
      context) throws ViewerException {
      // With null, paintMainView uses fillColor.
      return null;
   }
   
   /** Allows for customizing the text shown for a node value.
    */
   public String getNodeValueText(Value root, Value p, Value v, int column, 
      DebugContext context)
      throws ViewerException {
      // buildNode calls this only for non-null values. A null slot gets null text and its null
      // flag set instead.
      return v.toString(context);
   }
   
   /** Returns a node that should not be drawn; links to it are not shown.
    * @param root
    * @param context
    * @return a node that should not be drawn.
    * @throws ViewerException
    */
   public Value getDummyNode(Value root, DebugContext context) 
      throws ViewerException {
      // With null, no node is marked dummy and every link is drawn.
      return null;
   }
   
   /** If non-negative and the resulting tree has a different node count, a 
    * size mismatch is reported.
    */
   public int getExpectedSize(Value root, DebugContext context) 
      throws ViewerException {
      // Only a result of zero or more is compared with the node count of the root tree, so -1
      // turns the check off.
      return -1;
   }
   
   /** Called when the view freezes.
    */
   public void setFrozen() {
   }
   
   /**
    * valueCount is the number of values painted inside each node. buildNode calls isPrimitive on
    * every value getNodeValue returns, so those values must not be Java null.
    */
   public SimpleBinaryTreeView(int valueCount) {
      // Passes 7 when a node holds at most one value, otherwise 5.
      super(5 | (valueCount <= 1 ? 2 : 0));
      this.valueCount = valueCount;
      // Fewer values than palette colors reuses the palette as is. Otherwise colors repeat, so 7
      // values get palette entries 0 to 4 and then 0 and 1.
      if (this.valueCount < palette.length)
         treeColors = palette;
      else {
         treeColors = new Color[this.valueCount];
         for (int i = 0; i < this.valueCount; i++)
            treeColors[i] = palette[i % palette.length];
      }
   }

   @Override
   public void build(ViewerInitData initData) {
      // No custom widgets.
      build(initData, null, 1);
   }
   
   @Override
   public void build(
      ViewerInitData initData, 
      AbstractButton[] customWidgets, 
      int openingState) {
      // The compact-layout toggle starts from the stored setting. Its listener is handed both this
      // view and the toggle itself.
      JToggleButton widget = new SmallToggle(
	      SimpleBinaryTreeView.messages[19],
	      SimpleBinaryTreeView.messages[18],
    		  SimpleBinaryTreeView.messages[17],
    		  SimpleBinaryTreeView.messages[16]);
      widget.setSelected(showCompact());
      widget.addActionListener(new BinaryTreeBuilder(this, widget));
      // The toggle always comes first, followed by the caller's widgets in their given order.
      AbstractButton[] retainedWidgets = new AbstractButton[1 + (customWidgets == null
         ? 0 : customWidgets.length)];
      retainedWidgets[0] = widget;
      if (customWidgets != null)
         for (int i = 0; i < customWidgets.length; i++)
            retainedWidgets[1 + i] = customWidgets[i];
      // The superclass build has to run first, because the paint panel used below comes from it.
      super.build(initData, retainedWidgets, 1);
      this.initData = initData;
      expression = initData.getExpression();
      getPaintPanel().addMouseListener(new BinaryTreeMouseHandler(this));
      // The label falls back from the expression to the name, and then to an empty string, so it
      // is never null.
      label = initData.getExpression();
      if (label == null)
         label = initData.getName();
      if (label == null)
         label = "";
      // Lets values be dragged out of the paint panel. The drag listener is given this view to
      // look values up.
      ValueDragger.createValueDragger(getPaintPanel(), new ValueDragListener(
         this));
   }
   
   public String getViewName() {
      return SimpleBinaryTreeView.messages[12];
   }
   
   public int getPriority() {
      return 26;
   }
   
   /**
    * Rebuilds all trees, fields and array from the debugged program for value p, or advances a
    * running animation when the update type is 1. On a real change, it prepares the trees for an
    * animation from the previous layout to the new one.
    */
   public void update(Value p, ViewerUpdateData vud, DebugContext context)
      throws ViewerException {
      // Update type 1 is an animation timer step.
      if (animationStep > 0 && vud.getUpdateType() != 1)
         //Catch-up if previous animation needs to be halted.
      {
         vud.setAnimationSteps(0);
         animationStep = 0;
         endAnimation();
         vud.killAnimations();
         relayout(true);
      }
      // A timer step only repaints and counts down. The final step ends the animation, and
      // relayout(true) then also resizes the panel.
      if (vud.getUpdateType() == 1) {
         getPaintPanel().repaint();
         animationStep--;
         if (animationStep == 0)
            endAnimation();
         relayout(animationStep == 0);
         return;
      }
      else
         if (oldTrees != null)
            endAnimation();
      ready = false; // in case an exception gets thrown, nothing is painted
      List nodeTypeLocals = new ArrayList();
      String nodeType = getNodeType();
      localsError = null;
      // Every local variable whose value is an instance of the node type becomes an extra tree
      // row. The exception is the variable that is this view's own expression holding p, which is
      // already row 0.
      if (nodeType != null) {
         LocalVariable[] localVars = null;
         try {
            localVars = context.getLocalVariables();
         }
         catch (LocalsNotAvailableException lnae) {
            localsError = lnae.getMessage();
         }
         if (localVars != null) {
            for (int i = 0; i < localVars.length; i++) {
               LocalVariable var = localVars[i];
               Value varValue = context.getValue(var);
               if (varValue.isInstanceOf(context, nodeType))
                  if (expression == null || !expression.equals(var.getName())
                     || !p.equals(varValue))
                     nodeTypeLocals.add(var);
            }
         }
      }
      
      // Row 0 is the root tree and rows 1 and up follow nodeTypeLocals in order. The labels loop
      // below relies on the same order.
      Value[] trees = new Value[1 + nodeTypeLocals.size()];
      trees[0] = getRoot(p, context);
      for (int i = 0; i < nodeTypeLocals.size(); i++)
         trees[i + 1] = context.getValue((LocalVariable) nodeTypeLocals.get(i));
      
      // The previous dummy is kept so the rebuilt root tree can still exclude the node that was
      // hidden before.
      Value savedDummy = dummyNode;
      dummyNode = getDummyNode(p, context);
      rootCounter = 0;
      // The previous arrays are kept in locals and only stored into the old* fields if an
      // animation is set up.
      NodeRef[] oldTrees = this.trees;
      this.trees = new NodeRef[trees.length];
      String[] oldLabels = this.labels; 
      this.labels = new String[trees.length];
      Dimension[] oldNodeSizes = this.nodeSizes;
      this.nodeSizes = new Dimension[trees.length];
      int[] oldRowOffsets = this.rowOffsets;
      this.rowOffsets = new int[trees.length + 1];
      // Node count of each tree.
      int[] treeSizes = new int[trees.length];
      List[] oldNodesByRow = new List[trees.length];
      
      // valueCount and primitiveCount keep track of how many values 
      // are objects and primitive types, respectively.
      int valueCount = 0, primitiveCount = 0;
      // The old map supplies each node's previous row, depth, center and texts to buildNode.
      Map oldNodesByValue = this.nodesByValue;
      this.nodesByValue = new HashMap();
      Map oldValuesByLinked = null;
      // The rebuilt trees have their own node counter, so they are checked against the size limit
      // apart from the new trees.
      int[] sizeLimitCount = new int[1];

      /* Rebuild the previous trees so their old layout can be animated 
       * from.
       */
      if (oldTrees != null && animate()) {
         // Rebuilds the trees from the current program state, copying into each node where it was
         // in the last update. This gives the animation a start layout. Row 0 starts from the new
         // root, and the other rows start from the values of the previous roots.
         oldValuesByLinked = new HashMap();
         int[] oldTreeSizes = new int[oldTrees.length];
         for (int i = 0; i < oldTrees.length; i++) {
            LayoutCounter oldVc = new LayoutCounter();
            Value root = null;
            if (i == 0)
               root = trees[0];
            else
               if (oldTrees[i] != null) {
                  root = oldTrees[i].hit.value;
               }
            if (root != null)
            {
               // Here the fresh map collects the rebuilt nodes, and the last update's map is the
               // prev* source. No loader map, no change marking and no link recording are used.
               oldTrees[i] = buildNode(i == 0 ? p : context.createNullValue(), 
                  root, i, 0, 0, oldTreeSizes, context, 
                  oldVc, oldValuesByLinked, oldNodesByValue, 
                  null, sizeLimitCount, false, null, null, (i == 0) ? savedDummy : null);
            }
            valueCount += oldVc.objects;
            primitiveCount += oldVc.primitives;
         }
         
      }
      
      boolean reset = vud.isReset();
      int[] nodeCount = new int[1];
      BinaryTreeNode[] rootContainer = new BinaryTreeNode[1];
      for (int i = 0; i < trees.length; i++) {
         LayoutCounter vc = new LayoutCounter();
         // The rebuilt map acts as a loader, so buildNode reuses values, texts and children it
         // already read instead of asking the subclass again. Change marking and link recording
         // apply only to row 0, and only after the first update and without a reset.
         this.trees[i] = buildNode(i == 0 ? p : context.createNullValue(), 
            trees[i], i, 0, 0, treeSizes, 
            context, vc, this.nodesByValue, oldNodesByValue, oldValuesByLinked,
            nodeCount, (i == 0 && !firstUpdate
               && !reset), i == 0 ? rootLink : null, (i == 0 ? rootContainer
               : null), (i == 0) ? dummyNode : null);
         if (i == 0)
            rootLink = rootContainer[0];
         valueCount += vc.objects;
         primitiveCount += vc.primitives;
      }
      
      // The new roots are disabled before the previous roots are enabled again further down.
      setTreesCollectionEnabled(this.trees, false);
      
      ArrayData oldArrayData = this.arrayData;
      this.arrayData = getArrayData(p, vud, context);
      ValueFieldData[] oldDisplays = this.fieldDisplays;
      String[] displayFields = getDisplayFields();
      fieldDisplays = null;
      if (displayFields != null && displayFields.length > 0) {
         fieldDisplays = new ValueFieldData[displayFields.length];
         for (int i = 0; i < displayFields.length; i++) {
            String name = displayFields[i];
            try {
               // An object field whose value is a node of the trees gets no text. paintMainView
               // draws it as an arrow. Any other field shows its string form. Kind 1 is an object,
               // 2 a primitive and 3 an error.
               Value value = p.getFieldValue(context, name);
               BinaryTreeHit hit = null;
               if (!value.isPrimitive())
                  hit = (BinaryTreeHit) nodesByValue.get(value.getNativeValue());
               boolean linked = hit != null;
               String text = linked ? null : value.toString(context);
               // field kinds: 1 object, 2 value, 3 error
               fieldDisplays[i] = new ValueFieldData(name, text, 
                  value.isObject() ? 1 : 2, value, linked);
            }
            catch (Throwable e) {
               // Any failure while reading a field, including a missing field, becomes an error
               // row instead of stopping the update.
               fieldDisplays[i] = new ValueFieldData(name, 
            		   SimpleBinaryTreeView.messages[8], 3,
                  null, false);
            }
         }
      }
      
      // Node values are either all objects or all primitives. Counts include the rebuilt trees,
      // and a mix aborts the update.
      if (valueCount > 0 || primitiveCount > 0)
         setValuesAreObjects(valueCount > 0);
      if (primitiveCount > 0 && valueCount > 0)
         throw new ViewerException(SimpleBinaryTreeView.messages[11], null);
      
      for (int i = 0; i < trees.length; i++) {
         if (i == 0) {
            String expr = expression;
            String rootField = null;
            if ((rootField = getRootNodeField()) != null)
               labels[i] = rootField;
            else
               labels[i] = "";
            int treeSize = treeSizes[i];
            // For example, an expected size of 5 with 4 nodes built wraps the count in the
            // size-error messages. A result of -1 never does.
            int expectedSize = getExpectedSize(p, context);
            boolean sizeError = (expectedSize >= 0 && treeSize != expectedSize);
            setSizeLabelText((sizeError ? SimpleBinaryTreeView.messages[6] : "") + 
            		SimpleBinaryTreeView.messages[4] + treeSize + 
               (sizeError ? SimpleBinaryTreeView.messages[9] + expectedSize + SimpleBinaryTreeView.messages[5]
                  : ""));
         }
         else
            labels[i] = ((LocalVariable) nodeTypeLocals.get(i - 1)).getName();
      }
      
      // Runs after nodesByValue is rebuilt, because a KIND_NODE selection looks its node up there.
      updateSelection(reset);

      boolean needAnimate = false;
      Dimension[] oldSlowSizeDifferences = null;
      // A measuring pass. animationStep is set to STATE_FIRST with the old* fields filled, so
      // relayout(false) lays out the rebuilt trees, and then everything is put back.
      if (oldValuesByLinked != null && animate()) {
         this.animationStep = STATE_FIRST;
         this.oldTrees = oldTrees; 
         this.oldDummyNode = savedDummy; 
         this.oldNodesByValue = oldValuesByLinked;
         this.oldLabels = oldLabels;
         this.oldNodeSizes = oldNodeSizes;
         this.oldRowOffsets = oldRowOffsets;
         // The copy keeps the Dimension objects from the last update. relayout stores new
         // Dimension objects into oldNodeSizes, so the copy is not overwritten.
         oldSlowSizeDifferences = new Dimension[this.oldNodeSizes.length];
         System.arraycopy(this.oldNodeSizes, 0, oldSlowSizeDifferences, 0, 
            this.oldNodeSizes.length);
         relayout(false);
         this.animationStep = 0;
         this.oldTrees = null;
         this.oldDummyNode = null;
         this.oldNodesByValue = null;
         this.oldLabels = null;
         this.oldNodeSizes = null;
         this.oldRowOffsets = null;
         
         // Stops at the first rebuilt node that reports changes.
         for (Iterator i = oldValuesByLinked.values().iterator(); 
            i.hasNext() && !needAnimate;)
            needAnimate |= ((BinaryTreeHit) i.next()).hasChanges();
      }
      
      // When nothing changed, on a reset, or when animation is off, the new layout is shown at
      // once and the previous roots are enabled again.
      if (!needAnimate || reset || !animate())
      {
         relayout(true);
         setTreesCollectionEnabled(oldTrees, true);
      }
      else {
         // Keeps the rebuilt trees and the previous sizes, labels, fields and array in the old*
         // fields for the frames to come.
         this.oldTrees = oldTrees;
         this.oldDummyNode = savedDummy; 
         this.oldNodesByValue = oldValuesByLinked;
         this.oldLabels = oldLabels;
         this.oldNodeSizes = oldNodeSizes;
         this.oldRowOffsets = oldRowOffsets;
         this.oldArrayData = oldArrayData;
         this.oldFieldDisplays = oldDisplays;
         
         int delay = getAnimateDelay();
         vud.setDelay(delay);
         // 60 frames per second of delay, for example 500 ms gives 30 steps.
         int animationDuration = 60 * delay / 1000; // in frames 
         vud.setAnimationSteps(animationDuration);
         animationStep = animationDuration;
         animationTotal = animationDuration;
         
         relayout(true);
         
         // Use the larger of the old and new sizes, and start more slowly if 
         // a height changed.
         boolean needSlow = false;
         // Each row takes the larger of its rebuilt and previous sizes, and the row offsets are
         // summed again from zero. If a row height differs, the first frame waits at least 1000
         // ms.
         this.oldRowOffsets[0] = 0;
         for (int i = 0; i < this.oldNodeSizes.length; i++) {
            this.oldNodeSizes[i] = new Dimension(Math.max(
               this.oldNodeSizes[i].width, oldSlowSizeDifferences[i].width), 
               Math.max(this.oldNodeSizes[i].height,
                  oldSlowSizeDifferences[i].height));
            if (this.oldNodeSizes[i].height != oldSlowSizeDifferences[i].height)
               needSlow = true;
            this.oldRowOffsets[i + 1] = this.oldRowOffsets[i]
               + this.oldNodeSizes[i].height;
         }
         
         if (needSlow)
            vud.setInitialDelay(Math.max(delay, 1000));
      }
      
      ready = true;
      // Both counters overshoot by one when buildNode hits the limit. With a limit of 50, the 51st
      // node is dropped, the count becomes 51, and the limit message is shown.
      if (sizeLimitCount[0] <= sizeLimit && nodeCount[0] <= sizeLimit)
         sizeLimitExceeded(null);
      else
         sizeLimitExceeded(SimpleBinaryTreeView.messages[3] +sizeLimit +
        		 SimpleBinaryTreeView.messages[2] +
            SimpleBinaryTreeView.messages[7] + SimpleBinaryTreeView.messages[10]);

      // From now on, root tree changes are marked.
      firstUpdate = false;
   }
   
   /**
    * Resolves the current selection kind and index into a value and a caption, and reports to the
    * selection view whether it changed since the last call. A reset, a new kind, a new array index
    * or field index, a different node value, or a different slot all count as a change. If nothing
    * resolves, the selection is cleared.
    */
   void updateSelection(boolean reset) {
      Value value = null;
      if (selectionKind == KIND_SELECTED_VALUE) //A node was selected
         value = selectedValue;
      else
         if (selectionKind == KIND_NODE) { 
         //A value inside a tree node was selected
            if (selectedValue != null && nodesByValue != null) {
               // Node-value selections are looked up again in the new map, so they follow the same
               // node after an update and show its new value in the selected slot.
               BinaryTreeHit hit = (BinaryTreeHit) nodesByValue.get(
                  selectedValue.getNativeValue());
               if (hit != null)
                  value = hit.values[selectedSlot];
            }
         }
         else
            if (selectionKind == KIND_ARRAY_ELEMENT) { 
            //An element of the array was selected
               if (arrayData != null && arrayIndex < arrayData.elementData.length)
                  value = arrayData.elementData[arrayIndex].value;
            }
            else
               if (selectionKind == KIND_FIELD) { 
               //A row in the fields was selected
                  if (fieldDisplays != null && fieldIndex<fieldDisplays.length)
                     value = fieldDisplays[fieldIndex].getValue();
               }
               else
                  if (selectionKind == KIND_ARRAY_FIELD) { 
                  //The array name field (not the array itself) was selected
                     value = arrayData.fieldValue;
                  }
      
      if (value != null) { //We have a valid selection
         String caption = null;
         if (selectionKind == KIND_SELECTED_VALUE)
            caption = SimpleBinaryTreeView.messages[14];
         else
            if (selectionKind == KIND_NODE)
               caption = SimpleBinaryTreeView.messages[15];
            else
               if (selectionKind == KIND_ARRAY_ELEMENT)
                  caption = SimpleBinaryTreeView.messages[15];
               else
                  if (selectionKind == KIND_ARRAY_FIELD)
                     caption = arrayData.fieldName;
                  else
                     if (selectionKind == KIND_FIELD)
                        caption = fieldDisplays[fieldIndex].getName();
         
         // Compares positions rather than values for array elements and fields, so a value that
         // changes in place keeps the selection marked as unchanged.
         boolean changed = false;
         if (reset || selectionKind != lastSelectionKind) 
            changed = true;
         else
            //Find out if the selection has really changed.
            if (selectionKind == KIND_ARRAY_ELEMENT) //For array elements, 
               //compare positions in the array rather than values.
               changed = (lastArrayIndex != arrayIndex);
            else
               if (selectionKind == KIND_SELECTED_VALUE
                  || selectionKind == KIND_NODE) { //Selected Value locations
                  changed = (lastValue == null || !lastValue.equals(selectedValue));
                  //if it's a node, check for another position too
                  if (selectionKind == KIND_NODE)
                     changed |= (lastSelectionSlot != selectedSlot);
               }
               else
                  if (selectionKind == KIND_FIELD) //Value Field location
                     changed = (lastFieldIndex != fieldIndex);
         setSelectionViewValue(0, value, "", caption, changed);
         // The snapshot is stored only for a valid selection. A cleared selection always reports a
         // change.
         lastValue = selectedValue;
         lastArrayIndex = arrayIndex;
         lastFieldIndex = fieldIndex;
         lastSelectionKind = selectionKind;
         lastSelectionSlot = selectedSlot;
      }
      else {
         selectionKind = KIND_NONE;
         selectedValue = null;
         setSelectionViewValue(0, null, "", " ", true);
      }
   }
   
   /**
    * Enables the rebuilt roots again and drops all animation state. After this, relayout and
    * painting use the current trees.
    */
   private void endAnimation() {
      setTreesCollectionEnabled(oldTrees, true);
      oldTrees = null;
      oldDummyNode = null;
      oldNodesByValue = null;
      oldNodeSizes = null;
      oldRowOffsets = null;
      oldLabels = null;
      oldArrayData = null;
      oldFieldDisplays = null;
   }
   
   /**
    * Calls enableCollection or disableCollection on the root value of each non-null tree entry,
    * including roots that are only references into another row.
    */
   private void setTreesCollectionEnabled(NodeRef[] trees, boolean value) {
      if (trees == null)
         return;
      for (int i = 0; i < trees.length; i++)
         if (trees[i] != null) {
            Value tree = trees[i].hit.value;
            if (value)
               tree.enableCollection();
            else
               tree.disableCollection();
         }
   }
   
   public void destroy() {
      setTreesCollectionEnabled(trees, true);
      // The old* trees are handled by endAnimation.
      endAnimation();
   }
   
   /** Builds the node structure of a tree recursively, first the left subtree, 
    * then the right subtree.
    */
   private NodeRef buildNode(
      Value tree, 
      Value p, 
      int row, 
      int d, 
      int horzPos,
      int[] treeSize, 
      DebugContext context, 
      LayoutCounter vc,
      Map valuesByLinked, 
      Map oldValuesByLinked, 
      Map valuesByLoader,
      int[] count, 
      boolean animate, 
      BinaryTreeNode oldLink,
      BinaryTreeNode[] linkContainer,
      Value savedDummy)
      throws ViewerException {
      // Empty values give a null link, so the parent has no child on that side.
      if (isEmptyValue(p, context))
         return null;
      // A node that was already built is only referenced again.
      Object key = p.getNativeValue();
      // A value that already has a node in this build, whether an ancestor, a shared node or a
      // root of another row, becomes a non-created reference. Painting draws it as an arrow, not
      // as a subtree.
      BinaryTreeHit node = (BinaryTreeHit) valuesByLinked.get(key);
      if (node != null) {
         return new NodeRef(node, false);
      }
      
      // Nodes past the limit are dropped along with their subtrees. The counter still rises, which
      // tells update that the limit was hit.
      ++count[0];
      if (count[0] > sizeLimit)
         return null;
      
      node = new BinaryTreeHit(this);
      node.value = p;
      node.row = row;
      node.depth = d;
      node.columnChanged = new boolean[valueCount];
      // Equality with the dummy value marks the node. layout and painting then skip links to it.
      node.isDummy = (savedDummy != null && savedDummy.equals(p));
      
      // The node with the same native value in the previous update supplies where and how the node
      // was shown before.
      BinaryTreeHit oldNode = (BinaryTreeHit) oldValuesByLinked.get(key);
      if (oldNode != null) {
         node.prevRow = oldNode.row;
         node.prevDepth = oldNode.depth;
         node.prevCenter = oldNode.center;
         node.prevTexts = oldNode.texts;
         node.prevProperties = oldNode.properties;
         node.prevNullFlags = oldNode.nullFlags;
         
         node.prevIsDummy = oldNode.isDummy;
         
         node.prevChangeType = oldNode.changeType;
         node.prevColumnChanged = oldNode.columnChanged;
      }
      
      // The node is registered before its children are built, so a child link back to an ancestor
      // finds it and the recursion ends.
      valuesByLinked.put(key, node);
      // When the animation rebuild already read this value, its data is reused below instead of
      // calling the subclass again.
      BinaryTreeHit oldNode2 = null;
      if (valuesByLoader != null)
         oldNode2 = (BinaryTreeHit) valuesByLoader.get(key);
      
      if (d + 1 > vc.maxDepth)
         vc.maxDepth = d + 1;
      // Each slot holds the value drawn in that border of the node, in column order.
      Value[] values = new Value[valueCount];
      for (int i = 0; i < valueCount; i++)
         if (oldNode2 != null)
            values[i] = oldNode2.values[i];
         else
            values[i] = getNodeValue(tree, p, i, context);
      node.values = values;
      
      node.color = getNodeColor(tree, p, values, context);

      BinaryTreeNode treeNode = null;
      // Only row 0 records links, as a BinaryTreeNode tree whose root update stores in rootLink.
      if (linkContainer != null)
      // Record the link structure, so the next update can detect replaced 
      // nodes.
      {
         treeNode = new BinaryTreeNode();
         treeNode.value = p;
         linkContainer[0] = treeNode;
      }
      // A node that did not exist before, or was in another row, is marked inserted (1). A node
      // reached through a link that held a different value last time is marked replaced (2). Each
      // slot is flagged when its value changed, including a change from null to non-null.
      if (animate) {
         // change types: 1 inserted, 2 replaced
         if (oldNode == null || oldNode.row != row) {
            node.changeType = 1;
         }
         else {
            if (oldLink != null && !oldLink.value.isSame(p) 
               || oldLink == null && oldValuesByLinked != null && oldValuesByLinked.containsKey(key))
               node.changeType = 2;
            for (int i = 0; i < valueCount; i++) {
               if (oldNode.values[i] == null && node.values[i] != null
                  || oldNode.values[i] != null
                     && !oldNode.values[i].isSame(node.values[i]))
                  node.columnChanged[i] = true;
               else
                  node.columnChanged[i] = false;
            }
         }
      }
      
      // Reused properties come from the rebuilt node. Otherwise the subclass is asked.
      NodeProperties properties = null;
      if (oldNode2 != null)
         properties = oldNode2.properties;
      else
         properties = getNodeProperties(tree, p, context);
      node.properties = properties;
      // Counts slots, not nodes. update rejects trees that mix primitive and object slots.
      for (int i = 0; i < valueCount; i++) {
         if (values[i].isPrimitive())
            vc.primitives++;
         else
            vc.objects++;
      }
      
      // Null slots get null text and a true null flag, which paintMainView passes on to
      // paintElement.
      String[] strings = new String[valueCount];
      boolean[] nullFlags = new boolean[valueCount];
      for (int i = 0; i < valueCount; i++) {
         if (oldNode2 != null)
            strings[i] = oldNode2.texts[i];
         else
            strings[i] = values[i].isNull() ? null
               : getNodeValueText(tree, p, values[i], i, context);
         if (oldNode2 != null)
            nullFlags[i] = oldNode2.nullFlags[i];
         else
            nullFlags[i] = values[i].isNull();
      }
      node.texts = strings;
      node.nullFlags = nullFlags;
      
      // Counts created nodes per row, which is the node count reported for row 0.
      treeSize[row]++;
      Value leftValue;
      // Reuse takes the child value from the rebuilt node's left link. Otherwise getLeft is asked.
      if (oldNode2 != null)
         leftValue = oldNode2.left == null ? null : oldNode2.left.hit.value;
      else
         leftValue = getLeft(tree, p, context);
      if (leftValue == null)
         node.left = null;
      else {
         // The recorded left link of the previous root tree follows this recursion, so replaced
         // children can be found at the same position.
         BinaryTreeNode oldLeftLink = (oldLink == null) ? 
            null : oldLink.left;
         BinaryTreeNode[] leftContainer = 
            (linkContainer == null) ? 
               null : new BinaryTreeNode[1];
         node.left = 

            buildNode(tree, leftValue, row, 
               d + 1, horzPos - 1,
               treeSize, context, vc, valuesByLinked, 
               oldValuesByLinked, valuesByLoader, count, animate,
               oldLeftLink, leftContainer, savedDummy);
         if (linkContainer != null) {
            treeNode.left = leftContainer[0];
         }
      }
      
      // The right child goes through the same steps as the left one, with its own link container.
      Value rootValue;
      if (oldNode2 != null)
         rootValue = oldNode2.right == null ? null : oldNode2.right.hit.value;
      else
         rootValue = getRight(tree, p, context); 
      if (rootValue == null)
         node.right = null;
      else {
         BinaryTreeNode oldRightLink = (oldLink == null) ? null
            : oldLink.right;
         BinaryTreeNode[] rightContainer = (linkContainer == null) ? null
            : new BinaryTreeNode[1];
         node.right = 

            buildNode(tree, rootValue, row, 
               d + 1, horzPos + 1,
               treeSize, context, vc, valuesByLinked,
               oldValuesByLinked, valuesByLoader, count, animate,
               oldRightLink, rightContainer, savedDummy);
         if (linkContainer != null) {
            treeNode.right = rightContainer[0];
         }
      }
      // Returns a created reference. Only created references are walked by layout and
      // collectNodes.
      return new NodeRef(node, true);
   }
   
   /**
    * An object counts as empty when it is null. A primitive counts as empty when it is negative,
    * so -1 means no child. A primitive that cannot be converted to long always counts as present.
    */
   private boolean isEmptyValue(Value p, DebugContext context) {
      if (p.isObject())
         return p.isNull();
      else
         try {
            return p.toLong(context) < 0;
         }
         catch (NoConversionException nce) {
            return false;
         }
   }
   
   /**
    * Lays out one tree and returns its breadth across the tree direction. In nodeCount it returns
    * the number of levels, plus one when a dummy is placed below. relayout multiplies that by the
    * element size to get the tree's depth extent.
    */
   private int layoutTree(
      NodeRef ref, 
      int[] nodeCount, 
      BinaryTreeHit dummy) {
      BinaryTreeHit root = nodeOf(ref);
      if (root == null)
         return 0;
      
      // The number of levels sizes prevInRows, one slot per depth.
      int rootDepth = threadSubtree(ref, null, dummy);
      nodeCount[0] = rootDepth;
      BinaryTreeHit[] prevInRows = new BinaryTreeHit[rootDepth + 1];
      placeInRow(root, prevInRows, dummy);
      
      setPositions(root, 0);
      
      int maxPos = 0;
      
      // Centers are shifted so the smallest one is 0. The width is then measured including
      // previous centers during an animation. In horizontal mode, computeBounds draws at minus
      // center, so the shift uses the maximum instead.
      if (showVertical()) {
         shiftLevel(root, -minLevel(root, false));
         maxPos = maxLevel(root, true);
      }
      else {
         shiftLevel(root, -maxLevel(root, false));
         maxPos = -minLevel(root, true);
      } 
      
      // The dummy node is placed in an extra row below the tree, centered.
      if (dummy != null) {
         // The dummy goes one level below the deepest row, about halfway across. For example,
         // maxPos 121 gives center 60.
         dummy.depth = rootDepth;
         if (showVertical())
            dummy.center = (int) ((maxPos+0.5)/2);
         else
            dummy.center = (int) (-(maxPos+0.5)/2);
         ++nodeCount[0];
      }
      
      
      // Adds one element so the last node's full box fits.
      return maxPos + (showVertical() ? layout.getElementWidth() : layout.getElementHeight());
   }
   
   /**
    * Clears the layout fields of each created node except the dummy and links the node to its
    * parent and children. Returns the number of levels below and including it. A leaf gives 1, a
    * leaf under one parent gives 2, and references or the dummy give 0.
    */
   private int threadSubtree(NodeRef cur, BinaryTreeHit parent, BinaryTreeHit dummy) {
      BinaryTreeHit node = nodeOf(cur);
      if (node == null || node == dummy)
         return 0;
      node.prelim = 0;
      node.modifier = 0;
      node.parent = parent;
      BinaryTreeHit  left = nodeExcluding(node.left, dummy), right = nodeExcluding(node.right, dummy);
      if (left != null)
         left.nextSibling = right;
      if (right != null)
         right.prevSibling = left;
      node.firstChild = left != null ? left : right;
      node.lastChild = right != null ? right : left;
      return 1 + Math.max(threadSubtree(node.left, node, dummy),
         threadSubtree(node.right, node, dummy));
   }
   
   /**
    * Non-created references count as absent, so a shared node is laid out only where it was
    * created.
    */
   private BinaryTreeHit nodeOf(NodeRef ref) {
      return ref == null || !ref.created ? null : ref.hit;
   }
   
   /**
    * Same as nodeOf, but the dummy also counts as absent.
    */
   private BinaryTreeHit nodeExcluding(NodeRef ref, BinaryTreeHit dummy) {
      return ref == null || !ref.created || dummy != null && ref.hit == dummy ? 
         null : ref.hit;
   }
   
   /**
    * Post-order pass: links each node to the node left of it at the same depth across the whole
    * tree, and gives each node a preliminary position. A node with a left sibling starts one
    * element to the right of that sibling.
    */
   private void placeInRow(BinaryTreeHit node, BinaryTreeHit[] prevInRows, 
      BinaryTreeHit dummy) {
      node.prevInRow = prevInRows[node.depth];
      if (node.prevInRow != null)
         node.prevInRow.nextInRow = node;
      prevInRows[node.depth] = node;
      if (node.prevSibling != null)
         node.prelim = node.prevSibling.prelim
            + (showVertical() ? layout.getElementWidth() : layout.getElementHeight());
      if (node.firstChild == null)
         return;
      
      for (BinaryTreeHit child = node.firstChild; child != null; child = child.nextSibling)
         placeInRow(child, prevInRows, dummy);
      // The parent sits over the middle of its children. For children at 0 and 40, n is 20. In
      // non-compact mode, a lone child sits half a spacing off center: a lone right child at 0
      // gives n = -20 with a spacing of 40.
      double n = (node.firstChild.prelim + node.lastChild.prelim) / 2;
      double dist = showVertical() ? layout.getElementWidth() : layout.getElementHeight();
      if (!showCompact()) {
         //A single child is shifted to its side of the parent.
         if (nodeExcluding(node.left, dummy) == null)
            n -= dist / 2;
         else if (nodeExcluding(node.right, dummy) == null)
            n += dist / 2;
      }
      // For a right child, the subtree is moved by the modifier so its root lands at its prelim.
      // For example, prelim 80 and n 20 give modifier 60. Then overlaps with subtrees further left
      // are removed.
      if (node.prevSibling != null) {
         node.modifier = node.prelim - n;
         resolveConflicts(node);
      }
      else
         node.prelim = n;
   }
   
   /**
    * Walks down the left contour of node's subtree one level at a time. At each level it compares
    * the leftmost node with its left neighbour in the row, summing modifiers up `height` ancestors
    * to get positions relative to the common level. If they are too close, node and the siblings
    * between are pushed right.
    */
   private void resolveConflicts(BinaryTreeHit node) {
      BinaryTreeHit look = node.firstChild;
      BinaryTreeHit sibling = look.prevInRow;
      int height = 1;
      double sep = layout.getMargin();
      while (look != null && sibling != null) {
         double myModSum = 0, sibModSum = 0;
         BinaryTreeHit mySide = look, sibSide = sibling;
         // After the loop, mySide is node and sibSide is the neighbour's ancestor at node's level.
         for (int i = 0; i < height; i++) {
            mySide = mySide.parent;
            sibSide = sibSide.parent;
            myModSum += mySide.modifier;
            sibModSum += sibSide.modifier;
         }
         // Needed gap: neighbour + margin + element size − own position. For example, neighbour 0,
         // margin 10, size 40 and own position 20 give 30, so node moves right by 30.
         double distance = sibling.prelim + sibModSum + sep
            + (showVertical() ? layout.getElementWidth() : layout.getElementHeight()) 
            - look.prelim - myModSum;
         if (distance > 0) {
            BinaryTreeHit trueSibling = node;
            int btwNodes = 0;
            // Counts the siblings from node back to sibSide. When sibSide is not among node's left
            // siblings, the conflict is with another parent's subtree and is left to that
            // ancestor's pass.
            while (trueSibling != null && trueSibling != sibSide) {
               ++btwNodes;
               trueSibling = trueSibling.prevSibling;
            }
            if (trueSibling == null)
               return;
            // node gets the full shift and each earlier sibling gets less, spreading the shift
            // between the two subtrees.
            double move = distance / btwNodes;
            for (BinaryTreeHit cur = node; cur != sibSide; cur = cur.prevSibling) {
               cur.prelim += distance;
               cur.modifier += distance;
               distance -= move;
            }
         }
         ++height;
         // Goes to the next level's leftmost node, searching the whole subtree when this node has
         // no children.
         look = look.firstChild != null ? look.firstChild : findContour(node, 0, height);
         if (look != null)
            sibling = look.prevInRow;
      }
   }
   
   /**
    * Returns the first node, in left-to-right order, that lies newRows levels below node, or null
    * if the subtree is not that deep.
    */
   private BinaryTreeHit findContour(BinaryTreeHit node, int depth, int newRows) {
      if (depth >= newRows)
         return node;
      if (node.firstChild == null)
         return null;
      BinaryTreeHit contour = null;
      BinaryTreeHit next = node.firstChild;
      contour = findContour(next, depth + 1, newRows);
      while (contour == null && next.nextSibling != null) {
         next = next.nextSibling;
         contour = findContour(next, depth + 1, newRows);
      }
      return contour;
   }
   
   /**
    * A node's final center is its prelim plus the modifiers of all its ancestors. The sum is
    * passed to the children and to the next sibling unchanged, and truncated to int.
    */
   private void setPositions(BinaryTreeHit node, double modSum) {
      double final_pos = node.prelim + modSum;
      if (node.firstChild != null)
         setPositions(node.firstChild, modSum + node.modifier);
      if (node.nextSibling != null)
         setPositions(node.nextSibling, modSum);
      node.center = (int) final_pos;
   }
   
   /**
    * The smallest center in the subtree and the later siblings. With findDummy during an
    * animation, the previous centers of nodes that already existed are included, so old positions
    * also fit.
    */
   private int minLevel(BinaryTreeHit node, boolean findDummy) {
      int min = node.center;
      
      if (findDummy)
         if (animationStep > 0) {
            if (node.prevRow >= 0) //Node already existed
            {
               if (node.prevCenter < min)
                  min = node.prevCenter;
            }
         }
      
      if (node.firstChild != null) {
         int newMin = minLevel(node.firstChild, findDummy);
         if (newMin < min)
            min = newMin;
      }
      if (node.nextSibling != null) {
         int newMin = minLevel(node.nextSibling, findDummy);
         if (newMin < min)
            min = newMin;
      }
      return min;
   }
   
   /**
    * The largest center, mirroring minLevel.
    */
   private int maxLevel(BinaryTreeHit node, boolean findDummy) {
      int max = node.center;
      
      if (findDummy)
         if (animationStep > 0) {
            if (node.prevRow >= 0) //Node already existed
            {
               if (node.prevCenter > max)
                  max = node.prevCenter;
            }
         }
      
      if (node.firstChild != null) {
         int newMax = maxLevel(node.firstChild, findDummy);
         if (newMax > max)
            max = newMax;
      }
      if (node.nextSibling != null) {
         int newMax = maxLevel(node.nextSibling, findDummy);
         if (newMax > max)
            max = newMax;
      }
      return max;
   }
   
   /**
    * Moves the node, its subtree and its later siblings by the same amount.
    */
   private void shiftLevel(BinaryTreeHit node, int margin) {
      node.center += margin;
      if (node.firstChild != null) {
         shiftLevel(node.firstChild, margin);
      }
      if (node.nextSibling != null) {
         shiftLevel(node.nextSibling, margin);
      }
   }
   	
   public boolean isCompact() {
      return false;
   }
   
   public ArrayData getArrayData(Value self, ViewerUpdateData vud, 
      DebugContext context) throws ViewerException {
      // Subclasses return the array to show under the trees. null hides the array area.
      return null; //by default, no array is shown.
   }
   
   /** Returns the names of the fields that should be displayed, or null.
    */
   public String[] getDisplayFields() {
      return null; //by default, no field is shown.
   }
   
   /** Returns the name of the field that labels the root, or null.
    */
   public String getRootNodeField() {
      return null; //by default, no root field is shown.
   }
   
   /**
    * Adds the compact-layout flag that the toggle and placeInRow use.
    */
   protected static class BTVSettings extends Settings {
      public boolean showCompact;
   }
   
   @Override
   protected Settings createDefaultSettings() {
      return new BTVSettings();
   }
   
   /**
    * The cast holds because createDefaultSettings supplies BTVSettings.
    */
   public boolean showCompact() {
      return ((BTVSettings) getSettings()).showCompact;
   }
    
   public static int getSizeLimit() {
      return sizeLimit;
   }
   
   @Override
   public void changeSizeLimit() {
      // Only a positive answer is stored. Because the limit is static, the new value applies to
      // all views, and initData.update() rebuilds with it.
      int sds = getNewSizeLimit(this,SimpleBinaryTreeView.messages[13]+
         SimpleBinaryTreeView.sizeLimit+"",200,10);
      if (sds > 0) {
         sizeLimit = sds;
         initData.update();
      }
   }
   
   @Override
   public boolean isVertical() {
      return true;
   }

   @Override
   public boolean isEmbedded() {
      return true;
   }

   @Override
   public boolean isRound() {
      return true;
   }
   
   @Override
   public void configure() {
      // Recomputes layout and panel size with the current display settings.
      relayout(true);
   }
   
   /**
    * Builds a new PresentationElement for the current font and settings, then sizes each tree row
    * and recomputes the row offsets. With addToMainView, it also sets the panel's preferred size
    * and repaints. During an animation it works on the old* arrays, so the frames share one layout
    * of the rebuilt trees.
    */
   private void relayout(boolean addToMainView) {
      Graphics graphics = getGraphics();
      // No graphics means the panel cannot be measured yet, so layout is left as it was.
      if (graphics == null)
         return;
      graphics.setFont(scaleFont(getPaintPanel().getFont()));
      layout = new PresentationElement();
      String[] laidOutLabels = animationStep > 0 ? oldLabels : labels;
      ArrayData laidOutArray = animationStep > 0 ? oldArrayData : arrayData;
      ValueFieldData[] laidOutFields = 
         animationStep > 0 ? oldFieldDisplays : fieldDisplays;
      layout.configure(graphics, laidOutLabels, 2,
         valueCount,
         laidOutFields, laidOutArray, 0, 
         (showVertical() ? PresentationElement.VERTICAL : 0) | 
         PresentationElement.TREE | 
         (valuesAreObjects() ? PresentationElement.VALUES_ARE_OBJECTS : 0) | 
         (showSimple() ? PresentationElement.SIMPLE : 0) | 
         (showEmbedded() ? PresentationElement.EMBEDDED : 0) | 
         (showRound() ? PresentationElement.ROUND : 0),
         getElementChars());
      // The Graphics came from getGraphics, so it is released here after configure has used it.
      graphics.dispose();
      NodeRef[] laidOutTrees = animationStep > 0 ? oldTrees : trees;
      Value rootDummy = animationStep > 0 ? oldDummyNode : dummyNode;
      BinaryTreeHit dummy = null;
      if (rootDummy != null) {
         // The dummy is looked up in the map that matches the trees being laid out.
         dummy = (BinaryTreeHit) ((animationStep > 0) ? oldNodesByValue 
            : nodesByValue).get(rootDummy.getNativeValue());
      }
      Dimension[] laidOutSizes = 
         animationStep > 0 ? oldNodeSizes : nodeSizes;
      int[] laidOutOffsets = 
         animationStep > 0 ? oldRowOffsets : rowOffsets;
      laidOutOffsets[0] = 0;
      int minimumNodeHeight = 
         //Never choose a size smaller than the sum of the font height and 
         //margins.
         2 * layout.getMargin() + layout.getFontHeight();
      
      for (int i = 0; i < laidOutTrees.length; i++) {
         int[] treeSize = new int[1];
         int treeHeight = layoutTree(laidOutTrees[i], treeSize, dummy);
         // Vertical mode: width is the breadth from layoutTree and height is levels × element
         // height. Horizontal mode swaps them.
         if (showVertical())
            laidOutSizes[i] = new Dimension(treeHeight, treeSize[0]
               * layout.getElementHeight());
         else
            laidOutSizes[i] = new Dimension(treeSize[0] * 
               layout.getElementWidth(), treeHeight);
         // An empty tree still keeps a row tall enough for its label and margins.
         if (laidOutSizes[i].height < minimumNodeHeight)
            laidOutSizes[i].height = minimumNodeHeight;
         laidOutOffsets[i + 1] = laidOutOffsets[i] + laidOutSizes[i].height;
      }
      
      if (addToMainView) {
         int labelCount = 0;
         if (laidOutLabels != null)
            labelCount = laidOutLabels.length;
         int arrayLabelsHeight = 0;
         // When the locals error line is shown under a single tree, one margin is added for it.
         if (animationStep == 0 && localsError != null
            && labelCount == 1)
            arrayLabelsHeight = layout.getMargin();
         // The y of a row after the last one is where the content ends. This needs offsets of
         // length rows + 1.
         Rectangle sliceBounds = cellBounds(laidOutTrees.length, null);
         
         int maxTreeWidth = 0;
         for (int i = 0; i < laidOutSizes.length; i++) {
            maxTreeWidth = Math.max(maxTreeWidth, laidOutSizes[i].width);
         }
         
         Dimension mainViewD = 
            new Dimension(maxTreeWidth + layout.getLabelRightOffset() +
               layout.getMargin() + layout.getMargin(), sliceBounds.y
               + arrayLabelsHeight);
         int fieldWidth = layout.getFieldsWidth();
         if (fieldWidth > mainViewD.width)
            mainViewD.width = fieldWidth;
         int arrayWidth = layout.getArrayAreaWidth();
         if (arrayWidth > mainViewD.width)
            mainViewD.width = arrayWidth;
         
         // Revalidates only when the size really changes, which avoids layout passes on every
         // frame.
         if (!mainViewD.equals(getPaintPanel().getPreferredSize())) {
            getPaintPanel().setPreferredSize(mainViewD);
            getPaintPanel().revalidate();
            validate();
         }
         getPaintPanel().repaint();
      }
   }
   
   /**
    * Paints background, array, fields, row separator and labels, then the nodes and tree links of
    * each row, then faded pointer arrows and root arrows. During an animation, nodes move through
    * cellBounds and hidden nodes are skipped.
    */
   @Override
   public void paintMainView(JPanel mainView, Graphics g) {
      // update clears ready while it runs, so a half-built state is never drawn.
      if (!ready)
         return;
      if (layout == null)
         return;
      Graphics2D g2 = (Graphics2D) g;
      PaintUtil.prepareGraphics(g2);
      g2.setStroke(new BasicStroke(layout.getEdge()));
      int width = mainView.getWidth();
      int height = mainView.getHeight();
      g2.setColor(Color.white);
      g2.fillRect(0, 0, width, height);
      NodeRef[] laidOutTrees = animationStep > 0 ? oldTrees : trees;
      if (laidOutTrees == null)
         return;

      Map pointerMap = animationStep > 0 ? oldNodesByValue : nodesByValue;
      Value rootDummy2 = animationStep > 0 ? oldDummyNode : dummyNode;
      BinaryTreeHit dummy2 = null;
      if (rootDummy2 != null) {
         dummy2 = (BinaryTreeHit) pointerMap.get(rootDummy2.getNativeValue());
      }
      
      g2.setFont(scaleFont(getFont()));
      FontMetrics fontMetrics = g2.getFontMetrics();
      ArrayData laidOutArray = animationStep > 0 ? oldArrayData : arrayData;
      Value selectedArrayValue = null;
      if (laidOutArray != null) {
         // -1 selects no array row, and -2 marks the array field itself. A selected node value is
         // matched to an array element by a linear search over nodeValue.
         int selectedRow = -1;
         if (selectionKind == KIND_ARRAY_FIELD)
            //The array field is selected.
            selectedRow = -2;
         else
            if (selectionKind == KIND_ARRAY_ELEMENT) {
            //Array Element location
               selectedRow = arrayIndex;
               if (selectedRow < laidOutArray.elementData.length)
                  selectedArrayValue = laidOutArray.elementData[selectedRow].nodeValue;
            }
            else
               if (selectionKind == KIND_NODE && selectedValue != null) { 
                  ArrayElementData[] elements = laidOutArray.elementData;
                  // linear search for array elements
                  for (int i = 0; i < elements.length; i++)
                     if (selectedValue.equals(elements[i].nodeValue)) {
                        selectedRow = i;
                        break;
                     }
               }
         layout.paintArray(g2, fillColor,
            treeColors[0], selectedRow, selectionColor);
      }
      
      // Old field displays are used whenever they are set, which is only during an animation.
      ValueFieldData[] laidOutFields = fieldDisplays;
      if (oldFieldDisplays != null)
         laidOutFields = oldFieldDisplays;
      fieldXPositions = null;
      if (laidOutFields != null) {
         int selectedRow = selectionKind == KIND_FIELD ? fieldIndex : -1;
         fieldXPositions = layout.paintFields(g2, laidOutFields, 
            treeColors[0], fillColor, selectedRow, selectionColor);
      }
      
      String[] laidOutLabels = animationStep > 0 ? oldLabels : labels;
      // The dashed separator and caption appear when several trees are shown, or when a locals
      // error is shown under the only tree.
      if (laidOutLabels.length > 1 || (animationStep == 0 && localsError != null
            && laidOutLabels.length == 1)) {
         g2.setColor(Color.gray);
         Rectangle hit = nodeBounds(1, null);
         Stroke oldStroke = g2.getStroke();
         float pattern = layout.getThinEdge();
         g2.setStroke(new BasicStroke(pattern, 
             BasicStroke.CAP_BUTT, 
             BasicStroke.JOIN_BEVEL, 
             0, 
             new float[] {pattern, pattern}, 
             0));
         // The line sits one font height above row 1's top, in the label area that computeBounds
         // reserves for rows after the first.
         int lineY = (int) hit.getMinY() 
            - layout.getFontHeight();
         int maxX = getWidth();
         g2.drawLine(0, lineY, maxX, lineY);
         g2.setStroke(oldStroke);
         int textY = (int) (lineY + 2 + fontMetrics.getAscent() + 0.5);
         String valuesArrayText = (laidOutLabels.length > 1
            ? SimpleBinaryTreeView.messages[0] 
            : SimpleBinaryTreeView.messages[1] + localsError);
         Rectangle2D bounds = fontMetrics.getStringBounds(valuesArrayText, g2);
         if (laidOutLabels.length > 1)
            g2.drawString(valuesArrayText, (int) (getParent().getWidth()
               - bounds.getWidth()) / 2, textY);
         else
            g2.drawString(valuesArrayText, layout.getMargin(), textY);
         
      }
      
      // Stores each label's mid height, which the root arrows start from.
      double[] labelYs = new double[laidOutLabels.length];
      // Draw labels
      for (int i = 0; i < laidOutLabels.length; i++) {
         Rectangle hit = nodeBounds(i, null);
         double labelY;
         if (laidOutTrees[i] == null)
            labelY = hit.y + layout.getMargin() + fontMetrics.getAscent();
         else {
            BinaryTreeHit root = laidOutTrees[i].hit;
            // A root built in another row is only a reference, so the label stays at the top of
            // its own row. Otherwise it lines up with the root node.
            if (i != root.row)
               labelY = hit.y + layout.getMargin() + fontMetrics.getAscent();
            else {
               Rectangle rootNodeBounds = nodeBounds(root.row, root);
               Rectangle rootHit = layout.getNodeRect(rootNodeBounds);
               if (showRound())
                  labelY = 
                     rootHit.getCenterY() + fontMetrics.getAscent() / 2;
               else
                  labelY = rootHit.y + fontMetrics.getAscent();
            }
         }
         // Moves from the text baseline to the middle of the text, adjusted by half an edge, so
         // the arrows meet the label text.
         labelYs[i] = labelY - fontMetrics.getAscent() / 2 
               + layout.getEdge() / 2.0;

         Rectangle2D labelBounds = fontMetrics.getStringBounds(
            laidOutLabels[i], g2);
         if (i == 0 && laidOutLabels[i].startsWith("")) {
            g2.setColor(Color.blue);
         }
         else
            g2.setColor(Color.black);
         // Labels are right-aligned against labelRightOffset.
         g2.drawString(laidOutLabels[i], 
             layout.getLabelRightOffset()
            - (int) Math.ceil(labelBounds.getWidth()), (int) labelY);
      }

      for (int i = 0; i < laidOutTrees.length; i++) {
         List nodes = new ArrayList();
         
         collectNodes(nodes, laidOutTrees[i]);
         
         // draw nodes
         for (int j = 0; j < nodes.size(); j++) {
            BinaryTreeHit node = (BinaryTreeHit) nodes.get(j);
            // Nodes that count as hidden in the current frame are skipped, both here and for
            // links.
            if (animationStep > 0 && node.isHidden())
               continue;
            boolean selected = (selectionKind == KIND_SELECTED_VALUE
               && selectedValue != null && selectedValue.equals(node.value));
            boolean[] highlighted = new boolean[valueCount];
            boolean[] highlightNullness = new boolean[valueCount];
            String[] highlightTexts = new String[valueCount];
            Color[] highlightColors = new Color[valueCount];
            for (int k = 0; k < valueCount; k++) {
               boolean mySelection = (
               	  //This node has the selected value in that slot.
                  selectionKind == KIND_NODE && selectedValue != null
                     && selectedValue.equals(node.value)
                     && selectedSlot == k
                     || //Or the selected array element refers to this node, in the selected slot.
                        selectionKind == KIND_ARRAY_ELEMENT && selectedArrayValue != null
                           && selectedArrayValue.equals(node.value)
                           && selectedSlot == k);
               highlighted[k] = mySelection;
               highlightNullness[k] = node.isNullValue(k);
               highlightTexts[k] = node.getText(k);
               // During an animation, the change marks from the last update are shown. Inserted
               // beats everything. Replaced shows magenta when the slot also changed and blue
               // otherwise. Red is a changed slot in an unchanged node.
               int changeType = 
                  animationStep > 0 ? node.prevChangeType : node.changeType;
               boolean columnChanged = animationStep > 0 ? node.prevColumnChanged[k] : node.columnChanged[k];
               if (changeType == 1) // inserted
                  highlightColors[k] = changedColor;
               else if (changeType == 2 && columnChanged) // replaced
                  highlightColors[k] = magentaColor;
               else if (changeType == 2)
                  highlightColors[k] = blueColor;
               else if (columnChanged)
                  highlightColors[k] = redColor;
               else
                  highlightColors[k] = Color.black;
            }
            Color color = node.color == null ? fillColor : node.color;
            layout.paintElement(g2, cellBounds(i, node), 
               color, treeColors, selectionColor, selected, highlighted, 
               highlightNullness, highlightTexts, 
               highlightColors, null
               );
         }
         
         // draw parent-child links
         for (int j = 0; j < nodes.size(); j++) {
            BinaryTreeHit node = (BinaryTreeHit) nodes.get(j);
            if (animationStep > 0 && node.isHidden())
               continue;
            // Tree links are drawn only to created children other than the dummy. During an
            // animation, the child must also be visible and still linked to this node.
            Rectangle hit = cellBounds(i, node);
            BinaryTreeHit left = nodeOf(node.left), right = nodeOf(node.right);
            if (left != null && left != dummy2 &&
               (animationStep <= 0 
                  || (!left.isHidden() && left.isLinkedTo(node)))) {
               
               Point2D.Double linkRect = layout.getLeftLinkSource(hit);
               Rectangle extraHit = cellBounds(i, left);
               Rectangle hit2 = layout.getNodeRect(extraHit);
               
               if (showRound())
                  drawLinkLine(g2, linkRect, hit2, layout.getEdge());
               else {
                  // For odd edge widths this is half a pixel and for even widths zero, which keeps
                  // lines on pixel centers. For example, edge 3 gives 0.5.
                  double linkBorder = layout.getEdge() % 2 / 2.0;
                  double linkBorder2 = layout.getEdge() / 2.0;
                  if (showVertical()) {
                     double fromY = Math.ceil(hit.getMaxY() - layout.getEdge())
                        - linkBorder;
                     PaintUtil.drawVertLine(g2, linkRect.x, linkRect.y, 
                        fromY + linkBorder2, layout.getEdge());
                     double toX = Math.ceil(hit2.getCenterX()) + linkBorder;
                     PaintUtil.drawHorzLine(g2, fromY, toX - linkBorder2, 
                        linkRect.x + linkBorder2, layout.getEdge());
                     PaintUtil.drawVertArrow(g2, toX, fromY - linkBorder2, 
                        hit2.y, layout.getEdge());
                  }
                  else {
                     double fromX = Math.ceil(hit.getMaxX() - layout.getEdge())
                        - linkBorder;
                     PaintUtil.drawHorzLine(g2, linkRect.y, linkRect.x, 
                        fromX + linkBorder2, layout.getEdge());
                     double toY = Math.ceil(hit2.getCenterY()) + linkBorder;
                     PaintUtil.drawVertLine(g2, fromX, linkRect.y - linkBorder2, toY + linkBorder2, layout.getEdge());   
                     PaintUtil.drawHorzArrow(g2, toY, fromX - linkBorder2, 
                        hit2.x, layout.getEdge());
                  }
               }
               
            }
            if (right != null && right != dummy2 &&
               (animationStep <= 0  
                  || (!right.isHidden() && right.isLinkedTo(node)))) {
               Point2D.Double linkRect = layout.getRightLinkSource(hit);
               Rectangle extraHit = cellBounds(i, right);
               Rectangle hit2 = layout.getNodeRect(extraHit);
               
               if (showRound())
                  drawLinkLine(g2, linkRect, hit2, 
                     layout.getEdge());
               else {
                  double linkBorder = layout.getEdge() % 2 / 2.0;
                  double linkBorder2_ = layout.getEdge() / 2.0;
                if (showVertical()) {
                   double fromY = Math.ceil(hit.getMaxY() - layout.getEdge())
                      - linkBorder;
                   PaintUtil.drawVertLine(g2, linkRect.x, linkRect.y, 
                      fromY + linkBorder2_, layout.getEdge());
                   double toX = Math.floor(hit2.getCenterX()) - linkBorder;
                   PaintUtil.drawHorzLine(g2, fromY, linkRect.x - linkBorder2_, 
                      toX + linkBorder2_, layout.getEdge());
                   PaintUtil.drawVertArrow(g2, toX, fromY - linkBorder2_, 
                      hit2.y, layout.getEdge());
                   }
                   else {
                      double fromX = Math.ceil(hit.getMaxX() - layout.getEdge())
                         - linkBorder;
                      PaintUtil.drawHorzLine(g2, linkRect.y, linkRect.x, 
                         fromX + linkBorder2_, layout.getEdge());
                      double toY = Math.floor(hit2.getCenterY()) + linkBorder;
                      PaintUtil.drawVertLine(g2, fromX, toY - linkBorder2_, 
                         linkRect.y + linkBorder2_, layout.getEdge());
                      PaintUtil.drawHorzArrow(g2, toY, fromX 
                         - linkBorder2_, hit2.x, layout.getEdge());
                   }
                }
            }
         }
         
      }
      
      // Everything up to the root arrows is drawn faded in link color.
      g2.setColor(linkColor);
      Composite oldComposite = g2.getComposite();
      g2.setComposite(fadeComposite);
      if (laidOutFields != null) {
         int fieldY = layout.getFieldTextYPos() + fontMetrics.getDescent();
         for (int headingIndex = 0; headingIndex < laidOutFields.length;
            headingIndex++) {
            ValueFieldData fieldData = laidOutFields[headingIndex];
            // Field arrows go from the field's painted x to the node its value names, if that node
            // is in the painted map.
            if (fieldData.isStatic && pointerMap != null) {
               BinaryTreeHit node = (BinaryTreeHit) pointerMap.get(
                  fieldData.getValue().getNativeValue());
               if (node != null && (animationStep <= 0 || !node.isHidden())) {
                  drawArrowTo(g2, 
                     new Point2D.Double(fieldXPositions[headingIndex], fieldY), 
                     node);
               }
            }
         }
      }
      for (int i = 0; i < laidOutTrees.length; i++) {
         if (laidOutTrees[i] == null || animationStep > 0
            && laidOutTrees[i].hit.isHidden())
            continue;
         // A root that is a reference to a node in another row gets an arrow from its label
         // instead of a drawn tree.
         if (!laidOutTrees[i].created) { 
            // The root is a node of another tree: draw an arrow from the label
            g2.setColor(linkColor);
            BinaryTreeHit root = laidOutTrees[i].hit;
            if (animationStep <= 0 || !root.isHidden()) {
               double labelY = labelYs[i];
               drawArrowTo(g2, 
                  new Point2D.Double(layout.getLabelRightOffset(), labelY),
                  root);
            }
         }
         else {
            // Draw child pointer arrows to nodes that are not drawn as 
            // children of this node.
            List nodes = new ArrayList();
            collectNodes(nodes, laidOutTrees[i]);
            for (int j = 0; j < nodes.size(); j++) {
               BinaryTreeHit hit = (BinaryTreeHit) nodes.get(j);
               if (animationStep > 0 && hit.isHidden())
                  continue;
               Rectangle hitRect = cellBounds(i, hit);
               if (hit.left != null) {
                  BinaryTreeHit arrowNode = hit.left.hit;
                  // Non-tree child pointers become arrows. This covers links to the dummy, links
                  // to nodes built elsewhere, and during an animation links that no longer match.
                  if ((arrowNode == dummy2 || !hit.left.created
                        || animationStep > 0 && !arrowNode.isLinkedTo(hit))
                     && (animationStep <= 0 || !arrowNode.isHidden())) {
                     boolean sameLevel = (arrowNode.row == hit.row);
                     if (animationStep > 0)
                        sameLevel &= arrowNode.isLinkedTo(hit);
                     // An arrow within the same row to a node that has not moved is highlighted.
                     g2.setColor(sameLevel && !arrowNode.isMoved() 
                        ? highlightColor : linkColor);
                     drawArrowTo(g2, layout.getLeftLinkSource(hitRect),
                        arrowNode);
                  }
               }
               if (hit.right != null) {
                  BinaryTreeHit arrowNode = hit.right.hit;
                  if ((arrowNode == dummy2 || !hit.right.created
                        || animationStep > 0 && !arrowNode.isLinkedTo(hit))
                     && (animationStep <= 0 || !arrowNode.isHidden())) {
                     boolean sameLevel = arrowNode.row == hit.row;
                     if (animationStep > 0)
                        sameLevel &= arrowNode.isLinkedTo(hit);
                     g2.setColor(sameLevel && !arrowNode.isMoved() 
                        ? highlightColor : linkColor);
                     drawArrowTo(g2, layout.getRightLinkSource(hitRect), 
                        arrowNode);
                  }
               }
            }
         }
      }
      // While animating, the faded composite stays on until the root arrows decide their own.
      if (animationStep <= 0)
         g2.setComposite(oldComposite);
      
      // Draw the pointer arrows into each tree root:
      for (int i = 0; i < laidOutTrees.length; i++) {
         if (laidOutTrees[i] == null || !laidOutTrees[i].created)
            continue;
         // Tree 0's root arrow is black when a root field labels it, and link color otherwise.
         if (i == 0)
            g2.setColor(i == 0 && getRootNodeField() != null 
               ? Color.black : linkColor);
         BinaryTreeHit root = laidOutTrees[i].hit;
         
         Rectangle rectB = cellBounds(root.row, root);
         Rectangle arrowRect = layout.getNodeRect(rectB);

         // The arrow runs from just right of the label to the root's left edge, horizontally
         // unless the root is growing.
         double x1 = layout.getLabelRightOffset() + layout.getMargin() / 2;
         double y1 = labelYs[i];
         double x2 = arrowRect.x;
         double y2 = y1;
         // While animating, a root that is not growing gets an opaque arrow. A growing root gets a
         // faded arrow that bends down to its node's middle, or for square nodes to half a font
         // height below its top.
         if (animationStep > 0) {
            if (!root.isGrowing())
               g2.setComposite(oldComposite);
            else {
               if (showRound())
                  y2 = arrowRect.getCenterY();
               else
                  y2 = arrowRect.y + layout.getFontHeight() / 2
                     - layout.getEdge() / 2.0;
               g2.setComposite(fadeComposite);
            }
         }
         PaintUtil.drawArrow(g2, x1, y1, x2, y2, layout.getEdge());
      }
      if (animationStep > 0) {
         g2.setComposite(oldComposite);
      }
   }
   
   /**
    * Draws a straight line from the link start toward a round node's center and stops at the
    * node's border.
    */
   private static void drawLinkLine(
      Graphics2D g2, 
      Point2D.Double linkStart,
      Rectangle hit2, 
      int edge) {
      double dx = hit2.getCenterX() - linkStart.x;
      double dy = hit2.getCenterY() - linkStart.y;
      double dlen = Math.sqrt(dx * dx + dy * dy);
      // For example, width 30 and edge 2 give 14, so the line ends 14 pixels short of the center.
      double border = (hit2.getWidth() - edge) / 2.0;
      // Line from the start point to the edge of the round node.
      g2.draw(new Line2D.Double(linkStart.x, linkStart.y, hit2.getCenterX() - dx
         * border / dlen, hit2.getCenterY() - dy * border / dlen));
      
   }
   
   
   /**
    * Draws a pointer arrow from linkStart to the node's current box. If the start is inside the
    * box, the arrow is one pixel long. Round nodes are hit on their circle. Square nodes are hit
    * on a corner or edge chosen by where the start lies.
    */
   private void drawArrowTo(Graphics2D g2, Point2D.Double linkStart, BinaryTreeHit to) {
      Rectangle extraHit = cellBounds(to.row, to);
      Rectangle hit2 = layout.getNodeRect(extraHit);
      if (hit2.contains(linkStart))
         // Start is inside the node: draw a minimal arrow.
         PaintUtil.drawArrow(g2, linkStart.x, linkStart.y, linkStart.x + 1, 
            linkStart.y, layout.getEdge());
      else if (showRound()) {
         double dx = hit2.getCenterX() - linkStart.x;
         double dy = hit2.getCenterY() - linkStart.y;
         double dlen = Math.sqrt(dx * dx + dy * dy);
         double border = hit2.width / 2.0;
         PaintUtil.drawArrow(g2, linkStart.x, linkStart.y, hit2.getCenterX() - dx
            * border / dlen, hit2.getCenterY() - dy * border / dlen, layout.getEdge());
      }
      else {
         double toX, toY;
         // A start beside the node vertically ends at the top corner on the start's side.
         if (hit2.y <= linkStart.y && hit2.getMaxY() >= linkStart.y) {
            if (hit2.getCenterX() < linkStart.x)
               toX = hit2.getMaxX();
            else
               toX = hit2.x;
            toY = hit2.y;
         }
         else {
            // Otherwise the x is halfway between the center and the near side when the node lies
            // fully to one side. For example, a box from 100 to 140 with a start at 200 gives 130.
            // The y is the top or bottom edge facing the start.
            if (hit2.x > linkStart.x)
               toX = (hit2.x + hit2.getCenterX()) / 2;
            else if (hit2.getMaxX() < linkStart.x)
               toX = (hit2.getMaxX() + hit2.getCenterX()) / 2;
            else
               toX = hit2.getCenterX();
            if (hit2.getCenterY() < linkStart.y)
               toY = hit2.getMaxY();
            else
               toY = hit2.y;
         }
         PaintUtil.drawArrow(g2, linkStart.x, linkStart.y, toX, toY, 
            layout.getEdge());
      }
   }
   
   /**
    * Collects the created nodes in pre-order, node then left then right. Reference links are not
    * followed, so each node appears once.
    */
   private void collectNodes(List hits, NodeRef ref) {
      if (ref == null || !ref.created)
         return;
      hits.add(ref.hit);
      collectNodes(hits, ref.hit.left);
      collectNodes(hits, ref.hit.right);
   }
   
   // Bounds at the final position.
   Rectangle nodeBounds(int row, BinaryTreeHit hit) {
      return computeBounds(row, hit, true);
   }
   
   // Bounds at the current animation position.
   private Rectangle cellBounds(int row, BinaryTreeHit hit) {
      return computeBounds(row, hit, false);
   }
   
   /**
    * Computes a node's box from its row, depth and center. For example, in vertical mode with no
    * array or fields, row 1, label 15, margin 5, offset 90, depth 2 and element height 40 give y
    * 190. cellBounds also slides a growing node between its previous and current box while
    * animating. nodeBounds passes true to get the end box.
    */
   private Rectangle computeBounds(int row, BinaryTreeHit hit, boolean onBodyOnly) {
      // Rows after the first reserve one font height above them for their label.
      int labelHeight = row > 0 ? layout.getFontHeight() : 0; 
      //no labels for first tree

      int level = hit == null ? 0 : hit.depth;
      int y;
      
         int arrayHeight = layout.getArrayAreaHeight();
         int fieldsHeight = layout.getFieldsAreaHeight();
         int[] laidOutOffsets = (animationStep > 0 ? oldRowOffsets : rowOffsets);
         
         int x;
         if (showVertical()) {
            x = layout.getLabelRightOffset() + layout.getMargin()
               + (hit == null ? 0 : hit.center);
            y = arrayHeight
               + fieldsHeight
               + labelHeight + layout.getMargin() + laidOutOffsets[row] + level
               * layout.getElementHeight();
            
         }
         else {
             
            x = layout.getLabelRightOffset() + layout.getMargin()
               + (level * layout.getElementWidth());
            y = arrayHeight
               + fieldsHeight + labelHeight + layout.getMargin()
               + laidOutOffsets[row] + (hit == null ? 0 : -hit.center);
         }

         Rectangle hitRect = new Rectangle(x, y, layout.getElementWidth(), 
            layout.getElementHeight());
     
      // The end box is returned when asked for, when not animating, for a row box (no hit), or for
      // nodes that are not growing.
      if (onBodyOnly || animationStep == 0 || hit == null || !hit.isGrowing())
         return hitRect;
      // Interpolate between the new and the previous position of the node.
      int oldLabelHeight = hit.prevRow > 0 ? layout.getFontHeight() : 0; 

      int newX, newY; 
      if (showVertical()) {
         newX = layout.getLabelRightOffset()
            + layout.getMargin() + hit.prevCenter;
         newY = arrayHeight
            + fieldsHeight
            + oldLabelHeight + layout.getMargin() + oldRowOffsets[hit.prevRow]
            + hit.prevDepth * layout.getElementHeight();
         
      }
      else {
         newX = layout.getLabelRightOffset() + 
            layout.getMargin() + (hit.prevDepth * layout.getElementWidth());
         newY = arrayHeight 
            + fieldsHeight + oldLabelHeight + layout.getMargin()
            + oldRowOffsets[hit.prevRow] - hit.prevCenter;
      }
      
      // The ratio falls from 1 to 0, so nodes start at their previous box. For example, step 20 of
      // 30 with a current x of 200 and a previous x of 100 gives 200 + (int)(−66.7) = 134.
      double animationRatio = (double) animationStep / animationTotal;

      x += (int) ((newX - x) * animationRatio);
      y += (int) ((newY - y) * animationRatio);
      
      hitRect.x = x;
      hitRect.y = y;
      return hitRect;
   }
   
   /**
    * Hit test for mouse input. It finds the row under y from the row offsets, converts the
    * position into a depth, and searches only that depth of the row's tree.
    */
   BinaryTreeHit nodeAt(int x, int y) {
      if (rowOffsets == null)
         return null;
      
      int arrayHeight = layout.getArrayAreaHeight();
      int fieldsHeight = layout.getFieldsAreaHeight();
      int row = -1, nodeDepth = 0;
      int rowStart = 0;
      // The end computed for row2 is the top of row2's nodes, so a y above it falls in row row2 −
      // 1. For example, with margin 5, font 15 and offsets {0, 90, 130}, y 60 is below 5 and above
      // 110, so it falls in row 0 at depth (60 − 5) / 40 = 1.
      for (int row2 = 0; row2 < rowOffsets.length; row2++) {
         int rowEnd = arrayHeight + fieldsHeight 
            + (row2 > 0 ? layout.getFontHeight() : 0) + layout.getMargin()
            + rowOffsets[row2];
         if (row2 > 0 && y < rowEnd) {
            row = row2 - 1;
            if (showVertical())
               nodeDepth = (y - rowStart) / layout.getElementHeight();
            else
               nodeDepth = (x - (layout.getLabelRightOffset() + layout
                  .getMargin()))
                  / layout.getElementWidth();
            break;
         }
         else
            rowStart = rowEnd;
      }
      // Points below every row hit nothing.
      if (row == -1)
         return null;
      else
         return nodeAtIn(x, y, trees[row], nodeDepth, 0);
   }
   
   /**
    * Walks created nodes down to the given depth, left subtree first, and tests their current
    * animated boxes.
    */
   private BinaryTreeHit nodeAtIn(int x, int y, NodeRef ref, int depth,
      int level) {
      if (ref == null || !ref.created)
         return null;
      BinaryTreeHit hit = ref.hit;
      if (level == depth) {
         if (cellBounds(hit.row, hit).contains(x, y))
            return hit;
         else
            return null;
      }
      
      BinaryTreeHit left = nodeAtIn(x, y, hit.left, depth, level + 1);
      if (left != null)
         return left;
      return nodeAtIn(x, y, hit.right, depth, level + 1);
   }
   
   /**
    * One array cell. value is what selection shows, and nodeValue is compared with node values to
    * highlight the node the cell refers to.
    */
   protected static class ArrayElementData
      implements PresentationElement.ArrayElementInfo {
      public String text;
      public Value value;
      public Value nodeValue;
      
      public ArrayElementData(String text, Value value, Value nodeValue) {
         this.text = text;
         this.value = value;
         this.nodeValue = nodeValue;
      }
      
      public String getText() {
         return text;
      }
   }
   
   /**
    * The array shown under the trees. fieldValue is selectable through KIND_ARRAY_FIELD, and its
    * elements through KIND_ARRAY_ELEMENT.
    */
   protected static class ArrayData
      implements PresentationElement.ArrayInfo {
      public String fieldName;
      public Value fieldValue;
      public ArrayElementData[] elementData;
      public int type;
      public boolean continued;
      
      public String getFieldName() {
         return this.fieldName;
      }
      
      public PresentationElement.ArrayElementInfo[] getElementData() {
         return this.elementData;
      }
      
      public int getType() {
         return this.type;
      }
      
      public boolean isContinued() {
         return this.continued;
      }
   }
   
   /**
    * Per-node customization that buildNode stores on each node. The base class supplies no
    * background color.
    */
   public static abstract class NodeProperties {
      public Color getBackgroundColor() {
         return null;
      }
   }
   
   /**
    * Converts the string to its char array, XORing the only char with 126 when the string has one
    * char.
    */
   private static char[] xorChars(String s) {
       char[] chars = s.toCharArray();
       if (chars.length == 1)
           chars[0] ^= 126;
       return chars;
   }
   
   /**
    * XORs each char in place with one of five constants picked by index mod 5, then interns the
    * result.
    */
   private static String xorDecode(char[] mask) {
       char[] chars = mask;
       for (int i =0, max = mask.length; i < max; i++)
           chars[i] ^= ((i % 5 == 0) ? 9 : (i % 5 == 1) ? 52 : (i % 5 == 2) ? 93 : 
               (i % 5 == 3) ? 48 : 126);
       return new String(chars).intern();
   }
}
