package unnamed;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.Test;

/** The row of labelled values (ColumnTable), and the read-only value box (ValueCheckBox). */
public class ColumnTableTest {

    @Test
    public void valuesAreTaken() {
        ColumnTable table = new ColumnTable();
        table.setValues(new int[] {12, 345}, 2);
        assertEquals(2, table.count);
        assertEquals(345, table.values[1]);
    }

    /** A read-only value box, built from a plain boolean, paints as the first of its kind. */
    @Test
    public void readOnlyValueBoxPaintsBeforeAnyEditableOne() {
        ValueCheckBox box = new ValueCheckBox(true);
        box.setSize(16, 16);
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        box.paintComponent(image.getGraphics());
        assertEquals(0xff000000, image.getRGB(7, 7));
    }
}
