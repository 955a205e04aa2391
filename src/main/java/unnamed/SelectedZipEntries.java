/*
 * Collects the zip entries whose table rows are selected in the owning archive frame.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;

class SelectedZipEntries
  implements TransferPolicy
{
  final ArchiveFrame outer;
  
  SelectedZipEntries(ArchiveFrame aFrame)
  {
    outer = aFrame;
  }
  
  public List getItems() {
    ZipEntryTableModel tableModel = (ZipEntryTableModel)outer.table
      .getModel();
    

    ZipEntry[] zipEntries = tableModel.getEntries();
    List result = new ArrayList();
    
    // Row index k is used directly as the index into the model's entry array, and an empty
    // selection returns an empty list.
    for (int k = 0; k < zipEntries.length; k++) {
      if (outer.table.isRowSelected(k)) {
        result.add(zipEntries[k]);
      }
    }
    return result;
  }
}
