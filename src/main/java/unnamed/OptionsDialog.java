/*
 * Serves as the base of a settings dialog that edits a SettingsStore through ValueCheckBox
 * controls. It keeps one control per setting index in singleControls and one per category row and
 * entry-type column in tableControls. Subclasses build controls with the create methods and place
 * them with addRow, addRange or addRows. Showing the dialog packs it, centers it and loads store
 * values into the controls through loadValues. Button commands in actionPerformed then save,
 * reload, write back through saveValues and the subclass's applyValues, or close. hasChanges
 * compares controls with the store, both before writing back and before cancelling.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.SwingConstants;

public abstract class OptionsDialog
  extends BaseDialog
  implements ActionListener
{
  /**
   * Labels taken in this order from entries 15, 16, 14 and 17 of strings.
   */
  protected String[] buttonLabels = { strings[15],
                                      strings[16],
                                      strings[14],
                                      strings[17],
                                    };

  /**
   * Holds one slot per setting index; 90 is also the loop bound in saveValues, loadValues,
   * hasChanges and loadDefaults, and null slots are skipped there.
   */
  protected ValueCheckBox[]   singleControls = new ValueCheckBox[90];
  /**
   * Indexed as [row][column], with one row per category and 66 columns, one per entry type; the
   * constructor allocates the rows.
   */
  protected ValueCheckBox[][] tableControls;

  protected boolean updating;

  /**
   * The controls read from and write back to this store; its parentStore, when present, supplies
   * the fallback values.
   */
  final SettingsStore document;

  {{
    // Runs before the constructor body, so the outer array exists when the constructor fills its
    // rows.
    tableControls = new ValueCheckBox[SettingsStore.categoryCount][];
  }}

  /**
   * For ConfigEntry settings the control itself is a check box carrying the setting's label, with
   * the text on the left and no margin, so addRow adds no separate label.
   */
  protected void createLabelCell (int index)
  {
    BooleanCheckBox checkbox;

    checkbox = new BooleanCheckBox (SettingsStore.settings[index].label);
    singleControls[index] = new ValueCheckBox (checkbox);

    checkbox.setHorizontalTextPosition (SwingConstants.LEFT);
    checkbox.setMargin (new Insets (0, 0, 0, 0));
    singleControls[index].setHorizontalTextPosition (SwingConstants.LEFT);
  }

  /**
   * Chooses the editor from the setting's type code. Type 1 treats the setting as a SpanToken,
   * giving a slider from startOffset to endOffset that starts at startOffset; types 7 and 8 give
   * three-item choices that share their middle item.
   */
  protected void createSingleEditor (int index)
  {
    EditableTarget editor = null;

    if (SettingsStore.settings[index].type == 1) {
	SpanToken token;

	token = (SpanToken)SettingsStore.settings[index];
	editor = new IntSlider (token.startOffset, token.endOffset,
				token.startOffset);
    } else if (SettingsStore.settings[index].type == 5)
      editor = new OptionPanel2 (SettingsStore.unitSymbols, false);
    else if (SettingsStore.settings[index].type == 6)
      editor = new OptionPanel2 (SettingsStore.unitNames, true);
    else if (SettingsStore.settings[index].type == 0)
      editor = new NumberEditor (4);
    else if (SettingsStore.settings[index].type == 2)
      editor = new CheckEditor ();
    else if (SettingsStore.settings[index].type == 3)
      editor = new FieldEditor (5);
    else if (SettingsStore.settings[index].type == 4)
      editor = new FieldEditor (6);
    else if (SettingsStore.settings[index].type == 7) {
	ChoiceBox choice;
	choice = new ChoiceBox ();
	choice.addItem (strings[13]);
	choice.addItem (strings[10]);
	choice.addItem (strings[11]);
	editor = choice;
      } else if (SettingsStore.settings[index].type == 8) {
	ChoiceBox choice;
	choice = new ChoiceBox ();
	choice.addItem (strings[9]);
	choice.addItem (strings[10]);
	choice.addItem (strings[12]);
	editor = choice;
      }

    singleControls[index] = new ValueCheckBox (editor);
    singleControls[index].setHorizontalTextPosition (SwingConstants.LEFT);
  }

  /**
   * Type 1 gets an IconEditor and type 0 a ButtonEditor, both built with 4.
   */
  protected void createOptionEditor (int index)
  {
    ButtonEditor editor = null;

    if (SettingsStore.settings[index].type == 1)
      editor = new IconEditor (4);
    else if (SettingsStore.settings[index].type == 0)
      editor = new ButtonEditor (4);

    singleControls[index] = new ValueCheckBox (editor);
    singleControls[index].setHorizontalTextPosition (SwingConstants.LEFT);
  }

  /**
   * Builds a text, font, charset, spinner or path-list editor from the setting's type; bit 2 of
   * the setting's flags then makes the editor editable.
   */
  protected void createEditor (int index)
  {
    EditableTarget editor = null;

    if (SettingsStore.settings[index].type == 1)
      editor = new TextEditor2 ();
    else if (SettingsStore.settings[index].type == 4) {
	ListChoice choice;
	choice = new ListChoice ();

	// The font list is looked up once and shared
	if (SettingsStore.fontFamilies == null)
	  {
	    try
	      {
		SettingsStore.fontFamilies = GraphicsEnvironment.getLocalGraphicsEnvironment ()
		  .getAvailableFontFamilyNames ();
	      }
	    catch (Throwable tt)
	      {
		// If the lookup throws anything, two fixed names are used instead and cached in the same
		// way.
		SettingsStore.fontFamilies = new String[] { strings[19],
							strings[18],
						      };
	      }
	  }

	for (int i = 0; i < SettingsStore.fontFamilies.length; i++)
	  choice.addItem (SettingsStore.fontFamilies[i]);

	editor = choice;
      } else if (SettingsStore.settings[index].type == 8) {
	ListChoice choice;
	choice = new ListChoice ();
	choice.applyEditable (true);

	for (int i = 0; i < SettingsStore.charsetNames.length; i++)
	  choice.addItem (SettingsStore.charsetNames[i]);

	editor = choice;
      } else
    if (SettingsStore.settings[index].type == 5)
      editor = new SpinEditor (3, 10);
    else if (SettingsStore.settings[index].type == 9)
      editor = new PathListPanel (false, index, isLocked());
    else if (SettingsStore.settings[index].type == 11)
      editor = new PathListPanel (true, index, isLocked());

    singleControls[index] = new ValueCheckBox (editor);
    singleControls[index].setHorizontalTextPosition (SwingConstants.LEFT);

    if ((SettingsStore.settings[index].flags & 2) != 0)
	editor.setEditable (true);
  }

  protected void createTableEditor (int column, int row)
  { createTableEditorSized (column, row, 10); }

  /**
   * size reaches only the type 1 text editor, and createTableEditor passes 10; the column selects
   * the entry type, while the row selects only the slot.
   */
  protected void createTableEditorSized (int column, int row, int size)
  {
    EditableTarget editor = null;

    if (SettingsStore.entryTypes[column].type == 1)
      editor = new TextEditor2 (size);
    else if (SettingsStore.entryTypes[column].type == 2) {
	ListChoice choice;
	choice = new ListChoice ();
	choice.addItem (strings[7]);
	choice.addItem (strings[8]);
	choice.addItem (strings[6]);
	editor = choice;
      } else
    if (SettingsStore.entryTypes[column].type == 5)
      editor = new SpinEditor (3, 10);
    else if (SettingsStore.entryTypes[column].type == 7)
      editor = new PathChooserPanel (this);

    tableControls[row][column] = new ValueCheckBox (editor);

    if ((SettingsStore.entryTypes[column].flags & 2) != 0)
	editor.setEditable (true);
  }

  /**
   * Table counterpart of createLabelCell, labelled with the column's entry-type label.
   */
  protected void createTableLabel (int column, int row)
  {
    BooleanCheckBox checkbox;

    checkbox = new BooleanCheckBox (SettingsStore.entryTypes[column].label);
    tableControls[row][column] = new ValueCheckBox (checkbox);

    checkbox.setHorizontalTextPosition (SwingConstants.LEFT);
    tableControls[row][column].setHorizontalTextPosition (SwingConstants.LEFT);
  }

  /**
   * Places settings start to end - 1 as rows 0 upward; for example, start 10 and end 14 give rows
   * 0 to 3 for settings 10 to 13.
   */
  protected void addRange (GBLPanel panel,
			   int start, int end,
			   boolean twoCols, GridChoice choice)
  {
    for (int i = start; i < end; i++)
      addRow (panel, i - start,
	      i, end - start, twoCols, choice);
  }

  /**
   * Same as addRange for an explicit list of setting indices, numbering rows in list order.
   */
  protected void addRows (GBLPanel panel, int[] indices,
			  boolean twoCols, GridChoice choice)
  {
    for (int i = 0; i < indices.length; i++)
      addRow (panel, i,
	      indices[i], indices.length, twoCols, choice);
  }

  protected void addRow (GBLPanel panel,
			 int row, int index, int rowcount,
			 boolean twoCols, GridChoice choice)
  {
    GBLPanel subpanel;
    int twocol;
    boolean needsLabel;

    // Extra layout flags for the first and last rows
    twocol = 0;
    needsLabel = true;
    if (row < 2 && twoCols)
      twocol |= 0x200;
    // 0x400 marks every row before the last pair; for example, rowcount 5 gives a limit of 4, so
    // rows 0 to 3, while rowcount 4 gives 2, so rows 0 and 1.
    if (row < rowcount + rowcount % 2 - 2)
      twocol |= 0x400;

    // ConfigEntry, SpanToken and DoubleItem settings get their control built here; any other
    // setting must already have one in singleControls.
    if (SettingsStore.settings[index] instanceof ConfigEntry) {
	createLabelCell (index);
	needsLabel = false;
      } else if (SettingsStore.settings[index] instanceof SpanToken)
      createSingleEditor (index);
    else if (SettingsStore.settings[index] instanceof DoubleItem)
      createOptionEditor (index);

    subpanel = new GBLPanel ();
    // A separate right-aligned label sits beside the control; a ConfigEntry control carries its
    // own label and is added alone with a trailing argument of 2.
    if (needsLabel)
	subpanel.addLabel (SettingsStore.settings[index].label,
			   twocol | 0x4022)
	  .setHorizontalAlignment (SwingConstants.RIGHT);

    if (needsLabel)
      subpanel.add (singleControls[index].asComponent (),
		    twocol | 0x418a);
    else
      subpanel.add
	(singleControls[index].asComponent (),
	 twocol | 0x4188,
	 2);

    subpanel.finish ();
    panel.add (subpanel, 17800);

    singleControls[index]
      .setHorizontalTextPosition (SwingConstants.LEFT);

    // Odd rows and the last row get 0x8081 and the others 0x8080; with three rows, row 0 gets
    // 0x8080 and rows 1 and 2 get 0x8081.
    if (row % 2 != 1 && row != rowcount - 1)
      panel.add (singleControls[index],
		 0x8080 | twocol);
    else
      panel.add (singleControls[index],
		 0x8081 | twocol);

    // Controls whose component is an HtmlView are attached to the given GridChoice.
    if (choice != null && (singleControls[index].asComponent ()
			   instanceof HtmlView))
      choice.attach ((HtmlView)singleControls[index].asComponent ());
  }

  /**
   * Closing the window does nothing by default and is left to the WindowCloser listener.
   */
  public OptionsDialog (SettingsStore document, JFrame owner)
  {
    super (owner, false);

    this.document = document;
    for (int i = 0; i < SettingsStore.categoryCount; i++)
      tableControls[i] = new ValueCheckBox[66];

    setDefaultCloseOperation (JFrame.DO_NOTHING_ON_CLOSE);
    addWindowListener (new WindowCloser (this));
  }

  /**
   * Packs only when going from hidden to shown, so an open dialog keeps its size, and recenters on
   * the owner each time. Values are loaded after the superclass shows the dialog and before
   * onShow; hiding also hides the store's chooser dialog if there is one.
   */
  public void setVisible (boolean visible)
  {
    if (visible) {

	if (!isVisible ())
	    pack ();

	setLocationRelativeTo (getOwner ());
      }

    super.setVisible (visible);

    if (visible) {
	refresh (true);
	onShow ();
      } else {
	if (document.chooser != null)
	  document.chooser.getDialog ().setVisible (false);
      }
  }

  /**
   * Commands are matched against entries of strings: entry 4 saves and returns at once, entry 2
   * reloads the controls, entries 3 and 1 write back any changes, entry 1 then hides and entry 0
   * cancels.
   */
  public void actionPerformed (ActionEvent event)
  {
    String command;

    command = event.getActionCommand ();

    if (command.equals (strings[4])) {
	save ();
	return;
      }

    if (command.equals (strings[2])) {
	refresh (false);
	onShow ();
      }

    if ((command.equals (strings[3]) ||
	 command.equals (strings[1])) &&
	hasChanges ()) {
	int oldmode;

	// Integer setting 78 is read before and after saveValues, and only command entry 3 repacks
	// when it has changed.
	oldmode = document.getInt (78);
	saveValues ();
	if (oldmode != document.getInt (78) &&
	    command.equals (strings[3]))
	  pack ();
      }

    if (command.equals (strings[1]))
      setVisible (false);

    if (command.equals (strings[0]))
      cancel ();
  }

  /**
   * Hook that runs after values are loaded by setVisible or the reload command; it does nothing
   * here.
   */
  protected void onShow ()
  { }

  protected abstract void save ();

  /**
   * Asks for confirmation only when the controls differ from the store; declining keeps the dialog
   * open.
   */
  protected void cancel ()
  {
    if (hasChanges () &&
	!MessageDialog.confirm (this, strings[5]))
      return;
    setVisible (false);
  }

  /**
   * Copies each existing control's value and selected state into the store's table and default
   * arrays before calling applyValues, so the subclass sees the new values.
   */
  protected void saveValues ()
  {
    for (int row = 0; row < SettingsStore.categoryCount; row++)
      for (int column = 0; column < 66; column++) {
	  if (tableControls[row][column] != null) {

	      document.entryValues[row][column] =
		tableControls[row][column].getValue ();
	      document.entrySet[row][column] =
		tableControls[row][column].isSelected ();
	    }
	}

    for (int i = 0; i < 90; i++) {
	if (singleControls[i] != null) {

	    document.defaults[i] = singleControls[i].getValue ();
	    document.defaultSet[i] = singleControls[i].isSelected ();
	  }
      }

    applyValues ();
  }

  protected abstract void applyValues ();

  /**
   * Reloads every row and every single control, whatever the value of clean.
   */
  protected void refresh (boolean clean)
  { loadValues (-1); }

  // A non-negative row loads only that table row; -1 loads all rows
  protected void loadValues (int single)
  {
    // updating stays true only while the controls are being filled.
    updating = true;

    for (int row = (single >= 0)? single : 0;
	 row < SettingsStore.categoryCount; row++) {

      for (int column = 0; column < 66; column++) {
	  if (tableControls[row][column] != null) {
	      Object value;

	      tableControls[row][column]
		.setSelected (document.entrySet[row][column]);
	      tableControls[row][column]
		.setOffValue (document.entryValues[row][column]);

	      // The fallback is the column's entry-type data, replaced by the parent store's current
	      // value for that cell when a parent store exists.
	      value = SettingsStore.entryTypes[column].data;

	      if (document.parentStore != null)
		value = document.parentStore.entryCurrent[row][column];

	      tableControls[row][column].setOnValue (value);
	    }
	}

      // For example, loadValues(2) fills only table row 2 and then all single controls.
      if (single >= 0)
	break;
    }

    for (int i = 0; i < 90; i++) {
	if (singleControls[i] != null) {
	    Object value;

	    singleControls[i].setOffValue (document.defaults[i]);
	    singleControls[i].setSelected (document.defaultSet[i]);

	    value = SettingsStore.settings[i].data;
	    if (document.parentStore != null)
	      value = document.parentStore.values[i];

	    singleControls[i].setOnValue (value);
	  }
      }

    updating = false;
  }

  /**
   * Returns true at the first control whose value differs by equals from the stored value or whose
   * selected state differs from the stored flag.
   */
  protected boolean hasChanges ()
  {
    for (int row = 0; row < SettingsStore.categoryCount; row++)
      for (int column = 0; column < 66; column++) {
	  if (tableControls[row][column] != null) {
	      Object value;

	      value = tableControls[row][column].getValue ();
	      if (!value.equals (document.entryValues[row][column]))
		return true;

	      if (tableControls[row][column].isSelected () !=
		  document.entrySet[row][column])
		return true;
	    }
	}

    for (int i = 0; i < 90; i++) {
	if (singleControls[i] != null) {
	    Object value;

	    value = singleControls[i].getValue ();
	    if (!value.equals (document.defaults[i]))
		return true;
	    if (singleControls[i].isSelected () !=
		document.defaultSet[i])
	      return true;
	  }
      }

    return false;
  }

  /**
   * Resets only each control's fallback value, from parentStore or from the setting or entry-type
   * data; stored values and selected flags stay as they are.
   */
  protected void loadDefaults ()
  {
    for (int i = 0; i < 90; i++) {
	if (singleControls[i] != null) {
	    Object value;

	    value = SettingsStore.settings[i].data;
	    if (document.parentStore != null)
	      value = document.parentStore.values[i];

	    singleControls[i].setOnValue (value);
	  }
      }

    for (int row = 0; row < SettingsStore.categoryCount; row++)
      for (int column = 0; column < 66; column++) {
	  if (tableControls[row][column] != null) {
	      Object value;

	      value = SettingsStore.entryTypes[column].data;
	      if (document.parentStore != null)
		value = document.parentStore.entryCurrent[row][column];

	      tableControls[row][column].setOnValue (value);
	    }
	}
  }

    /**
     * Returns false, which both path-list panels receive.
     */
    private boolean isLocked() {
        return false;
    }


    /**
     * A one-character input gets an extra XOR before decode.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) chars[0] ^= 0x29;
        return chars;
    }

    /**
     * Command, message and label texts built at class load by decode; because the array is static
     * it is ready before buttonLabels reads it, even though it is declared later.
     */
    private static String[] strings = {decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    // XOR with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 27;
                case 1 -> 21;
                case 2 -> 18;
                case 3 -> 70;
                default -> 41;
            };
        }
        return new String(chars).intern();
    }
}
