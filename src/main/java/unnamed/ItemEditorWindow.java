/*
 * Shows a dialog that lists ItemRecord entries, lets the user narrow and order them, pick one,
 * fill in its key and value fields and submit it through the ItemResolver. initialize builds the
 * layout: mode 0 gives a compact form with a name field, and other modes add filter, choice,
 * group, toggle and sort controls. refreshList rebuilds the visible list from items, showDetails
 * builds input fields for the selected record, and populateFields fills their dropdowns from the
 * resolver. submit reads those fields and saves. showDetails sets valueFields, keyFields and
 * currentKey, and submit reads them.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

public class ItemEditorWindow extends BaseDialog {
    JComboBox filterCombo;
    private JCheckBox skipBox;
    private JCheckBox includeBox;
    private JCheckBox optionalBox;
    private JComboBox choiceCombo;
    JComboBox sortCombo;
    private JComboBox modeCombo;
    JList itemList;
    private List items;
    private JButton primaryButton;
    private JButton secondaryButton;
    private GBLPanel detailPanel;
    private JTextField nameField;
    private JCheckBox extraBox;
    private JCheckBox flagBox;
    private JCheckBox altBox;
    /**
     * Static, so it is shared by every instance; showDetails copies it into altBox whenever a
     * default record is shown.
     */
    static boolean altDefault = false;
    private ComboPanel[] valueFields;
    private TextComboBox[] keyFields;
    ItemResolver resolver;
    private Object context;
    private JToggleButton keepOpenButton;
    private String recordKey;
    private String titleText;
    private int mode;
    private boolean alwaysShow;
    /**
     * Signature of the record shown in the detail panel, or null when none is shown; it decides
     * whether primaryButton is enabled.
     */
    String currentKey;
    /**
     * True only while showDetails resizes and revalidates the dialog.
     */
    boolean updating;
    /**
     * These values match GroupOption.kind as refreshList reads it: 0 merges records with the same
     * signature, 1 ignores the include, optional and skip filters, 2 keeps records selectable at
     * the filter value, and 3 keeps one type name.
     */
    public static final int GROUP_ALL = 0;
    public static final int GROUP_ONE = 1;
    public static final int GROUP_TWO = 2;
    public static final int GROUP_BY_NAME = 3;
    private ActionListener actionListener = new DialogActionListener(this);
    private static Comparator defaultSort = new DefaultComparator();
    private static Comparator altSort = new KeyComparator();
    private static Comparator nameSort = new ItemRecordComparator();
    /**
     * Static and shared by every instance; when non-negative the sort combo starts at this index,
     * otherwise it starts at defaultSortOption.
     */
    static int selectedSortIndex = -1;
    private static SortChoice defaultSortOption = new SortChoice(xorString(xorChars("")), nameSort);
    private static SortChoice[] sortOptions;
    /**
     * Text table read by index throughout the class; indices 0 to 34 are used.
     */
    private static String[] labels = {xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
                                      xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
                                      xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
                                      xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
                                      xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
                                      xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
                                      xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars(""))};

   /**
    * Both constructors differ only in the owner type passed to the superclass; all setup happens
    * in initialize.
    */
   public ItemEditorWindow( JFrame owner, List items, int mode, ItemResolver resolver, Object context, String recordKey, String titleText, ComboItem[] choices, int bestChoice, ComboItem[] filters, int lastFilter, boolean alwaysShow, EditorCallback eH ) {
      super( owner );
      initialize( items, mode, resolver, context, recordKey, titleText, choices, bestChoice, filters, lastFilter, alwaysShow, eH );
      }

   public ItemEditorWindow( JDialog owner, List items, int mode, ItemResolver resolver, Object context, String recordKey, String titleText, ComboItem[] choices, int bestChoice, ComboItem[] filters, int lastFilter, boolean alwaysShow, EditorCallback eH ) {
      super( owner );
      initialize( items, mode, resolver, context, recordKey, titleText, choices, bestChoice, filters, lastFilter, alwaysShow, eH );
      }

   private void initialize( List items, int mode, ItemResolver resolver, Object context, String recordKey, String titleText, ComboItem[] choices, int bestChoice, ComboItem[] filters, int lastFilter, boolean alwaysShow, EditorCallback eH ) {
      // The same CloseCallback object is registered with eH and also handed to the window
      // listener.
      CloseCallback closeCallback = new CloseCallback( this );
      eH.addListener( closeCallback );
      addWindowListener( new CloseHandlerAdapter( this, eH, closeCallback ) );
      this.mode = mode;
      this.items = items;
      this.resolver = resolver;
      this.context = context;
      this.recordKey = recordKey;
      this.titleText = titleText;
      this.alwaysShow = alwaysShow;
      // Sorts the caller's list in place, because this.items is the same reference, so the
      // elements must be mutually Comparable and the caller sees the new order.
      Collections.sort( this.items );
      // isHeader becomes true if any record is hidden; in mode 0 that decides whether the optional
      // checkbox is shown.
      boolean isHeader = false;
      for ( int ii = 0; ii < this.items.size(); ii++ )
         if ( ( (ItemRecord) this.items.get( ii ) ).isHidden() ) {
            isHeader = true;
            break;
            }

      // 2 is WindowConstants.DISPOSE_ON_CLOSE.
      setDefaultCloseOperation( 2 );
      if ( this.mode == 0 )
         setTitle( labels[32] + titleText );
      else
         setTitle( labels[33] + titleText );
      Container contentPane = getContentPane();
      GBLPanel layoutPanel = new GBLPanel();
      GBLPanel keepOpenRow = new GBLPanel();
      keepOpenButton = new JToggleButton( ButtonFactory.loadIcon( labels[30] ), false );
      keepOpenButton.setToolTipText( labels[21] );
      keepOpenButton.setMargin( new Insets( 0, 0, 0, 0 ) );
      keepOpenRow.add( keepOpenButton, 33280 );
      JTextField titleField = new ReadOnlyTextField();
      titleField.setEditable( false );
      titleField.setText( titleText );
      keepOpenRow.add( titleField, 523 );
      layoutPanel.add( keepOpenRow, 1411 );
      keepOpenRow.finish();
      // The filter combo is built in every mode because refreshList always reads its selection,
      // but it is added to the layout only when mode is not 0; lastFilter must be a valid index
      // into filters.
      filterCombo = new Choice();
      filterCombo.setMaximumRowCount( 15 );
      filterCombo.setEditable( false );
      filterCombo.addActionListener( new FilterActionListener( this ) );
      for ( int ii = 0; ii < filters.length; ii++ )
         filterCombo.addItem( filters[ii] );
      filterCombo.setSelectedIndex( lastFilter );
      if ( this.mode != 0 ) {
         GBLPanel filterPanel = new GBLPanel();
         filterPanel.add( new PreferredSizeLabel( labels[18] ), 33024 );
         filterPanel.add( filterCombo, 11 );
         layoutPanel.add( filterPanel, 1411 );
         }

      // flagBox, altBox and extraBox are created only when mode is not 0, so they stay null in
      // mode 0.
      if ( this.mode != 0 ) {
         flagBox = new JCheckBox( labels[26] );
         flagBox.setSelected( false );
         altBox = new JCheckBox( labels[34] );
         altBox.addActionListener( actionListener );
         extraBox = new JCheckBox( labels[20] );
         }

      if ( this.mode != 0 ) {
         GBLPanel choiceRow = new GBLPanel();
         choiceRow.addLabel( labels[27], 0 );
         choiceCombo = new NoWidthComponent();
         choiceCombo.setMaximumRowCount( 15 );
         for ( int idx = 0; idx < choices.length; idx++ )
            choiceCombo.addItem( choices[idx] );
         choiceCombo.setSelectedIndex( bestChoice );
         choiceCombo.addItemListener( new FilterItemListener( this ) );
         choiceRow.add( choiceCombo, 154 );
         choiceRow.finish();
         layoutPanel.add( choiceRow, 1411 );
         }

      // The option row appears in non-zero modes, where it holds the group combo, or in mode 0
      // when a hidden record exists, where it holds the optional checkbox.
      boolean showOptions = isHeader || this.mode != 0;
      GBLPanel optionRow = null;
      if ( showOptions ) {
         optionRow = new GBLPanel();
         optionRow.addLabel( labels[17], 0 );
         }

      if ( this.mode != 0 ) {
         modeCombo = new Choice();
         modeCombo.setMaximumRowCount( 15 );
         optionRow.add( modeCombo, 11 );
         }
      else if ( isHeader ) {
         optionalBox = new JCheckBox( labels[19] );
         optionalBox.addActionListener( actionListener );
         optionRow.add( optionalBox, 32777 );
         }

      if ( showOptions ) {
         optionRow.finish();
         layoutPanel.add( optionRow, 1411 );
         }

      if ( this.mode != 0 ) {
         GBLPanel toggleRow = new GBLPanel();
         skipBox = new JCheckBox( labels[4] );
         skipBox.addActionListener( actionListener );
         toggleRow.add( skipBox, 256 );
         includeBox = new JCheckBox( labels[29] );
         includeBox.setSelected( true );
         includeBox.addActionListener( actionListener );
         toggleRow.add( includeBox, 0 );
         toggleRow.addLabel( labels[23], 0 );
         sortCombo = new Choice();
         for ( int idx = 0; idx < sortOptions.length; idx++ )
            sortCombo.addItem( sortOptions[idx] );
         // Restores the static sort index so a new dialog opens with the sort order last stored
         // there.
         if ( selectedSortIndex >= 0 )
            sortCombo.setSelectedIndex( selectedSortIndex );
         else
            sortCombo.setSelectedItem( defaultSortOption );
         sortCombo.addItemListener( new SortItemListener( this ) );
         toggleRow.add( sortCombo, 154 );
         toggleRow.finish();
         layoutPanel.add( toggleRow, 1411 );
         }

      if ( this.mode == 0 ) {
         layoutPanel.addLabel( labels[28], 1027 );
         nameField = new InputField();
         // Pre-fills a name generated for recordKey; submit later checks and reserves whatever
         // text the field holds.
         nameField.setText( NameRegistry.getInstance().generateName( recordKey, null ) );
         layoutPanel.add( nameField, 3 );
         }

      // Selection mode 0 is ListSelectionModel.SINGLE_SELECTION.
      itemList = new FileList( new DefaultListModel() );
      itemList.setSelectionMode( 0 );
      itemList.addListSelectionListener( new SelectionListener( this ) );
      itemList.setCellRenderer( new ItemCellRenderer( this, null ) );
      layoutPanel.add( new ScrollPaneWrapper( this, itemList ), 1055 );
      detailPanel = new GBLPanel();
      layoutPanel.add( detailPanel, 387 );
      contentPane.add( layoutPanel );
      String actionLabel = this.mode == 0 ? labels[22] : labels[25];
      GBLPanel.ButtonPanel buttonPanel = layoutPanel.addButtonPanel( actionLabel
                                                    + labels[24], actionLabel, 515, actionListener );
      // Both buttons stay disabled until showDetails shows a record.
      primaryButton = buttonPanel.getButton( labels[31] );
      primaryButton.setEnabled( false );
      secondaryButton = buttonPanel.getButton( actionLabel );
      secondaryButton.setEnabled( false );
      // The group combo gets the three fixed kinds, then one kind-3 option for each distinct type
      // name. The first record of each name is kept and these are sorted with nameSort. For
      // example, types B, A, B give the options ALL, ONE, TWO, A, B.
      if ( this.mode != 0 ) {
         Set seen = new HashSet();
         List uniqueItems = new ArrayList();
         for ( int idx = 0; idx < this.items.size(); idx++ ) {
            ItemRecord rec = (ItemRecord) this.items.get( idx );
            String fName = rec.getTypeName();
            if ( !seen.contains( fName ) ) {
               seen.add( fName );
               uniqueItems.add( rec );
               }
            }

         Collections.sort( uniqueItems, nameSort );
         modeCombo.addItem( new GroupOption( this, null, 0 ) );
         modeCombo.addItem( new GroupOption( this, null, 1 ) );
         modeCombo.addItem( new GroupOption( this, null, 2 ) );
         for ( int idx = 0; idx < uniqueItems.size(); idx++ ) {
            String fName = ( (ItemRecord) uniqueItems.get( idx ) ).getTypeName();
            modeCombo.addItem( new GroupOption( this, fName, 3 ) );
            }

         modeCombo.addActionListener( actionListener );
         }

      // Button states are set before the list is built; in mode 0 a list with exactly one entry is
      // selected at once.
      updateOptionStates();
      refreshList();
      if ( this.mode == 0 && this.itemList.getModel().getSize() == 1 )
         this.itemList.setSelectedIndex( 0 );
   }

   /**
    * Never excludes in mode 0, where no choice combo exists. With no selection it falls back to
    * the first choice and excludes a record that is not editable at that choice's value.
    */
   boolean isExcluded( ItemRecord rec ) {
      if ( choiceCombo == null )
         return false;
      ComboItem choice = (ComboItem) choiceCombo.getSelectedItem();
      if ( choice == null )
         choice = (ComboItem) choiceCombo.getItemAt( 0 );
      return !rec.isEditableAt( choice.value );
   }

   public void showCentered( Component parent ) {
      pack();
      setLocationRelativeTo( parent );
      setVisible( true );
   }

   /**
    * Does nothing in mode 0, where modeCombo is null. Kind 1 disables the skip, include and
    * optional boxes because refreshList ignores them for that kind. Otherwise the skip box is
    * disabled only for options flagged isDefault.
    */
   final void updateOptionStates() {
      if ( modeCombo == null )
         return;
      GroupOption option = (GroupOption) modeCombo.getSelectedItem();
      if ( option == null )
         return;
      if ( option.kind == 1 ) {
         skipBox.setEnabled( false );
         includeBox.setEnabled( false );
         if ( optionalBox != null )
            optionalBox.setEnabled( false );
         }
      else {
         if ( option.isDefault )
            skipBox.setEnabled( false );
         else
            skipBox.setEnabled( true );

         includeBox.setEnabled( true );
         if ( optionalBox != null )
            optionalBox.setEnabled( true );
         }

   }

   /**
    * Returns without effect unless a record is selected and its fields have been built. An empty
    * name skips validation and reservation. An invalid or already taken name stops here and keeps
    * the dialog open. A name that passes is reserved before saving.
    */
   final void submit() {
      ItemRecord rec = (ItemRecord) itemList.getSelectedValue();
      if ( rec == null || valueFields == null )
         return;
      String key = null;
      if ( nameField != null ) {
         key = nameField.getText();
         if ( key.length() > 0 ) {
            if ( !TableContext.isValidIdentifier( key, this ) )
               return;
            if ( NameRegistry.getInstance().isTaken( key ) ) {
               MessageDialog.showAlert( this, labels[15] + key + labels[16] );
               return;
               }
            NameRegistry.getInstance().reserve( key );
            }
         }

      // keyVals stays null when the record has no key fields or every key field is empty; null
      // text counts as empty.
      String[] keyVals = null;
      if ( keyFields != null ) {
         keyVals = new String[keyFields.length];
         boolean allEmpty = true;
         for ( int ii = 0; ii < keyFields.length; ii++ ) {
            String txt = keyFields[ii].getText();
            if ( txt == null )
               txt = "";
            if ( !txt.equals( "" ) )
               allEmpty = false;
            keyVals[ii] = txt;
            }

         if ( allEmpty )
            keyVals = null;
         }

      String[] values = new String[valueFields.length];
      for ( int i = 0; i < valueFields.length; i++ ) {
         String txt = valueFields[i].getText();
         if ( txt == null )
            txt = "";
         values[i] = txt;
         }

      boolean extraFlag = false;
      if ( extraBox != null && extraBox.isSelected() )
         extraFlag = true;
      boolean flag = false;
      if ( mode != 0 )
         flag = flagBox.isSelected();
      // For a default record with a ready resolver and altBox unchecked, the command runs instead
      // of a save. Result 1 closes the dialog, result 4 falls through to the normal save, and any
      // other result returns with the dialog left open.
      if ( rec.isDefault() && resolver.isReady() && !altBox.isSelected() ) {
         int result = ((Globals) resolver).runCommand( rec.getTypeName(), values, flag, this );
         if ( result == 1 )
            dispose();
         if ( result != 4 )
            return;
         }

      // A successful save either regenerates the name for the next entry when the keep-open toggle
      // is on, or closes the dialog. A failed save releases the reserved name.
      int result = resolver.saveWithOptions( rec, keyVals, values, context, extraFlag, flag, key, this, titleText ) ? 1 : 0;
      if ( result != 0 ) {
         if ( keepOpenButton.isSelected() ) {
            if ( nameField != null )
               nameField.setText( NameRegistry.getInstance().generateName( recordKey, key ) );
            }
         else
            this.dispose();
         }
      if ( result == 0 && key != null )
         NameRegistry.getInstance().unreserve( key );
   }

   /**
    * Reads the group kind and name from the group combo; in mode 0 the kind stays 0. Each record
    * is counted under the first filter it fails (excluded, hidden, skipped type), and these three
    * filters are bypassed for kind 1. The counts only shape the placeholder text.
    */
   final void refreshList() {
      if ( itemList == null )
         return;
      String selectedName = null;
      int groupMode = 0;
      boolean isOptional = false;
      if ( modeCombo != null ) {
         GroupOption option = (GroupOption) modeCombo.getSelectedItem();
         if ( option != null ) {
            groupMode = option.kind;
            if ( groupMode == 3 )
               isOptional = option.isDefault;
            selectedName = option.text;
            }
         }

      // The filter combo must have a selection, or this cast dereferences null.
      int filterVal = ((ComboItem) filterCombo.getSelectedItem()).value;
      DefaultListModel model = (DefaultListModel) itemList.getModel();
      model.removeAllElements();
      List filtered = new ArrayList();
      int excludedCount = 0;
      int optionalCount = 0;
      int skipCount = 0;
      Map nameMap = null;
      if ( groupMode == 0 )
         nameMap = new HashMap();
      for ( int i = 0; i < this.items.size(); i++ ) {
         ItemRecord rec = (ItemRecord) this.items.get( i );
         if ( groupMode != 1 && includeBox != null && !includeBox.isSelected() && this.isExcluded( rec ) )
            excludedCount++;
         else if ( groupMode != 1 && ( optionalBox == null || !optionalBox.isSelected() ) && rec.isHidden() )
            optionalCount++;
         else if ( groupMode != 1 && !isOptional && skipBox != null && !skipBox.isSelected() && rec.getTypeName().equals( labels[4] ) )
            skipCount++;
         else {
            if ( groupMode == 2 && !rec.isSelectableAt( filterVal ) )
               continue;
            if ( groupMode == 3 && selectedName != null && !rec.getTypeName().equals( selectedName ) )
               continue;
            // Kind 0 keeps one record per signature, preferring one selectable at filterVal. A
            // replacement is appended at the end rather than at the old position. For example, A1
            // (signature s, not selectable), B, A2 (signature s, selectable) gives [B, A2].
            if ( groupMode == 0 ) {
               String compam = rec.getSignature();
               ItemRecord existing = (ItemRecord) nameMap.get( compam );
               if ( existing != null ) {
                  if ( !rec.isSelectableAt( filterVal ) || existing.isSelectableAt( filterVal ) )
                     continue;
                  filtered.remove( existing );
                  }
               nameMap.put( compam, rec );
               }
            filtered.add( rec );
            }
         }

      // A sort option with a null comparator keeps the order from initialize's sort.
      if ( sortCombo != null ) {
         SortChoice sc = (SortChoice) sortCombo.getSelectedItem();
         if ( sc.comparator != null )
            Collections.sort( filtered, sc.comparator );
         }

      model.setSize( filtered.size() );
      for ( int i = 0; i < filtered.size(); i++ )
         model.set( i, filtered.get( i ) );
      // Rebuilding the model drops the selection, so the detail panel is cleared to match.
      showDetails( null );
      // With nothing to show and a named group option selected, the model gets one explanatory
      // String built from the reasons counted above, so list elements are not always ItemRecord.
      if ( model.isEmpty() && selectedName != null ) {
         String placeholder = labels[9];
         if ( excludedCount > 0 )
            placeholder += labels[8];
         if ( optionalCount > 0 )
            placeholder += labels[11];
         if ( skipCount > 0 )
            placeholder += labels[10];
         if ( groupMode == 2 )
            placeholder += labels[14];
         if ( mode == 0 )
            placeholder += labels[5];
         else if ( mode == 2 )
            placeholder += labels[13];
         else
            placeholder += labels[7];
         if ( groupMode == 3 )
            placeholder += labels[12] + selectedName;
         placeholder += labels[6];
         model.addElement( placeholder );
         }

   }

   /**
    * Returns early when clearing an already empty panel. Otherwise the panel is rebuilt and the
    * dialog height changes by the panel's change in preferred height; for example, 120 to 200
    * grows the window by 80.
    */
   void showDetails( ItemRecord rec ) {
      if ( rec == null && detailPanel.getComponentCount() == 0 )
         return;
      int oldHeight = detailPanel.getHeight();
      detailPanel.removeAll();
      if ( rec != null ) {
         detailPanel.addLabel( rec.getDisplayName() + labels[2] + rec.getTypeName(), 1027 );
         Describable[] keys = rec.getInheritedChildren();
         boolean hasKeys = false;
         if ( keys != null && keys.length > 0 ) {
            hasKeys = true;
            detailPanel.addLabel( labels[0], 515 );
            // keyFields is rebuilt for each record and set to null when the record has no
            // inherited children; populateFields and submit rely on this.
            keyFields = new TextComboBox[keys.length];
            for ( int i = 0; i < keys.length; i++ ) {
               detailPanel.addLabel( keys[i].describe(), 3075 );
               keyFields[i] = new TextComboBox();
               keyFields[i].setEditable( true );
               detailPanel.add( keyFields[i], 2051 );
               }
            }
         else
            keyFields = null;

         if ( mode != 0 )
            detailPanel.addLabel( labels[1] + rec.getDescription(), 3 | ( hasKeys ? 0 : 512 ) );
         Describable[] values = rec.getChildren();
         if ( values.length > 0 )
            detailPanel.addLabel( labels[3], 3 | ( hasKeys ? 0 : 512 ) );
         // Builds one value field for each child, so valueFields always matches the shown record's
         // child count.
         valueFields = new ComboPanel[values.length];
         for ( int ii = 0; ii < values.length; ii++ ) {
            detailPanel.addLabel( values[ii].describe(), 3075 );
            valueFields[ii] = new ComboPanel();
            valueFields[ii].setEditable( true );
            detailPanel.add( valueFields[ii], 2051 );
            }

         // Dropdowns are filled before currentKey is set, after every field exists.
         populateFields( rec );
         currentKey = rec.getSignature();
      } else {
         currentKey = null;
         valueFields = null;
         }
      if ( rec != null && mode != 0 )
         detailPanel.add( flagBox, 1025 );
      if ( extraBox != null ) {
         // extraBox is unchecked for every record and shown only for array records.
         extraBox.setSelected( false );
         if ( rec != null && rec.isArray() )
            detailPanel.add( extraBox, 1025 );
         }
      if ( rec != null && rec.isDefault() ) {
         detailPanel.add( altBox, 1025 );
         altBox.setSelected( altDefault );
         }
      secondaryButton.setEnabled( rec != null );
      primaryButton.setEnabled( currentKey != null );
      updating = true;
      int newHeight = detailPanel.getPreferredSize().height;
      if ( oldHeight != newHeight ) {
         this.setSize( this.getWidth(), this.getHeight() + newHeight - oldHeight );
         validate();
      } else
         detailPanel.validate();
      updating = false;
   }

   /**
    * Reloads dropdown options for the selected record without rebuilding the panel.
    */
   final void refreshFields() {
      ItemRecord rec = (ItemRecord) itemList.getSelectedValue();
      if ( rec == null )
         return;
      this.populateFields( rec );
   }

   /**
    * Requires valueFields and keyFields built by showDetails for this same record, since it
    * indexes them by child position. The typed text is saved before the items are cleared and
    * reselected afterwards, so new option lists do not wipe the user's input.
    */
   private void populateFields( ItemRecord rec ) {
      Describable[] values = rec.getChildren();
      for ( int ii = 0; ii < values.length; ii++ ) {
         List options = resolver.listEntries( rec, ii );
         String current = valueFields[ii].getText();
         valueFields[ii].removeAllItems();
         for ( int kk = 0; kk < options.size(); kk++ )
            valueFields[ii].addItem( options.get( kk ) );
         valueFields[ii].setSelectedItem( current );
         }

      Describable[] keys = rec.getInheritedChildren();
      if ( keys != null ) {
         String compam = rec.getTypeName();
         for ( int ii = 0; ii < keys.length; ii++ ) {
            List options = resolver.findMatches( compam, ii );
            String current = keyFields[ii].getText();
            keyFields[ii].removeAllItems();
            for ( int kk = 0; kk < options.size(); kk++ )
               keyFields[ii].addItem( options.get( kk ) );
            keyFields[ii].setSelectedItem( current );
            }
         }

   }

   /**
    * Only a one-character input is XORed with 12 here; longer inputs pass through unchanged.
    */
   private static char[] xorChars( String s ) {
      char[] chs = s.toCharArray();
      if ( chs.length == 1 )
         chs[0] = (char) ( chs[0] ^ 12 );
      return chs;
   }

   /**
    * XORs each character in place with a key chosen by position modulo 5 (56, 30, 86, 90, 12), so
    * positions 0 and 5 share key 56. The result is interned.
    */
   private static String xorString( char[] cs ) {
      char[] chars = cs;
      int k = 0;
      int key;
      for ( int len = chars.length; k < len; k++ ) {
         char[] ccrypt = chars;
         int n = k;
         char ch = ccrypt[n];
         switch ( k % 5 ) {
         case 0: {
            key = 56;
            break;
            }
         case 1: {
            key = 30;
            break;
            }
         case 2: {
            key = 86;
            break;
            }
         case 3: {
            key = 90;
            break;
            }
         default: {
            key = 12;
            }
         }
         ccrypt[n] = (char) ( ch ^ key );
         }
      return new String( chars ).intern();
   }

   static {
      // Runs after defaultSortOption is initialized, so the first entry is that same object and
      // setSelectedItem(defaultSortOption) selects index 0. The entries are name order, altSort,
      // no sorting (null comparator), and defaultSort.
      sortOptions = new SortChoice[] {defaultSortOption, new SortChoice( xorString( xorChars("") ), altSort ), new SortChoice( xorString( xorChars("") ), null ), new SortChoice( xorString( xorChars("") ), defaultSort )};
   }
}
