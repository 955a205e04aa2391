/*
 * Checks the compareTo orders of PriorityItem and IntRect: equal priorities compare as zero in
 * both directions, a lower priority sorts before a higher one, and rectangles are ranked by their
 * first coordinate alone.
 */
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

    @Test
    public void rectanglesWithTheSameLeftEdgeCompareEqual() {
        IntRect a = new IntRect(3, 0, 10, 5);
        IntRect b = new IntRect(3, 7, 8, 9);
        // The other three arguments differ, yet comparison gives zero both ways; in the last
        // assert only the first value, 3 against 4, decides.
        assertEquals(0, a.compareTo(b));
        assertEquals(0, b.compareTo(a));
        assertEquals(-1, Integer.signum(a.compareTo(new IntRect(4, 0, 5, 1))));
    }
}
