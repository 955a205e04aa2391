package solsavo.viewer.presentation;

import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.gui.SubViewer;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

public abstract class PresentationHashView extends BasicPresentationHashView
{
	private SubViewer subViewer;
	
	private String expression;
	
	private int cachedOffset;
	private int cachedTableLength;

	// store the last copy written out so we know what changed later
	private Value [][] visibleKeys;
	private Value [][] visibleValues;
	private Value [][] allKeys;
	private Value [][] allValues;
	private static final int KEY_CHANGED   = 0x1;
	private static final int VALUE_CHANGED = 0x2;
	private static final int ENTRY_ADDED   = 0x4;
	private static final int KEY_NULL   = 0x8;
	private static final int VALUE_NULL = 0x10;
	private byte [][] allFlags;
	private String [][] allKeyStrings;
	private String [][] allValueStrings;
	
	private int lastSelectedIndex = -1;
	private int lastSelectionType = -1;
	private int lastSelectedEntryIndex = -1;
	
	// Decoded once at class load.
    private static String [] decodedStrings = new String [] {decodeString(toCharArrayMasked("")),
                                                             decodeString(toCharArrayMasked("")),
                                                             decodeString(toCharArrayMasked("")),
                                                             decodeString(toCharArrayMasked("")),
                                                             decodeString(toCharArrayMasked("")),
                                                             decodeString(toCharArrayMasked(""))};

	
	
	/**
	 * Constructor.
	 */
	public PresentationHashView() {
		super(true);
	}
	
	/**
	 * Build the GUI heirarchy.
	 */
	@Override
	public void build(ViewerInitData data) {
	    super.build(data);

		subViewer = SubViewer.createSubViewer(this, data);
		getAccessoryPane().add(subViewer.getComponent());
		
		// cache the expression for the subviewer
		expression = data.getExpression();
		
		if (expression == null) {
			// no expression, just use the name of the variable
			expression = data.getName();
		}
	}
	
	/**
	 * Return the name of this view.
	 */
	@Override
	public String getViewName() {
		return decodedStrings[5];
	}
	
	/**
	 * Return the priority of creating this viewer.
	 */
	@Override
	public int getPriority() {
		return 20;
	}
	
	/**
	 * Update this view with the given data.
	 */
	@Override
	public void update(Value var, ViewerUpdateData updateData, DebugContext context) throws ViewerException {
		// If the list was reset, then the data is obviously totally different.
		if (updateData.isReset()) {
			visibleKeys = null;
			visibleValues = null;
			allKeys = null;
			allValues = null;
			allFlags = null;
			allKeyStrings = null;
			allValueStrings = null;
		}
		
		// Need to do some basic queries to know how many
		// elements we need to update and such.
		int tableLength = getTableLength(var, context);
		setItemCount(tableLength, getElementCount(var, context));

		// Per-update context from the subclass, passed on to the
		// element queries; may be null.
		Object elementContext = getElementContext(var, context);
		
		// Check for a change in selection
		int selectedIndex = getSelectedIndex();
		int selectedEntryIndex = getSelectedEntryIndex();
		int selectionType = getSelectionType();
		Value selectedValue = null;
		
		// Save this data for the next update( ) call
		Value [][] newAllKeys = tableLength < getFullLimit() ? new Value[tableLength][] : null;
		Value [][] newAllValues = tableLength < getFullLimit() ? new Value[tableLength][] : null;
		byte   [][] newAllFlags = tableLength < getFullLimit() ? new byte[tableLength][] : null;
    	String [][] newAllKeyStrings = tableLength < getFullLimit() ? new String[tableLength][] : null;
    	String [][] newAllValueStrings = tableLength < getFullLimit() ? new String[tableLength][] : null;

    	// Table is below the full limit: fetch and cache every entry
		if (newAllKeys != null) {
			boolean selectionChanged = false;
			int changedType = -1;
		    int unloadedKeyIndex = -1;
		    int unloadedValueIndex = -1;
		    
		    for (int i=0; i<tableLength; ++i) {
				int length = getEntryCount(var, i, context, elementContext);
				newAllKeys[i] = new Value[length];
				newAllValues[i] = new Value[length];
				newAllKeyStrings[i] = new String[length]; 
				newAllValueStrings[i] = new String[length];
				newAllFlags[i] = new byte[length];
				for (int j=0; j<length; ++j) {
				    boolean keyChanged = false;
				    boolean valueChanged = false;
				    boolean entryAdded = false;
				    
					Value key = getKey(var, i, j, context, elementContext);
					Value value = getValue(var, i, j, context, elementContext);
					
					newAllKeyStrings[i][j] = toDisplayString(var, key, context, true);
					newAllValueStrings[i][j] = toDisplayString(var, value, context, false);
						
					
					// the first changed entry found becomes the new selection
					if (allKeys != null) {
						if (i<allKeys.length && j<allKeys[i].length) {
							if (!key.isSame(allKeys[i][j])) {
								keyChanged = true;
								if (! selectionChanged) {
		                            selectionChanged = true;
									unloadedKeyIndex = i;
		                            selectedIndex = i;
									unloadedValueIndex = j;
		                            selectedEntryIndex = j;
		                            changedType = 0;  // key
								}
		                    }
			
			                if (! value.isSame(allValues[i][j])) {
			                    valueChanged = true;
			                    if (! selectionChanged) {
			                        selectionChanged = true;
			                        unloadedKeyIndex = i;
			                        selectedIndex = i;
			                        unloadedValueIndex = j;
			                        selectedEntryIndex = j;
			                        changedType = 1;  // value
			                    }
			                }
						}
						// either there were a bunch of entries added
						// to this element that weren't displayed
						// before, or that element is entirely new
						else {
						    entryAdded = true;
						    if (! selectionChanged) {
								selectionChanged = true;
								unloadedKeyIndex = i;
		                        selectedIndex = i;
								unloadedValueIndex = j;
		                        selectedEntryIndex = j;
								changedType = 2;  // container
			                }
		            	}
		        	}
		
					newAllKeys[i][j] = key;
					newAllValues[i][j] = value;
					newAllFlags[i][j] = (byte) ((keyChanged ? KEY_CHANGED : 0) + (valueChanged ? VALUE_CHANGED : 0) + (entryAdded ? ENTRY_ADDED : 0) + (key.isNull() ? KEY_NULL : 0) + (value.isNull() ? VALUE_NULL : 0));
                    if (i == selectedIndex && j == selectedEntryIndex)    {
		                if (selectionType == 0) {
		                    selectedValue = key;
		                }
		                else if (selectionType == 1) {
		                    selectedValue = value;
		                }
		                else {
		                    selectedValue = getContainer(var, i, j, context, elementContext); 
		                }		                
		            }
				}		
			}
		
		    // okay, move the cursor to the change
		    if (selectionChanged) {
		        ensureVisible(unloadedKeyIndex, unloadedValueIndex);
		        setSelection(unloadedKeyIndex, unloadedValueIndex, changedType);
		    }
		}
		

    	// See which Values were updated visibly
    	int offset = getOffset();
    	int length = getVisibleItemCount();

    	// Values which we will update the table with at the end
    	Value [][] newVisibleKeys = null;
    	Value [][] newVisibleValues = null;

    	// Table too large to cache fully: only query the visible rows
    	if (newAllValues == null) {
    	    newVisibleKeys = new Value[length][];
    	    newVisibleValues = new Value[length][];

	    	for (int i=0; i<length; ++i) {
				// Number of entries in this element (values displayed at this level)
		        int entryCount = getEntryCount(var, i+offset, context, elementContext);
		        setItemEntryCount(i, entryCount);
		
				newVisibleKeys[i] = new Value[entryCount];
				newVisibleValues[i] = new Value[entryCount];

				for (int j=0; j<entryCount; ++j) { 
					// guard against rows past the table length
					if (i+offset < tableLength) {
					    boolean keyChanged = false;
					    boolean valueChanged = false;
					    boolean entryAdded = false;
		
						Value key = getKey(var, i+offset, j, context, elementContext);
						Value value = getValue(var, i+offset, j, context, elementContext);
				        if (i + offset == selectedIndex && j == selectedEntryIndex)    {
			                if (selectionType == 0) {
			                    selectedValue = key;
			                }
			                else if (selectionType == 1) {
			                    selectedValue = value;
			                }
			                else {
			                    selectedValue = getContainer(var, i + offset, j, context, elementContext);
			                }
			            }

					    if (allKeys != null) {
		                    if (i + offset < allKeys.length && j < allKeys[i+offset].length) {
					            if (! key.isSame(allKeys[i+offset][j])) {
					                keyChanged = true;
					            }
				
				                if (! value.isSame(allValues[i+offset][j])) {
				                    valueChanged = true;
				                }
				            }
				            else {
				                entryAdded = true;
				            }
		        		}
		                else if (visibleKeys != null)   {
		                    if (i+offset >= cachedTableLength)   {
		                        entryAdded = true;
		                    }
		                    else if (i+offset >= cachedOffset &&
		                            i+offset < cachedOffset+visibleValues.length)   {
		                        if (j >= visibleKeys[i+offset-cachedOffset].length) {
		                            entryAdded = true;
		                        }
		                        else {
		                            if (! key.isSame(visibleKeys[i+offset-cachedOffset][j])) {
				                        keyChanged = true;
				                    }
			                
			                        if (! value.isSame(visibleValues[i+offset-cachedOffset][j])) {
			                            valueChanged = true;
			                        }
		                        }
		                    }
		                }

                        setItemData(i, j, toDisplayString(var, key, context, true), toDisplayString(var, value, context, false), entryAdded || keyChanged, entryAdded || valueChanged, key.isNull(), value.isNull());
						newVisibleKeys[i][j] = key;
						newVisibleValues[i][j] = value;
					}
				}
			}			
    	}

    	cachedOffset = offset;
    	cachedTableLength = tableLength;

		// Keep what was fetched so the next update can tell
		// what changed.
		visibleKeys = newVisibleKeys;
		visibleValues = newVisibleValues;
		allKeys = newAllKeys;
		allValues = newAllValues;
        allFlags = newAllFlags;
        allKeyStrings = newAllKeyStrings;
        allValueStrings = newAllValueStrings;
		// every entry was fetched: show the visible rows from the cache
		if (newAllValues != null) {
            loadGlobalSettings();
		}
        
        // fetch the selected value if it was not seen above
		if (selectedIndex >= 0 && selectedValue == null && selectedIndex < tableLength && selectedEntryIndex < getEntryCount(var, selectedIndex, context, elementContext)) {
		    if (selectionType == 0) {
		        selectedValue = getKey(var, selectedIndex, selectedEntryIndex, context, elementContext);
		    }
		    else if (selectionType == 1) {
		        selectedValue = getValue(var, selectedIndex, selectedEntryIndex, context, elementContext);
		    }
		    else {
		        selectedValue = getContainer(var, selectedIndex, selectedEntryIndex, context, elementContext);
		    }
		}

        // pass the selection to our subviewer
		if (selectedIndex >= 0 && selectedValue!= null) {
		    String selectionString;
		    
		    if (selectionType == 0) {
		        selectionString = decodedStrings[4];
		    }
		    else if (selectionType == 1) {
		        selectionString = decodedStrings[3];
		    }
		    else {
		        selectionString = decodedStrings[2];
		    }
		    
		    String indexString = String.valueOf(selectedIndex) + "" + String.valueOf(selectedEntryIndex);
		    
		    subViewer.setValue(selectedValue, selectionString+""+indexString+"", expression + " " + selectionString+""+indexString+"", updateData.isReset() || selectedIndex != lastSelectedIndex || selectionType != lastSelectionType || selectedEntryIndex != lastSelectedEntryIndex);
			lastSelectedIndex = selectedIndex;
			lastSelectionType = selectionType;
			lastSelectedEntryIndex = selectedEntryIndex;

			// make the subviewer visible
			subViewer.getComponent().setVisible(true);
		}
		else {
			// otherwise, if there is no selection, then turn the subviewer off and set null into it.
		    subViewer.setValue(null, "", " ", true);
			subViewer.getComponent().setVisible(false);
		}

	    updateView( );
	}
	
	private String toDisplayString(Value var, Value val, DebugContext context, boolean key) throws ViewerException  {
        String str;

        if (val.isNull())  {
            return null;
        }
	    else if (key && isNullKey(var, val, context))    {
	        return decodedStrings[1];
	    }

	    str = val.toString(context);
	    
	    // shorten really long strings
	    if (str.length() > 50) {			    						    
	        str = str.substring(0, 50) + decodedStrings[0];
	    }
	    
	    return str;
	}

	
	private boolean loadGlobalSettings( ) {
	    if (allKeys == null)  {
	        return false;
	    }
	    
		int tableLength = allKeys.length; 

		// Make visible items so that we can update the data
		int offset = getOffset();
		int length = getVisibleItemCount();

		for (int i=0; i<length; ++i) {
		    // Number of entries in this element (values displayed at this level)
			int entryCount = allKeys[i+offset].length;
			setItemEntryCount(i, entryCount);
							
		
			for (int j=0; j<entryCount; ++j) { 
				// guard against rows past the table length
				if (i+offset < tableLength) {
				    byte flags = allFlags[i+offset][j];
                    setItemData(i, j, allKeyStrings[i+offset][j], allValueStrings[i+offset][j], (flags & (KEY_CHANGED | ENTRY_ADDED)) != 0, (flags & (VALUE_CHANGED | ENTRY_ADDED)) != 0,  (flags & KEY_NULL) != 0, (flags & VALUE_NULL) != 0);
				}
				else {
				    // this value should not be visible anymore
                    setItemData(i, j, null, null, false, false, true, true);
				}	
			}
		}
		cachedOffset = offset;
		
		updateView( );

		return true;
	}
	
	public Object getElementContext(Value var, DebugContext context) throws ViewerException {
	    return null;
	}

    public abstract Value getKey(Value var, int index, int subIndex, DebugContext context, Object elementContext) throws ViewerException;
    public abstract Value getValue(Value var, int index, int subIndex, DebugContext context, Object elementContext) throws ViewerException;
    
    /**
     * Value holding the entry at (index, subIndex); used when
     * neither the key nor the value is selected.
     */
    public abstract Value getContainer(Value var, int index, int subIndex, DebugContext context, Object elementContext) throws ViewerException;

    public abstract int getTableLength(Value var, DebugContext context) throws ViewerException;
    public abstract int getEntryCount(Value var, int index, DebugContext context, Object elementContext) throws ViewerException;

    public abstract int getFullLimit( );

    /**
     * How many elements are in this thing.
     */
    public abstract int getElementCount(Value var, DebugContext context) throws ViewerException;

    /**
     * Subclasses override this to recognize the null key.
     */
    public boolean isNullKey(Value var,  Value key, DebugContext context)
            throws ViewerException {
        return false;
    }

    private static char[] toCharArrayMasked(String s) {
        char [] chars = s.toCharArray();
        
        if (chars.length == 1) {
            chars[0] ^= (char) 78;
        }
        
        return chars;
    }
    
    /**
     * Decodes a string xor'd with a repeating five-character key
     * and interns the result.
     */
    private static String decodeString(char [] chars) {
        int count = 0;
        
        for (int len = chars.length; count < len; ++count) {
            chars[count] ^= (int) ("[$5<N".charAt(count % 5));
        }

        return new String(chars).intern();
    }
    
}
