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
  
  public List getSelectedItems() {
    Object[] selectedObjects = outer.fileList
      .getSelectedValues();
    

    List result = new ArrayList(selectedObjects.length);
    
    for (int k = 0; k < selectedObjects.length; k++) {
      result
        .add(((FileItem) selectedObjects[k]).file);
    }
    return result;
  }
}
