/*
 * Debug viewer that shows values through an ItemSelectorPanel built from the main frame's project
 * tabs, shared renderer and tree mouse listener. setValue, updateContext and reset pass straight
 * on to the panel as updateValue, onLocation with 0, and freeze, and getComponent hands back the
 * same panel.
 */
package unnamed;

import javax.swing.JComponent;

import solsavo.Viewer;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

//----------------------------------------------------------------------------
public class DebugValuePanel extends DebugViewer {

//----------------------------------------------------------------------------

  public ItemSelectorPanel panel;

  //--------------------------------------------------------------------------

  public DebugValuePanel(Viewer viewer, ViewerInitData data) {
    super(viewer);

    panel = new ItemSelectorPanel(MainFrame.getInstance().projectTabsAccessor(),
      EditorCallback.getSharedRenderer(),
      MainFrame.getInstance().projectTabsAccessor().getTreeMouseListener());

    ViewerHandler perfmat = MainFrame.getInstance().projectTabsAccessor().getTarget();
    // The default view is forced unless a target exists and its initialize call returns an
    // ItemSelectorPanel that is not detached.
    boolean forceDefault = true;
    if (perfmat != null)
    {
      LocationListener l = perfmat.initialize(data);
      // If the listener is any other type, or null, forceDefault stays true.
      if (l != null && l instanceof ItemSelectorPanel && !((ItemSelectorPanel)l).isDetached())
        forceDefault = false;
    }

    if (forceDefault)
      panel.setForceDefaultView(true);
  }

  //--------------------------------------------------------------------------

  @Override
  public void setValue(Value value, String exeName, String locName, boolean forChange) {
    panel.updateValue(value, exeName, locName, forChange);
  }

  //--------------------------------------------------------------------------

  @Override
  public JComponent getComponent() {
    return panel;
  }

  //--------------------------------------------------------------------------

  @Override
  public void updateContext(DebugContext context) {
    panel.onLocation(context, 0);
  }

  //--------------------------------------------------------------------------

  @Override
  public void reset() {
    panel.freeze();
  }

//----------------------------------------------------------------------------
}
