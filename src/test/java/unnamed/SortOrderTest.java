package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Items kept in priority order. */
public class SortOrderTest {
    @Test
    public void equalPrioritiesCompareEqualAndOrderIsSymmetric() {
        PriorityItem a = new PriorityItem("a", 2);
        PriorityItem b = new PriorityItem("b", 2);
        PriorityItem c = new PriorityItem("c", 5);
        assertEquals(0, a.compareTo(b));
        assertEquals(0, b.compareTo(a));
        assertEquals(-1, Integer.signum(a.compareTo(c)));
        assertEquals(1, Integer.signum(c.compareTo(a)));
    }
}
