/*
 * Edits table cells by turning the typed text into an instance of the column's class through that
 * class's one-String constructor. getTableCellEditorComponent picks the constructor, so it must
 * run before stopCellEditing, which builds the value that getCellEditorValue returns in place of
 * the raw text.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.lang.reflect.Constructor;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.border.LineBorder;

class ConstructorCellEditor extends DefaultCellEditor
{
    Class[] constructorParamTypes;
    Constructor constructor;
    Object value;
    
    public ConstructorCellEditor() {
        super(new MaxHeightTextField());
        this.constructorParamTypes = new Class[] { String.class };
    }
    
    @Override
    public Object getCellEditorValue() {
        return this.value;
    }
    
    @Override
    public boolean stopCellEditing() {
        final String text = (String)super.getCellEditorValue();
        // Empty text stops editing without construction; value stays null except in String
        // columns, where it becomes the empty string.
        if ("".equals(text)) {
            if (this.constructor.getDeclaringClass() == String.class) {
                this.value = text;
            }
            return super.stopCellEditing();
        }
        try {
            this.value = this.constructor.newInstance(text);
        }
        catch (Exception x) {
            ((JComponent)this.getComponent()).setBorder(new LineBorder(Color.red));
            // A constructor failure, such as "abc" in an Integer column, keeps the editor open and
            // marks it with a red border.
            return false;
        }
        return super.stopCellEditing();
    }
    
    @Override
    public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected, final int row, final int column) {
        // Cleared so a previous cell's value never leaks into this edit.
        this.value = null;
        ((JComponent)this.getComponent()).setBorder(new LineBorder(Color.black));
        try {
            Class<?> columnClass = table.getColumnClass(column);
            // Generic Object columns are edited as plain strings.
            if (columnClass == Object.class) {
                columnClass = String.class;
            }
            this.constructor = columnClass.getConstructor(this.constructorParamTypes);
        }
        catch (Exception x) {
            // A column class without a public String constructor gets no editor component.
            return null;
        }
        return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }
}
