/*
 * Draws a linked structure from the debugged program as rows or columns of node boxes joined by
 * arrows. Subclasses say how to reach the first node, the next node, an optional previous node and
 * each node's values. update walks the head chain, plus one chain per local variable of the node
 * type, into position-keyed lists. It then builds the links, display fields and selection, and
 * compares each node against the previous snapshot to mark it new, moved or changed and to start
 * an animation. configureLayout sizes a PresentationElement and the paint panel. paintMainView
 * draws from that state and writes each link's endpoints, which findLinkAt reads for hit testing.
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
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import solsavo.viewer.Util;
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
 * Abstract base for list views: subclasses must implement getFirst, getNext and getNodeValue, and
 * may override getPrevious, getNodeType, getDisplayFields, getFirstNodeField, getExpectedLength
 * and getNodeValueText to change what is collected and shown.
 */
public abstract class SimpleLinkedListView extends PresentationView
{
   /**
    * Kept so changeSizeLimit can ask for a fresh update after the limit changes.
    */
   ViewerInitData initData;
   /**
    * Compared with local variable names in update, so a local that has the same name as the viewed
    * expression and holds the same value is not drawn as a second list.
    */
   private String expression;

   /**
    * Used for label on visual representation
    */
   private String label;

   /**
    * When set, previous links are walked to find more nodes and drawn as reversed links, and the
    * element is configured with two link slots instead of one.
    */
   private boolean doublyLinked;

   /**
    * Numbering drawn next to nodes. WITH_DUMMY shifts head-list numbers down by one, so the first
    * head node gets an empty number and the second gets 0. BRACKETED wraps each number in extra
    * text.
    */
   public static final int LABELS_NONE = 0;
   public static final int LABELS_ZERO_INDEXED = 1;
   public static final int LABELS_ZERO_INDEXED_WITH_DUMMY = 2;
   public static final int LABELS_ZERO_INDEX_BRACKETED = 3;

   /**
    * Display names for the LABELS_ constants, indexed by those values and built once when the
    * class loads.
    */
   private static String[] labelTypes = {decodeString(toChars("")), decodeString(toChars("")),
         decodeString(toChars("")), decodeString(toChars(""))};
   /**
    * One of the LABELS_ constants, fixed by the constructor.
    */
   private int labelType;

   /**
    * Wrap-around arrow options. Either one widens the margin and link spacing so the arrow can be
    * routed outside the nodes. linkStartToEnd is kept only for doubly linked lists.
    */
   private boolean linkStartToEnd;
   private boolean linkEndToStart;

   /**
    * Bits of the constructor's options argument, combined with OR. For example DOUBLY_LINKED |
    * LINK_START_TO_END is 9 and turns on both doublyLinked and linkStartToEnd.
    */
   public static final int DOUBLY_LINKED = 1 << 0;
   public static final int HEADER = 1 << 1;
   public static final int LINK_END_TO_START = 1 << 2;
   public static final int LINK_START_TO_END = 1 << 3;

   // limit on number of nodes collected
   public static int sizeLimit_ = 50;

   /**
    * Number of values shown per node; it sizes the per-node value, name, flag and color arrays.
    */
   int valueCount;
   /**
    * Current selection. selectedList is -1 for none. selectedIndex is an item index, or a display
    * field index when selectionType is SELECTION_FIELD. selectedValueIndex picks a value slot when
    * selectionType is SELECTION_VALUE.
    */
   int selectedList = -1;
   int selectedIndex;
   int selectionType = SELECTION_NONE;
   int selectedValueIndex;
   /**
    * Kept across updates only while an equal link still exists in links, which updateSelection
    * checks.
    */
   Link selectedLink;

   /**
    * Selection kinds: one value slot of a node, a whole node, a display field, or nothing.
    */
   private static final int SELECTION_VALUE   = 0;
   private static final int SELECTION_ELEMENT = 1;
   private static final int SELECTION_FIELD   = 2;
   private static final int SELECTION_NONE    = 3;

   private int nodeCount;
   /**
    * One list of ListViewState per collected chain. Index 0 is the chain from getFirst, and each
    * later index is one matching local variable, in the order the context returned them.
    */
   List[] nodeLists;
   /**
    * Maps each node's native object to its NodeLocation in the latest update. The previous map is
    * kept during update to find nodes that are new or have moved.
    */
   private Map nodesByValue = new HashMap();

   /**
    * Message from a failed locals lookup, or null. When set and only the head list exists, it is
    * drawn beside the dashed separator and adds a border to the panel size.
    */
   private String localsError;

   /**
    * Cached data from last successful update to allow for animation.
    */
   private Value[] currentValues;

   /**
    * Nodes placed at their old positions while an animation runs, or null otherwise. A non-null
    * value makes layout and painting use these lists instead of nodeLists.
    */
   private List[] animatedLists;
   /**
    * X positions of display fields from the last paint, used as start points of links whose source
    * list index is -1.
    */
   private int[] fieldPositions;

   private static final int STATE_ACTIVE = 1;
   private static final int STATE_PENDING = 2;

   /** Labels for each list. */
   private String[] labels;

   /**
    * Labels from the previous update, used for layout and painting while an animation runs so the
    * header text matches the old node positions.
    */
   private String[] previousLabels;

   /**
    * List of the display fields with values, or null if none.
    */
   BasicFieldData[] displayFields;

   /**
    * Display fields from the previous update, painted in place of displayFields during an
    * animation.
    */
   private BasicFieldData[] previousFields;

   /**
    * Links of the current lists; paintMainView writes their endpoints. animatedLinks holds links
    * built over the old lists for the frames of an animation.
    */
   private List links;
   private List animatedLinks;

   /**
    * Last selection pushed to the selection view, so the view is told to refresh only when the
    * value (compared by reference), the kind or the value slot differs.
    */
   private Value lastValue;
   private int lastSelectionType;
   private int lastSelectedValueIndex;

   /**
    * Maximum length of any sublist.
    */
   private int maxListLength;

   /**
    * Longest list of the previous update, kept during an animation so the panel is sized for both
    * the old and new layouts.
    */
   private int previousMaxLength;

   /**
    * Number of animation frames remaining; set to 0 when no animation
    * is in progress.
    */
   int animationRemaining;

   /**
    * Total number of animation steps.
    */
   private int animationSteps;

   /**
    * False while update rebuilds state. paintMainView draws nothing until it is true again, which
    * includes the case where update throws partway through.
    */
   private boolean ready = true;

   /**
    * Layout and drawing helper, rebuilt by every configureLayout. While it is null, paintMainView
    * draws nothing.
    */
   PresentationElement element;

   private static Color highlightColor = new Color(0xff, 0xff, 0x99);
   private static Color selectColor = new Color(0xc8, 0, 0);

   /**
    * Background colors for values.  There are at least valueCount of these.
    */
   private Color[] valueColors;

   private static Color[] paletteColors = {
      new Color(0xbc, 0xdd, 0xff),
      new Color(0xcc, 0xff, 0x99),
      new Color(0xff, 0x99, 0xff),
      new Color(0xff, 0xcc, 0x99),
      new Color(0x99, 0x99, 0xff),
   };

   /**
    * Half-alpha drawing used for links that do not join neighbouring nodes.
    */
   private static Composite dimComposite
      = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);

   // edge/arrow colors
   private static Color nodeColor;
   private static Color linkColor = new Color(0, 200, 0);
   private static Color backLinkColor = new Color(230, 80, 0);
   private static Color primitiveColor = Color.blue;
   private static Color pointerColor = Color.red;
   private static Color nullColor = Color.magenta;

   /**
    * Text pieces used for labels, size text, errors and selection names, looked up by index and
    * built once when the class loads.
    */
   private static String[] messages = {
      decodeString(toChars("")),
      decodeString(toChars("")),
      decodeString(toChars("")),
      decodeString(toChars("")),
      decodeString(toChars("")),
      decodeString(toChars("")),
      decodeString(toChars("")),
      decodeString(toChars("")),
      decodeString(toChars("")),
      decodeString(toChars("")),
      decodeString(toChars("")),
      decodeString(toChars("")),
      decodeString(toChars("")),
      decodeString(toChars("")),
      decodeString(toChars("")),
      decodeString(toChars("")),
      decodeString(toChars("")),
      decodeString(toChars("")),
   };

   /**
    * Sets the color used to draw values of nodes that are new since the last update.
    */
   static
   {
   	nodeColor = new Color(0, 160, 0);
   }

   /**
    * Fixes the value count, colors and link options for the life of the view. options is a mask of
    * the DOUBLY_LINKED and LINK_ bits, and labelType is one of the LABELS_ constants.
    */
   public SimpleLinkedListView(int options, int labelType, int valueCount)
   {
      super(5);
      this.valueCount = valueCount;

      // With fewer values than palette entries the palette is shared as it is. From five values
      // up, a new array repeats the palette by index modulo its length.
      if (valueCount < paletteColors.length)
         valueColors = paletteColors;
      else
      {
         valueColors = new Color[valueCount];
         for (int i = 0; i < valueCount; i++)
            valueColors[i] = paletteColors[i % paletteColors.length];
      }

      doublyLinked = (options & DOUBLY_LINKED) != 0;
      this.labelType = labelType;

      // The start-to-end bit counts only when DOUBLY_LINKED is also set: options 8 alone leaves
      // linkStartToEnd false. The end-to-start bit is used on its own.
      linkStartToEnd = doublyLinked && ((options & LINK_START_TO_END) != 0);
      linkEndToStart = (options & LINK_END_TO_START) != 0;
   }

   /**
    * Builds the view with no buttons.
    */
   @Override
   public void build(ViewerInitData initData)
   {
      // Builds with no buttons and mnemonic 1.
      build(initData, null, 1);
   }

   /**
    * Overridden to add the mouse listener and value dragger.
    */
   @Override
   public void build(ViewerInitData initData, AbstractButton[] buttons, int mnemonic)
   {
      super.build(initData, buttons, mnemonic);

      this.initData = initData;
      // The label falls back from the expression to the name and then to an empty string, so the
      // selection text and link text built from it never hold null.
      expression = initData.getExpression();

      // Either variable or instance field expression
      label = initData.getExpression();
      
      if (label == null)
      	label = initData.getName();
      
      if (label == null)
      	label = "";

      // Mouse clicks and drags on the paint panel go to helpers that get this view.
      getPaintPanel().addMouseListener(new LinkedListMouseHandler(this));
      ValueDragger.createValueDragger(getPaintPanel(), new LinkedListDragSource(this));
   }

   /**
    * Finds link at given paint panel coordinates.
    * @param x X coordinate.
    * @param y Y coordinate.
    * @return The link, or null if not found.
    */
   Link findLinkAt(int x, int y)
   {
      // No links exist before the first update.
      if (links == null)
         return null;

      // A link is hit when the point lies at most delta (3) pixels from its line.
      double bestDist = 100;
      double delta = 3;
      Link linkAt = null;

      for (int i = 0; i < links.size(); i++)
      {
         double x1;
         double x2;
         double y1;
         double y2;

         Link link = (Link) links.get(i);

         // link positions not yet computed
         if (link.x1 == -1)
            return null;

         // Orders the coordinates into a bounding box, so the quick reject below works for a link
         // drawn in either direction.
         if (link.x1 < link.x2)
         {
            x1 = link.x1;
            x2 = link.x2;
         }
         else
         {
            x1 = link.x2;
            x2 = link.x1;
         }

         if (link.y1 < link.y2)
         {
            y1 = link.y1;
            y2 = link.y2;
         }
         else
         {
            y1 = link.y2;
            y2 = link.y1;
         }

         // Skips links whose bounding box, grown by delta on each side, does not contain the
         // point.
         if (x1 > x + delta || x2 < x - delta || y1 > y + delta || y2 < y - delta)
            continue;

         double dist;

         double deltaX = link.x2 - link.x1;
         double deltaY = link.y2 - link.y1;

         // Vertical and horizontal lines are handled separately to
         // avoid dividing by zero.
         if (deltaX == 0)
         {
            dist = Math.abs(x - link.x1);
         }
         else if (deltaY == 0)
         {
            dist = Math.abs(y - link.y1);
         }
         else
         {
            // For a sloped line, takes the smaller of the horizontal and vertical gaps to the
            // line. For a link from (0,0) to (10,10) and the point (5,7), both gaps are 2, which
            // is within delta.
            dist = Math.min(Math.abs(deltaX / deltaY * (y - link.y1) + link.x1 - x),
                            Math.abs(deltaY / deltaX * (x - link.x1) + link.y1 - y));
         }

         if (dist < bestDist && dist <= delta)
            linkAt = link;
      }

      return linkAt;
   }

   public String getViewName()
   {
      return messages[0];
   }

   public int getPriority()
   {
      return 26;
   }


   /**
    * Rebuilds all view state from the debuggee, or advances an animation by one frame. Update type
    * 1 is an animation frame tick; any other type re-reads the lists.
    */
   public void update(Value value, ViewerUpdateData updateData, DebugContext context)
         throws ViewerException
   {
      // A real update during an animation cancels it: the saved state is dropped, pending ticks
      // are killed and the layout is recomputed before new data is read.
      if (animationRemaining > 0 && updateData.getUpdateType() != 1)
      {
         // Interrupting an animation.
         animationRemaining = 0;
         stopAnimation();
         updateData.killAnimations();
         configureLayout(true);
      }

      // In repaint mode, just decrement the animation count.
      if (updateData.getUpdateType() == 1)
      {
         // Frame tick: counts down, and on the last frame drops the animation data. Only the final
         // frame passes true, so the panel is resized and revalidated once, when nodes reach their
         // new places.
         getPaintPanel().repaint();
         animationRemaining--;

         if (animationRemaining == 0)
            stopAnimation();

         configureLayout(animationRemaining == 0);
         return;
      }

      // Drops animation data left from an earlier update before the snapshots below are replaced.
      if (animatedLists != null)
      {
         // In animation mode, stop the current animation
         stopAnimation();
      }

      // Painting is held off until the new lists, labels and layout are all set.
      ready = false;

      List localVars = new ArrayList();
      String nodeType = getNodeType();
      localsError = null;

      // Local variables are gathered only when a subclass names a node type. A failed lookup
      // stores its message and leaves the locals list empty.
      if (nodeType != null)
      {
         LocalVariable[] vars = null;

         try
         {
            vars = context.getLocalVariables();
         }
         catch (LocalsNotAvailableException e1)
         {
            localsError = e1.getMessage();
         }

         if (vars != null)
         {
            for (int i = 0; i < vars.length; i++)
            {
               LocalVariable var = vars[i];
               Value localValue = context.getValue(var);

               // Only locals whose value is an instance of the node type become extra lists.
               if (!localValue.isInstanceOf(context, nodeType))
                  continue;

               // ignore local that holds expression value
               if (expression != null && expression.equals(var.getName())
                   && value.equals(localValue))
                  continue;

               localVars.add(var);
            }
         }
      }

      // With a first node field, head links are also drawn for list 0, from the label to the first
      // node.
      boolean ignoreFirst = true;
      String firstField = getFirstNodeField();

      if (firstField != null)
         ignoreFirst = false;

      // Start values: slot 0 is the head node from getFirst, and slot i is the value of local i-1,
      // which also gives list i its label.
      Value[] newValues = new Value[1 + localVars.size()];
      newValues[0] = getFirst(value, context);

      for (int i = 0; i < localVars.size(); i++)
         newValues[i + 1] = context.getValue((LocalVariable) localVars.get(i));

      // The old start values are kept so the animation pass can rebuild the local lists from where
      // they began.
      Value[] oldValues = currentValues;
      currentValues = newValues;

      List[] oldLists = nodeLists;

      // Shallow copy, since entries of the old array are replaced by
      // animated nodes.
      List[] oldListsCopy = oldLists == null ? null : oldLists.clone();

      // Animations.
      List[] animatedValues = null;
      List animatedLinks = null;
      Map animatedMap = null;

      // One-element array used as a counter shared across every chain walk of the animation pass.
      // It stops collection at sizeLimit_ and is checked at the end of update.
      int[] animationLimitCheck = new int[1];

      // Animation pass: rebuilds the chains using the new head value and the old local values. One
      // map is shared across all lists, so a node reached from two lists is placed once, in the
      // first list that reaches it.
      if (oldLists != null && animate())
      {
         animatedMap = new HashMap();
         animatedValues = newListArray(oldLists.length);
         animatedLinks = new ArrayList();

         for (int i = 0; i < oldLists.length; i++)
         {
            // Use updated values for the head list only.
            Value first = i == 0 ? newValues[i] : oldValues[i];
            // Only the head list uses the viewed value as companion; the local lists get a null
            // value from the context.
            List list = collectChain(i == 0 ? value : context.createNullValue(),
                                first, i, animatedMap, context, animationLimitCheck);
            animatedValues[i] = list;
         }

         // Back links can reach nodes the forward walk missed; those nodes are appended to the
         // list that owns the starting node.
         if (doublyLinked)
         {
            for (int i = 0; i < oldLists.length; i++)
            {
               linkPrevious(i == 0 ? value : context.createNullValue(), animatedValues[i],
                            i, animatedMap, context, animationLimitCheck);
            }
         }

         for (int i = 0; i < oldLists.length; i++)
         {
            Value newValue = i == 0 ? newValues[i] : oldValues[i];

            // A null start value has no chain to link.
            if (newValue == null)
               continue;

            addLinks(i == 0 ? value : context.createNullValue(),
                     newValue, i, animatedValues[i],
                     animatedMap, animatedLinks, !ignoreFirst, context);
         }
      }

      // Maps native objects to their positions in the current lists. It is shared across lists so
      // each node gets exactly one position, and it backs link and display-field lookups.
      Map links2 = new HashMap();

      List[] lists = newListArray(newValues.length);
      links = new ArrayList();

      int[] sizeLimitCheck = new int[1];

      // Lists are walked in order, so earlier lists claim shared nodes. A local that points into
      // the head chain gets an empty list, and addLinks still gives it a head link into list 0.
      for (int i = 0; i < newValues.length; i++)
      {
         List list = collectChain(i == 0 ? value : context.createNullValue(),
                                  newValues[i], i, links2, context, sizeLimitCheck);
         lists[i] = list;
      }

      if (doublyLinked)
      {
         for (int i = 0; i < newValues.length; i++)
         {
            linkPrevious(i == 0 ? value : context.createNullValue(), lists[i],
                         i, links2, context, sizeLimitCheck);
         }
      }

      // Links are added only after every list and back walk is done, so all targets already have
      // positions in links2.
      for (int i = 0; i < newValues.length; i++)
         addLinks(i == 0 ? value : context.createNullValue(),
                  newValues[i], i, lists[i],
                  links2, links, !ignoreFirst, context);

      nodeCount = 0;
      // The previous map is kept to compare old and new positions of each native object.
      Map oldNodeMap = nodesByValue;
      nodesByValue = new HashMap();

      // No lists exist before the first update, so no node is marked new or moved on that pass.
      boolean firstTime = nodeLists == null;

      // The field gets a new array here, which leaves oldLists free to be refilled with animation
      // nodes below.
      nodeLists = newListArray(newValues.length);

      String[] oldLabels = labels;

      labels = new String[newValues.length];

      int oldMaxLength = maxListLength;
      maxListLength = 0;

      int numObjects = 0;
      int numPrimitives = 0;

      boolean selectionChanged = false;

      // Build animated nodes in place of the old lists, keeping each
      // node's old position.
      if (animatedValues != null)
      {
         // Replaces each old list with states built from the animation chains. A node whose native
         // object was shown before is passed its old location and old state, and is not marked
         // selected. If any such node now sits at another list or item index, selectionChanged is
         // set and the animation can start.
         for (int i = 0; i < animatedValues.length; i++)
         {
            oldLists[i] = new ArrayList();
            List list = animatedValues[i];

            if (list.size() > maxListLength)
               maxListLength = list.size();

            for (int j = 0; j < list.size(); j++)
            {
               Value nodeValue = (Value) list.get(j);
               Value[] fieldValues = new Value[valueCount];
               String[] displayNames = new String[valueCount];
               boolean nulls[] = new boolean[valueCount];

               for (int t = 0; t < valueCount; t++)
               {
                  fieldValues[t] = getNodeValue(value, nodeValue, t, context);
                  nulls[t] = fieldValues[t].isNull();
                  displayNames[t] = fieldValues[t].isNull()
                                    ? null : getNodeValueText(value, nodeValue, fieldValues[t], t, context);

                  if (fieldValues[t].isPrimitive())
                     numPrimitives++;
                  else
                     numObjects++;
               }

               Object nativeValue = nodeValue.getNativeValue();

               boolean selected = true;
               NodeLocation existingIndex = (NodeLocation) oldNodeMap.get(nativeValue);
               ListViewState originalNode = null;

               if (existingIndex != null)
               {
                  selected = false;

                  if (existingIndex.listIndex != i || existingIndex.itemIndex != j)
                     selectionChanged = true;

                  // Reads the shallow copy, because this same loop is overwriting the entries of
                  // oldLists.
                  originalNode = (ListViewState) oldListsCopy[existingIndex.listIndex].get(existingIndex.itemIndex);
               }

               ListViewState node = new ListViewState(this, displayNames, nulls, selected, existingIndex,
                                      originalNode, nodeValue, fieldValues);
               oldLists[i].add(node);
            }
         }
      }

      // Reset and first-time updates skip the new, moved and changed marks.
      boolean reset = updateData.isReset();
      boolean selection = !reset && !firstTime;

      for (int i = 0; i < newValues.length; i++)
      {
         nodeLists[i] = new ArrayList();
         List list = lists[i];
         String labelName;

         if (i == 0)
         {
            String head = expression;

            // List 0 is labeled with the first node field name, or left empty.
            if (getFirstNodeField() != null)
                  labelName = getFirstNodeField();
            else
                  labelName = "";

            labels[i] = labelName;

            // The size text compares the number of nodes collected with getExpectedLength. With 4
            // collected and 5 expected the text is messages 7, 12, then 4, message 5, 5 and
            // message 9. With an unknown length (-1) it is message 12 followed by 4.
            int listIndex = list.size();
            int expIndex = getExpectedLength(value, context);

            boolean diff = expIndex  >= 0  && listIndex != expIndex;
            String sizeText = (diff ? messages[7] : "")
                                 + messages[12]
                                 + listIndex
                                 + (diff ? messages[5]
                                          + expIndex + messages[9] : "");

            setSizeLabelText(sizeText);
         }
         else
            labels[i] = ((LocalVariable) localVars.get(i - 1)).getName();

         if (list.size() > maxListLength)
            maxListLength = list.size();

         for (int j = 0; j < list.size(); j++)
         {
            Value nodeValue = (Value) list.get(j);
            Value[] fieldValues = new Value[valueCount];
            boolean nulls[] = new boolean[valueCount];
            String[] displayNames = new String[valueCount];

            for (int t = 0; t < valueCount; t++)
            {
               fieldValues[t] = getNodeValue(value, nodeValue, t, context);
               nulls[t] = fieldValues[t].isNull();
               displayNames[t] = fieldValues[t].isNull()
                                 ? null
                                 : getNodeValueText(value, nodeValue, fieldValues[t], t, context);

               if (fieldValues[t].isPrimitive())
                  numPrimitives++;
               else
                  numObjects++;
            }

            Object nativeValue = nodeValue.getNativeValue();
            // Records new positions for the next update's comparison.
            nodesByValue.put(nativeValue, new NodeLocation(i, j));
            ListViewState node = new ListViewState(this, displayNames, nulls, true, null, null, nodeValue, fieldValues);

            // Change marks are kept for head-list nodes only.
            if (i == 0) // head list
            {
               NodeLocation existingIndex;

               existingIndex = (NodeLocation) oldNodeMap.get(nativeValue);
               ListViewState oldNode = null;

               if (existingIndex != null)
                  oldNode = (ListViewState) oldListsCopy[existingIndex.listIndex].get(existingIndex.itemIndex);
               if (selection)
               {
                  // count 1 marks a node that was not shown before or was in another list. count 2
                  // marks a head node at a new index. Otherwise count keeps the value the
                  // ListViewState was built with.
                  if (oldNode == null || existingIndex.listIndex != i)
                  {
                     // new node
                     node.count = 1;
                  }
                  else
                  {
                     // moved node
                     if (existingIndex.itemIndex != j)
                           node.count = 2;

                     // A value slot is marked changed when it went from null to non-null, or when
                     // its old non-null value is not the same as the new one according to isSame.
                     for (int t = 0; t < valueCount; t++)
                     {
                        if (oldNode.values[t] == null && node.values[t] != null  ||
                           oldNode.values[t] != null && !oldNode.values[t].isSame(node.values[t]))
                        {
                           node.selections[t] = true;
                        }
                        else
                           node.selections[t] = false;
                     }
                  }
               }
            }
            nodeLists[i].add(node);
         }
      }

      // Turns off collection of the first node of each new list while it is shown. Old lists are
      // turned back on below, or by stopAnimation when they were kept for an animation.
      setCollectionEnabled(nodeLists, false);

      BasicFieldData[] oldFields = displayFields;

      // Animate field values for instance fields with linked values
      if (oldFields != null && animate())
      {
         for (int i = 0; i < oldFields.length; i++)
         {
            Value dispValue = oldFields[i].getValue();

            if (dispValue == null)
               continue;

            Object oldNative = dispValue.getNativeValue();
            NodeLocation existing = (NodeLocation) animatedMap.get(oldNative);
            boolean animateLink = existing != null;

            if (animateLink)
               animatedLinks.add(new Link(new NodeLocation(-1, i), existing, null));
         }
      }

      // A display field holding a node is drawn as a link and gets no text; any other field shows
      // its text. Types are 1 for objects and 2 for other values. Any throwable gives type 3 with
      // messages[6] and no value.
      String[] fields = getDisplayFields();
      displayFields = null;

      if (fields != null && fields.length > 0)
      {
         displayFields = new BasicFieldData[fields.length];

         for (int i = 0; i < fields.length; i++)
         {
            String field = fields[i];

            try
            {
               Value fieldValue = value.getFieldValue(context, field);

               NodeLocation existing = (NodeLocation)
                              links2.get(fieldValue.getNativeValue());

               boolean findLink = existing != null;
               String valueText = null;

               if (findLink)
                  links.add(new Link(new NodeLocation(-1, i), existing, null));
               else
                  valueText = fieldValue.toString(context);

               // 1: link, 2: normal
               int type = fieldValue.isObject() ? 1 : 2;

               displayFields[i] = new BasicFieldData(field, valueText, type, fieldValue);
            }
            catch (Throwable t)
            {
               // 3: error
               displayFields[i] = new BasicFieldData(field, messages[6], 3, null);
            }
         }
      }

      // The element's object or primitive mode follows the collected values. Mixing both kinds
      // throws after the lists and fields have been replaced, and ready stays false, so painting
      // is skipped until a later update succeeds.
      if (numObjects > 0 || numPrimitives > 0)
      {
         setValuesAreObjects(numObjects > 0);
      }

      if (numPrimitives > 0 && numObjects > 0)
         throw new ViewerException(messages[8], null);

      // Runs before layout so the selection view matches the new lists.
      updateSelection(reset);

      // Animates only when a shown node moved, the update is not a reset and animate() agrees.
      // Frames run at 60 per second, so a 500 ms delay gives 30 steps; with integer division a
      // delay under 17 ms gives 0.
      if (selectionChanged && !reset && animate())
      {
         this.animatedLists = oldLists;
         this.previousLabels = oldLabels;
         this.previousMaxLength = oldMaxLength;
         this.previousFields = oldFields;
         this.animatedLinks = animatedLinks;

         int delay = getAnimateDelay();
         updateData.setDelay(delay);
         // use fixed steps of 1/60th second
         int steps = delay * 60 / 1000;
         updateData.setAnimationSteps(steps);
         this.animationSteps = steps;
         animationRemaining = steps;
         configureLayout(true);
      }
      else
      {
         // Without an animation the old lists are no longer drawn, so their first nodes can be
         // collected again.
         configureLayout(true);
         setCollectionEnabled(oldLists, true);
      }

      ready = true;

      // Each counter passes sizeLimit_ only when a walk stopped at the limit. With the limit at
      // 50, a 51-node chain collects all 51 nodes, the counter reaches 51 and the message is
      // shown; a 50-node chain leaves it at 50 and shows none.
      if (animationLimitCheck[0] <= sizeLimit_ && sizeLimitCheck[0] <= sizeLimit_)
         sizeLimitExceeded(null);
      else
      {
         sizeLimitExceeded(messages[10] + sizeLimit_ + messages[11] + messages[4] + messages[13]);
      }
   }

   /**
    * Stops animation in progress by discarding saved animation data.
    */
   private void stopAnimation()
   {
      // Turns collection back on for the old lists before dropping them. animationRemaining is not
      // changed here; callers handle it.
      setCollectionEnabled(animatedLists, true);
      animatedLists = null;
      previousLabels = null;
      previousFields = null;
      animatedLinks = null;
      previousMaxLength = 0;
   }

   /**
    * Updates the selection view from the view's selection state.
    * @param fromReset True if the update resulted from a reset, which
    * forces the selection view to update.
    */
   void updateSelection(boolean fromReset)
   {
      // Validate selected link
      boolean found = false;

      // Keeps the selected link only if an equal link is among the current links.
      if (selectedLink != null)
      {
         for (int i = 0; i < links.size(); i++)
         {
            Link link = (Link) links.get(i);

            if (link.equals(selectedLink))
            {
               found = true;
               break;
            }
         }
      }

      if (!found)
         selectedLink = null;

      Value selectedValue = null;

      // Field selections read the display field's value. Value selections read one slot of the
      // node, and element selections read the node itself. Indexes outside the current lists give
      // no value.
      if (selectionType == SELECTION_FIELD
          && selectedIndex < displayFields.length)
         selectedValue = displayFields[selectedIndex].getValue();
      else if ((selectionType == SELECTION_ELEMENT || selectionType == SELECTION_VALUE)
          && selectedList >= 0 && selectedList < nodeLists.length)
      {
         List list = nodeLists[selectedList];

         if (selectedIndex < 0 || selectedIndex >= list.size())
            selectedValue = null;
         else
         {
            ListViewState node = (ListViewState) list.get(selectedIndex);

            selectedValue = (selectionType == SELECTION_VALUE)
                 ? node.values[selectedValueIndex] : node.value;
         }
      }

      // With nothing to show, the selection view is cleared and a refresh is forced.
      if (selectedValue == null)
      {
         setSelectionViewValue(0, null, "", " ", true);
         return;
      }

      String selectionName;

      // The name is the field name, the view label for list 0, or the local variable name for
      // other lists.
      if (selectionType == SELECTION_FIELD)
         selectionName = displayFields[selectedIndex].getName();
      else
         selectionName = selectedList == 0 ? label : labels[selectedList];

      String linkPart = "";

      // Names the list the selected link starts from and, when it starts at a node rather than a
      // head, that node's index.
      if (selectedLink != null && found)
      {
         String listPart = messages[15]
                                 + (selectedLink.from.listIndex == 0
                                 ? label : labels[selectedLink.from.listIndex]);
         if (selectedLink.from.itemIndex >= 0)
            listPart += messages[16] + selectedLink.from.itemIndex + "";

         linkPart = listPart + "";
      }

      // The final argument forces a refresh after a reset, or when the value (compared by
      // reference), the selection kind or the value slot differs from what was last pushed.
      setSelectionViewValue(0, selectedValue,
                            (selectionType == SELECTION_ELEMENT ? messages[17] : "")
                            + selectedIndex + "",
                            selectionName + messages[16]
                               + selectedIndex + "" + linkPart,
                            fromReset || selectedValue != lastValue
                            || selectionType != lastSelectionType
                            || selectedValueIndex != lastSelectedValueIndex);

      lastValue = selectedValue;
      lastSelectionType = selectionType;
      lastSelectedValueIndex = selectedValueIndex;
   }

   /**
    * Enables or disables collection of objects in given lists.
    * @param lists An array of collections to enable or disable
    * or null for no action.
    * @param enabled True to enable collection, false to disable it.
    */
   private void setCollectionEnabled(List[] lists, boolean enabled)
   {
      // Acts on the first node of each non-null, non-empty list; null and empty lists are skipped.
      if (lists == null)
         return;

      for (int i = 0; i < lists.length; i++)
      {
         if (lists[i] == null)
            continue;

         List list = lists[i];

         if (list.size() == 0)
            continue;

         ListViewState node = (ListViewState) list.get(0);
         Value val = node.value;

         if (enabled)
            val.enableCollection();
         else
            val.disableCollection();
      }
   }

   public void destroy()
   {
      // Releases both the current lists and any lists held for animation.
      setCollectionEnabled(nodeLists, true);
      stopAnimation();
   }

   /**
    * Collects total list of values in this object's list.
    * @param companion Companion object.
    * @param first Object from which to start the list, or may be
    * a negative primitive designating a null link.
    */
   private List collectChain(Value companion, Value first, int listIndex, Map linkMap, DebugContext context, int[] animationLimitCheck)
         throws ViewerException
   {
      // Walks getNext from first until a null value, a node already in linkMap (a cycle or a node
      // claimed by an earlier list), or the shared counter passing sizeLimit_. For a cycle A to B
      // to A, A is put at (list, 0) and B at (list, 1), and the walk stops when it reaches A
      // again.
      List chain = new ArrayList();

      if (isNullValue(first, context))
         return chain;

      NodeLocation location;

      int index = 0;
      Value current = first;

      while (!isNullValue(current, context))
      {
         location = (NodeLocation) linkMap.get(current.getNativeValue());

         if (location != null)
            break;

         // stop at the size limit
         if (animationLimitCheck[0] > sizeLimit_)
            break;

         animationLimitCheck[0]++;

         linkMap.put(current.getNativeValue(), new NodeLocation(listIndex, index));
         chain.add(current);
         current = getNext(companion, current, context);
         index++;
      }

      return chain;
   }

   /**
    * A value counts as null when it is Java null, a null object, or a primitive whose long value
    * is negative, so a next index of -1 ends a chain while 0 does not. A primitive that cannot be
    * converted counts as non-null.
    */
   private boolean isNullValue(Value current, DebugContext context)
   {
      if (current == null)
         return true;
      if (current.isObject())
         return current.isNull();
      else
      {
         try
         {
            return current.toLong(context) < 0;
         }
         catch (NoConversionException e)
         {
            return false;
         }
      }
   }

   /**
    * For each node found walking forward, follows its previous link. size is read before the loop,
    * so nodes appended during the walk are not looped over here; walkLinks explores them itself.
    */
   private void linkPrevious(Value companion, List list, int listIndex, Map linkMap, DebugContext context, int[] animationLimitCheck) throws ViewerException
   {
      int size = list.size();

      for (int i = 0; i < size; i++)
      {
         Value node = (Value) list.get(i);
         Value previous = getPrevious(companion, node, context);
         walkLinks(companion, listIndex, previous, linkMap, list, context, animationLimitCheck);
      }
   }

   /**
    * Depth first, follows previous links and then next links from node, appending each new node at
    * the end of the list and recording its position. Every call that goes further raises the
    * shared counter, so the walk stops soon after it passes sizeLimit_.
    */
   private void walkLinks(Value companion, int listIndex, Value node, Map linkMap, List list, DebugContext context, int[] animationLimitCheck) throws ViewerException
   {
      if (isNullValue(node, context))
         return;

      if (linkMap.containsKey(node.getNativeValue()))
         return;

      // stop at the size limit
      if (animationLimitCheck[0] > sizeLimit_)
         return;

      animationLimitCheck[0]++;

      linkMap.put(node.getNativeValue(), new NodeLocation(listIndex, list.size()));
      list.add(node);
      walkLinks(companion, listIndex, getPrevious(companion, node, context), linkMap, list, context, animationLimitCheck);
      walkLinks(companion, listIndex, getNext(companion, node, context), linkMap, list, context, animationLimitCheck);
   }

   /**
    * Adds head links and links between nodes.
    * @param companion Companion object.
    * @param value Head value of list.
    * @param listIndex Zero-based index of this list.
    * @param list List of node objects.
    * @param linkMap Mapping of objects to list locations.
    * @param links Links to add.
    */
   private void addLinks(Value companion, Value value, int listIndex, List list,
                         Map linkMap, List links, boolean firstNodeField, DebugContext context)
         throws ViewerException
   {
      // Add head links
      if (!isNullValue(value, context) && (listIndex != 0 || firstNodeField))
      {
         NodeLocation location =
                              (NodeLocation) linkMap.get(value.getNativeValue());

         if (location != null)
            links.add(new Link(new NodeLocation(listIndex, -1), location, null));
      }

      // Add normal links
      for (int index = 0; index < list.size(); index++)
      {
         Value node = (Value) list.get(index);
         Value nextValue = getNext(companion, node, context);

         if (!isNullValue(nextValue, context))
         {
            Link link = null;
            NodeLocation from = (NodeLocation) linkMap.get(node.getNativeValue());
            NodeLocation to = (NodeLocation) linkMap.get(nextValue.getNativeValue());

            if (from != null && to != null)
               link = new Link(from, to, null);

            if (link != null)
               links.add(link);
         }

         // For a doubly linked list, each non-null previous value adds a reversed link from the
         // node back to that node.
         if (doublyLinked)
         {
            Value previous = getPrevious(companion, node, context);
            if (!isNullValue(previous, context))
            {
               Link link = null;
               NodeLocation from = (NodeLocation) linkMap.get(node.getNativeValue());
               NodeLocation to = (NodeLocation) linkMap.get(previous.getNativeValue());

               if (from != null && to != null)
                  link = new Link(from, to, true, null);

               if (link != null)
                  links.add(link);
            }
         }
      }
   }

   /**
    * Gets the node type used to find local variables that refer to
    * nodes, or null to ignore local variables.
    */
   public String getNodeType() throws ViewerException
   {
      // By default no locals are gathered, so only the head list is shown.
      return null;
   }

   /**
    * Gets the first value of linked list.
    * @param companion Companion object.
    */
   public abstract Value getFirst(Value companion, DebugContext context)
        throws ViewerException;

   /**
    * Gets the next node value from this one.
    * @param companion Companion object.
    * @param node Current node.
    */
   public abstract Value getNext(Value companion, Value node, DebugContext context)
      throws ViewerException;

   /**
    * Return backlink node, or null if no backlink for node.
    * By default returns null for no backlink.
    */
   public Value getPrevious(Value companion, Value node, DebugContext context)
      throws ViewerException
   {
      // By default no node has a back link, so the previous walk adds nothing.
      return null;
   }

   /**
    * Get value at given index from node value.
    * @param companion Companion object.
    * @param node Node value.
    * @param index Item index.
    * @param context Debugger context.
    * @return Field value.
    * @throws ViewerException
    */
   public abstract Value getNodeValue(Value companion, Value node, int index, DebugContext context)
      throws ViewerException;

   /**
    * Get display text for the value in particular node
    * based on the index. By default, same as value's toString.
    * @param node Node containing value.
    * @param value Value in node.
    * @param index Index of value.
    * @param context Debugger context.
    * @return Node value as text.
    * @throws ViewerException
    */
   public String getNodeValueText(Value companion, Value node, Value value, int index, DebugContext context)
      throws ViewerException
   {
      return value.toString(context);
   }

   /**
    * Gets expected length of list given the linked list object
    * and fields.
    * @param value Linked list object.
    * @return Length, or -1 for variable/unknown.
    * @throws ViewerException
    */
   public int getExpectedLength(Value value, DebugContext context)
      throws ViewerException
   {
      // By default the length is unknown, so no mismatch is shown in the size text.
      return -1;
   }

   @Override
   public JComponent getComponent()
   {
      return this;
   }

   public void setFrozen()
   {
   }

   /**
    * Recalculates the layout.
    */
   @Override
   public void configure()
   {
      configureLayout(true);
   }

   /**
    * Recalculates view configuration.
    * @param fromUpdate True to also resize and repaint the paint panel.
    */
   private void configureLayout(boolean fromUpdate)
   {
      // No Graphics is available before the view can paint, so layout waits for a later call.
      Graphics g = getGraphics();

      if (g == null)
         return;

      g.setFont(scaleFont(getPaintPanel().getFont()));

      element = new PresentationElement();

      // During an animation the old labels and fields set the layout, so headers line up with the
      // old node positions.
      String[] labelsCopy = (animationRemaining > 0) ? previousLabels : labels;
      BasicFieldData[] fieldsCopy = (animationRemaining > 0) ? previousFields : displayFields;

      int margin;

      // In vertical layout with numbers, the margin is the width of a prefix of messages[1] as
      // long as the largest index has digits. maxIndex starts at 9, so there is at least one
      // digit.
      if (showVertical() && labelType != LABELS_NONE)
      {
         int maxIndex = 9;

         List[] lists = (animatedLists != null) ? animatedLists : nodeLists;
         int offset = labelType == LABELS_ZERO_INDEXED_WITH_DUMMY ? 1 : 0;

         for (int i = 0; i < lists.length; i++)
         {
            int length = lists[i].size() - 1 - offset;

            if (length > maxIndex)
               maxIndex = length;
         }

         // log(number)/log(10) gives number of digits minus 1
         int numDigits = (int) (Math.log(maxIndex) / 2.30258509299) + 1;
         String labelText = messages[1].substring(0, Math.min(numDigits, messages[1].length()));

         if (labelType == LABELS_ZERO_INDEX_BRACKETED)
         {
            labelText = "" + labelText + "";
         }

         margin = g.getFontMetrics().stringWidth(labelText);
      }
      else if (labelType != LABELS_NONE)
         margin = g.getFontMetrics().getHeight();
      else
         margin = 0;

      // Wrap-around arrows need at least half a font height of margin.
      if (linkStartToEnd || linkEndToStart)
      {
         int linkMargin = g.getFontMetrics().getHeight() / 2;

         if (margin < linkMargin)
            margin = linkMargin;
      }

      int flags = PresentationElement.NODE_LABELS
                  | (showVertical() ? PresentationElement.VERTICAL : 0)
                  | (valuesAreObjects() ? PresentationElement.VALUES_ARE_OBJECTS : 0)
                  | (showSimple() ? PresentationElement.SIMPLE : 0)
                  | (showEmbedded() ? PresentationElement.EMBEDDED : 0);

      // Doubly linked lists get two link slots per node.
      element.configure(g, labelsCopy, doublyLinked ? 2 : 1, valueCount,
                        fieldsCopy, null,
                        margin, flags, getElementChars());

      // The Graphics came from getGraphics, so this method releases it.
      g.dispose();

      if (fromUpdate)
      {
         Dimension size;

         int count = 0;

         if (labelsCopy != null)
            count = labelsCopy.length;

         // The panel size comes from the corner of the header slot one past the last list, at the
         // longest list of the old or new layout. It is then adjusted for link spacing, wrap
         // arrows and the locals error border, and made at least as wide as the fields.
         Rectangle bounds = getHeaderRect(count, Math.max(maxListLength, previousMaxLength));

         int travBorder = 0;

         // The extra border leaves room for the locals error text when only the head list is
         // shown.
         if (animationRemaining == 0 && localsError != null && count == 1)
            travBorder = element.getMargin();

         int linkSpacing = getLinkSpacing();
         size = new Dimension(bounds.x, bounds.y);

         if (showVertical())
         {
            size.height += linkSpacing + (linkStartToEnd || linkEndToStart ? element.getMargin() : 0);
            size.width -= linkSpacing;
            size.width += travBorder;
         }
         else
         {
            size.width += linkSpacing + (linkStartToEnd || linkEndToStart ? element.getMargin() : 0);
            size.height -= linkSpacing;
            size.height += travBorder;
         }

         int fieldsWidth = element.getFieldsWidth();

         if (fieldsWidth > size.width)
            size.width = fieldsWidth;

         // Revalidates only when the preferred size actually changes.
         if (!size.equals(getPaintPanel().getPreferredSize()))
         {
            getPaintPanel().setPreferredSize(size);
            getPaintPanel().revalidate();
            validate();
         }

         getPaintPanel().repaint();
      }
   }

   @Override
   public void paintMainView(JPanel panel, Graphics g)
   {
      // Skips painting during update or before the first layout.
      if (!ready || (element == null))
         return;

      Graphics2D g2 = (Graphics2D) g;
      PaintUtil.prepareGraphics(g2);

      int w = panel.getWidth();
      int h = panel.getHeight();

      // Fill background with white.
      g2.setColor(Color.white);
      g2.fillRect(0, 0, w, h);

      if (nodeLists == null)
         return;

      g2.setFont(scaleFont(getFont()));
      FontMetrics fm = g2.getFontMetrics();

      // Draw instance fields.
      BasicFieldData[] fieldCopy = displayFields;

      // During an animation the old fields are drawn, matching the old layout.
      if (previousFields != null)
         fieldCopy = previousFields;

      fieldPositions = null;

      if (fieldCopy != null)
      {
         int selectedField = (selectionType == SELECTION_FIELD) ? selectedIndex : -1;
         fieldPositions = element.paintFields(g2, fieldCopy, valueColors[0], highlightColor, selectedField,
                                              selectColor);
      }

      String[] labelsCopy = (previousLabels != null) ? previousLabels : labels;

      // The dashed separator is drawn above the local lists. It also appears with only the head
      // list when the locals lookup failed, and then carries the error text.
      if (labelsCopy.length > 1
          || animationRemaining == 0 && localsError != null && labelsCopy.length == 1)
      {
         g2.setColor(Color.gray);

         Rectangle r = getHeaderRect(1, 0);

         // Set dashed line style.
         Stroke origStroke = g2.getStroke();
         float dashSize = element.getThinEdge();
         g2.setStroke(new BasicStroke(dashSize, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL,
                                      0.0f, new float[] {dashSize, dashSize}, 0.0f));

         // The line sits one font height before list 1's header slot, and in vertical layout one
         // link spacing further.
         int linePos = ((showVertical()) ? r.x : r.y)
                       - element.getFontHeight()
                       - (showVertical() ? getLinkSpacing() : 0);
         int winw = panel.getWidth();
         int winh = panel.getHeight();
         int fieldsHeight = element.getFieldsAreaHeight();
         String sp1 = labelsCopy.length > 1 ? messages[2] : messages[3] + localsError;

         if (showVertical())
         {
            if (fieldsHeight > 0)
               fieldsHeight += element.getMargin();

            winh -= fieldsHeight;
            // Vertical text is drawn rotated, so it is cut to the height left below the fields.
            sp1 = Util.chopText(sp1, g2, winh);
            g2.drawLine(linePos , fieldsHeight, linePos, fieldsHeight + winh);
         }
         else
            g2.drawLine(0, linePos, winw, linePos);

         // Restore solid line style.
         g2.setStroke(origStroke);

         int textPos = (int) (linePos + 2 + fm.getAscent() + 0.5);
         Rectangle2D bounds = fm.getStringBounds(sp1, g2);

         if (showVertical())
         {
            AffineTransform trans = g2.getTransform();
            int ypos;

            // Rotated text reads from bottom to top. It is centered along the line when locals are
            // shown, and placed near the bottom for the error text.
            if (labelsCopy.length > 1)
               ypos = fieldsHeight + (int) (winh + bounds.getWidth()) / 2;
            else
               ypos = fieldsHeight + winh - element.getMargin();

            g2.translate(textPos, ypos);
            g2.rotate(-Math.PI/2);
            g2.drawString(sp1, 0, 0);
            g2.setTransform(trans);
         }
         else
         {
            if (labelsCopy.length > 1)
            {
               int xpos = (int) (winw - bounds.getWidth()) / 2;
               g2.drawString(sp1, xpos, textPos);
            }
            else
               g2.drawString(sp1, element.getMargin(), textPos);
         }
      }

      // Each label is drawn at its list's head slot. In vertical layout it is cut to the column
      // width, centered on the link source and clamped inside the column. In horizontal layout it
      // is right aligned at the label offset.
      for (int i = 0; i < labelsCopy.length; i++)
      {
         Rectangle headRect = getElementRect(i, -1);
         Rectangle chainRect = element.getNodeRect(headRect);

         String labelValue = labelsCopy[i];

         if (showVertical())
         {
            labelValue = Util.chopText(labelValue, g2, element.getElementWidth()
                                       + getLinkSpacing() - element.getBorder() * 2);
         }

         Rectangle2D strbds = fm.getStringBounds(labelValue, g2);

         if (i == 0 && labelsCopy[i].startsWith(""))
         {
            g2.setColor(Color.blue);
         }
         else
         {
            g2.setColor(Color.black);
         }

         if (showVertical())
         {
            int xpos;

            xpos = (int) (element.getRightLinkSource(headRect).x - strbds.getWidth() / 2);

            if (xpos < chainRect.x - getLinkSpacing() + element.getBorder()) {

                  xpos = (chainRect.x - getLinkSpacing() + element.getBorder());
            }
            else if (xpos + strbds.getWidth() > headRect.getMaxX() - element.getBorder())
            {
               xpos = (int) (headRect.getMaxX() - strbds.getWidth() - element.getBorder());
            }

            g2.drawString(labelValue, xpos, headRect.y - getLinkSpacing() - element.getMargin()
            - fm.getDescent() - element.getBorder());
         }
         else
         {
            int ypos = (int) (element.getRightLinkSource(headRect).y + fm.getAscent() / 3.0);
            g2.drawString(labelValue,
                          element.getLabelRightOffset() - (int) Math.ceil(strbds.getWidth()), ypos);
         }
      }

      // During an animation, nodes whose enabled flag is set are not drawn here, and links
      // touching them are skipped.
      Set offsetNodes = new HashSet();

      String[] sp = null;

      List[] lists = (animatedLists != null) ? animatedLists : nodeLists;
      int labelOffset = labelType == LABELS_ZERO_INDEXED_WITH_DUMMY ? 1 : 0;

      for (int i = 0; i < lists.length; i++)
      {
         List list = lists[i];

         for (int j = 0; j < list.size(); j++)
         {
            ListViewState node = (ListViewState) list.get(j);

            if (animationRemaining > 0 && node.enabled)
               offsetNodes.add(new NodeLocation(i, j));
            else
            {
               boolean selected = i == selectedList
                                  && j == selectedIndex
                                  && selectionType == SELECTION_ELEMENT;

               boolean[] selectedFields = new boolean[valueCount];
               boolean[] flag = new boolean[valueCount];
               String[] displayNames = new String[valueCount];
               Color[] cols = new Color[valueCount];
               // Value colors: count 1 (new) uses nodeColor, count 2 (moved) uses nullColor if the
               // value changed and primitiveColor if not, a changed value uses pointerColor, and
               // everything else is black. During an animation the offset and altSelections fields
               // are read instead.
               int count = animationRemaining > 0 ? node.offset : node.count;

               for (int k = 0; k < valueCount; k++)
               {
                  selectedFields[k] = i == selectedList
                                      && j == selectedIndex
                                      && selectionType == SELECTION_VALUE
                                      && selectedValueIndex == k;

                  flag[k] = node.isFlagged(k);
                  displayNames[k] = node.getDisplayName(k);

                  boolean selection = animationRemaining > 0 ? node.altSelections[k]
                                       : node.selections[k];

                  // 1: new node, 2: moved node
                  if (count == 1)
                     cols[k] = nodeColor;
                  else if (count == 2 && selection)
                     cols[k] = nullColor;
                  else if (count == 2)
                     cols[k] = primitiveColor;
                  else if (selection)
                     cols[k] = pointerColor;
                  else
                     cols[k] = Color.black;
               }

               String numText  = null;

               if (labelType == LABELS_NONE)
                  numText = null;
               else
               {
                  // The number is the node's index, or during an animation its old index. With the
                  // dummy label type, head-list numbers drop by one and -1 shows as empty.
                  int index = j;

                  if (animationRemaining > 0 && node.owner != null)
                     index = node.owner.itemIndex;
                  if (labelOffset > 0 && i == 0)
                     index -= 1;

                  if (index < 0)
                     numText = "";
                  else
                     numText = String.valueOf(index);

                  if (labelType == LABELS_ZERO_INDEX_BRACKETED)
                     numText = "" + numText + "";
               }

               element.paintElement(g2, getElementRect(i, j),
                                    highlightColor, valueColors, selectColor,
                                    selected, selectedFields,
                                    flag, displayNames, cols, numText);
            }
         }
      }

      // Field links start just below the field text.
      int fullHeight = element.getFieldTextYPos();

      List linkCopy = animatedLinks != null ? animatedLinks : links;

      // Draw links
      for (int i = 0; i < linkCopy.size(); i++)
      {
         Link link = (Link) linkCopy.get(i);

         if (offsetNodes.contains(link.from) || offsetNodes.contains(link.to))
            continue;

         Point2D.Double p1;

         // Links with list index -1 come from display fields and start at the painted field
         // position.
         if (link.from.listIndex < 0)
            // link from an instance field
            p1 = new Point2D.Double(fieldPositions[link.from.itemIndex], fullHeight + fm.getDescent());
         else
         {
            Rectangle r = getElementRect(link.from.listIndex, link.from.itemIndex);

            if (!link.reversed)
               p1 = element.getRightLinkSource(r);
            else
               p1 = element.getLeftLinkSource(r);

            // A head link starts before the first node, by the link spacing plus part of the
            // margin.
            if (link.from.itemIndex < 0)
            {
               // head link starts before the first element
               if (showVertical())
                  p1.y = r.y - getLinkSpacing() - element.getMargin();
               else
                  p1.x = r.x - getLinkSpacing() - (element.getMargin() + 1) / 2;
            }
         }

         Rectangle r3 = element.getNodeRect(getElementRect(link.to.listIndex, link.to.itemIndex));

         NodeLocation link2 = link.from;
         NodeLocation to = link.to;

         int lastIndex = -1;

         if (link2.listIndex >= 0)
            lastIndex = lists[link2.listIndex].size() - 1;

         boolean fieldLink = false;

         // List 0's head link drawn for a first node field counts as a field link and is drawn
         // black.
         if (link2.listIndex == 0 && to.listIndex == 0)
         {
            if (link2.itemIndex == -1 && getFirstNodeField() != null)
                fieldLink = true;
         }

         // A link joins neighbours when it goes to the next item, or back to the previous item for
         // reversed links. It also counts when it wraps from last to first with linkEndToStart, or
         // back from first to last with linkStartToEnd. In a list of 4 with linkEndToStart, a link
         // from item 3 to item 0 qualifies and is routed around the nodes.
         boolean heightLink = link2.listIndex == to.listIndex && ((!link.reversed
                            && (link2.itemIndex == to.itemIndex - 1
                            || link2.itemIndex == lastIndex && to.itemIndex == 0 && linkEndToStart))
                            || (link.reversed
                            && (link2.itemIndex == to.itemIndex + 1
                            || link2.itemIndex == 0 && to.itemIndex == lastIndex && linkStartToEnd)));
         boolean sameList = link2.listIndex == to.listIndex;

         // During an animation, link ends are compared at their old positions, and a link stays a
         // neighbour link only if it is one both before and after.
         if (animationRemaining > 0)
         {
            // For animation, translate to owner if have one.

            if (link2.listIndex >= 0 && link2.itemIndex >= 0)
            {
               ListViewState node = (ListViewState) lists[link2.listIndex].get(link2.itemIndex);

               if (node.owner != null)
                  link2 = node.owner;
            }

            {
               ListViewState node = (ListViewState) lists[to.listIndex].get(to.itemIndex);

               if (node.owner != null)
                  to = node.owner;
            }

            heightLink = heightLink
                         && link2.listIndex == to.listIndex
                         && ((!link.reversed
                         && (link2.itemIndex == to.itemIndex - 1
                         || link2.itemIndex == lastIndex && to.itemIndex == 0 && linkEndToStart))
                         || (link.reversed && (link2.itemIndex == to.itemIndex + 1
                         || link2.itemIndex == 0 && to.itemIndex == lastIndex && linkStartToEnd)));

            sameList = sameList && link2.listIndex == to.listIndex;
         }

         if (heightLink)
         {
            g2.setColor(link.equals(selectedLink)
                        ? Color.red
                        : link.from.itemIndex == -1 && !fieldLink ? linkColor : Color.black);

            // Endpoints are stored for findLinkAt.
            link.y1 = p1.y;
            link.x1 = p1.x;

            if (showVertical())
            {
               link.x2 = p1.x;
               link.y2 = !link.reversed ? r3.y : r3.getMaxY();
            }
            else
            {
               link.x2 = !link.reversed ? r3.x : r3.getMaxX();
               link.y2 = p1.y;
            }

            // The forward wrap is routed outside the nodes. xADJ adds half a pixel for odd edge
            // widths. With linkStartToEnd also on, the route is pushed out by the link gap so it
            // does not overlap the backward wrap.
            if(!link.reversed && link2.itemIndex == lastIndex && to.itemIndex == 0)
            {
               Rectangle from = getElementRect(link.from.listIndex, link.from.itemIndex);
               Rectangle to2 = getElementRect(link.to.listIndex, link.to.itemIndex);

               // adjust for line width
               double xADJ = element.getEdge() + (element.getEdge() % 2 == 0
                                                  ? 0 : 0.5);
               double wrapOffset, widthOffset;

               if (linkStartToEnd)
               {
                  wrapOffset = element.getLinkGap();
                  widthOffset = wrapOffset;
               }
               else
                  wrapOffset = widthOffset = 0;

               double half = element.getEdge() / 2.0;

               if (showVertical())
               {
                  double maxY = from.getMaxY() + element.getMargin() + wrapOffset - xADJ;
                  double minX = from.getMinX() - widthOffset + xADJ;
                  double minY = to2.y - widthOffset - element.getMargin() + xADJ;

                  PaintUtil.drawVertLine(g2, p1.x, p1.y, maxY + half,
                                         element.getEdge());

                  PaintUtil.drawHorzLine(g2, maxY, minX - half, p1.x + half,
                                         element.getEdge());

                  PaintUtil.drawVertLine(g2, minX, minY - half, maxY + half, element.getEdge());
                  PaintUtil.drawHorzLine(g2, minY, minX - half, p1.x + half, element.getEdge());
                  PaintUtil.drawVertArrow(g2, p1.x, minY - half, link.y2, element.getEdge());

                  link.x2 = maxY + half;
                  link.y2 = p1.y;
               }
               else
               {
                  double maxX = from.getMaxX() + element.getMargin() + wrapOffset - xADJ;
                  double maxY = from.getMaxY() + widthOffset - xADJ;
                  double minX = to2.x - widthOffset - element.getMargin() + xADJ;

                  PaintUtil.drawHorzLine(g2, p1.y, p1.x, maxX + half,
                                         element.getEdge());

                  PaintUtil.drawVertLine(g2, maxX, p1.y - half, maxY + half, element.getEdge());
                  PaintUtil.drawHorzLine(g2, maxY, minX - half, maxX + half, element.getEdge());
                  PaintUtil.drawVertLine(g2, minX, p1.y - half, maxY + half, element.getEdge());
                  PaintUtil.drawHorzArrow(g2, p1.y, minX - half, link.x2, element.getEdge());

                  link.x2 = p1.x;
                  link.y2 = maxX + half;
               }
            }
            else if (link.reversed && link2.itemIndex == 0 && to.itemIndex == lastIndex)
            {
               Rectangle from = getElementRect(link.from.listIndex, link.from.itemIndex);
               Rectangle to2 = getElementRect(link.to.listIndex, link.to.itemIndex);

               // adjust for line width
               double xADJ = element.getEdge() + (element.getEdge() % 2 == 0 ? 0 : 0.5);
               double half = element.getEdge() / 2.0;

               if (showVertical())
               {
                  double maxY = to2.getMaxY() + element.getMargin() - xADJ;
                  double minX = to2.getMinX() + xADJ;
                  double minY = from.y - element.getMargin() + xADJ;

                  PaintUtil.drawVertLine(g2, p1.x, p1.y, minY - half, element.getEdge());
                  PaintUtil.drawHorzLine(g2, minY, minX - half, p1.x + half, element.getEdge());
                  PaintUtil.drawVertLine(g2, minX, minY - half, maxY + half, element.getEdge());
                  PaintUtil.drawHorzLine(g2, maxY, minX - half, p1.x + half, element.getEdge());
                  PaintUtil.drawVertArrow(g2, p1.x, maxY + half, link.y2, element.getEdge());

                  link.x2 = p1.x;
                  link.y2 = minY - half;
               }
               else
               {
                  double maxX = to2.getMaxX() + element.getMargin() - xADJ;
                  double maxY = to2.getMaxY() - xADJ;
                  double minX = from.x - element.getMargin() + xADJ;

                  PaintUtil.drawHorzLine(g2, p1.y, minX - half, p1.x, element.getEdge());
                  PaintUtil.drawVertLine(g2, minX, p1.y - half, maxY + half, element.getEdge());
                  PaintUtil.drawHorzLine(g2, maxY, minX - half, maxX + half, element.getEdge());
                  PaintUtil.drawVertLine(g2, maxX, p1.y - half, maxY + half, element.getEdge());
                  PaintUtil.drawHorzArrow(g2, p1.y, maxX + half, link.x2, element.getEdge());

                  link.x2 = minX - half;
                  link.y2 = p1.y;
               }
            }
            else
               PaintUtil.drawArrow(g2, p1.x, p1.y,
                                link.x2, link.y2, element.getEdge());
         }
         else
         {
            // Other links are drawn translucent.
            g2.setColor(link.equals(selectedLink)
                        ? Color.red : fieldLink ? Color.black : sameList ? backLinkColor : linkColor);
            Composite saveComposite = g2.getComposite();

            link.x1 = p1.x;
            link.y1 = p1.y;

            // A link to itself gets an endpoint one pixel away so the arrow has a direction.
            if (link2.equals(to))
            {
               link.x2 = link.x1 + 1;
               link.y2 = link.y1;
            }
            else if (showVertical())
            {
               // The arrow ends on the side of the target that faces the source list.
               link.x2 = to.listIndex < link2.listIndex
                           ? r3.getMaxX() : r3.getMinX();
               link.y2 = r3.getCenterY();
            }
            else
            {
               link.x2 = r3.getCenterX();
               link.y2 = to.listIndex < link2.listIndex
                           ? r3.getMaxY() : r3.getMinY();
            }

            g2.setComposite(dimComposite);

            PaintUtil.drawArrow(g2, p1.x, p1.y,
                             link.x2, link.y2, element.getEdge());
            g2.setComposite(saveComposite);
         }
      }
   }

   /**
    * Gets the rectangle for a list position, ignoring animation.
    * @param count List index.
    * @param maxLength Item index.
    */
   private Rectangle getHeaderRect(int count, int maxLength)
   {
      // Head slots ignore animation offsets. update and layout pass the list count here to get the
      // corner just past the last list.
      return computeRect(count, maxLength, true);
   }

   /**
    * Gets paint panel coordinates of rectangle for element.
    * @param listIndex Zero-based list index.
    * @param itemIndex Zero-based item index, or -1 for head element.
    * @return Element Rectangle with coordinates as would appear on the
    * view panel.
    */
   final Rectangle getElementRect(int listIndex, int itemIndex)
   {
      // Index -1 maps to the head slot, which sits at item position 0 of its list.
      if (itemIndex < 0)
         return computeRect(listIndex, 0, true);

      return computeRect(listIndex, itemIndex, false);
   }

   /**
    * Computes Rectangle for element.
    * @param listIndex Zero-based list index.
    * @param itemIndex Zero-based item index.
    * @param head True to return head node rectangle, false
    * for a normal node.
    * @return Element Rectangle with coordinates as would appear on the
    * view panel.
    */
   private Rectangle computeRect(int listIndex, int itemIndex, boolean head)
   {
      // Field sources (list -1) have no node rectangle.
      if (listIndex < 0)
         return new Rectangle(0, 0, 0, 0);

      int border = element.getMargin();
      int linkSpacing = getLinkSpacing();

      // Lists after the first reserve a label line. In vertical layout with no link spacing, a
      // border of 4 and a width of 60, list 2 starts at x = font height + 2 + 120.
      int labelHeight = listIndex > 0 ? element.getFontHeight() : 0;
      int width = element.getElementWidth();
      int height = element.getElementHeight();
      int x, y;

      if (showVertical())
         x = linkSpacing + labelHeight + border / 2 + listIndex * (width + linkSpacing);
      else
         x = element.getLabelRightOffset() + linkSpacing + border + itemIndex * width;

      int fieldsHeight = element.getFieldsAreaHeight();

      if (showVertical())
         y = fieldsHeight + linkSpacing + border + element.getFontHeight()
             + border + itemIndex * height;
      else
         y = fieldsHeight + labelHeight + border + listIndex * (height + linkSpacing);

      Rectangle r = new Rectangle(x, y, width, height);

      // Head slots, and every node when no animation runs, use the plain position.
      if (head || animationRemaining == 0)
         return r;

      ListViewState node = (ListViewState) animatedLists[listIndex].get(itemIndex);
      NodeLocation owner = node.owner;

      if (animationRemaining == 0 || owner == null || (owner.listIndex == listIndex && owner.itemIndex == itemIndex))
         return r;

      // Interpolate between this position and the owner's position.
      int ownerLabelHeight = owner.listIndex > 0
                                  ? element.getFontHeight() : 0;

      int previousListPosition;

      if (showVertical())
         previousListPosition = linkSpacing + ownerLabelHeight + border / 2 + owner.listIndex * (width + linkSpacing);
      else
         previousListPosition = element.getLabelRightOffset() + linkSpacing + border + owner.itemIndex * width;

      int previousItemPosition;

      if (showVertical())
         previousItemPosition = fieldsHeight + linkSpacing + border + element.getFontHeight()
             + owner.itemIndex * height;
      else
         previousItemPosition = fieldsHeight + ownerLabelHeight + border + owner.listIndex * (height + linkSpacing);

      // step is the share of the animation still to run, so nodes start near their old place and
      // move to the new one. With 30 steps, 30 remaining gives 30/31 and 1 remaining gives 1/31.
      double step = animationRemaining / (animationSteps + 1.0);

      r.x += (int) ((previousListPosition - x) * step);
      r.y += (int) ((previousItemPosition - y) * step);

      return r;
   }

   /**
    * Gets final link spacing considering both start-to-end and end-to-start
    * specifications.
    */
   private int getLinkSpacing()
   {
      // Spacing is 0 without wrap links, the margin with one kind, and the margin plus the
      // rounded-up link gap with both. A margin of 6 and a gap of 2.5 give 9.
      int spacing = 0;

      if (linkStartToEnd || linkEndToStart)
         spacing = element.getMargin();

      // If linking end-to-start and start-to-end, add the link gap.
      if (linkStartToEnd && linkEndToStart)
         spacing = (int) (spacing + Math.ceil(element.getLinkGap()));

      return spacing;
   }

   /**
    * Finds list element at given pixel coordinates.
    * @param x X coordinate
    * @param y Y coordinate
    * @return Location of the element, or a location of (-1, -1) if
    * not found.
    */
   final NodeLocation findElementAt(int x, int y)
   {
      // Scans plain positions (no animation offsets) in layout order and stops at the first list
      // or item that starts past the point, since positions only grow along each axis.
      for (int i = 0; i < nodeLists.length; i++)
      {
         Rectangle headRect = getHeaderRect(i, 0);

         if (showVertical() && headRect.x > x || !showVertical() && headRect.y > y)
            break;
         if (showVertical() && x > headRect.getMaxX() || !showVertical() && y > headRect.getMaxY())
            continue;

         List rects = nodeLists[i];

         for (int j = 0; j < rects.size(); j++)
         {
            Rectangle r = getHeaderRect(i, j);
            if (showVertical() && r.y > y || !showVertical() && r.x > x)
               break;
            if (showVertical() && y > r.getMaxY() || !showVertical() && x > r.getMaxX())
               continue;
            return new NodeLocation(i, j);
         }
      }

      return new NodeLocation(-1, -1);
   }

   /**
    * Gets names of "interesting" instance field names.
    * @return Instance field names, or null for none.
    */
   public String[] getDisplayFields()
   {
      return null;
   }

   /**
    * Get first instance field.
    * @return First field, or null for no first field.
    */
   public String getFirstNodeField()
   {
      return null;
   }

   /**
    * Return number of label types, used for options.
    */
   public static int getNumLabelTypes()
   {
      return labelTypes.length;
   }

   /**
    * Return label type label.
    * @param type Type number.
    * @return Label text.
    */
   public static String getLabelTypeLabel(int type)
   {
      // type must be from 0 to getNumLabelTypes() - 1; no bounds check is made.
      return labelTypes[type];
   }

   @Override
   public void changeSizeLimit()
   {
      // A positive result becomes the new static limit, which every instance of this view shares,
      // and the view is asked to update.
      int limit = getNewSizeLimit(this, messages[14] + sizeLimit_ + "", 200, 10);
      if (limit > 0)
      {
         sizeLimit_ = limit;
         initData.update();
      }
   }

   private static List[] newListArray(int size)
   {
      return new List[size];
   }

   /**
    * XORs each character with a mask chosen by its position modulo 5, then interns the result.
    */
   private static String decodeString(char[] array)
   {
      for (int i = 0, len = array.length; i < len; i++)
      {
         int mask;

         switch (i % 5)
         {
            case 0:
               mask = 0x7b;
               break;
            case 1:
               mask = 0x1b;
               break;
            case 2:
               mask = 0x74;
               break;
            case 3:
               mask = 0x4d;
               break;
            default:
               mask = 0x39;
         }
         array[i] ^= mask;
      }

      return new String(array).intern();
   }

   private static char[] toChars(String s)
   {
      char[] chars = s.toCharArray();

      // Only a one-character input has its character XORed with 0x39 here; longer inputs are
      // returned as they are.
      if (chars.length == 1)
         chars[0] ^= 0x39;

      return chars;
   }
}
