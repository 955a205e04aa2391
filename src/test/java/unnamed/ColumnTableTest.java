package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The row of labelled values (ColumnTable). */
public class ColumnTableTest {

    @Test
    public void valuesAreTaken() {
        ColumnTable table = new ColumnTable();
        table.setValues(new int[] {12, 345}, 2);
        assertEquals(2, table.count);
        assertEquals(345, table.values[1]);
    }
}
