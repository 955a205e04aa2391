/*
 * Dialog for viewing or editing one settings entry of a token category. The constructor derives
 * the mode and read-only state, builds a name field and tabbed pages of per-field editors kept in
 * editors by field id, then loads defaults followed by the stored entry. actionPerformed
 * dispatches on action commands from the string table to save, reset, reload, copy, paste, load
 * from file, save to file or close. Saving serializes the editors, stores them through CacheStore
 * in the files picked by mode, then propagates through SettingsStore. The dialog registers as a
 * global SettingsStore listener, and dispose unregisters it.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class ItemEditDialog extends AutoPositionDialog implements ActionListener, ItemRemovalListener {

	/**
	 * Owning options dialog. Its settings object decides the mode for new entries and parses
	 * stored or pasted text into the editors.
	 */
	final StyleOptionsDialog listPanel;
	
	/**
	 * Mode 1 is simple and mode 2, tested by literal value, is advanced. Other values select
	 * neither option table nor storage files.
	 */
	protected static final int MODE_UNSET = 0;
	protected static final int MODE_SIMPLE = 1;
	
	/**
	 * Texts and action commands looked up by index. A button's command is compared again in
	 * actionPerformed by the same index, so an index used in both places must stay matched.
	 */
	private static String[] strings = {
		decrypt(toChars("")),  decrypt(toChars("")),  decrypt(toChars("")),  decrypt(toChars("")), 
		decrypt(toChars("")),  decrypt(toChars("")),  decrypt(toChars("")),  decrypt(toChars("")), 
		decrypt(toChars("")),  decrypt(toChars("")),  decrypt(toChars("")),  decrypt(toChars("")), 
		decrypt(toChars("")),  decrypt(toChars("")),  decrypt(toChars("")),  decrypt(toChars("")), 
		decrypt(toChars("")),  decrypt(toChars("")),  decrypt(toChars("")),  decrypt(toChars("")), 
		decrypt(toChars("")),  decrypt(toChars("")),  decrypt(toChars("")),  decrypt(toChars("")), 
		decrypt(toChars("")),  decrypt(toChars("")),  decrypt(toChars("")),  decrypt(toChars("")), 
		decrypt(toChars("")),  decrypt(toChars("")),  decrypt(toChars("")),  decrypt(toChars("")), 
		decrypt(toChars("")),  decrypt(toChars("")),  decrypt(toChars("")),  decrypt(toChars("")), 
		decrypt(toChars("")),  decrypt(toChars("")),  decrypt(toChars("")),  decrypt(toChars("")), 
	};
	
	protected FileChooser saveChooser;
	protected FileChooser openChooser;
	
	protected int itemIndex;
	/**
	 * Indexed by field id from 0 to 65. Slots for fields not built for this category stay null,
	 * and the reload and serialize loops skip them.
	 */
	protected ValueCheckBox[] editors = new ValueCheckBox[66];
	
	protected JTextField valueField;
	protected PrefixedName item;
	
	protected int mode;
	
	/**
	 * Name accepted by the last save of a new entry. A repeat save under the same name skips the
	 * duplicate prompt and the category reload.
	 */
	protected String lastValue;
	
	protected boolean isNewEntry;
	protected boolean readOnly;
	
	public ItemEditDialog(StyleOptionsDialog _listPanel, JFrame con, int _itemIndex, PrefixedName _item, boolean isNew) {
		super(con);
		
		listPanel = _listPanel;

		itemIndex = _itemIndex;
		item = _item;
		
		// An existing item keeps its own kind as the mode. A new entry gets mode 2 when the
		// options dialog edits the global document, and simple mode otherwise.
		if(!isNew) {
			mode = (_item).getKind();
		}
		else {
			mode = (listPanel.settings == SettingsStore.globalDoc ? 2 : MODE_SIMPLE);
		}
		
		// Unlocking needs both an enabled registration and the global document.
		boolean unlocked = Registration.isEnabled() && listPanel.settings == SettingsStore.globalDoc;
		
		// Read-only applies when the entry is new, when there is no item, when locked with a
		// first-prefix item, or when unlocked with a second-prefix item. Example: unlocked, with
		// isSecondPrefix true, the result is read-only. Both prefix tests are reached only when
		// item is not null.
		readOnly = isNew || item == null 
				|| (!unlocked && (item).isFirstPrefix()) 
				|| (unlocked && (item).isSecondPrefix());
		
		String title = strings[ 28 ];
		if(isSimpleMode()) {
			title = strings[ 38 ];
		}
		else if(isAdvancedMode()){
			title = strings[ 35 ];
		}
		// The title joins the mode text, a separator and the category name for itemIndex.
		setTitle(title + strings[ 26 ] + TokenCategory.getName(itemIndex) + "");

		GBLPanel panel = new GBLPanel();

		TextLabel label = new TextLabel(strings[ 29 ]);
		panel.add(label, 33536);

		valueField = new TextEditor2();
		
        panel.add(valueField, 33291);

        // A new entry copied from an item of the same kind gets a prefix string before the item's
        // text. One of a different kind copies the text unchanged. An existing item shows its text
        // uneditable. Without an item the field starts empty and the entry counts as new.
        if(_item != null) {
            if(isNew) {
                isNewEntry = true;

                if(mode == (_item).getKind()) {
                	valueField.setText(strings[ 30 ] + (_item).getText());
                }
                else {
                	valueField.setText((_item).getText());
                }
            }
            else {
                valueField.setText((_item).getText());
                valueField.setEditable(false);
            }
        }
        else {
            isNewEntry = true;
        }

        if(!readOnly) {
        	panel.addButtonPanel(strings[ 39 ], null, 515, this, true);
        }
        else {
        	panel.addButtonPanel(strings[ 36 ], null, 515, this, true);
        }

        JTabbedPane tabbed = new JTabbedPane();

        tabbed.addTab(strings[ 33 ], createMainPanel(itemIndex));

        // Block categories add two pages, holding field ids 20 and 21. Operator categories add the
        // extra and special pages. A category of both kinds gets all four.
        if(TokenCategory.isBlockType(itemIndex)) {
            tabbed.addTab(strings[ 31 ], createFieldsPanel(itemIndex, 0));
            tabbed.addTab(strings[ 27 ], createFieldsPanel(itemIndex, 1));
        }

        if(TokenCategory.isOperatorType(itemIndex)) {
            tabbed.addTab(strings[ 31 ], createExtraPanel());
            tabbed.addTab(strings[ 34 ], createSpecialPanel());
        }

        panel.add(tabbed, 32871);

        SwingUtils.addAt(getContentPane(), panel, strings[ 37 ]);
        
        if(!readOnly) {
        	panel.addButtonPanel(strings[ 9 ], strings[ 9 ], 
        			515, this);
        }
        else {
        	panel.addButtonPanel(strings[ 32 ], strings[ 18 ], 
        			515, this);
        }
        
        panel.finish();
        // These steps follow construction of every editor. The close adapter and listener
        // registration pair with dispose, reloadFields puts each built editor at its field
        // default, and the stored item value then overwrites those defaults.
        addWindowListener(new DisposeOnCloseAdapter(this, listPanel));
        SettingsStore.addGlobalListener(this);
        reloadFields();
        if(_item != null) {
        	applyItemValue(_item);
        }
	}

	@Override
	public void setVisible(boolean show) {
		// Packs only when the dialog goes from hidden to shown, not on a repeat show while it is
		// visible. It re-centres on the owner at every show.
		if(show) {
			if(!isVisible()) {
				pack();
			}
			setLocationRelativeTo(getOwner());
		}
		super.setVisible(show);
	}
	
	protected boolean isSimpleMode() {
		return mode == MODE_SIMPLE;
	}
	
	protected boolean isAdvancedMode() {
		return mode == 2;
	}
	
	/**
	 * Simple mode uses the global name table and advanced mode the user table. Any other mode
	 * returns null.
	 */
	protected String[][] getOptionTable() {
		if(isSimpleMode()) {
			return SettingsStore.globalNames;
		}
		if(isAdvancedMode()) {
			return SettingsStore.userNames;
		}
        
		return null;
	}
	
	/**
	 * Runs when a category entry is removed. It disposes only if the index matches, the item is
	 * not plain, the value field is disabled, and no string in the category's option row equals
	 * the item. A null row keeps the dialog open.
	 */
	public void closeIfRemoved(int _itemIndex) {
		if(_itemIndex == itemIndex) {
			if(item != null && !(item).isPlain() && !valueField.isEnabled()) {
				
				String[][] options = getOptionTable();
				
				if(options[_itemIndex] == null) {
					return;
				}
				
			    for(int i = 0; i < options[_itemIndex].length; i++) {
			    	if(options[_itemIndex][i].equals(item)) {
			    		return;
			    	}
			    }

			    dispose();
			}
		}
	}
	
	/**
	 * A null read leaves the editors as they are. Otherwise the text is parsed into the editors
	 * through the owner's settings.
	 */
	protected void applyItemValue(PrefixedName _item) {
		String text = SettingsStore.readEntry(_item, itemIndex, this, true);
		
		if(text == null) {
			return;
		}
		
		listPanel.settings.parseSettingsInto(text, editors);
	}
	
    /**
     * Sets each built editor's off value to the default data for its field id, so entryTypes must
     * hold an entry for every built id.
     */
    public void reloadFields() {
    	
    	for(int i = 0; i < editors.length; i++) {
    		if(editors[i] != null) {
    			editors[i].setOffValue(SettingsStore.entryTypes[i].data);
    		}
    	}
    }

    public void actionPerformed(ActionEvent e) {
    	String s = e.getActionCommand();
    	
    	// Two commands share the save path. Only strings[18] also closes the dialog after a
    	// successful store.
    	if(s.equals(strings[ 18 ]) || s.equals(strings[ 7 ])) {
    		
            String newValue = valueField.getText();

            // A new entry is refused with an alert when its name is empty.
            if(isNewEntry && newValue.length() == 0) {
            	MessageDialog.showAlert(this, strings[ 25 ]);
                return;
            }
            
            boolean isNewValue = false;
            
            String[][] options = getOptionTable();
            
            // The duplicate check runs only for a new entry whose name changed since the last
            // save. If the category's option row already holds the name, the user must confirm,
            // and declining aborts before anything is stored.
            if(isNewEntry && !newValue.equals(lastValue)) {
                String optionType = null;

                if(options[itemIndex] != null) {
                	
                    for(int i = 0; i < options[itemIndex].length; i++) {
                        if(newValue.equals(options[itemIndex][i])) {
                        	if(isSimpleMode()) {
                        		optionType = strings[ 24 ];
                        	}
                        	else {
                        		optionType = strings[ 8 ];
                        	}
                            if(!MessageDialog.confirmAction(this, newValue + strings[ 23 ] + optionType
                                    + strings[ 17 ])) {
                                return;
                            }
                            break;
                        }
                    }
                }

                lastValue = newValue;
                isNewValue = true;
            }
            
            // error starts as a fixed message. If the mode is neither simple nor advanced, nothing
            // is stored and that message is shown in the alert.
            String serializedFields = new String(serializeFields());
            String error = strings[ 21 ];

        	if (isSimpleMode()) {
        		error = CacheStore.storeEntryFiles(
                        SettingsStore.globalBackups[itemIndex], 
                        SettingsStore.globalFiles[itemIndex], strings[ 12 ], 
                        newValue, serializedFields);
        	}
        	else if (isAdvancedMode()) {
        		error = CacheStore.storeEntryFiles(
                        SettingsStore.userBackups[itemIndex], 
                        SettingsStore.userFiles[itemIndex], strings[ 12 ],
                        newValue, serializedFields);
        	}

            // On success the entry is propagated under a mode-specific prefix plus its name. The
            // category is reloaded only when the save introduced a new name.
            if (error == null) {
            	
            	if(isSimpleMode()) {
                    SettingsStore.propagateEntry(itemIndex, strings[ 19 ] + newValue, serializedFields);
            	}
            	else {
                    SettingsStore.propagateEntry(itemIndex, strings[ 15 ] + newValue, serializedFields);
            	}
            	
                if (isNewValue) {
                    SettingsStore.reloadEntry(itemIndex, this);
                }

                if (s.equals(strings[ 18 ])) {
                    dispose();
                }
            }
            else {
            	MessageDialog.showAlert(this, strings[ 20 ] + error);
            }
            
    	}
    	else if(s.equals(strings[ 13 ])) {
    		reloadFields();
    	}
    	else if(s.equals(strings[ 14 ])) {
            if(item != null) {
                applyItemValue(item);
            }
            else {
                reloadFields();
            }
    	}
    	else if(s.equals(strings[ 9 ])) {
    		dispose();
    	}
    	else if(s.equals(strings[ 10 ])) {
    		// Copy puts the escaped serialization of all editors on the system clipboard.
    		StringSelection sel = new StringSelection(TabDelimitedText.escape(new String(serializeFields())));
    		ClipboardUtil.setClipboardContents(Toolkit.getDefaultToolkit().getSystemClipboard(),
                    sel, sel, true, this);
    	}
    	else if(s.equals(strings[ 16 ])) {
    		Transferable text = ClipboardUtil.getClipboardContents(Toolkit.getDefaultToolkit().getSystemClipboard(),
                    this, true, this);
            if (text == null) {
                return;
            }
            // Paste unescapes the whole clipboard string before parsing. Any exception is caught
            // and ignored, so clipboard data that cannot be read as a string changes no editor.
            try {
                s = (String)text.getTransferData(DataFlavor.stringFlavor);
                listPanel.settings.parseSettingsInto(TabDelimitedText.unescape(s, 0, s.length()), editors);
            }
            catch(Exception ex) {}
    	}
    	else if(s.equals(strings[ 11 ])) {
    		showSaveChooser();
    	}
    	else if(s.equals(strings[ 22 ])) {
    		showOpenChooser();
    	}
    }
    
    /**
     * The chooser is created and configured on first use, then reused. dispose closes its dialog.
     */
    protected void showSaveChooser() {
        if(saveChooser == null) {
        	saveChooser = new FileChooser(1, this, strings[ 3 ], 0);
        	saveChooser.addChoosableFileFilter(SettingsStore.extensionFilter);
        	saveChooser.addNameFilterRow();
        	saveChooser.setFileFilter(SettingsStore.extensionFilter);
        	saveChooser.setCurrentDirectory(MainFrame.getDefaultDirectory());
        	saveChooser.addActionListener(new FileSaveListener(this));
        }
        saveChooser.setDialogVisible(true);
    }
    
    protected void showOpenChooser() {
        if(openChooser == null) {
        	openChooser = new FileChooser(0, this, strings[ 3 ], 0);
        	openChooser.addChoosableFileFilter(SettingsStore.extensionFilter);
        	openChooser.addNameFilterRow();
        	openChooser.setFileFilter(SettingsStore.extensionFilter);
        	openChooser.setCurrentDirectory(MainFrame.getDefaultDirectory());
        	openChooser.addActionListener(new FileOpenListener2(this));
        }
        openChooser.setDialogVisible(true);
    }
    
    /**
     * Builds the main grid from a header row and a label row for each category id. Each row holds
     * three text editors that fill consecutive field ids from that id. Single editors for ids 50
     * and 51 and spinners for ids 53 and 54 follow.
     */
    protected Component createMainPanel(int itemIndex) {
        GBLPanel panel2 = new GBLPanel();

        panel2.add(new TextLabel(strings[ 5 ]), 1538, 1, 1);
        panel2.add(new TextLabel(strings[ 4 ]), 1538);
        panel2.add(new TextLabel(strings[ 6 ]), 1539);

        for(int fieldIndex = 0; fieldIndex < SettingsStore.categoryIds.length; fieldIndex++) {
        	
        	// Category ids 28 and 38 get a row only for operator categories.
        	if(!TokenCategory.isOperatorType(itemIndex) && (SettingsStore.categoryIds[fieldIndex] == 28 || SettingsStore.categoryIds[fieldIndex] == 38)) {
                continue;
        	}
        	
            // Every row but the last gets gap flag 1024. The test uses the loop index, so a
            // skipped last category leaves the gap on the row above it.
            int colGap = (fieldIndex < SettingsStore.categoryIds.length -1) ? 1024 : 0;

            panel2.addLabel(SettingsStore.categoryNames[fieldIndex],
                    0x4100 | colGap);

            int fieldIndex2 = SettingsStore.categoryIds[fieldIndex];
            
            // Example: a category id of 5 fills editors 5, 6 and 7, with widths from defaultSizes
            // 0, 1 and 2. Only the third cell carries flag 1.
            for(int itemIndex2 = 0; itemIndex2 < 3; itemIndex2++) {
            	
                editors[fieldIndex2] = new ValueCheckBox(
                        new TextEditor2(SettingsStore.defaultSizes[itemIndex2]), readOnly);
                
                panel2.add(editors[fieldIndex2++].asComponent(),
                        (itemIndex2 == 2 ? 1 : 0) |
                        0x8000 | 0x180 | 2 | colGap,
                        SettingsStore.defaultSizes[itemIndex2] * 100.0);
            }
        }

        for(int fieldIndex2 = 50; 
            fieldIndex2 <= 51;
            fieldIndex2++) {

            int colGap = (fieldIndex2 < 51) ? 1024 : 0;

            panel2.add(new JLabel(SettingsStore.entryTypes[fieldIndex2].label),
                    0x4100 | colGap, 1, 0);

            editors[fieldIndex2] = new ValueCheckBox(new TextEditor2(SettingsStore.defaultSizes[0]), readOnly);

            panel2.add(editors[fieldIndex2].asComponent(), 0x8182 | colGap, 1, 1);
        }

        panel2.add(new JLabel(SettingsStore.entryTypes[53].label),
                33792,
                2, 0);

        SpinEditor editor = new SpinEditor(2, 10);
        
        if(!readOnly) {
            editor.setEditable(false);
        }

        editors[53] =
            new ValueCheckBox(editor);

        panel2.add(new JScrollPane(editors[53].asComponent()),
        		33094, 2, 0);

        panel2.add(new JLabel(SettingsStore.entryTypes[54].label),
                33793,
                2, 2);

        editor = new SpinEditor(2, 10);
        
        if(!readOnly) {
            editor.setEditable(false);
        }
        
        editors[54] =
            new ValueCheckBox(editor);

        // The taller span applies only to the id 54 spinner. It is reset to 1 before the filler
        // panel so later cells keep a height of one.
        panel2.constraints.gridheight = 3;

        panel2.add(new JScrollPane(editors[54].asComponent()),
        		33095, 2, 2);

        panel2.constraints.gridheight = 1;
        panel2.add(new JPanel(false), 1439);

        panel2.finish();

        return new HalfWidthScrollPane(panel2);
    }

    /**
     * fieldIndex 1 builds only the spinner for field id 21 and returns. fieldIndex 0 builds the
     * spinner for id 20, the choice for id 22 and check boxes in the range 59 to 63.
     */
    protected JPanel createFieldsPanel(int itemIndex, int fieldIndex) {
        GBLPanel listPanel = new GBLPanel();

        int fieldID = 20;

        if(fieldIndex == 1) {
            fieldID = 21;
        }
        
        listPanel.addLabel(SettingsStore.entryTypes[fieldID].label, 34305);

        editors[fieldID] = new ValueCheckBox(new SpinEditor(4, 10), readOnly);
        
        listPanel.add(new JScrollPane(editors[fieldID].asComponent()), 31);

        if(fieldIndex == 1) {
            return listPanel;
        }

        GBLPanel panel2 = new GBLPanel();
        panel2.addLabel(SettingsStore.entryTypes[22].label, 34048);

        ListChoice choice = new ListChoice();
        
        choice.addItem(strings[ 1 ]);
        choice.addItem(strings[ 2 ]);
        choice.addItem(strings[ 0 ]);
        
        editors[22] = new ValueCheckBox(choice, readOnly);

        panel2.add(editors[22].asComponent(),
                17545);

        // Id 62 is built only for comment categories and 63 only for other categories, so exactly
        // one of the two appears. Id 61 appears only for string categories.
        for(int fieldIndex2 = 59; 
            fieldIndex2 <= 63;
            fieldIndex2++) {
        	
            if(fieldIndex2 == 62 && !TokenCategory.isCommentType(itemIndex)) {
                continue;
            }
            if(fieldIndex2 == 63 && TokenCategory.isCommentType(itemIndex)) {
                continue;
            }
            if(fieldIndex2 == 61 && !TokenCategory.isStringType(itemIndex)) {
                continue;
            }

            BooleanCheckBox cbox = new BooleanCheckBox(SettingsStore.entryTypes[fieldIndex2].label);
            cbox.setHorizontalTextPosition(AbstractButton.LEFT);
            editors[fieldIndex2] = new ValueCheckBox(cbox, readOnly);

            panel2.add(editors[fieldIndex2].asComponent(), 17665);
        }

        panel2.finish();

        listPanel.add(panel2, 32777);

        listPanel.finish();

        return listPanel;
    }
    
    /**
     * Two check boxes for ids 64 and 65, with a filler panel below them.
     */
    protected JPanel createExtraPanel() {
    	GBLPanel panel = new GBLPanel();
    	BooleanCheckBox check = new BooleanCheckBox(SettingsStore.entryTypes[64].label);
        check.setHorizontalTextPosition(AbstractButton.LEFT);
        editors[64] = new ValueCheckBox(check, readOnly);
        panel.add(editors[64].asComponent(), 1539);
        check = new BooleanCheckBox(SettingsStore.entryTypes[65].label);
        check.setHorizontalTextPosition(AbstractButton.LEFT);
        editors[65] = new ValueCheckBox(check, readOnly);
        panel.add(editors[65].asComponent(), 1539);
        panel.add(new JPanel(false), 1433);
        panel.finish();
    	return panel;
    }
    
    protected JPanel createSpecialPanel() {
    	GBLPanel panel = new GBLPanel();
        
        // Fields 56 to 58 each get a label and a text editor. Only the first row carries gap flag
        // 512.
        for(int i = 56; i <= 58; i++) {
        	int colGap = (i == 56) ? 512 : 0;
        	panel.add(new JLabel(SettingsStore.entryTypes[i].label), 0x4100 | colGap);
        	editors[i] = new ValueCheckBox(new TextEditor2(SettingsStore.defaultSizes[0]), readOnly);
            panel.add(editors[i].asComponent(), 0x808b | colGap);
        }

        panel.addSpacer(25);
        panel.finish();
        
        return panel;
    }

    /**
     * Writes one line per built editor, in id order. Each line is the field's start char, the
     * category's start char, the field's end char, a literal '0', the value, then a newline.
     * String values are escaped and other values use toString. Example: a string editor at id 20
     * holding a tab writes its escaped form after those four chars.
     */
    public StringBuffer serializeFields() {
    	StringBuffer stringbuf = new StringBuffer();
    	
        char key = TokenCategory.getStartChar(itemIndex);
        
        for(int i = 0; i < editors.length; i++) {
            if(editors[i] != null) {
            	stringbuf.append(SettingsStore.entryTypes[i].startChar);
            	stringbuf.append(key);
            	stringbuf.append(SettingsStore.entryTypes[i].endChar);
            	stringbuf.append('0');

                Object value = editors[i].getValue();

                if(value instanceof String) {
                	stringbuf.append(TabDelimitedText.escape((String)value));
                }
                else {
                	stringbuf.append(value.toString());
                }

                stringbuf.append('\n');
            }
        }

        return stringbuf;
    }

    @Override
    public void dispose() {
        // Chooser dialogs are closed first. The global listener is removed after disposal, which
        // undoes the constructor's registration.
        if(openChooser != null) {
            openChooser.getDialog().dispose();
        }
        if(saveChooser != null) {
            saveChooser.getDialog().dispose();
        }

        super.dispose();

        SettingsStore.removeGlobalListener(this);
    }
    
    /**
     * Only for one-character input, that character is XORed once here before decrypt applies its
     * key.
     */
    private static char[] toChars(String s) {
    	char[] chars = s.toCharArray();
    	if(chars.length == 1) {
    		chars[0] = (char)(chars[0] ^ 'y');
    	}
    	return chars;
    }
    
    // XOR-decodes an entry of the string table with a repeating five-character key
    private static String decrypt(char[] chars) {
        // The key character depends on the position modulo 5. The decoded string is interned.
        for(int i = 0; chars.length > i; i++) {
        	chars[i] = (char)(chars[i] ^ switch(i % 5) {
            case 0: yield '\016';
            case 1: yield 'r';
            case 2: yield '\007';
            case 3: yield '*';
            default: yield 'y';
            });
        }
        return (new String(chars).intern());
    }
}
