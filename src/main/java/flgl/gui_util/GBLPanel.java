package flgl.gui_util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * A GBLPanel simplifies the process of creating a GridBagLayout by
 * maintaining a pre-initialized <i>GridBagConstraints</i> instance
 * within the panel.  A number of methods are provided to add components
 * to the panel using various common combinations of <i>GridBagConstraints</i>
 * fields.
 */
public class GBLPanel extends JPanel
{
    //===============================================================
    // Instance fields
    //===============================================================

    private int spacing;
    public GridBagLayout layout;
    public GridBagConstraints constraints;

    //===============================================================
    // Static constants
    //===============================================================

    /* 
     * Default (extra-space) constants
     */
    private static Dimension maxSize = new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    private static Dimension zeroSize = new Dimension(0, 0);

    //===============================================================
    // <i>flags</i> flags
    //===============================================================

    /* 
      Fill direction flags
     */
    public final static int LAST_IN_ROW = 0x0001;
    public final static int FILL_HORIZONTAL = 0x0002;
    public final static int FILL_VERTICAL = 0x0004;
    public final static int FILL_BOTH = 0x0006;

    private final static int FILL_MASK = 0x0006;

    /* 
      Extra space flags
     */
    public final static int HOG_WIDTH = 0x0008;
    public final static int HOG_HEIGHT = 0x0010;
    public final static int HOG_BOTH = 0x0018;
    public final static int REALLY_HOG_WIDTH = 0x0020;
    public final static int REALLY_HOG_HEIGHT = 0x0040;
    public final static int REALLY_HOG_BOTH = 0x0060;

    private final static int HOG_MASK = 0x0078;

    /* 
      Flushness flags
     */
    public final static int FLUSH_LEFT = 0x0080;
    public final static int FLUSH_RIGHT = 0x0100;
    public final static int FLUSH_HORIZONTAL = 0x0180;
    public final static int SPACE_TOP = 0x0200;
    public final static int FLUSH_BOTTOM = 0x0400;
    public final static int FLUSH_ALL = 0x0580;
    public final static int DOUBLE_SPACE_LEFT = 0x0800;

    private final static int FLUSH_MASK = 0x0f80;

    /* 
      Anchor flags (actually, the absence of any ANCHOR_ flags results in a CENTERed anchor)
     */
    public final static int ANCHOR_NORTH = 0x1000;
    public final static int ANCHOR_SOUTH = 0x2000;
    public final static int ANCHOR_EAST = 0x4000;
    public final static int ANCHOR_WEST = 0x8000;
    public final static int ANCHOR_NORTHEAST = 0x5000;
    public final static int ANCHOR_NORTHWEST = 0x9000;
    public final static int ANCHOR_SOUTHEAST = 0x6000;
    public final static int ANCHOR_SOUTHWEST = 0xa000;

    private final static int ANCHOR_MASK = 0xf000;

    private static String debugLabel = decodeString(decodeChars(""));

    //===============================================================
    // public GBLPanel method(s)
    //===============================================================

    /**
     * Constructs an empty default GBLPanel
     *
     * @see finish
     */
    public GBLPanel()
    {
        super(false);
        spacing = 8;
        layout = new GridBagLayout();
        setLayout(layout);
        constraints = new GridBagConstraints();
    }

    /**
     * Frees GBLPanel references allocated during construction
     *
     * This method frees references to layout and constraints objects
     * which are held as public fields in the GBLPanel object.
     */
    public void finish()
    {
        constraints = null;
        layout = null;
    }

    /**
     * Adds a ButtonPanel to the panel.
     *
     * @param   labels     	a list of button labels. A button will be created for each
     *                     	label listed.  Within the label list, labels are separated
     *                     	by '~' tilde characters (TILDE). 
     * @param	defaultButton	indicates which button should be the default button when
     * 				the panel becomes enabled, or null for no default button
     * @param   flags   	specifies various placement options to be used in calculating
     * 			the <i>GridBagConstraints</i> for the new panel.
     * @param   listener	an <i>ActionListener</i> which will receive ActionEvents from
     *                     	the individual buttons created.
     * @return the resultant ButtonPanel
     */
    public ButtonPanel addButtonPanel(String labels, String defaultButton, int flags, 
				      ActionListener listener)
    {
        return addButtonPanel(labels, defaultButton, flags, 1, listener, 1);
    }

    public ButtonPanel addButtonPanel(String labels, String defaultButton, int flags, 
				      ActionListener listener, boolean nonDefaultable)
    {
        return addButtonPanel(labels, defaultButton, flags, 1, listener, 1, nonDefaultable);
    }

    /**
     * Adds a ButtonPanel to the panel.
     *
     * @param   labels     	a list of button labels. A button will be created for each
     *                     	label listed.  Within the label list, labels are separated
     *                     	by '~' tilde characters (TILDE
     * @param	defaultButton	indicates which button should be the default button when
     * 				the panel becomes enabled, or null for no default button
     * @param   flags   specifies various placement options to be used in calculating
     * 			the <i>GridBagConstraints</i> for the new panel.
     * @param   gridWidth   specifies the number of horizontal grid cells the button
     *			    panel will occupy within the enclosing GBLPanel
     * @param   listener	an <i>ActionListener</i> which will receive ActionEvents from
     *                     	the individual buttons created.
     * @return the resultant ButtonPanel
     */
    public ButtonPanel addButtonPanel(String labels, String defaultButton, int flags, int gridWidth,
				      ActionListener listener)
    {
        return addButtonPanel(labels, defaultButton, flags, gridWidth, listener, 1);
    }

    /**
     * Adds a ButtonPanel to the panel.
     *
     * @param   labels     	a list of button labels. A button will be created for each
     *                     	label listed.  Within the label list, labels are separated
     *                     	by '~' tilde characters (TILDE
     * @param	defaultButton	indicates which button should be the default button when
     * 				the panel becomes enabled, or null for no default button
     * @param   flags   specifies various placement options to be used in calculating
     * 			the <i>GridBagConstraints</i> for the new panel.
     * @param   gridWidth   specifies the number of horizontal grid cells the button
     *			    panel will occupy within the enclosing GBLPanel
     * @param   listener	an <i>ActionListener</i> which will receive ActionEvents from
     *                     	the individual buttons created.
     * @return the resultant ButtonPanel
     */
    public ButtonPanel addButtonPanel(String labels, String defaultButton, int flags, int gridWidth,
				      ActionListener listener, boolean nonDefaultable)
    {
        return addButtonPanel(labels, defaultButton, flags, gridWidth, listener, 1, nonDefaultable);
    }

    /**
     * Adds a ButtonPanel to the panel.
     *
     * @param   labels     	a list of button labels. A button will be created for each
     *                     	label listed.  Within the label list, labels are separated
     *                     	by '~' tilde characters (TILDE
     * @param	defaultButton	indicates which button should be the default button when
     * 				the panel becomes enabled, or null for no default button
     * @param   flags   specifies various placement options to be used in calculating
     * 			the <i>GridBagConstraints</i> for the new panel.
     * @param   gridWidth   specifies the number of horizontal grid cells the button
     *			    panel will occupy within the enclosing GBLPanel
     * @param   listener	an <i>ActionListener</i> which will receive ActionEvents from
     *                     	the individual buttons created.
     * @param	rows	the number of button rows
     * @return the resultant ButtonPanel
     */
    public ButtonPanel addButtonPanel(String labels, String defaultButton, int flags, int gridWidth,
				      ActionListener listener, int rows)
    {
        return addButtonPanel(labels, defaultButton, flags, gridWidth, listener, rows, false);
    }

    /**
     * Adds a ButtonPanel to the panel.
     *
     * @param   labels     	a list of button labels. A button will be created for each
     *                     	label listed.  Within the label list, labels are separated
     *                     	by '~' tilde characters (TILDE
     * @param	defaultButton	indicates which button should be the default button when
     * 				the panel becomes enabled, or null for no default button
     * @param   flags   specifies various placement options to be used in calculating
     * 			the <i>GridBagConstraints</i> for the new panel.
     * @param   gridWidth   specifies the number of horizontal grid cells the button
     *			    panel will occupy within the enclosing GBLPanel
     * @param   listener	an <i>ActionListener</i> which will receive ActionEvents from
     *                     	the individual buttons created.
     * @param	rows	the number of button rows
     * @return the resultant ButtonPanel
     */
    public ButtonPanel addButtonPanel(String labels, String defaultButton, int flags, int gridWidth,
				      ActionListener listener, int rows, boolean nonDefaultable)
    {
        ButtonPanel buttonPanel = new ButtonPanel(spacing, rows);
        int start, end;
        String label;
	JButton jbutton;
	JButton default_button = null;

        for (start = 0; start <= labels.length(); start = end + 1) {
            end = labels.indexOf('~', start);
            if (end == -1)
                end = labels.length();
            label = labels.substring(start, end);
	    jbutton = new JButton(label);

	    if (nonDefaultable)
		jbutton.setDefaultCapable(false);

	    if (defaultButton != null && label.equals(defaultButton))
		default_button = jbutton;
            buttonPanel.add(jbutton);
            if (listener != null)
                jbutton.addActionListener(listener);
        }
        setFlags(flags, gridWidth, true);
        layout.setConstraints(buttonPanel, constraints);
        add(buttonPanel);

	if (default_button != null) {
	    JRootPane rp =
		(JRootPane)SwingUtilities.getAncestorOfClass(JRootPane.class,
							     this);
	    if (rp == null) {
		System.out.println(debugLabel);
		Thread.dumpStack();
	    } else {
		rp.setDefaultButton(default_button);
	    }
	}
        return buttonPanel;
    }

    /**
     * Adds a ButtonBox to the panel.
     * A button <i>ButtonBox</i> is a <i>BoxLayout</i> of buttons.
     *
     * @param   labels     	a list of button labels. A button will be created for each
     *                     	label listed.  Within the label list, labels are separated
     *                     	by '~' tilde characters (TILDE
     * @param   axis   		<i>X_AXIS</i> or <i>Y_AXIS</i> - specifies how the buttons
     * 				will be arranged.
     * @param   listener	an <i>ActionListener</i> which will receive ActionEvents from
     *                     	the individual buttons created.
     * @param   flags   specifies various placement options to be used in calculating
     * 			the <i>GridBagConstraints</i> for the new panel.
     *
     * @return the resultant ButtonBox
     */
    public ButtonBox addButtonBox(String labels, int axis,
                                  ActionListener listener, int flags) 
    {
        return addButtonBox(labels, axis, listener, flags, (axis == BoxLayout.Y_AXIS));
    }

    /**
     * Adds a ButtonBox to the panel.
     * A button <i>ButtonBox</i> is a <i>BoxLayout</i> of buttons.
     *
     * @param   labels     	a list of button labels. A button will be created for each
     *                     	label listed.  Within the label list, labels are separated
     *                     	by '~' tilde characters (TILDE
     * @param   axis   		<i>X_AXIS</i> or <i>Y_AXIS</i> - specifies how the buttons
     * 				will be arranged.
     * @param   listener	an <i>ActionListener</i> which will receive ActionEvents from
     *                     	the individual buttons created.
     * @param   flags   specifies various placement options to be used in calculating
     * 			the <i>GridBagConstraints</i> for the new panel.
     *
     * @return the resultant ButtonBox
     */
    public ButtonBox addButtonBox(String labels, int axis,
                                  ActionListener listener, int flags, boolean nonDefaultable) 
    {
        ButtonBox buttonBox = new ButtonBox(axis);
        int start, end;
        JButton jbutton;

        for (start = 0; start <= labels.length(); start = end + 1) {
            end = labels.indexOf('~', start);
            if (end == -1)
                end = labels.length();
            jbutton = new JButton(labels.substring(start, end));
	    
	    if (nonDefaultable)
		jbutton.setDefaultCapable(false);
            jbutton.setMaximumSize(maxSize);
            buttonBox.add(jbutton);
            if (listener != null)
                jbutton.addActionListener(listener);
        }

        return (ButtonBox)add(buttonBox, flags);
    }

    /**
     * Adds a JLabel to the GBLPanel
     *
     * @return the resultant JLabel
     */
    public JLabel addLabel(String label, int flags)
    {
        return (JLabel)add(new JLabel(label), flags);
    }

    /**
     * Adds a JLabel to the GBLPanel
     *
     * @return the resultant JLabel
     */
    public JLabel addLabel(String label, int flags, int gridWidth)
    {
        return (JLabel)add(new JLabel(label), flags, gridWidth);
    }

    /**
     * Adds an empty spacer <i>JPanel</i> to the GBLPanel
     *
     * @return the spacer <i>JPanel</i> added to the GBLPanel
     */
    public JPanel addSpacer(int flags)
    {
        JPanel spacer = new JPanel(false);

        spacer.setPreferredSize(zeroSize);
        spacer.setMinimumSize(zeroSize);
        return (JPanel)add(spacer, flags | FLUSH_ALL | FILL_BOTH);
    }

    /**
     * Adds a JButton to the GBLPanel
     *
     * @return the resultant JButton
     */
    public JButton addButton(String label, int flags, ActionListener listener)
    {
        JButton button = new JButton(label);
        button.addActionListener(listener);
        return (JButton)add(button, flags);
    }

    /**
     * Add check box
     *
     * @param   label   check box label string
     * @param   flags   specifies various placement options to be used in calculating
     * 			the <i>GridBagConstraints</i> for the new panel.
     * @return  the check box added
     */
    public JCheckBox addCheckBox(String label, int flags, boolean def, ItemListener listener)
    {
        JCheckBox cb = new JCheckBox(label, def);
        cb.addItemListener(listener);
        return (JCheckBox)add(cb, flags);
    }

    /**
     * Add check box
     *
     * @param   label   	check box label string
     * @param   flags   specifies various placement options to be used in calculating
     * 			the <i>GridBagConstraints</i> for the new panel.
     * @return  the check box added
     */
    public JCheckBox addCheckBox(String label, int flags, boolean def)
    {
        return (JCheckBox)add(new JCheckBox(label, def), flags);
    }

    /**
     * Adds a Component to the current panel
     *
     * @param   component   The Component to add. The Component can already
     * 			be configured or default.
     * @param   flags   specifies various placement options to be used in calculating
     * 			the <i>GridBagConstraints</i> for the new panel.
     * @return  the component added
     */
    @Override
    public Component add(Component component, int flags)
    {
        return add(component, flags, 1);
    }

    public Component addConstrained(Component component)
    {
	layout.setConstraints(component, constraints);
	add(component);
	return component;
    }

    /**
     * Adds a Component to the current panel
     * 
     * @param   component   The Component to add. The Component can already
     * 			be configured or default.
     * @param   flags   specifies various placement options to be used in calculating
     * 			the <i>GridBagConstraints</i> for the new panel.
     * @param   gridwidth	grid width in cells
     * @param   gridx	horizontal cell for the component
     *
     * @return  the component added
     */
    public Component add(Component component, int flags, int gridwidth, int gridx)
    {
	constraints.gridx = gridx;
	component = add(component, flags, gridwidth);
	constraints.gridx = GridBagConstraints.RELATIVE;
	return component;
    }

    /**
     * Adds a Component to the current panel
     *
     * @param   component   The Component to add. The Component can already
     * 			be configured or default.
     * @param   flags   specifies various placement options to be used in calculating
     * 			the <i>GridBagConstraints</i> for the new panel.
     * @param   weightx	<i>weightx</i> to use when adding the component
     *
     * @return  the component added
     */
    public Component add(Component component, int flags, double weightx)
    {
        constraints.weightx = weightx;
        constraints.weighty = 0.00000001;
        setFlags(flags, 1, false);
        layout.setConstraints(component, constraints);
        add(component);
        return component;
    }

    /**
     * Adds a Component to the current panel
     *
     * @param   component   The Component to add. The Component can already
     * 			be configured or default.
     * @param   flags   specifies various placement options to be used in calculating
     * 			the <i>GridBagConstraints</i> for the new panel.
     * @param   gridwidth   	specifies the number of horizontal grid cells the 
     *				component will occupy
     * @return  the component added
     */
    public Component add(Component component, int flags, int gridwidth)
    {
        setFlags(flags, gridwidth, true);
        layout.setConstraints(component, constraints);
        add(component);
        return component;
    }

    /**
     * Sets GridBagConstraints flags for subsequently added components
     *
     */
    public void setFlags(int flags)
    {
        setFlags(flags, 1, true);
    }

    public void setFlags(int flags, int gridwidth, boolean set_weight)
    {
        // determine insets from the flags
        constraints.insets.bottom = spacing;
        constraints.insets.right = spacing;
        constraints.insets.left = spacing;
        constraints.insets.top = 0;
        if ((flags & FLUSH_MASK) != 0) {
            if ((flags & FLUSH_LEFT) != 0)
                constraints.insets.left = 0;
            if ((flags & FLUSH_RIGHT) != 0)
                constraints.insets.right = 0;
            if ((flags & FLUSH_BOTTOM) != 0)
                constraints.insets.bottom = 0;
            if ((flags & SPACE_TOP) != 0)
                constraints.insets.top = spacing;
            if ((flags & DOUBLE_SPACE_LEFT) != 0)
                constraints.insets.left = spacing + spacing;
        }

        // determine weights from the flags (only if set_weight is true -
        // sometimes the weights are set independent of the flags)
        if (set_weight) {
            constraints.weightx = constraints.weighty = 0.00000001;
            if ((flags & HOG_MASK) != 0) {
                if ((flags & HOG_WIDTH) != 0)
                    constraints.weightx = 0.0001;
                if ((flags & HOG_HEIGHT) != 0)
                    constraints.weighty = 0.0001;
                if ((flags & REALLY_HOG_WIDTH) != 0)
                    constraints.weightx = 1.0;
                if ((flags & REALLY_HOG_HEIGHT) != 0)
                    constraints.weighty = 1.0;
            }
        }

        // clear the 'fill'
        constraints.fill = GridBagConstraints.NONE;

        // determine the 'fill' style from the flags
        if ((flags & FILL_MASK) != 0)
            if ((flags & FILL_MASK) == FILL_MASK)
                constraints.fill = GridBagConstraints.BOTH;
            else if ((flags & FILL_HORIZONTAL) != 0)
                constraints.fill = GridBagConstraints.HORIZONTAL;
            else if ((flags & FILL_VERTICAL) != 0)
                constraints.fill = GridBagConstraints.VERTICAL;

        constraints.anchor = GridBagConstraints.CENTER;
        if ((flags & ANCHOR_MASK) != 0) {
            if ((flags & ANCHOR_NORTHEAST) == ANCHOR_NORTHEAST)
                constraints.anchor = GridBagConstraints.NORTHEAST;
            else if ((flags & ANCHOR_NORTHWEST) == ANCHOR_NORTHWEST)
                constraints.anchor = GridBagConstraints.NORTHWEST;
            else if ((flags & ANCHOR_SOUTHEAST) == ANCHOR_SOUTHEAST)
                constraints.anchor = GridBagConstraints.SOUTHEAST;
            else if ((flags & ANCHOR_SOUTHWEST) == ANCHOR_SOUTHWEST)
                constraints.anchor = GridBagConstraints.SOUTHWEST;
            else if ((flags & ANCHOR_NORTH) == ANCHOR_NORTH)
                constraints.anchor = GridBagConstraints.NORTH;
            else if ((flags & ANCHOR_SOUTH) == ANCHOR_SOUTH)
                constraints.anchor = GridBagConstraints.SOUTH;
            else if ((flags & ANCHOR_EAST) == ANCHOR_EAST)
                constraints.anchor = GridBagConstraints.EAST;
            else if ((flags & ANCHOR_WEST) == ANCHOR_WEST)
                constraints.anchor = GridBagConstraints.WEST;
        }

        if ((flags & LAST_IN_ROW) != 0) {
            constraints.gridwidth = GridBagConstraints.REMAINDER;
        } else {
            constraints.gridwidth = gridwidth;
        }
    }

    /**
     * Gets the GBLPanel spacing (in pixels)
     */
    public int getSpacing()
    {
        return spacing;
    }

    /**
     * Sets the GBLPanel spacing (in pixels)
     */
    public void setSpacing(int space)
    {
        spacing = space;
    }

    /**
     * Sets the <i>gridheight</i> member of the <i>GridBagConstraints</i> object
     * to be used in the nect call to <i>add</i> this cell in the panel.
     * Be sure to reset.
     *
     * @param	gridheight
     *
     */
    public void setGridHeight(int gridheight)
    {
        constraints.gridheight = gridheight;
    }

    // Decoding of the encoded string constants

    private static char[] decodeChars(String in_str) {
	char [] encoded_char_array = in_str.toCharArray();

	if (encoded_char_array.length == 1)
	    encoded_char_array[0] ^= 67;

	return encoded_char_array;
    }

    private static String decodeString(char encoded_char_array[]) {
	int x = encoded_char_array.length;
	char c;

	for (int i = 0; i < x; i++) {
	    switch (i % 5) {
	    case 0:
		c = 70;
		break;
	    case 1:
		c = 111;
		break;
	    case 2:
		c = 40;
		break;
	    case 3:
		c = 106;
		break;
	    case 4:
	    default:
		c = 67;
		break;
	    }
	    encoded_char_array[i] ^= c;
	}
	return new String(encoded_char_array).intern();
    }

    //===============================================================
    // public classes
    //===============================================================

    /** 
     * A ButtonBox is simply a BoxLayout instance with several added methods
     * for convenience.
     */
    public static class ButtonBox extends JPanel
    {
        public ButtonBox(int axis)
        {
            super.setLayout(new BoxLayout(this, axis));
        }

        /**
         * getButton retrieves a button with a specific label if it exists
         *
         * @param	label	the button's label text
         *
         * @return	the specified button, or null if not found
         */
        public JButton getButton(String label)
        {
            Component components[] = this.getComponents();
            for (int i = 0; i < components.length; i++)
                if (components[i] instanceof JButton &&
                    (((JButton)components[i]).getText().equals(label)))
                    return (JButton)components[i];
            return null;
        }

        /** 
         * setButtonsEnabled sets the enabled status for all buttons
         *
         */
        public void setButtonsEnabled(boolean enabled)
        {
            Component components[] = this.getComponents();
            for (int i = 0; i < components.length; i++)
                if (components[i] instanceof JButton)
                    ((JButton)components[i]).setEnabled(enabled);
        }
    }

    /**
     * A ButtonPanel is simply a JPanel instance with a specialized layout
     * (ButtonPanelLayout) with several added methods for convenience.
     *
     */
    public static class ButtonPanel extends JPanel
    {
        int spacing = 8, rows;

        public ButtonPanel(int spacing, int rows)
        {
            this.rows = rows;
            super.setLayout(new ButtonPanelLayout(this, null));
        }

        public int getSpacing()
        {
            return spacing;
        }

        public void setSpacing(int space)
        {
            spacing = space;
        }

        /**
         * getButton retrieves a button with a specific label if it exists
         *
         * @param	label	the button's label text
         *
         * @return	the specified button, or null if not found
         */
        public JButton getButton(String label)
        {
            Component components[] = this.getComponents();
            for (int i = 0; i < components.length; i++)
                if (components[i] instanceof JButton &&
                    (((JButton)components[i]).getText().equals(label)))
                    return (JButton)components[i];
            return null;
        }

        /** 
         * setButtonsEnabled sets the enabled status for all buttons
         *
         */
        public void setButtonsEnabled(boolean enabled)
        {
            Component components[] = this.getComponents();
            for (int i = 0; i < components.length; i++)
                if (components[i] instanceof JButton)
                    ((JButton)components[i]).setEnabled(enabled);
        }
    }
}
