/*
 * Tree cell editor that shows a slider for array nodes of a JDI value tree. isCellEditable accepts
 * the selected node only when its user object is a ValueTreeNode holding an ArrayReference whose
 * length exceeds the node's maxChildren. getTreeCellEditorComponent then sets the slider range
 * from 0 to that excess and its position to the node's depth. A SliderChangeListener built with
 * this editor is told of every slider move, and the tree value passed in is handed back unchanged
 * as the cell value.
 */
package unnamed;

import com.sun.jdi.ArrayReference;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

public class ArrayLengthEditor
extends JPanel
implements TreeCellEditor
{
	protected JTree tree;
	protected JSlider slider;
	protected JLabel label;
	protected boolean editing;
	protected Object editValue;
	protected ValueTreeNode currentNode;
	protected List listeners = new ArrayList();

	final Globals globals;
	/**
	 * Two interned strings, built once at class load by mask then unmask, serve as the layout
	 * positions of the slider and the label.
	 */
	private static String [] strings = {
		unmask(mask("")),
		unmask(mask(""))
	};

	public ArrayLengthEditor(Globals globals, JTree tree)
	{
		// super(false) turns off double buffering for this panel.
		super(false);
		this.globals = globals;
		setLayout(new BorderLayout());
		this.tree = tree;
		// The border is one pixel wide in the panel's foreground colour as it is when the editor
		// is built.
		setBorder(BorderFactory.createLineBorder(getForeground(), 1));

		slider = new JSlider();
		SwingUtils.addAt(this, slider, strings[0]);
		label = new JLabel("");
		slider.addChangeListener(new SliderChangeListener(this, globals));
		SwingUtils.addAt(this, label, strings[1], true);
	}

	public boolean isCellEditable(EventObject evt)
	{
		TreePath path = tree.getSelectionPath();
		if (path == null) {
			return (false);
		}

		Object obj;
		obj = ((DefaultMutableTreeNode)path.getLastPathComponent()).
			getUserObject();
		if (!(obj instanceof ValueTreeNode)) {
			return (false);
		}

		ValueTreeNode vtn = (ValueTreeNode)obj;
		if (vtn.value == null) {
			return (false);
		}
		if (!(vtn.value instanceof ArrayReference)) {
			return (false);
		}
		// Editable only when some elements lie beyond maxChildren; for example, length 150 with
		// maxChildren 100 gives 50 > 0 and is accepted, while length 100 gives 0 and is refused.
		return ((Globals.arrayLength((ArrayReference)vtn.value) -
			vtn.maxChildren > 0));
	}

	public Component getTreeCellEditorComponent(JTree tree,
												Object value,
												boolean isSelected,
												boolean expanded,
												boolean leaf,
												int row)
	{
		editing = true;
		editValue = value;

		Object obj;
		obj = ((DefaultMutableTreeNode)value).getUserObject();
		if (obj instanceof ValueTreeNode) {
			currentNode = (ValueTreeNode)obj;
			if ((currentNode.value != null) &&
				(currentNode.value instanceof ArrayReference)) {
				ArrayReference array;
				array = (ArrayReference)currentNode.value;
				slider.setMinimum(0);
				// The maximum is the element count beyond maxChildren, matching the test in
				// isCellEditable; for example, length 150 and maxChildren 100 give a range of 0 to
				// 50.
				slider.setMaximum(Globals.arrayLength(array) -
					currentNode.maxChildren);
				// Slider and label start at the node's current depth; JSlider's model clamps a
				// depth that lies outside the range.
				slider.setValue(currentNode.depth);
				label.setText("" + currentNode.depth);
			}
		}
		editing = false;
		// The same panel is returned for every node; for a user object that is not an array, the
		// slider and label keep their earlier settings.
		return (this);
	}

	public Object getCellEditorValue()
	{
		// Returns the node given to getTreeCellEditorComponent, or null after cancelCellEditing.
		return (editValue);
	}

	public boolean shouldSelectCell(EventObject evt)
	{
	   	return (true);
	}

	public boolean stopCellEditing()
	{
		return (true);
	}

	public void cancelCellEditing()
	{
		editValue = null;
		currentNode = null;
	}

	public void addCellEditorListener(CellEditorListener l)
	{
		listeners.add(l);
	}
	public void removeCellEditorListener(CellEditorListener l)
	{
		listeners.remove(l);
	}

	public Dimension getPreferredSize()
	{
		Dimension size;
		size = super.getPreferredSize();
		Font font = getFont();
		if (font != null) {
			// The width is eight line heights of the current font, so a 16-pixel font gives 128;
			// the height stays as the layout computes it.
			size.width = 8 * (getFontMetrics(font).getHeight());
		}
		return (size);
	}

	/**
	 * Only a one-character string is changed, by XOR with a fixed char; empty or longer strings
	 * pass through as they are.
	 */
	private static char [] mask(String str)
	{
		char [] data;
		data = str.toCharArray();
		if ((data.length == 1)) {
			data[0] ^= '\'';
		}
		return (data);
	}

	/**
	 * XORs each char in place with one of five constants chosen by index mod 5, then interns the
	 * result so that equal strings share one instance.
	 */
	private static String unmask(char [] data)
	{
		int i;
		for (i=0; (i < data.length); ++i) {
			data[i] ^= (char)(
			 (i % 5) == 0 ? '!' : (i % 5) == 1 ? 0x1a : (i % 5) == 2 ? '&' :
			 (i % 5) == 3 ? '&' : '\'');
		}
		return ((new String(data)).intern());
	}
}
