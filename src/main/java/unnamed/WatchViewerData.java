/*
 * Holds one watch's expression, name and scope for a viewer. update and updateChildren reselect
 * the context's frame through Globals, and they do so only while the viewer's component is
 * showing.
 */
package unnamed;

import solsavo.Viewer;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.jgrdi.Scope;

/**
 * Per-watch data that a viewer uses to get its expression, name and
 * scope, and to request updates while it is showing.
 */

class WatchViewerData implements ViewerInitData {
    private String expression;
    private String name;
    /**
     * Package fields assigned outside the constructor; until viewer is set, both update methods
     * return without doing anything.
     */
    LocationListener context;
    Viewer viewer;
    private Scope scope;
    
    final Globals globals;
    
    public WatchViewerData(Globals globals, String expression, String name, LocationListener context, Scope scope) {
        this.globals = globals;
        this.expression = expression;
        this.name = name;
        this.context = context;
        this.scope = scope;
    }
    
    public String getExpression() {
        return expression;
    }
    
    public String getName() {
        return name;
    }
    
    public Scope getScope() {
        return scope;
    }
    
    public void update() {

        // Skipping hidden viewers avoids the frame change when nothing on screen would show the
        // result.
        if (viewer == null || !viewer.getComponent().isShowing())
    	    return;
        
        // The second argument, 0 here and 1 in updateChildren, is all that tells Globals.setFrame
        // which of the two requests was made.
        globals.setFrame(context, 0);
        
    }
    
    public void updateChildren() {
        
        if (viewer == null || !viewer.getComponent().isShowing())
    	    return;

        globals.setFrame(context, 1);

    }
}
