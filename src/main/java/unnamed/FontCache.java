/*
 * Builds and reference-counts one entry per font size, holding four style variants of the
 * configured font, the width and kind of every byte value in each style, a rendered glyph sheet,
 * marker and icon images, custom cursors and an arrow outline. acquire looks the size up in the
 * static cache and either raises the entry's count or constructs a new one, and release lowers it
 * and drops the entry at zero. The constructor runs loadFonts, which measures every style, derives
 * the shared cell size, then renders images whose sizes all depend on that cell height. Palette
 * and theme colors are static, read from the global settings store by refreshColors and shared by
 * all entries. refreshAll marks every entry disposed, empties the cache and notifies the
 * registered listeners.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// Per-size font metrics, glyph sheet, cursors and icons, plus the shared color palettes.
public class FontCache {

    /**
     * Number of style variants; in loadFonts bit 0x02 of a style index selects bold and bit 0x01
     * selects italic.
     */
    private static int styleCount = 4;

    private Font[] fonts;

    /**
     * Tallest line height across the styles, raised to at least maxAscent plus maxDescent; glyph
     * sheet rows and all icons are sized by it.
     */
    private int cellHeight;

    private int maxAscent;

    private int[] ascents;

    private int[] descents;

    private int[] heights;

    /**
     * Fixed cell width taken from the plain style; it sizes the glyph sheet columns and is the
     * fallback width for unmeasurable bytes.
     */
    private int cellWidth;

    /**
     * Per style, the pixel width of each of the 256 byte values after mapping through CharMapper;
     * hex-drawn bytes hold the summed width of their four hexTable characters and the tab entry is
     * 0.
     */
    private int[][] charWidths;

    public static final int ALIGN_LEFT = 0;

    public static final int ALIGN_CENTER = 1;

    public static final int ALIGN_RIGHT = 2;

    // Per style and byte: 0 = normal, 1 = drawn as hex, 2 = tab.
    private byte[][] charKinds;

    /**
     * 32 cells across and 24 rows down: drawGlyph reads 8 rows of 32 glyphs per flags value, so
     * three blocks of 256 glyphs.
     */
    private Image glyphSheet;

    private Image markerImage;

    private Image iconNormal;

    private Image iconDown;

    private Image iconUp;

    private Cursor redCursor;

    private Cursor redCursorAlt;

    private Cursor greenCursor;

    private Cursor greenCursorAlt;

    private Cursor blackCursor;

    private int fontSize;

    private String fontName = null;

    /**
     * Number of acquire calls not yet matched by release.
     */
    private int refCount = 0;

    /**
     * Once set, release ignores further calls; set when the count reaches zero or by
     * markAllDisposed.
     */
    private boolean disposed = false;

    /**
     * Keyed by the autoboxed font size; values are the shared entries handed out by acquire.
     */
    static Map cache = new HashMap();

    static String defaultFontName;

    static boolean antiAlias;

    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    private static byte[] hexTable;

    private static boolean[] hexDigitFlags;

    static {
        // Font name and anti-alias flag are read once when the class loads; loadFonts builds every
        // style from this name.
        defaultFontName = SettingsStore.getGlobalStore()
                                       .getString(83);
        antiAlias = SettingsStore.getGlobalStore().getBoolean(18);
    }

    // Every byte as " XY ", used for characters the font cannot display.
    static {
        // Byte i occupies slots i<<2 through (i<<2)+3, so 0xAB (171) fills 684 to 687 with a space
        // (32), 'A', 'B' and a space.
        hexTable = new byte[256 * 4];
        hexDigitFlags = new boolean[256];
        for (int i = 0; i < 256; i++) {
            hexTable[(i << 2) + 0] = 32;
            hexTable[(i << 2) + 1] = (byte) (HEX_DIGITS[i / 16]);
            hexTable[(i << 2) + 2] = (byte) (HEX_DIGITS[i % 16]);
            hexTable[(i << 2) + 3] = 32;
        }
        // Flags are indexed by the character code of '0'-'9' and 'A'-'F'; measureStyle skips these
        // bytes because they form the hex fallback.
        for (int i = 0; i < HEX_DIGITS.length; i++) {
            hexDigitFlags[HEX_DIGITS[i]] = true;
        }
        SettingsListener2 listener = new SettingsListener2();
        SettingsStore.getGlobalStore().addListener(listener);
    }

    public static final int MODE_NONE = 0;

    public static final int MODE_SINGLE = 1;

    public static final int MODE_MULTI = 2;

    /**
     * Fill color for drawActiveOutline; hoverColor below is the fill for drawHoverOutline.
     */
    private static Color activeColor = new Color(0x00, 0xCC, 0xCC);

    private static Color hoverColor = new Color(0xB7, 0xFF, 0xFF);

    public static final int FLAG_BOLD = 0x01;

    public static final int FLAG_ITALIC = 0x02;

    /**
     * Arrow shape in cell-local coordinates, rebuilt by buildOutline and drawn translated to the
     * caller's position.
     */
    private GeneralPath outline = new GeneralPath();

    public static final byte KIND_NONE = 0;

    public static final byte KIND_TAB = 1;

    public static final byte KIND_SPACE = 2;

    public static final byte KIND_NEWLINE = 3;

    public static final byte KIND_BREAK = 4;

    public static final byte KIND_MARK = 5;

    public static final byte KIND_END = 6;

    private static final byte KIND_OTHER = 7;

    /**
     * 18 opaque colors read from the settings keys in paletteKeysA.
     */
    private static Color[] palette;

    /**
     * Seven entries: 0 and 1 come straight from settings, 2 is black, 3 is white, 4 is a derived
     * background, and 5 and 6 are configured or derived in refreshColors.
     */
    private static Color[] themeColors;

    /**
     * True when setting 58 equals 2; loadFonts then swaps the two colors it passes as colorA and
     * colorB.
     */
    private static boolean inverted;

    /**
     * Raw integers read from the keys in paletteKeysB; entries 0 and 8 both read key 61.
     */
    private static int[] paletteValues;

    private static int[] paletteKeysA;

    private static int[] paletteKeysB;

    /**
     * Names passed to createCustomCursor: index 2 for the main red and green cursors, 1 for their
     * alternates, 0 for the black cursor.
     */
    private static String[] cursorNames = {
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))
    };

    static {
        // Both key arrays need 18 entries, matching palette and paletteValues, because
        // refreshColors walks them by those arrays' lengths.
        paletteKeysA = new int[] {
                39, 43, 44, 45, 46, 47, 48, 49, 51,
                52, 53, 54, 55, 40, 41, 42, 56, 57
        };
        paletteKeysB = new int[] {
                61, 65, 66, 67, 68, 69, 70, 71, 61,
                72, 73, 74, 75, 62, 63, 64, 76, 77
        };
        palette = new Color[18];
        paletteValues = new int[18];
        themeColors = new Color[7];
        // Has to follow the allocations above, since static blocks run in textual order and
        // refreshColors writes into these arrays; loadFonts reads themeColors, so the colors are
        // loaded before any entry exists.
        refreshColors();
    }

    public static void refreshAll() {
        // Marking entries disposed before clearing means later release calls from old holders do
        // nothing, instead of removing a newly acquired entry stored under the same size.
        markAllDisposed();
        cache.clear();
        // Two passes: every listener is set active before any listener is reset.
        for (int i = 0; i < listeners.size(); i++) {
            StateListener listener = (StateListener) listeners.get(i);
            listener.setActive(true);
        }
        for (int i = 0; i < listeners.size(); i++) {
            StateListener listener = (StateListener) listeners.get(i);
            listener.reset();
        }
    }

    static List listeners = new ArrayList();

    public static void addListener(StateListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns the shared entry for this size; each call has to be matched by one release,
     * otherwise the entry stays cached.
     */
    public static FontCache acquire(int fontSize) {
        FontCache entry = (FontCache) cache.get(fontSize);
        if (entry != null) {
            entry.refCount++;
            return entry;
        }
        entry = new FontCache(fontSize);
        cache.put(fontSize, entry);
        entry.refCount = 1;
        return entry;
    }

    public static int getStyleCount() {
        return styleCount;
    }

    private FontCache(int fontSize) {
        loadFonts(fontSize);
    }

    private void loadFonts(int fontSize) {
        fonts = new Font[styleCount];
        fontName = defaultFontName;
        // Style 0 is plain, 1 italic, 2 bold, 3 bold italic, all at the requested size.
        for (int i = 0; i < styleCount; i++) {
            fonts[i] = new Font(defaultFontName,
                                ((i & 0x02) != 0 ? Font.BOLD
                                        : Font.PLAIN) | ((i & 0x01) != 0 ? Font.ITALIC
                                        : 0), fontSize);
        }
        this.fontSize = fontSize;
        ascents = new int[styleCount];
        descents = new int[styleCount];
        heights = new int[styleCount];
        charWidths = new int[styleCount][];
        charKinds = new byte[styleCount][];
        for (int i = 0; i < styleCount; i++) {
            charWidths[i] = new int[256];
            charKinds[i] = new byte[256];
        }
        for (int i = 0; i < styleCount; i++) {
            measureStyle(i);
        }
        cellHeight = heights[0];
        maxAscent = ascents[0];
        int maxDescent = descents[0];
        // On non-Windows platforms where the Java minor version is 4 this branch is empty, so cell
        // height and ascent come from the plain style alone; otherwise the maxima over all styles
        // are taken.
        if (!Platform.isWindowsVariant() && JavaVersion.getCurrent().getMinor() == 4) { }
        else {
            for (int i = 1; i < styleCount; i++) {
                if (heights[i] > cellHeight) {
                    cellHeight = heights[i];
                }
                if (ascents[i] > maxAscent) {
                    maxAscent = ascents[i];
                }
                if (descents[i] > maxDescent) {
                    maxDescent = descents[i];
                }
            }
        }
        // Lets the cell hold the tallest ascent plus the deepest descent: height 15 with ascent 12
        // and descent 4 becomes 16.
        if (cellHeight < maxAscent + maxDescent) {
            cellHeight = maxAscent + maxDescent;
        }
        glyphSheet = GraphicsUtil.createImage(cellWidth * 32, cellHeight * 8 * 3);
        // Theme 1 is the normal glyph color and theme 0 the inverse; the pair passed as colorA and
        // colorB changes with the inverted setting.
        Color normal = getThemeColor(1);
        Color inverse = getThemeColor(0);
        Color colorA;
        Color colorB;
        if (inverted) {
            colorA = inverse;
            colorB = normal;
        }
        else {
            colorA = normal;
            colorB = getThemeColor(5);
        }
        Color colorC = normal;
        Color colorD = getThemeColor(6);
        CharClasses.fillColors(glyphSheet, cellWidth, cellHeight, normal, inverse, colorA, colorB,
                               colorC, colorD);
        // markerImage and the three icon images are created before the build methods that draw
        // into them; buildOutline also relies on cellHeight already being final.
        markerImage = GraphicsUtil.createImage(computeMarkerSize(cellHeight), cellHeight);
        buildGreenCursors();
        iconNormal = GraphicsUtil.createImage(computeTripleSize(cellHeight), cellHeight);
        iconDown = GraphicsUtil.createImage(computeTripleSize(cellHeight), cellHeight);
        iconUp = GraphicsUtil.createImage(computeTripleSize(cellHeight), cellHeight);
        buildRedCursors();
        buildBlackCursor();
        buildOutline();
    }

    private void measureStyle(int style) {
        FontMetrics metrics = GraphicsUtil.getFontMetrics(fonts[style], antiAlias);
        ascents[style] = metrics.getMaxAscent();
        descents[style] = metrics.getMaxDescent();
        heights[style] = metrics.getHeight();
        // Zero-height metrics are replaced by a 5-pixel height and ascent with no descent, so the
        // cell and images never get a zero size.
        if (heights[style] == 0) {
            heights[style] = ascents[style] = 5;
            descents[style] = 0;
        }
        if (style == 0) {
            // Width of 't' in the plain style; if height/width falls outside 1.5 to 2.5 it becomes
            // height/2: height 16 with width 5 gives 32 > 25, so 8, while width 8 passes and
            // stays.
            cellWidth = metrics.charWidth('t');
            if (heights[style] * 2 < cellWidth * 3 || heights[style] * 2 > cellWidth * 5) {
                cellWidth = heights[style] / 2;
            }
        }
        Graphics2D g2 = (Graphics2D) GraphicsUtil.getGraphics(antiAlias);
        // The returned render context is discarded.
        g2.getFontRenderContext();
        char[] buf = new char[1];
        for (int i = 0; i < 256; i++) {
            buf[0] = CharMapper.toChar((byte) i);
            Rectangle2D bounds = metrics.getStringBounds(buf, 0, 1, g2);
            // Widths are rounded up: 6.2 becomes 7, while an exact 6.0 stays 6.
            charWidths[style][i] = (int) (bounds.getWidth() + 0.9999);
        }
        g2.dispose();
        // Space width falls back to the width of 'i', then to cellWidth; when entries 87 and 105
        // (ASCII 'W' and 'i') match, as in a monospaced font, space is forced to the same width.
        if (charWidths[style][32] == 0) {
            charWidths[style][32] = metrics.charWidth('i');
            if (charWidths[style][32] == 0) {
                charWidths[style][32] = cellWidth;
            }
        } else if (charWidths[style][87] == charWidths[style][105]
                && charWidths[style][32] != charWidths[style][105]) {
            charWidths[style][32] = charWidths[style][105];
        }
        // If any hex digit has no width or cannot be displayed, the hex fallback cannot be drawn,
        // so undisplayable bytes then get cellWidth instead of the hex form.
        boolean brokenMetrics = false;
        for (int i = 0; i < 16; i++) {
            char ch = HEX_DIGITS[i];
            int width = charWidths[style][ch];
            if (width == 0 || !fonts[style].canDisplay(ch)) {
                brokenMetrics = true;
                if (width == 0) {
                    charWidths[style][ch] = cellWidth;
                }
            }
        }
        for (int i = 0; i < 256; i++) {
            char ch = CharMapper.toChar((byte) i);
            // Tab and the hex digits are left out because they are either handled after the loop
            // or are the building blocks of the hex form.
            if (i == '\t' || hexDigitFlags[i]) { }
            else {
                if (!fonts[style].canDisplay(ch) || charWidths[style][i] == 0) {
                    if (brokenMetrics) {
                        if (charWidths[style][i] == 0) {
                            charWidths[style][i] = cellWidth;
                        }
                    }
                    else {
                        // Kind 1 marks hex drawing; the width is the sum of its four hexTable
                        // characters, such as space 4, 'A' 7, 'B' 7, space 4, giving 22, which
                        // needs the space and digit widths fixed above first.
                        charKinds[style][i] = 1;
                        int off = i << 2;
                        charWidths[style][i] = charWidths[style][hexTable[off++]];
                        charWidths[style][i] += charWidths[style][hexTable[off++]];
                        charWidths[style][i] += charWidths[style][hexTable[off++]];
                        charWidths[style][i] += charWidths[style][hexTable[off++]];
                    }
                }
            }
        }
        // Tab is classified and given width 0 after the loop, whatever was measured for it.
        charKinds[style]['\t'] = 2;
        charWidths[style]['\t'] = 0;
    }

    public void drawGlyph(Graphics g, int ch, int x, int y, int flags) {
        // Column is the low 5 bits and row is ch>>5; flags picks an 8-row block. With ch 65,
        // cellWidth 8, cellHeight 16 and flags 1, srcX is 8 and srcY is 2*16 + 128 = 160. ch is
        // expected in 0..255 and flags in 0..2.
        int srcX = (ch & 0x1F) * cellWidth;
        int srcY = (ch >> 5) * cellHeight + flags * 8 * cellHeight;
        g.drawImage(glyphSheet, x, y, x + cellWidth, y + cellHeight, srcX, srcY, srcX + cellWidth,
                    srcY + cellHeight, null);
    }

    public void drawMarker(Graphics g, int x, int y) {
        g.drawImage(markerImage, x, y, null);
    }

    public void drawActiveOutline(Graphics g, int x, int y) {
        Graphics2D g2 = (Graphics2D) g;
        // Translating back afterwards restores the caller's transform; the shape is filled with
        // the active color and then stroked in black.
        g2.translate(x, y);
        g2.setColor(activeColor);
        g2.fill(outline);
        g2.setColor(Color.black);
        g2.draw(outline);
        g2.translate(-x, -y);
    }

    public void drawHoverOutline(Graphics g, int x, int y) {
        Graphics2D g2 = (Graphics2D) g;
        g2.translate(x, y);
        g2.setColor(hoverColor);
        g2.fill(outline);
        g2.setColor(Color.black);
        g2.draw(outline);
        g2.translate(-x, -y);
    }

    /**
     * A mode other than the three constants draws nothing.
     */
    public void drawIcon(Graphics g, int x, int y, int mode) {
        if (mode == MODE_NONE) {
            g.drawImage(iconNormal, x, y, null);
        }
        else if (mode == MODE_SINGLE) {
            g.drawImage(iconDown, x, y, null);
        }
        else if (mode == MODE_MULTI) {
            g.drawImage(iconUp, x, y, null);
        }
    }

    public Cursor getRedCursor() {
        return redCursor;
    }

    public Cursor getRedCursorAlt() {
        return redCursorAlt;
    }

    public Cursor getGreenCursor() {
        return greenCursor;
    }

    public Cursor getGreenCursorAlt() {
        return greenCursorAlt;
    }

    public Cursor getBlackCursor() {
        return blackCursor;
    }

    private void buildGreenCursors() {
        // Draws a green triangle on the theme 4 background into markerImage, then, if the toolkit
        // reports a nonzero best cursor size, builds a green and a white triangle cursor, each
        // overlaid with the small arrow and with its hotspot at the center of the target square;
        // otherwise both cursors stay null.
        drawTriangle(markerImage, Color.green, cellHeight, computeMarkerSize(cellHeight), true);
        Toolkit kit = Toolkit.getDefaultToolkit();
        Dimension size = kit.getBestCursorSize(cellHeight, cellHeight);
        if (size.height <= 0 || size.width <= 0) { }
        else {
            Image img = new BufferedImage(size.width, size.height, BufferedImage.TYPE_4BYTE_ABGR);
            Graphics2D g = (Graphics2D) img.getGraphics();
            // Fully transparent fill, so only the drawn shapes show in the cursor.
            g.setColor(new Color(0F, 0F, 0F, 0F));
            g.fillRect(0, 0, size.width, size.height);
            int maxW = Math.min(size.width, size.height);
            // The drawn size is clamped both to the cursor square and to the cell height.
            int target = Math.min(maxW, cellHeight);
            drawTriangle(img, Color.green, target, target, false);
            drawArrowShape(img, target, maxW);
            String key = cursorNames[2];
            Image cursorImg = img;
            Point hotspot = new Point(target / 2, target / 2);
            greenCursor = kit.createCustomCursor(cursorImg, hotspot, key);
            g.dispose();
            img = new BufferedImage(size.width, size.height, BufferedImage.TYPE_4BYTE_ABGR);
            Graphics2D g2 = (Graphics2D) img.getGraphics();
            g2.setColor(new Color(0F, 0F, 0F, 0F));
            g2.fillRect(0, 0, size.width, size.height);
            drawTriangle(img, Color.white, target, target, false);
            drawArrowShape(img, target, maxW);
            key = cursorNames[1];
            cursorImg = img;
            hotspot = new Point(target / 2, target / 2);
            greenCursorAlt = kit.createCustomCursor(cursorImg, hotspot, key);
            g2.dispose();
        }
    }

    /**
     * For a 16-pixel cell this gives 10.
     */
    public static int computeMarkerSize(int cellHeight) {
        return cellHeight / 2 + 2;
    }

    /**
     * Builds a seven-point right-pointing arrow, filled black and outlined white, if custom
     * cursors are supported. With target 16, half is 8 and half*2/3 is 5, so the tip lies at
     * (16.5, 8.5) and the hotspot at (15, 8).
     */
    private void buildBlackCursor() {
        Toolkit kit = Toolkit.getDefaultToolkit();
        Dimension size = kit.getBestCursorSize(cellHeight, cellHeight);
        if (size.height <= 0 || size.width <= 0) { }
        else {
            Image img = new BufferedImage(size.width, size.height, BufferedImage.TYPE_4BYTE_ABGR);
            Graphics2D g = (Graphics2D) img.getGraphics();
            g.setColor(new Color(0F, 0F, 0F, 0F));
            g.fillRect(0, 0, size.width, size.height);
            int maxW = Math.min(size.width, size.height);
            int target = cellHeight < maxW ? cellHeight : maxW;
            int half = target / 2;
            float[] px = new float[7];
            float[] py = new float[7];
            // The 0.5 offsets put vertices on pixel centers so the one-pixel outline falls on
            // whole pixels.
            px[0] = px[1] = 0.5F;
            px[2] = px[3] = 0.5F + half;
            px[4] = 0.5F + half + half;
            px[5] = px[6] = 0.5F + half;
            py[0] = py[6] = 0.5F + half * 2 / 3;
            py[1] = py[2] = 0.5F + half + half - half * 2 / 3;
            py[3] = 0.5F + half + half;
            py[4] = 0.5F + half;
            py[5] = 0.5F;
            int i;
            GeneralPath path = new GeneralPath();
            path.moveTo(px[0], py[0]);
            for (i = 1; i < px.length; i++) {
                path.lineTo(px[i], py[i]);
            }
            g.setColor(Color.black);
            g.fill(path);
            // Filling happens before the path is closed; the extra lineTo closes it for the
            // outline stroke.
            path.lineTo(px[0], py[0]);
            g.setColor(Color.white);
            g.draw(path);
            blackCursor = kit.createCustomCursor(img, new Point(half + half - 1, half),
                                                 cursorNames[0]);
            g.dispose();
        }
    }

    /**
     * Draws a white arrow with a black border starting at (t2, t2) and pointing into the
     * lower-right quadrant. With target 16 and maxW 32: t1 is 2, t2 is 8, t3 starts at 9 and drops
     * to 8 so t3-t1 is even, t4 is 3, giving points (8,8), (8,16), (11,13), (13,15), (15,13),
     * (13,11), (16,8).
     */
    private void drawArrowShape(Image img, int target, int maxW) {
        float[] px = new float[7];
        float[] py = new float[7];
        int t1 = (target + 5) / 9;
        int t2 = target / 2;
        int t3 = Math.min(maxW, target + 2) - 1 - t2;
        if ((t3 - t1) % 2 != 0) {
            t3--;
        }
        int t4 = (t3 - t1) / 2;
        px[0] = t2;
        py[0] = t2;
        px[1] = t2;
        py[1] = t2 + t3;
        px[2] = t2 + t4;
        py[2] = t2 + t3 - t4;
        px[3] = target - 1 - t1;
        py[3] = target - 1;
        px[4] = target - 1;
        py[4] = target - 1 - t1;
        px[5] = t2 + t3 - t4;
        py[5] = t2 + t4;
        px[6] = t2 + t3;
        py[6] = t2;
        Graphics2D g2 = (Graphics2D) img.getGraphics();
        g2.setColor(Color.white);
        GeneralPath path = new GeneralPath();
        path.moveTo(px[0], py[0]);
        for (int i = 1; i < px.length; i++) {
            path.lineTo(px[i], py[i]);
        }
        g2.fill(path);
        path.lineTo(px[0], py[0]);
        g2.setColor(Color.black);
        g2.draw(path);
        g2.dispose();
    }

    /**
     * Same seven-point arrow as the black cursor, sized to cellHeight, with 0.4/0.6 offsets and a
     * closed path so drawActiveOutline and drawHoverOutline can fill and stroke it.
     */
    private void buildOutline() {
        float[] px = new float[7];
        float[] py = new float[7];
        int half = cellHeight / 2;
        px[0] = px[1] = 0.4F;
        px[2] = px[3] = 0.4F + half;
        px[4] = 0.6F + half + half;
        px[5] = px[6] = 0.4F + half;
        py[0] = py[6] = 0.6F + half * 2 / 3;
        py[1] = py[2] = 0.4F + half + half - half * 2 / 3;
        py[3] = 0.6F + half + half;
        py[4] = 0.5F + half;
        py[5] = 0.4F;
        outline.reset();
        outline.moveTo(px[0], py[0]);
        for (int i = 1; i < px.length; i++) {
            outline.lineTo(px[i], py[i]);
        }
        outline.closePath();
    }

    private void drawTriangle(Image img, Color gradientColor, int target, int available,
                              boolean clearBg) {
        // A non-BufferedImage target is drawn through a temporary buffer and copied back at the
        // end.
        if (img == null) { }
        else {
            BufferedImage buf;
            if (img instanceof BufferedImage) {
                buf = (BufferedImage) img;
            }
            else {
                buf = new BufferedImage(available, target, BufferedImage.TYPE_4BYTE_ABGR);
            }
            Graphics2D g2 = (Graphics2D) buf.getGraphics();
            if (clearBg) {
                g2.setColor(getThemeColor(4));
                g2.fillRect(0, 0, available, target);
            }
            // Rows 0 to target-3 span half pixels, with the last half rows narrowing by one each,
            // starting one pixel down and centered by left. For target 16 and available 10: half
            // 8, left 1, rows 6 to 13 end at 8, 7, down to 1.
            int half = target / 2;
            int left = (available - half) / 2;
            g2.setPaint(ColorUtil.createGradientPaint(gradientColor, left, 1, half, target - 2));
            for (int y = 0; y < target - 2; y++) {
                int begin = 0;
                int end = half;
                if (y >= target - 2 - half) {
                    end -= y - (target - 2 - half);
                }
                for (int x = begin; x < end; x++) {
                    // Border pixels are written directly as opaque black, and interior pixels take
                    // the gradient paint one at a time.
                    if (y == 0 || y == target - 3 || x == 0 || x == end - 1) {
                        buf.setRGB(x + left, y + 1, 0xFF000000);
                    }
                    else {
                        g2.fillRect(x + left, y + 1, 1, 1);
                    }
                }
            }
            g2.dispose();
            if (buf != img) {
                Graphics gimg = img.getGraphics();
                gimg.drawImage(buf, 0, 0, null);
                gimg.dispose();
            }
        }
    }

    private void buildRedCursors() {
        // All three icons get a red diamond on the theme 4 background; the two cursors below
        // follow the same pattern as the green ones.
        drawDiamond(iconNormal, Color.red, cellHeight, computeTripleSize(cellHeight), true);
        drawDiamond(iconDown, Color.red, cellHeight, computeTripleSize(cellHeight), true);
        drawDiamond(iconUp, Color.red, cellHeight, computeTripleSize(cellHeight), true);
        Toolkit kit = Toolkit.getDefaultToolkit();
        Dimension size = kit.getBestCursorSize(cellHeight, cellHeight);
        if (size.height <= 0 || size.width <= 0) { }
        else {
            Image img = new BufferedImage(size.width, size.height, BufferedImage.TYPE_4BYTE_ABGR);
            Graphics2D g = (Graphics2D) img.getGraphics();
            g.setColor(new Color(0F, 0F, 0F, 0F));
            g.fillRect(0, 0, size.width, size.height);
            int maxW = Math.min(size.width, size.height);
            int target = Math.min(maxW, cellHeight);
            drawDiamond(img, Color.red, target, target, false);
            drawArrowShape(img, target, maxW);
            String key = cursorNames[2];
            Image cursorImg = img;
            Point hotspot = new Point(target / 2, target / 2);
            redCursor = kit.createCustomCursor(cursorImg, hotspot, key);
            g.dispose();
            img = new BufferedImage(size.width, size.height, BufferedImage.TYPE_4BYTE_ABGR);
            Graphics2D g2 = (Graphics2D) img.getGraphics();
            g2.setColor(new Color(0F, 0F, 0F, 0F));
            g2.fillRect(0, 0, size.width, size.height);
            drawDiamond(img, Color.white, target, target, false);
            drawArrowShape(img, target, maxW);
            key = cursorNames[1];
            cursorImg = img;
            hotspot = new Point(target / 2, target / 2);
            redCursorAlt = kit.createCustomCursor(cursorImg, hotspot, key);
            g2.dispose();
        }
        float[] px = new float[8];
        float[] py = new float[8];
        int quarter = cellHeight / 4;
        // Centers the 3-quarter square horizontally in the icon width and vertically in the cell:
        // for a 16-pixel cell, quarter 4, width 15, mid 1, shift 2, half 1.
        int mid = (computeTripleSize(cellHeight) - quarter * 3) / 2;
        int shift = (cellHeight - quarter * 3) / 2;
        int half = (quarter - 1) / 2;
        // At least one pixel so the bands stay visible in small cells.
        if (half < 1) {
            half = 1;
        }
        px[0] = px[5] = mid + 0.4F;
        px[1] = px[0] + half + 0.2F;
        px[2] = px[3] = mid + quarter + quarter + quarter + 0.6F;
        px[4] = px[3] - half - 0.2F;
        py[0] = py[1] = shift + 0.4F;
        py[3] = py[4] = shift + quarter + quarter + quarter + 0.6F;
        py[2] = py[3] - half - 0.2F;
        py[5] = py[0] + half + 0.2F;
        // The first six-point shape is a band from the top-left to the bottom-right corner of the
        // square; iconDown gets it in black.
        Graphics2D g2 = (Graphics2D) iconDown.getGraphics();
        GeneralPath path = new GeneralPath();
        path.moveTo(px[0], py[0]);
        for (int i = 1; i < 6; i++) {
            path.lineTo(px[i], py[i]);
        }
        g2.setColor(Color.black);
        g2.fill(path);
        path.lineTo(px[0], py[0]);
        g2.draw(path);
        // Mirrored band from top-right to bottom-left; it goes onto both iconDown, which then
        // shows a cross, and iconUp, while iconNormal keeps only the diamond.
        px[0] = px[5] = px[2];
        px[1] = px[0] - half - 0.2F;
        px[2] = px[3] = mid + 0.4F;
        px[4] = px[3] + half + 0.2F;
        path.reset();
        path.moveTo(px[0], py[0]);
        for (int i = 1; i < 6; i++) {
            path.lineTo(px[i], py[i]);
        }
        Graphics2D g3 = (Graphics2D) iconUp.getGraphics();
        g2.fill(path);
        g3.fill(path);
        path.lineTo(px[0], py[0]);
        g2.draw(path);
        g3.draw(path);
        g2.dispose();
        g3.dispose();
    }

    /**
     * For a 16-pixel cell this gives 15.
     */
    public static int computeTripleSize(int cellHeight) {
        return (cellHeight / 4) * 3 + 3;
    }

    private void drawDiamond(Image img, Color gradientColor, int target, int available,
                             boolean clearBg) {
        if (img == null) { }
        else {
            BufferedImage buf;
            if (img instanceof BufferedImage) {
                buf = (BufferedImage) img;
            }
            else {
                buf = new BufferedImage(available, target, BufferedImage.TYPE_4BYTE_ABGR);
            }
            // Draws an octagon of side span = 3*quarter+1, with the top and bottom quarter rows
            // trimmed symmetrically. For target 16: span 13, row 0 covers columns 4 to 8, rows 4
            // to 8 are full width, row 12 covers 4 to 8 again.
            int quarter = target / 4;
            int span = quarter * 3 + 1;
            int left = (available - span) / 2;
            int top = (target - span) / 2;
            Graphics2D g2 = (Graphics2D) buf.getGraphics();
            if (clearBg) {
                g2.setColor(getThemeColor(4));
                g2.fillRect(0, 0, available, target);
            }
            g2.setPaint(ColorUtil.createGradientPaint(gradientColor, left, top, span, span));
            for (int y = 0; y < span; y++) {
                int begin = 0;
                int end = span;
                if (y < quarter) {
                    begin += quarter - y;
                    end -= quarter - y;
                }
                else if (y >= span - quarter) {
                    begin += y - span + quarter + 1;
                    end -= y - span + quarter + 1;
                }
                for (int x = begin; x < end; x++) {
                    if (y == 0 || y == span - 1 || x == begin || x == end - 1) {
                        buf.setRGB(x + left, y + top, 0xFF000000);
                    }
                    else {
                        g2.fillRect(x + left, y + top, 1, 1);
                    }
                }
            }
            g2.dispose();
            if (buf != img) {
                Graphics gimg = img.getGraphics();
                gimg.drawImage(buf, 0, 0, null);
                gimg.dispose();
            }
        }
    }

    public int getGlyphWidth(int align, byte ch, int flags) {
        // Left alignment uses the proportional width of the byte masked to 0..255; center and
        // right alignment use the fixed cell width.
        return align == ALIGN_LEFT ? charWidths[flags][ch & 0xFF] : cellWidth;
    }

    public void release() {
        // After disposal, further calls are ignored; otherwise the entry is removed by its size
        // key when the count reaches zero.
        if (disposed) { }
        else {
            refCount--;
            if (refCount == 0) {
                disposed = true;
                cache.remove(fontSize);
            }
        }
    }

    public Font getFont(int flags) {
        return fonts[flags];
    }

    public int getLineHeight(int flags) {
        return heights[flags];
    }

    /**
     * ch is used unmasked, so it has to be 0..255, unlike getCharKind.
     */
    public int getCharWidth(int ch, int flags) {
        return charWidths[flags][ch];
    }

    public int getCharKind(int ch, int flags) {
        // Signed byte values are folded into the table: -1 maps to 255.
        int idx = ch >= 0 ? ch : 256 + ch;
        return charKinds[flags][idx];
    }

    public int getCellWidth() {
        return cellWidth;
    }

    public int getAscent(int flags) {
        return ascents[flags];
    }

    public int getDescent(int flags) {
        return descents[flags];
    }

    /**
     * Reloads all static colors and returns a bit set: 0x01 if any palette color or value changed,
     * 0x02 if theme 0, 1, 5 or 6 changed; theme 4 is recomputed every time without being reported.
     */
    static int refreshColors() {
        int result = 0;
        SettingsStore store = SettingsStore.getGlobalStore();
        for (int i = 0; i < palette.length; i++) {
            // Alpha is forced to opaque whatever the stored value holds.
            int color = store.getInt(paletteKeysA[i]) | 0xFF000000;
            if (palette[i] == null || palette[i].getRGB() != color) {
                palette[i] = new Color(color);
                result |= 0x01;
            }
        }
        for (int i = 0; i < paletteValues.length; i++) {
            int value = store.getInt(paletteKeysB[i]);
            if (paletteValues[i] != value) {
                paletteValues[i] = value;
                result |= 0x01;
            }
        }
        int color = store.getInt(50) | 0xFF000000;
        if (themeColors[0] == null || themeColors[0].getRGB() != color) {
            themeColors[0] = new Color(color);
            result |= 0x02;
        }
        color = store.getInt(51) | 0xFF000000;
        if (themeColors[1] == null || themeColors[1].getRGB() != color) {
            themeColors[1] = new Color(color);
            result |= 0x02;
        }
        int bold = store.getInt(58);
        inverted = bold == 2;
        // Value 0 derives theme 5 from theme 0 by moving brightness 0.14 away from it, lighter on
        // dark backgrounds and darker on light ones; any other value is used as the RGB itself.
        if (bold == 0) {
            float[] hsb = Color.RGBtoHSB(themeColors[0].getRed(), themeColors[0].getGreen(),
                                         themeColors[0].getBlue(), null);
            if (hsb[2] < 0.5F) {
                hsb[2] += 0.14F;
            }
            else {
                hsb[2] -= 0.14F;
            }
            bold = Color.getHSBColor(hsb[0], hsb[1], hsb[2]).getRGB();
        }
        if (themeColors[5] == null || themeColors[5].getRGB() != bold) {
            themeColors[5] = new Color(bold);
            result |= 0x02;
        }
        bold = store.getInt(59);
        // Value 1 copies theme 0; value 0 shifts theme 0 by 40 in its lowest byte, upward when
        // that byte is below 128, so no carry or borrow leaves the byte: 0xFF102030 becomes
        // 0xFF102058. Any other value is used as the color itself.
        if (bold == 1) {
            bold = themeColors[0].getRGB();
        }
        else if (bold == 0) {
            bold = themeColors[0].getRGB();
            if ((bold & 0xFF) < 128) {
                bold += 40;
            }
            else {
                bold -= 40;
            }
        }
        if (themeColors[6] == null || themeColors[6].getRGB() != bold) {
            themeColors[6] = new Color(bold);
            result |= 0x02;
        }
        themeColors[2] = Color.black;
        themeColors[3] = Color.white;
        // Theme 4, the background behind the markers and icons, is theme 0 with brightness moved
        // by 0.1 in the same direction rule.
        float[] hsb = Color.RGBtoHSB(themeColors[0].getRed(), themeColors[0].getGreen(),
                                     themeColors[0].getBlue(), null);
        if (hsb[2] < 0.5F) {
            hsb[2] += 0.1F;
        }
        else {
            hsb[2] -= 0.1F;
        }
        themeColors[4] = Color.getHSBColor(hsb[0], hsb[1], hsb[2]);
        return result;
    }

    public static Color getPaletteColor(int index) {
        return palette[index];
    }

    public static int getPaletteValue(int index) {
        return paletteValues[index];
    }

    public static Color getThemeColor(int index) {
        return themeColors[index];
    }

    public static boolean isInverted() {
        return inverted;
    }

    public int getCellHeight() {
        return cellHeight;
    }

    public int getMaxAscent() {
        return maxAscent;
    }

    public int getFontSize() {
        return fontSize;
    }

    public boolean isAntiAliased() {
        return antiAlias;
    }

    public int getCharCellWidth() {
        return cellWidth;
    }

    public static byte getHexByte(int index) {
        return hexTable[index];
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof FontCache)) {
            return false;
        }
        FontCache fc = (FontCache) other;
        // Compares disposal state, font size and font name.
        return disposed == fc.disposed && fontSize == fc.fontSize && antiAlias == antiAlias
                && fontName.equals(fc.fontName);
    }

    @Override
    public int hashCode() {
        return fontName.hashCode() + fontSize * 987 + (disposed ? 11293402 : 0)
                + (antiAlias ? 89898 : 0);
    }

    static void markAllDisposed() {
        // Visits every cached value through its key, so entries already handed out ignore later
        // releases.
        Iterator iter = cache.keySet().iterator();
        while (iter.hasNext()) {
            FontCache fc = (FontCache) cache.get(iter.next());
            if (fc != null) {
                fc.disposed = true;
            }
        }
    }

    private static char[] toXorChars(String input) {
        // A one-character input is XORed with 'D'; longer inputs pass through unchanged.
        char[] chars = input.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 'D';
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        // Each character is XORed with a mask chosen by its position modulo 5 (68 for position 4),
        // modifying the array in place; the result is interned.
        int len = chars.length;
        char[] buf = chars;
        for (int i = 0; i < len; i++) {
            int mask = 68;
            switch (i % 5) {
                case 0:
                    mask = 119;
                    break;
                case 1:
                    mask = 7;
                    break;
                case 2:
                    mask = 104;
                    break;
                case 3:
                    mask = 127;
                    break;
            }
            buf[i] ^= mask;
        }
        return new String(buf).intern();
    }
}
