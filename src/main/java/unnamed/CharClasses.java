package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

/**
 * The glyphs of the control structure diagram. A glyph is a byte value shown in one character
 * cell: the line pieces 0x80-0x9F (bits UP, DOWN, RIGHT, LEFT, with DOUBLE for the double lines
 * of loops), the diamond of a decision, the blank cell 0xCF and the pieces of a folded line.
 * Classes of a glyph: 1 it has a vertical bar, 2 a bar starts there, 4 a bar ends there,
 * 8 the bar is double. An instance holds the cell size for drawing glyphs on a printed page.
 */
public class CharClasses {
    /**
     * The first five bits fit in the low five bits of a line piece code (0x80 plus the bits).
     * DIAMOND and BOX lie above them and appear only in the shape table.
     */
    static final int UP = 1, DOWN = 2, RIGHT = 4, LEFT = 8, DOUBLE = 16, DIAMOND = 32, BOX = 64;

    static final byte BLANK = (byte) 0xCF;
    static final byte DIAMOND_CODE = (byte) 0xA0;

    /** The shape of each byte value, -1 for one that is no glyph. */
    private static final int[] shapes = new int[256];

    static {
        // A byte not listed below keeps -1, which shape() reads as a cell with no lines.
        java.util.Arrays.fill(shapes, -1);
        for (int i = 0; i < 32; i++) {
            // Line pieces map to their own bits, so the shape of code(b) is b & 31.
            shapes[0x80 + i] = i;
        }
        shapes[0xA0] = DIAMOND | LEFT | RIGHT;
        shapes[0xA1] = DIAMOND | LEFT | RIGHT | DOUBLE;
        // The blank cell has shape 0, so fillColors paints only its background.
        shapes[0xCF] = 0;
        shapes[0xF0] = LEFT | RIGHT;
        shapes[0xF5] = BOX | LEFT | RIGHT;
        shapes[0xEC] = LEFT;
        shapes[0xB9] = LEFT | RIGHT | DOUBLE;
        shapes[0xEA] = LEFT | RIGHT | DOUBLE;
    }

    private final int width;
    private final int height;
    private final double ratio;

    private CharClasses(int width, int height, double ratio) {
        this.width = width;
        this.height = height;
        this.ratio = ratio;
    }

    /** The line piece glyph with the given bits. */
    static byte code(int bits) {
        // Bits above 31 (DIAMOND, BOX) are dropped. For example code(UP | DOWN | DOUBLE) is 0x80 |
        // 19, which is 0x93.
        return (byte) (0x80 | (bits & 31));
    }

    private static int shape(int glyph) {
        // Masks to 0-255 because byte is signed. Non-glyphs count as shape 0.
        int s = shapes[glyph & 0xFF];
        return s < 0 ? 0 : s;
    }

    /**
     * The flag may combine classes and is true if any of them is shared. UP | DOWN gives class 1
     * only, DOWN alone gives 1 | 2, UP alone gives 1 | 4, and DOUBLE with any bar adds 8.
     */
    public static boolean hasFlag(int glyph, int flag) {
        int s = shape(glyph);
        int classes = 0;
        if ((s & (UP | DOWN)) != 0) {
            classes |= 1;
        }
        if ((s & (UP | DOWN)) == DOWN) {
            classes |= 2;
        }
        if ((s & (UP | DOWN)) == UP) {
            classes |= 4;
        }
        if ((s & DOUBLE) != 0 && (s & (UP | DOWN)) != 0) {
            classes |= 8;
        }
        return (classes & flag) != 0;
    }

    /** The bar of the glyph as it goes on through a folded line, 0 if it has no bar. */
    public static byte baseGlyph(int glyph) {
        int s = shape(glyph);
        // Keeps the bar, its double and its branch to the right. Drops LEFT, DIAMOND and BOX.
        return (s & (UP | DOWN)) == 0 ? 0 : code(s & (UP | DOWN | DOUBLE | RIGHT));
    }

    /** The bar of the glyph ending in a folded line, 0 if it has no bar. */
    public static byte continuedGlyph(int glyph) {
        int s = shape(glyph);
        return (s & (UP | DOWN)) == 0 ? 0 : closedGlyph(glyph);
    }

    /** The glyph with its bar ending here. */
    public static byte closedGlyph(int glyph) {
        int s = shape(glyph);
        // Gives a code even for a glyph without a bar. For example 0x93 becomes UP | DOUBLE |
        // RIGHT, which is 0x95.
        return code((s & (UP | DOUBLE)) | RIGHT);
    }

    /** The glyph marked as holding a folded loop or end. */
    public static byte markedGlyph(int glyph) {
        // DIAMOND and BOX fall away in code(). So the diamond 0xA0 becomes LEFT | RIGHT | DOUBLE,
        // which is 0x9C.
        return code(shape(glyph) | DOUBLE);
    }

    /**
     * Draws every glyph into the sheet of 32 by 8 cells per variant: variant 0 in the normal
     * colour on the background, 1 in colorA on colorB, 2 in colorC on colorD.
     */
    public static void fillColors(Image sheet, int cellWidth, int cellHeight, Color normal, Color background,
            Color colorA, Color colorB, Color colorC, Color colorD) {
        // The cell's column is c & 31 and its row is c >> 5, with 8 rows per variant. For example
        // 0xA0 in variant 2 lands at column 0, row 21. The sheet needs at least 32 by 24 cells.
        Graphics2D g = (Graphics2D) sheet.getGraphics();
        Color[] fore = {normal, colorA, colorC};
        Color[] back = {background, colorB, colorD};
        for (int variant = 0; variant < 3; variant++) {
            for (int c = 0; c < 256; c++) {
                int x = (c & 0x1F) * cellWidth;
                int y = ((c >> 5) + variant * 8) * cellHeight;
                g.setColor(back[variant]);
                g.fillRect(x, y, cellWidth, cellHeight);
                // Blanks and non-glyphs get only the background.
                if (shapes[c] > 0) {
                    g.setColor(fore[variant]);
                    draw(g, shapes[c], x, y, cellWidth, cellHeight, 1.0);
                }
            }
        }
        // Releases the Graphics that getGraphics created.
        g.dispose();
    }

    /** Holds the cell size for drawing glyphs on a page whose vertical units are ratio times the horizontal. */
    public static CharClasses create(int width, int height, double ratio) {
        return new CharClasses(width, height, ratio);
    }

    /** Draws count glyphs in the current colour, the first cell at x, y (top); returns their width. */
    public static int drawRun(Graphics2D g, CharClasses raster, int x, int y, byte[] bytes, int start, int count,
            boolean doPrint) {
        // Without doPrint nothing is drawn and only the width is measured.
        if (doPrint) {
            for (int i = 0; i < count; i++) {
                draw(g, shape(bytes[start + i]), x + i * raster.width, y, raster.width, raster.height, raster.ratio);
            }
        }
        return count * raster.width;
    }

    private static void draw(Graphics2D g, int s, int x, int y, int w, int h, double ratio) {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        // The stroke grows with the cell width. For example w = 14 gives a stroke of 2.
        int stroke = Math.max(1, w / 7);
        g.setStroke(new BasicStroke(stroke));
        int cx = x + w / 2;
        int cy = y + h / 2;
        // A double line is drawn twice at plus and minus gap. The gap is at least stroke + 1 so
        // the two lines stay apart; w = 14 gives a gap of 3.
        int gap = (s & DOUBLE) != 0 ? Math.max(stroke + 1, w / 5) : 0;
        int[] offsets = gap == 0 ? new int[] {0} : new int[] {-gap, gap};
        for (int k = 0; k < offsets.length; k++) {
            int d = offsets[k];
            if ((s & UP) != 0) {
                // With RIGHT, each of the two lines ends d from the centre, so the inner and outer
                // lines of a corner turn at different heights.
                g.drawLine(cx + d, y, cx + d, cy + ((s & RIGHT) != 0 ? d : 0));
            }
            if ((s & DOWN) != 0) {
                g.drawLine(cx + d, cy + ((s & RIGHT) != 0 ? -d : 0), cx + d, y + h);
            }
            // Offsets across a horizontal line are in vertical units, scaled by ratio. The sheet
            // uses 1.0.
            int vd = (int) Math.round(d * ratio);
            if ((s & RIGHT) != 0) {
                g.drawLine((s & (UP | DOWN)) != 0 ? cx + d : cx, cy + vd, x + w, cy + vd);
            }
            if ((s & LEFT) != 0) {
                g.drawLine(x, cy + vd, cx, cy + vd);
            }
        }
        if ((s & DIAMOND) != 0) {
            // The diamond's half-width is 2/5 of the smaller side, at least 2, and its height is
            // scaled by ratio. For example w = 10, h = 20 gives r = 4.
            int r = Math.max(2, Math.min(w, h) * 2 / 5);
            int[] px = {cx - r, cx, cx + r, cx};
            int[] py = {cy, cy - (int) (r * ratio), cy, cy + (int) (r * ratio)};
            g.fillPolygon(px, py, 4);
        }
        if ((s & BOX) != 0) {
            int r = Math.max(2, Math.min(w, h) / 3);
            Color c = g.getColor();
            // clearRect fills with the background colour, not the current one, so the lines under
            // the box are erased before its outline is drawn.
            g.clearRect(cx - r, cy - r, 2 * r, 2 * r);
            g.setColor(c);
            g.drawRect(cx - r, cy - r, 2 * r, 2 * r);
            g.drawLine(cx - r / 2, cy, cx + r / 2, cy);
            g.drawLine(cx, cy - r / 2, cx, cy + r / 2);
        }
    }
}
