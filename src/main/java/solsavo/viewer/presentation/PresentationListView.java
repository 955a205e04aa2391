/*
 * Shows the elements of an inspected debugger value as a list, with subclasses supplying the
 * length, the element and container at each index, and whether a list holds objects. Each update
 * either reads every element, when the length is below getFullLimit, or only the rows in the
 * visible window. It compares the results with the previous update's cached values to flag changed
 * rows, and then fills the selection view with the selected element or its container. build must
 * run before update so that expression is set for the selection label.
 */
package solsavo.viewer.presentation;

import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

public abstract class PresentationListView extends BasicPresentationListView {

  private String expression;
  /**
   * True only when bits 1 and 4 of the initial mode are both set: mode 5 gives true, and modes 1
   * and 4 give false. It makes slot 0 the linked item, shifting every other index by one.
   */
  private boolean linkedIndexed;

  /**
   * The -1 start values cannot match a real index or type, so the first selection always counts as
   * new.
   */
  private int lastSelectedIndex = -1;
  private int lastSelectionType = -1;
  /**
   * The cached* fields hold the previous update's results. Full mode fills containers, elements,
   * flags and strings for every index. Windowed mode fills only cachedVisibleValues, starting at
   * cachedOffset.
   */
  private int cachedOffset;
  private int cachedLength;
  private Value[] cachedVisibleValues;
  private Value[] cachedContainers;
  private Value[] cachedElements;
  private byte[] cachedFlags;
  private String[] cachedStrings;
  /**
   * Bit values stored in cachedFlags: FLAG_ONE marks a changed element, and FLAG_TWO marks an
   * element that elementUsed reported as not used.
   */
  private static final int FLAG_ONE = 1;
  private static final int FLAG_TWO = 2;

  /**
   * Index 0 labels the linked item, 1 prefixes a container selection, 2 is appended to truncated
   * text, and 3 is the view name.
   */
  private static String[] labels2 = {
    decodeXor(toXorChars("")), 
    decodeXor(toXorChars("")),
    decodeXor(toXorChars("")), 
    decodeXor(toXorChars(""))
  };

  public PresentationListView(int initialMode) {
    super(initialMode);

    linkedIndexed = 
      ((initialMode & 1) != 0) &&
      ((initialMode & 4) != 0);
  }

  @Override
  public void build(ViewerInitData initData) {
    super.build(initData);
    // Falls back from the expression to the name and then to an empty string, so later
    // concatenation never sees null.
    expression = initData.getExpression();
    if (expression == null) {
      expression = initData.getName();
    }
    if (expression == null) {
      expression = "";
    }
  }

  @Override
  public String getViewName() {
    return labels2[3];
  }

  @Override
  public int getPriority() {
    return 20;
  }

  @Override
  public void update(Value object, ViewerUpdateData updateData, DebugContext debugContext) throws ViewerException {
    // A reset drops every cache, so nothing is flagged as changed on this pass.
    if (updateData.isReset()) {
      cachedVisibleValues = null;
      cachedContainers = null;
      cachedElements = null;
      cachedFlags = null;
      cachedStrings = null;
    }

    int length = getLength(object, debugContext);

    //NOTE that the "linked" item is at index 0 (if it exists)
    if ((showLinked() && linkedIndexed)) {
      length++;
    }
    
    boolean objectList = isObjectList(object, debugContext);

    setValuesAreObjects(objectList);
    setItemCount(length);

    Object elementContext = getElementContext(object, debugContext);

    int selectedIndex = getSelectedIndex();
    int selectionType = getSelectionType();
    Value selectedValue = null;
    Value[] allContainers = null;
    Value[] allElements = null;
    byte[] allFlags;
    String[] allStrings;
    boolean[] allUsed;

    // Full mode allocates one slot per item. Otherwise the null arrays select windowed mode below.
    if (length < getFullLimit()) {
      allContainers = new Value[length];
      allElements = new Value[length];
      allFlags = new byte[length];
      allStrings = new String[length];
      allUsed = new boolean[length];
    }
    else {
      allFlags = null;
      allStrings = null;
      allUsed = null;
    }

    if (allElements != null) {
      // boundary is the first index whose element differs from the cached one. It stays -1 when
      // there is no cache or nothing changed.
      int boundary = -1;
      for (int i = 0; i < length; i++) {
        boolean used = false;
        boolean changed = false;
        // update all elements
        Value element = getElement(object, i, debugContext, elementContext);
        if (objectList && element.isNull()) {
          allStrings[i] = null;
        }
        else {
          String string = element.toString(debugContext);
          // Text is cut to 50 characters, so a 60-character string keeps 50 plus labels2[2].
          if (string.length() > 50) {
            string = string.substring(0, 50) + labels2[2];
          }
          allStrings[i] = string;
        }

        if (cachedElements != null) {
          // An index past the old cached length also counts as changed, so a list that grows from
          // 3 to 5 flags indices 3 and 4.
          changed =
            !((i < cachedElements.length) && element.isSame(cachedElements[i]));
          if ((boundary < 0) && changed) {
            boundary = i;
            // Moves the selection to the first changed element, so the value fetched below comes
            // from that index.
            selectedIndex = i;
          }
        }
        Value container = getContainer(object, i, debugContext, elementContext);
        allContainers[i] = container;

        used = elementUsed(object, container, element, i, debugContext, elementContext);

        allElements[i] = element;
        allFlags[i] |= (changed ? FLAG_ONE : 0);
        // FLAG_TWO is stored inverted, so the default elementUsed result of true leaves the bit
        // clear.
        allFlags[i] |= (used ? 0 : FLAG_TWO);

        if (i == selectedIndex) {
          if (selectionType == 0) {
            selectedValue = element;
          }
          else {
            selectedValue = getContainer(object, i, debugContext, elementContext);
          }
        }
      }

      // Scrolls to the first change and selects it as an element (type 0).
      if (boundary >= 0) {
        ensureVisible(boundary);
        setSelection(boundary, 0);
      }
    }


    int offset = getOffset();
    int visibleItemCount = getVisibleItemCount();
    Value[] visibleValues = null;
    // Windowed mode evaluates only rows offset through offset+visibleItemCount-1.
    if (allElements == null) {
      visibleValues = new Value[visibleItemCount];
      for (int i = 0; i < visibleItemCount; i++) {
        if (i + offset < length) {
          Value elementContainer = getContainer(object, i + offset, debugContext, elementContext);
          Value element = getElement(object, i + offset, debugContext, elementContext);

          elementUsed(object, elementContainer, element, i, debugContext, elementContext);

          if (i + offset == selectedIndex) {
            if (selectionType == 0) {
              selectedValue = element;
            }
            else {
              selectedValue = elementContainer;
            }
          }

          boolean changed = false;
          // A full cache from an earlier update decides directly. Otherwise an index past the
          // previous length is new. Otherwise an index inside the previous window is compared. An
          // index outside the window is left unflagged.
          if (cachedElements != null) {
            changed = ((i + offset >= cachedElements.length) ||
              !element.isSame(cachedElements[i + offset]));
          }
          else if ((cachedVisibleValues != null) && (i + offset >= cachedLength)) {
            changed = true;
          }
          else if ((cachedVisibleValues != null) && (i + offset >= cachedOffset) &&
                   (i + offset < (cachedOffset + cachedVisibleValues.length))) {
            changed = !element.isSame(cachedVisibleValues[i + offset - cachedOffset]);
          }

          String string = null;
          if (!objectList || !element.isNull()) {
            string = element.toString(debugContext);
            if (string.length() > 50) {
              string = string.substring(0, 50) + labels2[2];
            }
          }

          setItemData(i, new ElementData(
            string, changed, true, elementContainer, element));
          visibleValues[i] = element;
        }
        else {
          setItemData(i, null);
        }
      }
    }

    // These fields replace the caches only after both modes have read the old values for
    // comparison.
    cachedOffset = offset;
    cachedLength = length;
    cachedVisibleValues = visibleValues;
    cachedContainers = allContainers;
    cachedElements = allElements;
    cachedFlags = allFlags;
    cachedStrings = allStrings;

    if (allElements != null) {
      refreshCachedItems();
    }

    if((selectedIndex >= 0) && (selectedIndex < length)) {
      String selectedString;
      // When the selected index was not reached in the loops, for example outside the visible
      // window, its value is fetched here.
      if(selectedValue == null) {
        if(selectionType == 0) {
          selectedValue = getElement(
            object, selectedIndex, debugContext, elementContext);
        }
        else {
          selectedValue = getContainer(
            object, selectedIndex, debugContext, elementContext);
        }
      }
      if (showLinked()) {
        // With the linked item at slot 0, later slots are labelled one lower: selectedIndex 3 is
        // shown as 2.
        if ((selectedIndex == 0) && linkedIndexed) {
          selectedString = labels2[0];
        }
        else {
          selectedString = String.valueOf(
            linkedIndexed ? selectedIndex - 1 : selectedIndex);
        }
      }
      else {
        selectedString = String.valueOf(selectedIndex);
      }
      String prefix = (selectionType == 1) ?
        labels2[1] : "";
      setSelectionViewValue(
        0,
        selectedValue,
        prefix + getLeftIndexMarker() + selectedString + getRightIndexMarker(),
        expression + " " + getLeftIndexMarker() + selectedString + getRightIndexMarker(),
        (updateData.isReset() || (selectedIndex != lastSelectedIndex) || (selectionType != lastSelectionType)));
      lastSelectedIndex = selectedIndex;
      lastSelectionType = selectionType;
    }
    else {
      // An index of -1, or one beyond a list that shrank, clears the selection view.
      setSelectionViewValue(0, null, "", " ", true);
    }
    updateView();
  }

  /**
   * Redraws the visible rows from the full-mode caches at the current offset without evaluating
   * anything in the debugger. It returns false when no full cache exists.
   */
  private boolean refreshCachedItems() {
    if (cachedElements == null) {
      return false;
    }
    int length = cachedElements.length;
    int offset = getOffset();
    int visibleItemCount = getVisibleItemCount();

    for (int i = 0; i < visibleItemCount; i++) {
      if (i + offset < length) {
        setItemData(i, new ElementData(
          cachedStrings[i + offset],
          ((cachedFlags[i + offset] & FLAG_ONE) != 0),
          ((cachedFlags[i + offset] & FLAG_TWO) == 0),
          cachedContainers[i + offset],
          cachedElements[i + offset]));
      }
      else {
        setItemData(i, null);
      }
    }
    
    cachedOffset = offset;

    updateView();
    return true;
  }

  /**
   * Returns null by default. A subclass may return an object that is passed unchanged to every
   * getElement, getContainer and elementUsed call in one update.
   */
  public Object getElementContext(Value value, DebugContext debugContext)
    throws ViewerException {
      return null;
  }

  public abstract Value getElement(Value value, int index, DebugContext debugContext, Object elementContext)
    throws ViewerException;
  public abstract Value getContainer(Value value, int index, DebugContext debugContext, Object elementContext)
    throws ViewerException;
  public boolean elementUsed(Value value, Value container, Value element, int index, DebugContext debugContext, Object elementContext) {
    return true;
  }

  public abstract int getLength(Value value, DebugContext debugContext)
    throws ViewerException;
  public abstract boolean isObjectList(Value value, DebugContext debugContext)
    throws ViewerException;
  public abstract int getFullLimit();
  public abstract String getLeftIndexMarker();
  public abstract String getRightIndexMarker();

  //<editor-fold defaultstate="collapsed" desc="strings decoding">
  private static char[] toXorChars(String encodedStr) {
    // For a one-character input, XORs it with 0x7a before decodeXor runs.
    char[] res = encodedStr.toCharArray();
    if (res.length == 1) {
      res[0] ^= 0x7a;
    }
    return res;
  }

  private static String decodeXor(char[] enc) {
    char[] resultChars = enc;
    // XORs each character in place with a five-value key chosen by i % 5, then returns an interned
    // String.
    for (int i = 0, length = resultChars.length; i < length; i++) {
      char x;
      switch (i % 5) {
        case 0 : x = 0x04; break;
        case 1 : x = 0x76; break;
        case 2 : x = 0x0f; break;
        case 3 : x = 0x3f; break;
        default: x = 0x7a; break;
      }
      resultChars[i] ^= x;
    }
    return new String(resultChars).intern();
  }
  //</editor-fold>
}
