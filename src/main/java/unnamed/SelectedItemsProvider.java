/*
 * Returns the files behind the rows currently selected in the owning panel's fileList, as a new
 * list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

class SelectedItemsProvider
  implements Tracked
{
  final DetailsPanel outer;
  
  SelectedItemsProvider(DetailsPanel comboCache)
  {
    outer = comboCache;
  }
  
  public List getItems() {
    Object[] selectedObjects = outer.fileList
      .getSelectedValues();
    

    List result = new ArrayList(selectedObjects.length);
    
    for (int k = 0; k < selectedObjects.length; k++) {
      // Every selected value must be a FileItem2, or the cast throws ClassCastException; the list
      // gets each item's file field.
      result
        .add(((FileItem2) selectedObjects[k]).file);
    }
    return result;
  }
}
