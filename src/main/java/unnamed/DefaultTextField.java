/*
 * Input field that falls back to the default text from its constructor, so setting an empty string
 * shows the default instead.
 */
package unnamed;

public class DefaultTextField extends InputField {
	final SettingsStore store;
	
    protected String defaultText;
    
    public DefaultTextField(SettingsStore _store, String text) {
    	super();
    	store = _store;
    	defaultText = text;
    	setText(defaultText);
    }
    
    @Override
    public void setText(String t) {
        if(t.length() == 0) {
        	t = defaultText;
        }
        super.setText(t);
    }
}
