/*
 * Fixes its width: the minimum, maximum and preferred widths all return the sizing check box's
 * current preferred width, and resizing is off.
 */
package unnamed;

import javax.swing.table.TableColumn;

/**
* A column which has the width of the check box 
 *
 */
class PreferredWidthColumn extends TableColumn {

  final InsertionTable insertionTable;

  public PreferredWidthColumn(
    InsertionTable insertionTable, int index) {
    super(index);
    this.insertionTable = insertionTable;
  }

  @Override
  public int getMaxWidth() {
    return getPreferredWidth();
  }

  @Override
  public int getMinWidth() {
    return getPreferredWidth();
  }

  @Override
  public int getPreferredWidth() {
    return insertionTable.sizingCheckBox.getPreferredSize().width;
  }

  @Override
  public boolean getResizable() {
    return false;
  }

}
