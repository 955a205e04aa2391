package unnamed;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class MetricsAnalysisTest {
    /** The language's table of values: none marked, each of weight 1. */
    static final ValueSource TABLE = new ValueSource() {
        public boolean hasValue(short index) { return false; }
        public double getValue(short index) { return 0; }
        public double getWeight(short index) { return 1; }
    };

    /** Each marked entry becomes one row of the metrics, with the line and column where it starts and ends. */
    @Test
    public void entriesBecomeRowsWithTheirPlaces() {
        FlagAnalyzer.allocate(10);
        FlagAnalyzer.markStart(0);
        FlagAnalyzer.markLabel(0, 2, (short) 1);
        FlagAnalyzer.markLineEnd(3);
        FlagAnalyzer.markStart(5);
        FlagAnalyzer.markLabel(5, 8, (short) 2);
        Object result = FlagAnalyzer.analyze(TABLE);
        FlagAnalyzer.reset();
        assertTrue(result instanceof MatrixData);
        MatrixData md = (MatrixData) result;
        assertEquals(2, md.values.length);
        assertArrayEquals(new int[] {0, 1}, new int[] {md.startRows[0], md.startRows[1]});
        assertArrayEquals(new int[] {0, 1}, new int[] {md.startCols[0], md.startCols[1]});
        assertArrayEquals(new int[] {0, 1}, new int[] {md.endRows[0], md.endRows[1]});
        assertArrayEquals(new int[] {2, 4}, new int[] {md.endCols[0], md.endCols[1]});
        assertArrayEquals(new int[] {0, 1}, md.lineStarts);
    }

    /** An entry that starts again before the last one ended is reported as a message, not as metrics. */
    @Test
    public void unendedEntryIsReported() {
        FlagAnalyzer.allocate(4);
        FlagAnalyzer.markStart(1);
        FlagAnalyzer.markStart(2);
        Object result = FlagAnalyzer.analyze(TABLE);
        FlagAnalyzer.reset();
        assertTrue(result instanceof String);
    }

    /** A Java text parsed for the metrics view yields one row per statement, each with a bar; a press and drag before the bars are laid out are taken. */
    @Test
    public void javaTextYieldsBars() throws Exception {
        if (PathSetup.getRoot() == null) {
            PathSetup.initialize(new java.io.File("data").getAbsoluteFile());
        }
        SettingsStore store = new SettingsStore(4);
        store.setMode(3);
        byte[] text = "class A {\n  int f(int n) {\n    for (int i = 0; i < n; i++) {\n      n--;\n    }\n    return n;\n  }\n}\n"
                .getBytes(StandardCharsets.ISO_8859_1);
        Object result = TokenCategory.parseScoped(store, text, text.length, "A.java");
        assertTrue(String.valueOf(result), result instanceof MatrixData);
        MatrixData md = (MatrixData) result;
        assertEquals(5, md.values.length);
        for (double[] row : md.values) {
            assertTrue(row[4] > 0);
        }
        assertEquals(2, md.startRows[2]);
        assertEquals(7, md.endRows[4]);
        MainTest.start();
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            PerfmatView view = new PerfmatView(md, true, "", "", FlagAnalyzer.getNames(), FlagAnalyzer.getColors(),
                    FlagAnalyzer.getWeights(), null, "", null);
            for (int id : new int[] {java.awt.event.MouseEvent.MOUSE_PRESSED, java.awt.event.MouseEvent.MOUSE_DRAGGED})
                view.canvas.dispatchEvent(new java.awt.event.MouseEvent(view.canvas, id, 0, 0, 5, 0, 1, false));
        });
    }
}
