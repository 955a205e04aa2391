package unnamed;

import java.util.ArrayList;
import java.util.List;

class SelectedItemsProvider
  implements Tracked
{
  final ComboCache outer;
  
  SelectedItemsProvider(ComboCache comboCache)
  {
    outer = comboCache;
  }
  
  public List getSelectedItems() {
    Object[] selectedObjects = outer.itemList
      .getSelectedValues();
    

    List result = new ArrayList(selectedObjects.length);
    
    for (int k = 0; k < selectedObjects.length; k++) {
      result
        .add(((FileItem) selectedObjects[k]).file);
    }
    return result;
  }
}
