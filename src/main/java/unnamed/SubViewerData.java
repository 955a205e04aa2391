/*
 * Carries a sub-viewer flag, a Value and a DebugContext for the ViewerCreateData getters, which
 * return them as stored, plus a type name built once at class load by the two private helpers.
 * clearReferences, also reachable through the static _access$5500 bridge, nulls the value and the
 * context, after which their getters return null.
 */
package unnamed;

import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

class SubViewerData implements ViewerCreateData {

    private boolean subViewer;
    private Value value;
    private DebugContext debugContext;
    final Globals globals;

    /**
     * One string for every instance, computed once when the class loads.
     */
    private static String typeName = xorCharsToString(stringToXorChars(""));

    /**
     * Constructor
     *
     */
    public SubViewerData(Globals globals, boolean _subViewer, Value _value, DebugContext _debugContext) {
        this.globals = globals;
        this.subViewer = _subViewer;
        this.value = _value;
        this.debugContext = _debugContext;
    }

    /**
     * {@inheritDoc}
     */
    public String getNativeValueTypeName() {
        return typeName;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isSubViewer() {
        return subViewer;
    }

    /**
     * {@inheritDoc}
     */
    public Value getValue() {

        return value;
    }

    /*
     * {@inheritDoc}
     */
    public DebugContext getDebugContext () {
        return debugContext;
    }

    /**
     * Drops the references to the value and the debug context.
     */
    void clearReferences() {
        // Only these two are cleared; the sub-viewer flag and globals keep their values.
        value        = null;
        debugContext = null;
    }

    /**
     * Static bridge that lets other classes call clearReferences.
     */
    static void _access$5500(SubViewerData data) {
        data.clearReferences();
    }

    /**
     * Copies the string into a char array; a one-char string gets an extra XOR with a fixed key
     * first.
     */
    private static char[] stringToXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= '6';
        }
        return chars;
    }

    /**
     * XORs each char in place with one of five keys cycling by index (kk always equals i), then
     * interns the result.
     */
    private static String xorCharsToString(char[] chars) {
        int len = chars.length;
        int i = 0;
        int kk = i;
        char[] result = chars;
        int key;
        while (len > i) {
            char c = result[i];
            switch (kk % 5) {
                case 0:
                    key = '5';
                    break;
                case 1:
                    key = '#';
                    break;
                case 2:
                    key = 'Q';
                    break;
                case 3:
                    key = ';';
                    break;
                default:
                    key = '6';
                    break;
            }
            result[i] = (char) (c ^ key);
            ++kk;
            ++i;
        }
        return new String(result).intern();
    }

}
