package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.swing.JLabel;
import org.junit.Test;

/** The table of class path entries in the settings (InsertionTable and its cell renderer). */
public class ClassPathTableTest {

    @Test
    public void anEmptyCellRendersBlankAndDisabled() {
        InsertionTable table = new InsertionTable(1, null);
        JLabel cell = (JLabel) table.getDefaultRenderer(Toggleable2.class)
                .getTableCellRendererComponent(table, null, false, false, 0, 1);
        assertEquals("", cell.getText());
        assertFalse(cell.isEnabled());
    }
}
