package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;

public class ValueCheckBox extends JCheckBox implements ItemListener{
    private  EditableTarget model;

    private  Object selectedValue, unselectedValue;

    private static Border cellBorder;
    private static JComponent sizingLabel = new JLabel("");

    protected    boolean wasSelected;

    /**
     * ValueCheckBox constructor.
     */
    public ValueCheckBox(EditableTarget m) {
        super();
        
        model = m;
        cellBorder = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2,2,2,2), BorderFactory.createEtchedBorder());
        addItemListener(this);
    }
    
    public ValueCheckBox(EditableTarget m, boolean editable) {
        this(m);
        m.setEditable(editable);
    }

    public ValueCheckBox(boolean selected) {
        super();
        setMargin(new Insets(0, 0, 0, 0));
        setSelected(selected);
        setEnabled(false);
        cellBorder = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2,2,2,2), BorderFactory.createEtchedBorder());
    }

    /**
     * Upcast to JComponent.
     */
    public JComponent asComponent() {
        return (JComponent)model;
    }

    /**
     * Set the value applied to the model while the checkbox
     * is selected. If null, does not alter the model. Will
     * actually modify the model if the checkbox is selected
     * when this method is issued.
     * @param o An Object value.
     */
    public void setOnValue(Object o) {
        selectedValue = o;
        if(isSelected()
           && selectedValue != null
        )
            model.setSettingValue(selectedValue);
    }

    /**
     * Set the value used as the unset toggle value.
     * If null, does not alter the model when unset.
     * @param o An Object value.
     */
    public void setOffValue(Object o) {
        unselectedValue = o;
        applyValue();
    }

    /**
     * @return The saved value while selected, otherwise the model's value.
     */
    public Object getValue() {
        return (isSelected())?
                unselectedValue : model.getSettingValue();
    }

    public void itemStateChanged(ItemEvent e) {
        boolean isSelected = isSelected();
        if(isSelected == wasSelected)
            return;

        wasSelected = isSelected;

        if (wasSelected) {
             // Remember the model's value and lock the model.
            unselectedValue = model.getSettingValue();
            model.setEditable(false);
        }
        else
            model.setEditable(true);

        applyValue();
    }

    public void applyValue() {
        if(isSelected()) {
            if(selectedValue != null)
                model.setSettingValue(selectedValue);
        }
        else {
            if(unselectedValue != null)
                model.setSettingValue(unselectedValue);
        }
    }

    public Dimension getPreferredSize() {
        Dimension d;
        d = sizingLabel.getPreferredSize();
        d.width = d.height;
        return d;
    }

    public Dimension getMinimumSize() {
        Dimension d;
        d = sizingLabel.getMinimumSize();
        d.width = d.height;
        return d;
    }

    public void paintComponent(Graphics g) {
        int w, h;
        
        w = getWidth();
        h = getHeight();
        Rectangle bounds = getBounds();
        bounds.x = bounds.y = 0;
        
        g.setColor(getBackground());
        g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);

        Insets insets = cellBorder.getBorderInsets(this);
        bounds.x = insets.left;
        bounds.y = insets.top;
        bounds.width -= insets.left + insets.right;
        bounds.height -= insets.top + insets.bottom;
        g.setColor(Color.black);
        int qw = bounds.width / 4;
        int qh = bounds.height / 4;

        if(isSelected()) {
             // Fill a rectangle in the middle of the cell.
            
             g.fillRect(bounds.x + qw, bounds.y + qh,
                                  bounds.width - qw - qw - 1,
                                  bounds.height - qh - qh - 1);
        }
        cellBorder.paintBorder(this, g, 0, 0, getWidth(), getHeight());
        
    }

    /**
     * Called whenever the L & F is changed.
     */
    public void updateUI() {
        sizingLabel.updateUI();
        super.updateUI();
    }
}
