package unnamed;

import java.awt.Component;

import javax.swing.JComboBox;

public class FieldEditor extends BaseComponent implements EditableTarget
{
    JComboBox combo;
    Component editorComponent;
    int state;
    int previousState;
    boolean updatingSelection;
    private static String[] labels = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };
    
    public FieldEditor(final int n) {
        super.setEditable(false);
        if ((n & 0x1) != 0x0) {
            this.addItem(FieldEditor.labels[0]);
        }
        if ((n & 0x2) != 0x0) {
            this.addItem(FieldEditor.labels[2]);
        }
        if ((n & 0x4) != 0x0) {
            this.addItem(FieldEditor.labels[3]);
        }
        this.addItem(FieldEditor.labels[1]);
        this.combo = new JComboBox();
        this.state = -1;
        this.previousState = -1;
        this.editorComponent = new ColorLabel(this, FieldEditor.labels[1]);
        this.setRenderer(new ListRendererDelegate(this));
        this.addActionListener(new ColorChoiceListener(this));
    }
    
    public void setSettingValue(final Object n) {
        this.state = (Integer)n;
        this.updatingSelection = true;
        if (this.state == 0) {
            this.setSelectedItem(FieldEditor.labels[3]);
        }
        else if (this.state == 2) {
            this.setSelectedItem(FieldEditor.labels[0]);
        }
        else if (this.state == 1) {
            this.setSelectedItem(FieldEditor.labels[2]);
        }
        else {
            this.setSelectedItem(SettingsStore.jdk6Plus ? null : FieldEditor.labels[1]);
        }
        this.updatingSelection = false;
        this.repaint();
    }
    
    public Object getSettingValue() {
        return this.state;
    }
    
    @Override
    public void setEditable(final boolean enabled) {
        super.setEnabled(enabled);
    }
    
    @Override
    public void updateUI() {
        super.updateUI();
        if (this.combo != null) {
            this.combo.updateUI();
        }
    }
    
    private static final char[] toXorChars(final String b) {
        final char[] array = b.toCharArray();
        if (array.length == 1) {
            array[0] ^= '\u0006';
        }
        return array;
    }
    
    // Reverses the rolling XOR applied to the stored strings
    private static final String decodeString(final char[] array) {
        final int length = array.length;
        char[] array2 = array;
        for (int i = 0; length > i; ++i) {
            final char[] array3 = array2;
            final int n = i;
            switch (i % 5) {
                case 0: {
                    array3[n] ^= 'Z';
                    break;
                }
                case 1: {
                    array3[n] ^= '\t';
                    break;
                }
                case 2: {
                    array3[n] ^= ' ';
                    break;
                }
                case 3: {
                    array3[n] ^= '?';
                    break;
                }
                default: {
                    array3[n] ^= '\u0006';
                    break;
                }
            }
        }
        return new String(array2).intern();
    }
}
