/*
 * Applies the column slider to StringTableView: it stores the value in the static defaultColumns,
 * resizes the row model and refreshes the headers.
 */
package solsavo.viewer.text;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderChangeListener implements ChangeListener
{
    final StringTableView view;
    final JSlider columnsSlider;
    SliderChangeListener(StringTableView view, JSlider columnsSlider) {
        this.view = view;
        this.columnsSlider = columnsSlider;
    }
    public void stateChanged(ChangeEvent e) {
        int value = columnsSlider.getValue();
        int oldValue = view.rowModel.getColumnCount();
        StringTableView.defaultColumns = value;
        view.rowModel.setColumnCount(value);
        view.updateHeaders();
        // Data reloads only when columns are added, since new columns need values; for example, 8
        // to 10 reloads, while 10 to 8 does not.
        if (oldValue < value) view.initData.update();
    }
}
