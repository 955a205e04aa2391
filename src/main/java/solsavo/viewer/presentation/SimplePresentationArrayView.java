package solsavo.viewer.presentation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.gui.ValueDragger;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

/**
 * A simple presentation view that displays an array of primitive or Object values.
 * Subclasses provide the basic array data (size and element values), and may
 * provide fields to be displayed along with the elements.
 * <p>
 * This view supports user selection of an element or field. The selection may
 * be dragged out of the view.
 */
public
abstract class SimplePresentationArrayView extends solsavo.viewer.presentation.PresentationView
{
	/** The init data from the build operation */
	ViewerInitData initData;

	/** The expression for the array being viewed */
	private String expression;

	/** The label used to identify the array being viewed */
	private String label;

	/** The number of elements in the array */
	int elementCount;

	/** Maximum element count above which a limit message appears */
	public static int sizeLimit_ = 500;

	private static final int MODE_NONE = 0; // an element is selected
	private static final int MODE_ONE = 1;  // a display field is selected
	private static final int MODE_TWO = 2;

	/** Result of painting the fields (if any) */
	private int[] fieldHits;
    /** Loaded field data values, or null if no fields are to be displayed. */
    BasicFieldData[] fieldData;

	/** The element node being displayed */
	PresentationElement element;

	/** The elements to be displayed. */
	ArrayEntry[] elements;

	/** The currently selected index, -1 for none */
	int selectedIndex;

	/** The selection mode - element or field selection */
	int selectionMode;

	/** The previously selected value, used to tell when to update the selection view. */
	private int lastSelectionMode;
	private Value lastValue;

	/** Colors used to paint elements and fields. */
	private static Color highlightColor = new Color(255, 255, 153);   //light yellow
	private static Color selectionColor = new Color(200, 0, 0); // dark red
	private static Color fieldColor = new Color(188, 221, 255);
	private static Color elementColor = new Color(255,255,203); // yellowish
	private static Color altElementColor = new Color(216,235,255); // bluish

	private static String[] strings = {
		decodeToString(decodeToChars("")),
		decodeToString(decodeToChars("")),
		decodeToString(decodeToChars("")),
		decodeToString(decodeToChars("")),
		decodeToString(decodeToChars("")),
		decodeToString(decodeToChars("")),
		decodeToString(decodeToChars("")),
		decodeToString(decodeToChars("")),
		decodeToString(decodeToChars("")),
		decodeToString(decodeToChars(""))};

    /** Constructs a SimplePresentationArrayView */
	public SimplePresentationArrayView() {
        super(4);
    }

    @Override
    public
    void build(ViewerInitData data) {
		build(data, null, 1);
    }

    @Override
    public
    void build(ViewerInitData data, AbstractButton[] buttons, int buttonStyle) {
		super.build(data, buttons, buttonStyle);
		initData = data;
        expression = data.getExpression();

		label = data.getExpression();
		if (label == null) {
		    label = data.getName();
		}

		if (label == null) {
		    label = "";
		}

		getPaintPanel().addMouseListener(new ArrayMouseHandler(this));
		ValueDragger.createValueDragger(getPaintPanel(), new PresentationDragSource(this));
	}


	/** Return the name for this view */
    public
	String getViewName() { return strings[7]; }

	/** Return the relative priority of this view */
    public
	int getPriority() { return 26; }

    public
	void destroy()  { }

	/** Do configuration specific to this view */
    @Override
    public
	void configure() {
		layoutElements(true);
	}

	private void layoutElements(boolean relayout) {
		Graphics g = getGraphics();
		if (g == null) {
			return;
		}

		g.setFont(scaleFont(getPaintPanel().getFont()));

		// Create the element being displayed
		element = new PresentationElement();

		// set the width based on the #digits needed to count elements.
		int indexWidth;
		if (showVertical()) {
			int numElements = 9;  // single-digit for small arrays
			if (elementCount > numElements) {
				numElements = elementCount-1;
			}
			int digits = (int)(Math.log(numElements)/2.30258509299) + 1;
			indexWidth = g.getFontMetrics().stringWidth(strings[0].substring(0, Math.min(digits, strings[0].length())));
		}
		else {
			indexWidth = g.getFontMetrics().getHeight();
		}

		element.configure(g,
		                  null, 0, 1,
				          fieldData, null,
						  indexWidth,
		                  PresentationElement.NODE_LABELS | // Show the element indexes
				          (showVertical() ? PresentationElement.VERTICAL : 0) |
				          (valuesAreObjects() ? PresentationElement.VALUES_ARE_OBJECTS : 0) |
				          (showSimple() ? PresentationElement.SIMPLE : 0) |
				          (showEmbedded() ? PresentationElement.EMBEDDED : 0),
				          getElementChars());

		g.dispose();

		if (relayout) {
			Rectangle totalBounds = elementBounds(elementCount);
			Dimension size = new Dimension(totalBounds.x + (showVertical() ? totalBounds.width : 0), totalBounds.y + (showVertical() ? 0 : totalBounds.height));

			// fit the panel to the fields
			int minimumSize = element.getFieldsWidth();
			if (minimumSize > size.width) {
				size.width = minimumSize;
			}

			if (!size.equals(getPaintPanel().getPreferredSize())) {
				getPaintPanel().setPreferredSize(size);
				getPaintPanel().revalidate();
				validate();
			}

			getPaintPanel().repaint();
		}
	}


    @Override
    public
	JComponent getComponent() { return this; }

    public
	void setFrozen() {
		// do nothing
	}

	/**
	 * Called by the viewer to update the view.
	 * @param value the Value being displayed.  This value is the array, not the selected element!
     * @throws ViewerException is thrown if data for the view does not conform.
	 */
    public
	void update(Value value, ViewerUpdateData updateData, DebugContext debugContext) throws ViewerException {
		boolean reset = updateData.isReset();

		// Get the array size
		elementCount = getSize(value, debugContext);

		ArrayEntry[] oldElements = elements;
		elements = new ArrayEntry[elementCount];

		int objectValues = 0;    // count # objects and primitives for consistency check
		int primitiveValues = 0;

		// Extract the elements and check for changes
		for (int i = 0; i < elementCount && i < sizeLimit_; i++) {
			Value element = getValue(value, i, debugContext);

			if (element.isPrimitive()) {
				++primitiveValues;
			}
			else {
				++objectValues;
			}

			boolean isChanged = false;

			if (!reset) {
				// Flag the element if it is new or differs from the previous update
				if (oldElements != null && (i >= oldElements.length || !oldElements[i].value.isSame(element))) {
					isChanged = true;
				}
			}

			// Get the text for the element
			String text;

			if (!element.isNull()) {
				text = getElementText(value, element, i, debugContext);
			}
			else {
				text = null;
			}

			boolean isUsed = elementUsed(value, element, i, debugContext);

			ArrayEntry context = new ArrayEntry(this, text, element, isUsed, isChanged);
			elements[i] = context;
		}

		// Load the display-field values
		String[] fields = getDisplayFields();
		fieldData = null;

		if (fields != null && fields.length > 0) {
			fieldData = new BasicFieldData[fields.length];

			for (int i = 0; i < fields.length; ++i) {
				String field = fields[i];

				try {
					Value fieldValue = value.getFieldValue(debugContext, field);

					fieldData[i] = new BasicFieldData(field,
					                    fieldValue.toString(debugContext),
					      		        (fieldValue.isObject() ?
						                    1 : 2),
						                fieldValue);
				}
				catch (Throwable ex) {
					// Create a dummy data
					fieldData[i] = new BasicFieldData(field, strings[4], 3, null);
				}
			}
		}

		if (objectValues > 0 || primitiveValues > 0) {
			setValuesAreObjects(objectValues > 0);
		}

		// Mixed primitive and object values are not supported
		if (primitiveValues > 0 && objectValues > 0) {
			throw new ViewerException(strings[1], null);
		}

		updateSelection(reset);
		layoutElements(true);

		if (elementCount > sizeLimit_) {
			sizeLimitExceeded(strings[5]+sizeLimit_+strings[3]+strings[6]+strings[2]);
		}
		else {
			sizeLimitExceeded(null);
		}
	}


	/** Updates the selection view for the current selection */
	final void updateSelection(boolean reset) {
		Value value = null; // selected value

		if (selectionMode == MODE_ONE && selectedIndex >= 0 && selectedIndex < fieldData.length) {
			value = fieldData[selectedIndex].getValue();
		}
		else if (selectionMode == MODE_NONE && selectedIndex >= 0 && selectedIndex < elements.length) {
			value = elements[selectedIndex].value;
		}

		if (value == null) {
			// clear selection view
			setSelectionViewValue(0, null, "", " ", true);
			return;
		}

		String fieldName;

		if (selectionMode == MODE_ONE) {
			fieldName = fieldData[selectedIndex].getName();
		}
		else {
			fieldName = label;
		}

		setSelectionViewValue(0, value, strings[8]+selectedIndex+"", fieldName+strings[9]+selectedIndex+"",
		                      reset || value != lastValue || selectionMode != lastSelectionMode);

		lastValue = value;
		lastSelectionMode = selectionMode;
	}


	/** Get the number of elements in the array */
    public abstract
	int getSize(Value arrayValue, DebugContext context) throws ViewerException;

	/** Check if the element is used;  default is true */
    public
	boolean elementUsed(Value arrayValue, Value arrayElement, int index, DebugContext context)
	                 throws ViewerException {
		return true;
	}

	/** Get the element at the given index */
    public abstract
	Value getValue(Value arrayValue, int index, DebugContext context) throws ViewerException;

    public
	String getElementText(Value arrayValue, Value valueElement, int index, DebugContext context)
	                   throws ViewerException {
		return valueElement.toString(context);
	}

	/** Paint the main view;   clear the graphics, draw the element, highlight selection */
    @Override
    public
	void paintMainView(JPanel panel, Graphics graphics) {
		if (element == null) {
			return;
		}

		Graphics2D g = (Graphics2D)graphics;
		PaintUtil.prepareGraphics(g);
		int width = panel.getWidth();
		int height = panel.getHeight();

		g.setColor(Color.white);
		g.fillRect(0, 0, width, height);

		if (elements == null) {
			return;
		}

		g.setFont(scaleFont(getFont()));

		// Draw the optional fields
		fieldHits = null;

		if (fieldData != null) {
			int selectedField = (selectionMode == MODE_ONE ? selectedIndex : -1);

			fieldHits = element.paintFields(g, fieldData, fieldColor, highlightColor, selectedField, selectionColor);
		}

		for (int i = 0; i < elementCount && i < sizeLimit_; i++) {
			boolean selected = (i == selectedIndex && selectionMode == MODE_NONE);  // element is selected

			ArrayEntry context = elements[i];
			Color changedColor = (context.selected ? Color.red : Color.black);

			// The bounds includes the label and edge
			Rectangle bounds = elementBounds(i);

			// Unused elements are filled differently
			Color fill;

			if (context.expanded) {
				fill = highlightColor;
			}
			else {
				fill = elementColor;
			}

			Color extendedHighlight;

			if (context.expanded) {
				extendedHighlight = fieldColor;
			}
			else {
				extendedHighlight = altElementColor;
			}

			element.paintElement(g, bounds,
							fill, extendedHighlight, selectionColor,
			                false, selected, context.value.isNull(),
						    context.name, changedColor, String.valueOf(i));
		}

		// If not object-based then select a numeric element
		if (!valuesAreObjects() && selectedIndex >= 0 && selectedIndex < elementCount) {
			element.paintSelectedNodeBorder(g, elementBounds(selectedIndex), selectionColor);
		}
	}


    /** Get the bounds for the indexed element */
	Rectangle elementBounds(int index) {
		int edge = element.getMargin(); // margin=edge of drawn panel
		int elementWidth = element.getElementWidth();
		int elementHeight = element.getElementHeight();

		// X offset
		int xOffset;
		if (showVertical()) {
			xOffset = edge;
		}
		else {
			xOffset = edge + (index * elementWidth);
		}

		// Y offset -- starts after the fields
		int fieldHeight = element.getFieldsAreaHeight();
		int yOffset;
		if (showVertical()) {
			yOffset = fieldHeight + edge*2 + (index * elementHeight);
		}
		else {
			yOffset = fieldHeight + edge;
		}

		return new Rectangle(xOffset, yOffset, elementWidth, elementHeight);
	}

    /** Get the field names that should be displayed for array entries.
     * By default, no fields are displayed.
     */
	public
	String[] getDisplayFields() {
		return null;
	}

    /** Get the array field;  none by default. */
	public
	String getArrayField() {
		return null;
	}


	/** Array view does not allow simple of primitive values */
    @Override
    public
	boolean noSimpleForPrimitives() {
		return true;
	}

	private static char[] decodeToChars(String txt)
	{
		char[] x = txt.toCharArray();

		// single-char strings get an extra xor
		if (x.length == 1) {
			x[0] = (char)(x[0]^'[');
		}

		return x;
	}

	private static String decodeToString(char[] x)
	{
		// xor key
		char[] ss = new char[] {0x31,0x05,0x6b,0x68,0x5b};

    	for (int i = 0, j = x.length; i < j; ++i) {
	        // xor with the key
			x[i] = (char)(x[i] ^ ss[i%5]);
		}

		return (new String(x)).intern();
	}
}
