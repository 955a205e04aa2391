/*
 * Renders a text held as one byte per character, with a flag value per character, to four
 * destinations: a Java print job, an external viewer fed through a temporary file, a PostScript
 * file, and a text file built by encodeStream. renderDocument reads the page, margin, font and
 * color settings, converts them to device units, checks them, and dispatches on the target. For
 * the print job and for PostScript it relies on printPage, which lays out one page and records
 * where that page stopped, so each page can only be laid out after the one before it. The text,
 * fonts and page records are instance fields that renderDocument fills before output and clears
 * afterwards, so print() can only work while printerJob.print() is running inside renderDocument.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

/**
 * Renders the editor's text to whichever destination it is asked for:
 * the printer (through the Java print job, acting as a {@link Printable}
 * which the print system calls back one page at a time), an external
 * viewer, a PostScript file, or a file in the format produced by
 * {@link #encodeStream}.
 *
 * A single shared instance is returned by {@link #getInstance()}.
 *
 * Errors found while rendering are collected in 'errorMessage' and
 * returned by {@link #renderDocument}.
 */
public class PostScriptPrinter implements Printable {
    /**
     * The caller's byte array, stored by reference in renderDocument and released at its end; each
     * byte is read through a 0xFF mask, so values run from 0 to 255, and only the first textLength
     * entries are read.
     */
    private byte[] textBytes;
    /**
     * Characters used for drawing on a Graphics and for the viewer file; built only for MODE_PRINT
     * and MODE_VIEW. Characters with flag bit 0x80 keep their raw byte value, and all others go
     * through CharMapper.toChar.
     */
    private char[] textChars;
    /**
     * Per-character flag values parallel to textBytes: the low five bits (mask 0x1f) pick a
     * palette entry for color and font, and bit 0x80 selects the separate glyph-raster rendering
     * path in printPage and font 2 in encodeStream.
     */
    private char[] charFlags;
    /**
     * Number of valid entries in textBytes, textChars and charFlags; printPage stops its scan
     * here, and a page whose start offset reaches this value does not exist.
     */
    private int textLength;

    // Page size in inches and resolution in dots per inch
    private double pageWidthInches;
    private double pageHeightInches;
    /**
     * Both resolutions are read from the settings only for MODE_PRINT and MODE_SAVE_PS; other
     * targets use 1.0, so their device units equal the settings' own units. In landscape
     * renderDocument swaps the two values, so these always describe the rotated page as it is laid
     * out.
     */
    private double verticalDpi;
    private double horizontalDpi;
    // Margins and column gap, in device units
    private double leftMargin;
    /**
     * All four margins are read in inches and multiplied by the resolution of their axis in
     * renderDocument; for example a left margin of 1.0 at 300 dpi becomes 300 device units.
     */
    private double rightMargin;
    private double topMargin;
    private double bottomMargin;
    /**
     * Gap between neighbouring columns in horizontal device units; it is subtracted columnCount -
     * 1 times from the usable width before that width is split into equal columns.
     */
    private double columnGap;
    /**
     * Number of text columns per page; printPage fills one column top to bottom before moving
     * right to the next, and ends the page after the last.
     */
    private int columnCount;
    /**
     * When set, together with mirrorParity, chooses the pages on which printPage swaps the left
     * and right margins and moves the page number to the right-hand side.
     */
    private boolean alternateColumns;
    /**
     * Compared with the parity of the page index in printPage; swapping happens on pages where
     * (pageIndex is odd) equals this value.
     */
    private boolean mirrorParity;
    /**
     * When false, runs are never split on color and no color other than the initial black is set;
     * encodeStream likewise writes a single black color.
     */
    private boolean colorChanges;
    /**
     * Landscape swaps the page width and height in printPage, rotates the drawing coordinates, and
     * swaps the two resolutions in renderDocument.
     */
    private boolean landscape;
    // Font settings
    private int fontSize;
    /**
     * Font size in horizontal device units, equal to fontSize when both resolutions match; when
     * they differ the print fonts are stretched sideways by scaledFontSize / fontSize, and the
     * PostScript character width is taken as 0.6 times this value.
     */
    private int scaledFontSize;
    /**
     * Multiplier applied to the character height to get the line height; for example a height of
     * 41 units with spacing 1.2 gives (int) 49.2 = 49.
     */
    private double lineSpacing;
    // Page number, header and footer
    private boolean showPageNumbers;
    /**
     * Header and footer each exist as bytes (for PostScript) and as characters (for drawing on a
     * Graphics, built only for MODE_PRINT and MODE_VIEW); a null bytes array means nothing is
     * drawn on that line.
     */
    private byte[] headerBytes;
    private byte[] footerBytes;
    private char[] headerChars;
    private char[] footerChars;
    /**
     * Lengths used for measuring and drawing: the character count for print and view targets,
     * otherwise the byte count for the header and the string length for the footer.
     */
    private int headerLength;
    private int footerLength;

    /**
     * When set, a form feed byte (12) that does not carry flag bit 0x80 ends the current page in
     * printPage and is written as its own control word in encodeStream.
     */
    private boolean stopAtFormFeed;
    /**
     * Four fonts in the order plain, italic, bold, bold italic, built only for MODE_PRINT;
     * printPage picks one by the palette value of a run, which must stay within 0 to 3.
     */
    private Font[] fonts;
    /**
     * Created lazily by printPage for Graphics output and rebuilt whenever the character width or
     * line height changes; it draws the runs with flag bit 0x80.
     */
    private CharClasses glyphRaster;
    /**
     * Size for which glyphRaster was built; renderDocument resets both to -1 so the first page of
     * every rendering builds a fresh raster.
     */
    private int cachedCharWidth;
    private int cachedLineHeight;
    // Offset in 'textBytes' at which each laid-out page ended, and the value
    // carried along with it to the next page.
    private int[] pageStartOffsets;
    private int[] pageStartFlags;
    /**
     * Length of pageStartOffsets and pageStartFlags; page 0 allocates 20 entries and printPage
     * doubles the arrays when a page index reaches this size.
     */
    private int pageCapacity;
    /**
     * Set to true just before the PostScript page loop and cleared the first time a run has to be
     * wrapped, so the question about wrapping lines is shown at most once per file.
     */
    private boolean askedOnce;
    // Holds error messages accumulated during printing
    private String errorMessage;
    // Index of the last page laid out so far by print()
    private int lastPage;
    // Whether the last laid-out page ended inside a wrapped line
    private static boolean abortRequested;

    public static final int MODE_PRINT = 0;
    public static final int MODE_VIEW = 1;
    public static final int MODE_SAVE_PS      = 2;
    public static final int MODE_SAVE_ENCODED = 3;
    public static final int MODE_SAVE_DIALOG  = 4;

    /**
     * Created by getFileDialog from the editor, settings, document name and target given when the
     * dialog is first built.
     */
    ExportSession dialogHandler;
    /**
     * Listener registered on the file dialog's approval; it receives this printer, whose
     * dialogHandler holds the export details.
     */
    private ActionListener actionListener=new SelectFileListener(this);

    /**
     * Texts and PostScript fragments used throughout the class by fixed index; each entry is
     * produced at class load by passing a literal through charsFromLiteral and then decodeLiteral.
     */
    private static String[] stringTable = {
            decodeLiteral(charsFromLiteral("")),  // 0
            decodeLiteral(charsFromLiteral("")),  // 1
            decodeLiteral(charsFromLiteral("")),  // 2
            decodeLiteral(charsFromLiteral("")),  // 3
            decodeLiteral(charsFromLiteral("")),  // 4
            decodeLiteral(charsFromLiteral("")),  // 5
            decodeLiteral(charsFromLiteral("")),  // 6
            decodeLiteral(charsFromLiteral("")),  // 7
            decodeLiteral(charsFromLiteral("")),  // 8
            decodeLiteral(charsFromLiteral("")),  // 9
            decodeLiteral(charsFromLiteral("")),  // 10
            decodeLiteral(charsFromLiteral("")),  // 11
            decodeLiteral(charsFromLiteral("")),  // 12
            decodeLiteral(charsFromLiteral("")),  // 13
            decodeLiteral(charsFromLiteral("")),  // 14
            decodeLiteral(charsFromLiteral("")),  // 15
            decodeLiteral(charsFromLiteral("")),  // 16
            decodeLiteral(charsFromLiteral("")),  // 17
            decodeLiteral(charsFromLiteral("")),  // 18
            decodeLiteral(charsFromLiteral("")),  // 19
            decodeLiteral(charsFromLiteral("")),  // 20
            decodeLiteral(charsFromLiteral("")),  // 21
            decodeLiteral(charsFromLiteral("")),  // 22
            decodeLiteral(charsFromLiteral("")),  // 23
            decodeLiteral(charsFromLiteral("")),  // 24
            decodeLiteral(charsFromLiteral("")),  // 25
            decodeLiteral(charsFromLiteral("")),  // 26
            decodeLiteral(charsFromLiteral("")),  // 27
            decodeLiteral(charsFromLiteral("")),  // 28
            decodeLiteral(charsFromLiteral("")),  // 29
            decodeLiteral(charsFromLiteral("")),  // 30
            decodeLiteral(charsFromLiteral("")),  // 31
            decodeLiteral(charsFromLiteral("")),  // 32
            decodeLiteral(charsFromLiteral("")),  // 33
            decodeLiteral(charsFromLiteral("")),  // 34
            decodeLiteral(charsFromLiteral("")),  // 35
            decodeLiteral(charsFromLiteral("")),  // 36
            decodeLiteral(charsFromLiteral("")),  // 37
            decodeLiteral(charsFromLiteral("")),  // 38
            decodeLiteral(charsFromLiteral("")),  // 39
            decodeLiteral(charsFromLiteral("")),  // 40
            decodeLiteral(charsFromLiteral("")),  // 41
            decodeLiteral(charsFromLiteral("")),  // 42
            decodeLiteral(charsFromLiteral("")),  // 43
            decodeLiteral(charsFromLiteral("")),  // 44
            decodeLiteral(charsFromLiteral("")),  // 45
            decodeLiteral(charsFromLiteral("")),  // 46
            decodeLiteral(charsFromLiteral("")),  // 47
            decodeLiteral(charsFromLiteral("")),  // 48
            decodeLiteral(charsFromLiteral("")),  // 49
            decodeLiteral(charsFromLiteral("")),  // 50
            decodeLiteral(charsFromLiteral("")),  // 51
            decodeLiteral(charsFromLiteral("")),  // 52
            decodeLiteral(charsFromLiteral("")),  // 53
            decodeLiteral(charsFromLiteral("")),  // 54
            decodeLiteral(charsFromLiteral("")),  // 55
            decodeLiteral(charsFromLiteral("")),  // 56
            decodeLiteral(charsFromLiteral("")),  // 57
            decodeLiteral(charsFromLiteral("")),  // 58
            decodeLiteral(charsFromLiteral("")),  // 59
            decodeLiteral(charsFromLiteral("")),  // 60
            decodeLiteral(charsFromLiteral("")),  // 61
            decodeLiteral(charsFromLiteral("")),  // 62
            decodeLiteral(charsFromLiteral("")),  // 63
            decodeLiteral(charsFromLiteral("")),  // 64
            decodeLiteral(charsFromLiteral("")),  // 65
            decodeLiteral(charsFromLiteral("")),  // 66
            decodeLiteral(charsFromLiteral("")),  // 67
            decodeLiteral(charsFromLiteral("")),  // 68
            decodeLiteral(charsFromLiteral("")),  // 69
            decodeLiteral(charsFromLiteral("")),  // 70
            decodeLiteral(charsFromLiteral("")),  // 71
            decodeLiteral(charsFromLiteral("")),  // 72
            decodeLiteral(charsFromLiteral("")),  // 73
            decodeLiteral(charsFromLiteral("")),  // 74
            decodeLiteral(charsFromLiteral("")),  // 75
            decodeLiteral(charsFromLiteral("")),  // 76
            decodeLiteral(charsFromLiteral("")),  // 77
            decodeLiteral(charsFromLiteral("")),  // 78
            decodeLiteral(charsFromLiteral("")),  // 79
            decodeLiteral(charsFromLiteral("")),  // 80
            decodeLiteral(charsFromLiteral("")),  // 81
            decodeLiteral(charsFromLiteral("")),  // 82
            decodeLiteral(charsFromLiteral("")),  // 83
            decodeLiteral(charsFromLiteral("")),  // 84
            decodeLiteral(charsFromLiteral("")),  // 85
            decodeLiteral(charsFromLiteral("")),  // 86
            decodeLiteral(charsFromLiteral("")),  // 87
            decodeLiteral(charsFromLiteral("")),  // 88
            decodeLiteral(charsFromLiteral("")),  // 89
            decodeLiteral(charsFromLiteral("")),  // 90
            decodeLiteral(charsFromLiteral("")),  // 91
            decodeLiteral(charsFromLiteral("")),  // 92
            decodeLiteral(charsFromLiteral("")),  // 93
            decodeLiteral(charsFromLiteral("")),  // 94
            decodeLiteral(charsFromLiteral("")),  // 95
            decodeLiteral(charsFromLiteral("")),  // 96
            decodeLiteral(charsFromLiteral("")),  // 97
            decodeLiteral(charsFromLiteral("")),  // 98
            decodeLiteral(charsFromLiteral("")),  // 99
            decodeLiteral(charsFromLiteral("")),  // 100
            decodeLiteral(charsFromLiteral("")),  // 101
            decodeLiteral(charsFromLiteral("")),  // 102
            decodeLiteral(charsFromLiteral("")),  // 103
            decodeLiteral(charsFromLiteral("")),  // 104
            decodeLiteral(charsFromLiteral("")),  // 105
            decodeLiteral(charsFromLiteral("")),  // 106
            decodeLiteral(charsFromLiteral("")),  // 107
            decodeLiteral(charsFromLiteral("")),  // 108
            decodeLiteral(charsFromLiteral("")),  // 109
            decodeLiteral(charsFromLiteral("")),  // 110
            decodeLiteral(charsFromLiteral("")),  // 111
            decodeLiteral(charsFromLiteral("")),  // 112
            decodeLiteral(charsFromLiteral("")),  // 113
            decodeLiteral(charsFromLiteral("")),  // 114
            decodeLiteral(charsFromLiteral("")),  // 115
            decodeLiteral(charsFromLiteral("")),  // 116
            decodeLiteral(charsFromLiteral("")),  // 117
            decodeLiteral(charsFromLiteral("")),  // 118
            decodeLiteral(charsFromLiteral("")),  // 119
            decodeLiteral(charsFromLiteral("")),  // 120
            decodeLiteral(charsFromLiteral("")),  // 121
            decodeLiteral(charsFromLiteral("")),  // 122
            decodeLiteral(charsFromLiteral("")),  // 123
            decodeLiteral(charsFromLiteral("")),  // 124
            decodeLiteral(charsFromLiteral("")),  // 125
            decodeLiteral(charsFromLiteral("")),  // 126
            decodeLiteral(charsFromLiteral("")),  // 127
            decodeLiteral(charsFromLiteral("")),  // 128
            decodeLiteral(charsFromLiteral("")),  // 129
            decodeLiteral(charsFromLiteral("")),  // 130
            decodeLiteral(charsFromLiteral("")),  // 131
            decodeLiteral(charsFromLiteral("")),  // 132
            decodeLiteral(charsFromLiteral("")),  // 133
            decodeLiteral(charsFromLiteral("")),  // 134
            decodeLiteral(charsFromLiteral("")),  // 135
            decodeLiteral(charsFromLiteral("")),  // 136
            decodeLiteral(charsFromLiteral("")),  // 137
            decodeLiteral(charsFromLiteral("")),  // 138
            decodeLiteral(charsFromLiteral("")),  // 139
            decodeLiteral(charsFromLiteral("")),  // 140
            decodeLiteral(charsFromLiteral("")),  // 141
            decodeLiteral(charsFromLiteral("")),  // 142
            decodeLiteral(charsFromLiteral("")),  // 143
            decodeLiteral(charsFromLiteral("")),  // 144
            decodeLiteral(charsFromLiteral("")),  // 145
            decodeLiteral(charsFromLiteral("")),  // 146
            decodeLiteral(charsFromLiteral(""))   // 147
    };

    /**
     * Filter offered by the save dialog for PostScript output; getFileDialog uses textFilter
     * instead for MODE_SAVE_ENCODED.
     */
    private static FileFilter postScriptFilter
            = new FileExtensionFilter(decodeLiteral(charsFromLiteral("")), decodeLiteral(charsFromLiteral("")));
    private static FileFilter textFilter
            = new FileExtensionFilter(decodeLiteral(charsFromLiteral("")), decodeLiteral(charsFromLiteral("")));
    /**
     * Static initializers run in the order written, so stringTable and both filters already exist
     * when this single instance is constructed; charMappings is filled afterwards and is only read
     * later by buildPrologue.
     */
    private static PostScriptPrinter instance = new PostScriptPrinter();

    /**
     * Table from a character code to its glyph name text; buildPrologue copies it into an array
     * indexed by character, so each code should appear once, as a later entry with the same code
     * would replace an earlier one.
     */
    private static CharMapping[] charMappings = new CharMapping[] {
            new CharMapping (32, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (33, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (34, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (35, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (36, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (37, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (38, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (39, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (40, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (41, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (42, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (43, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (44, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (45, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (46, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (47, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (48, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (49, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (50, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (51, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (52, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (53, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (54, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (55, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (56, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (57, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (58, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (59, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (60, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (61, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (62, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (64, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (65, ""),
            new CharMapping (66, ""),
            new CharMapping (67, ""),
            new CharMapping (68, ""),
            new CharMapping (69, ""),
            new CharMapping (70, ""),
            new CharMapping (71, ""),
            new CharMapping (72, ""),
            new CharMapping (73, ""),
            new CharMapping (74, ""),
            new CharMapping (75, ""),
            new CharMapping (76, ""),
            new CharMapping (77, ""),
            new CharMapping (78, ""),
            new CharMapping (79, ""),
            new CharMapping (80, ""),
            new CharMapping (81, ""),
            new CharMapping (82, ""),
            new CharMapping (83, ""),
            new CharMapping (84, ""),
            new CharMapping (85, ""),
            new CharMapping (86, ""),
            new CharMapping (87, ""),
            new CharMapping (88, ""),
            new CharMapping (89, ""),
            new CharMapping (90, ""),
            new CharMapping (91, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (92, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (93, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (94, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (95, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (96, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (97, ""),
            new CharMapping (98, ""),
            new CharMapping (99, ""),
            new CharMapping (100, ""),
            new CharMapping (101, ""),
            new CharMapping (102, ""),
            new CharMapping (103, ""),
            new CharMapping (104, ""),
            new CharMapping (105, ""),
            new CharMapping (106, ""),
            new CharMapping (107, ""),
            new CharMapping (108, ""),
            new CharMapping (109, ""),
            new CharMapping (110, ""),
            new CharMapping (111, ""),
            new CharMapping (112, ""),
            new CharMapping (113, ""),
            new CharMapping (114, ""),
            new CharMapping (115, ""),
            new CharMapping (116, ""),
            new CharMapping (117, ""),
            new CharMapping (118, ""),
            new CharMapping (119, ""),
            new CharMapping (120, ""),
            new CharMapping (121, ""),
            new CharMapping (122, ""),
            new CharMapping (123, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (124, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (125, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (126, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (160, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (161, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (162, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (163, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (164, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (165, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (166, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (167, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (168, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (169, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (170, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (171, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (172, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (173, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (174, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (175, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (176, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (177, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (178, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (179, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (180, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (181, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (182, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (183, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (184, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (185, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (186, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (187, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (188, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (189, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (190, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (191, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (192, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (193, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (194, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (195, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (196, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (197, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (198, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (199, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (200, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (201, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (202, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (203, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (204, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (205, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (206, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (207, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (208, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (209, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (210, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (211, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (212, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (213, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (214, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (215, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (216, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (217, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (218, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (219, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (220, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (221, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (222, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (223, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (224, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (225, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (226, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (227, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (228, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (229, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (230, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (231, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (232, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (233, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (234, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (235, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (236, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (237, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (238, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (239, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (240, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (241, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (242, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (243, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (244, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (245, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (246, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (247, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (248, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (249, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (250, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (251, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (252, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (253, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (254, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (255, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (256, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (257, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (258, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (259, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (260, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (261, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (262, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (263, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (264, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (265, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (266, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (267, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (268, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (269, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (270, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (271, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (272, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (273, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (274, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (275, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (276, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (277, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (278, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (279, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (280, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (281, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (282, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (283, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (284, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (285, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (286, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (287, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (288, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (289, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (290, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (291, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (292, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (293, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (294, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (295, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (296, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (297, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (298, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (299, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (300, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (301, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (302, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (303, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (304, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (305, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (306, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (307, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (308, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (309, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (310, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (311, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (312, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (313, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (314, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (315, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (316, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (317, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (318, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (319, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (320, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (321, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (322, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (323, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (324, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (325, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (326, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (327, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (328, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (329, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (330, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (331, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (332, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (333, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (334, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (335, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (336, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (337, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (338, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (339, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (340, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (341, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (342, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (343, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (344, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (345, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (346, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (347, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (348, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (349, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (350, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (351, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (352, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (353, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (354, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (355, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (356, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (357, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (358, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (359, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (360, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (361, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (362, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (363, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (364, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (365, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (366, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (367, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (368, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (369, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (370, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (371, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (372, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (373, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (374, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (375, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (376, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (377, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (378, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (379, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (380, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (381, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (382, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (383, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (402, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (416, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (417, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (431, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (432, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (486, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (487, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (506, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (507, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (508, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (509, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (510, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (511, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (536, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (537, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (538, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (539, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (700, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (701, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (710, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (711, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (713, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (728, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (729, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (730, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (731, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (732, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (733, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (768, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (769, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (771, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (777, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (803, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (900, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (901, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (902, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (903, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (904, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (905, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (906, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (908, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (910, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (911, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (912, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (913, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (914, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (915, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (916, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (917, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (918, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (919, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (920, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (921, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (922, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (923, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (924, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (925, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (926, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (927, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (928, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (929, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (931, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (932, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (933, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (934, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (935, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (936, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (937, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (938, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (939, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (940, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (941, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (942, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (943, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (944, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (945, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (946, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (947, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (948, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (949, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (950, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (951, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (952, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (953, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (954, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (955, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (956, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (957, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (958, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (959, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (960, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (961, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (962, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (963, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (964, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (965, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (966, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (967, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (968, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (969, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (970, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (971, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (972, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (973, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (974, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (977, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (978, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (981, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (982, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1025, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1026, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1027, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1028, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1029, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1030, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1031, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1032, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1033, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1034, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1035, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1036, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1038, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1039, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1040, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1041, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1042, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1043, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1044, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1045, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1046, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1047, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1048, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1049, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1050, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1051, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1052, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1053, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1054, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1055, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1056, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1057, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1058, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1059, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1060, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1061, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1062, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1063, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1064, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1065, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1066, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1067, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1068, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1069, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1070, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1071, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1072, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1073, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1074, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1075, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1076, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1077, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1078, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1079, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1080, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1081, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1082, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1083, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1084, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1085, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1086, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1087, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1088, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1089, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1090, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1091, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1092, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1093, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1094, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1095, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1096, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1097, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1098, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1099, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1100, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1101, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1102, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1103, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1105, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1106, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1107, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1108, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1109, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1110, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1111, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1112, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1113, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1114, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1115, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1116, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1118, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1119, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1122, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1123, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1138, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1139, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1140, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1141, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1168, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1169, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1241, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1456, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1457, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1458, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1459, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1460, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1461, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1462, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1463, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1464, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1465, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1467, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1468, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1469, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1470, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1471, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1472, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1473, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1474, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1475, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1488, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1489, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1490, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1491, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1492, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1493, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1494, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1495, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1496, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1497, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1498, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1499, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1500, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1501, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1502, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1503, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1504, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1505, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1506, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1507, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1508, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1509, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1510, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1511, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1512, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1513, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1514, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1520, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1521, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1522, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1548, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1563, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1567, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1569, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1570, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1571, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1572, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1573, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1574, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1575, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1576, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1577, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1578, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1579, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1580, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1581, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1582, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1583, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1584, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1585, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1586, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1587, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1588, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1589, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1590, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1591, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1592, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1593, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1594, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1600, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1601, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1602, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1603, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1604, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1605, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1606, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1607, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1608, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1609, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1610, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1611, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1612, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1613, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1614, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1615, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1616, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1617, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1618, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1632, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1633, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1634, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1635, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1636, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1637, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1638, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1639, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1640, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1641, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1642, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1645, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1657, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1662, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1670, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1672, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1681, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1688, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1700, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1711, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1722, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1746, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (1749, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (7808, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (7809, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (7810, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (7811, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (7812, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (7813, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (7922, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (7923, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8204, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8205, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8206, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8207, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8210, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8211, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8212, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8213, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8215, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8216, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8217, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8218, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8219, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8220, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8221, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8222, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8224, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8225, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8226, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8228, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8229, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8230, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8236, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8237, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8238, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8240, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8242, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8243, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8249, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8250, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8252, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8260, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8304, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8308, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8309, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8310, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8311, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8312, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8313, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8317, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8318, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8319, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8320, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8321, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8322, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8323, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8324, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8325, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8326, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8327, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8328, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8329, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8333, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8334, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8353, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8355, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8356, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8359, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8362, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8363, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8364, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8453, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8465, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8467, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8470, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8472, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8476, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8478, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8482, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8486, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8494, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8501, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8531, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8532, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8539, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8540, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8541, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8542, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8592, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8593, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8594, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8595, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8596, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8597, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8616, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8629, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8656, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8657, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8658, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8659, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8660, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8704, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8706, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8707, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8709, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8710, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8711, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8712, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8713, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8715, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8719, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8721, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8722, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8725, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8727, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8729, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8730, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8733, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8734, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8735, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8736, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8743, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8744, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8745, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8746, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8747, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8756, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8764, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8773, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8776, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8800, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8801, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8804, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8805, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8834, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8835, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8836, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8838, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8839, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8853, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8855, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8869, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8901, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8962, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8976, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8992, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (8993, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9001, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9002, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9472, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9474, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9484, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9488, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9492, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9496, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9500, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9508, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9516, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9524, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9532, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9552, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9553, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9554, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9555, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9556, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9557, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9558, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9559, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9560, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9561, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9562, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9563, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9564, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9565, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9566, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9567, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9568, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9569, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9570, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9571, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9572, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9573, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9574, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9575, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9576, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9577, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9578, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9579, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9580, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9600, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9604, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9608, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9612, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9616, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9617, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9618, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9619, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9632, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9633, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9642, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9643, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9644, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9650, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9658, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9660, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9668, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9674, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9675, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9679, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9688, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9689, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9702, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9786, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9787, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9788, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9792, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9794, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9824, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9827, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9829, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9830, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9834, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (9835, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63166, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63167, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63168, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63169, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63170, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63171, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63172, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63173, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63174, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63175, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63176, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63177, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63178, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63179, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63180, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63181, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63182, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63183, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63184, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63185, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63186, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63187, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63188, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63189, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63190, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63191, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63192, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63193, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63194, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63195, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63196, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63197, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63198, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63199, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63200, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63201, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63202, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63203, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63204, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63205, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63206, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63207, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63208, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63209, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63210, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63211, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63212, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63213, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63214, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63215, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63216, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63217, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63218, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63219, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63220, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63221, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63222, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63223, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63224, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63225, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63226, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63227, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63228, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63229, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63230, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63231, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63265, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63268, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63270, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63280, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63281, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63282, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63283, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63284, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63285, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63286, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63287, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63288, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63289, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63295, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63328, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63329, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63330, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63331, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63332, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63333, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63334, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63335, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63336, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63337, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63338, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63339, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63340, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63341, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63342, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63343, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63344, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63345, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63346, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63347, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63348, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63349, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63350, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63351, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63352, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63353, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63354, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63393, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63394, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63400, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63407, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63412, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63416, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63423, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63456, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63457, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63458, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63459, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63460, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63461, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63462, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63463, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63464, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63465, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63466, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63467, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63468, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63469, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63470, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63471, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63472, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63473, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63474, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63475, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63476, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63477, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63478, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63480, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63481, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63482, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63483, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63484, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63485, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63486, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63487, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63717, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63718, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63719, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63720, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63721, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63722, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63723, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63724, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63725, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63726, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63727, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63728, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63729, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63730, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63731, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63732, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63733, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63734, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63735, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63736, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63737, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63738, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63739, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63740, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63741, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (63742, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (64256, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (64257, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (64258, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (64259, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (64260, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (64287, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (64298, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (64299, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (64309, decodeLiteral(charsFromLiteral(""))),
            new CharMapping (64331, decodeLiteral(charsFromLiteral("")))
    };

    /**
     * Prints the page with the given index for the print job, laying out any earlier
     * pages first so that their start offsets are known.
     */
    public int print (Graphics graphics, PageFormat pageFormat, int pageIndex) {
        // The print system asks for pages by index and may ask for the same page more than once,
        // but a page can only be laid out once its predecessor's end offset is known. Any pages
        // between the last laid out one and the requested one are therefore laid out first without
        // drawing. For example with lastPage at -1 and a request for page 2, pages 0 and 1 are
        // laid out silently, lastPage becomes 1, and page 2 is then drawn.
        try {
            while (lastPage < pageIndex - 1) {
                // laid out on a copy, so that its scaling and rotation stay off the printed page
                Graphics layoutGraphics = graphics.create();
                // The pre-increment advances lastPage before the call, so the loop lays out
                // exactly the pages lastPage + 1 through pageIndex - 1.
                printPage (layoutGraphics, pageFormat, null, ++lastPage, null, false);
                layoutGraphics.dispose();
            }
            // Recording the requested page stops a repeated request for the same index from laying
            // it out again in the loop above.
            if (pageIndex > lastPage) {
                lastPage = pageIndex;
            }
            // Page 0 always goes through this call, which is where printPage allocates the page
            // offset arrays; the returned PAGE_EXISTS or NO_SUCH_PAGE is passed straight to the
            // print system.
            int p = printPage (graphics, pageFormat, null, pageIndex, null, true);
            return p;
        }
        catch (IOException e) {}
        // With a Graphics target printPage writes nothing to a file, so an IOException is not
        // expected here; if one occurs the page is reported as missing, which ends the print job.
        return NO_SUCH_PAGE;
    }

    /**
     * Lays out one page and draws it either on a Graphics instance or as
     * PostScript code to a file writer.
     *
     * @param graphics The Java print graphics to draw upon, or null for PostScript.
     * @param pageFormat The Java print page data object.
     * @param fileWriter The PostScript output, used when graphics is null.
     * @param pageIndex The page number counting from 0.
     * @param parent The parent of any dialog that has to be shown.
     * @param doPrint Whether to actually generate output or only lay out the page.
     * @return PAGE_EXISTS if the page was within the document, or NO_SUCH_PAGE.
     * @exception IOException if the output cannot be written.
     */
    private int printPage (Graphics graphics, PageFormat pageFormat, FileWriter fileWriter,
                           int pageIndex, Component parent, boolean doPrint) throws IOException {
        // scanFrom is where this page's text begins, one past the offset at which the previous
        // page stopped.
        int scanFrom;  // index within 'textBytes' at which to begin scanning
        int startFlag;  // value carried over from the previous page

        // Page 0 starts a new rendering, so the offset arrays are allocated afresh with room for
        // 20 pages and scanning starts at the first byte.
        if (pageIndex == 0) {  // first page

            pageCapacity = 20;
            pageStartOffsets = new int [pageCapacity];
            pageStartFlags = new int [pageCapacity];
            scanFrom = 0;
            startFlag = 0;
        }
        else {
            // The previous page stopped on the character that ended it: a line feed, a form feed,
            // or the last character drawn before a wrap; adding one skips that character. When the
            // previous page consumed all text its offset equals textLength, so here scanFrom
            // becomes textLength + 1 and the page is reported as missing.
            scanFrom = pageStartOffsets[pageIndex - 1] + 1;
            startFlag = pageStartFlags[pageIndex - 1];

            // This is how the page sequence ends: for a 1000-byte text whose previous page stopped
            // at offset 1000, scanFrom is 1001 and NO_SUCH_PAGE is returned, ending the print job
            // or the PostScript page loop.
            if (scanFrom == 0 || scanFrom >= textLength) {
                return NO_SUCH_PAGE;
            }

            // Pages are laid out in order, so the index grows by one at a time and a single
            // doubling is enough; for example page 20 with capacity 20 grows both arrays to 40
            // entries, copying all 20 existing ones.
            if (pageIndex >= pageCapacity) {
                int newCapacity = pageCapacity * 2;
                int[] newOffsetArray = new int [newCapacity];
                int[] newFlagsArray = new int [newCapacity];
                System.arraycopy (pageStartOffsets, 0, newOffsetArray, 0, pageCapacity);
                System.arraycopy (pageStartFlags, 0, newFlagsArray, 0, pageCapacity);
                pageStartOffsets = newOffsetArray;
                pageStartFlags = newFlagsArray;
                pageCapacity = newCapacity;
            }
        }

        Graphics2D graphics2D = null;
        // On a Graphics target, fractional metrics are switched off so glyph advances are whole
        // device units, the same integers that the FontMetrics calls below use for measuring runs.
        if (graphics != null) {
            graphics2D = (Graphics2D) graphics;

            // Set the rendering hints that give the fastest rendering settings
            graphics2D.setRenderingHint (RenderingHints.KEY_RENDERING,
                    RenderingHints.VALUE_RENDER_SPEED);
            graphics2D.setRenderingHint (RenderingHints.KEY_FRACTIONALMETRICS,
                    RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
        }
        else if (doPrint) {
            // Starts a PostScript page: fixed fragments from stringTable with the page number
            // counted from 1, written twice, and the page height converted from inches to points
            // (72 per inch).
            fileWriter.write (stringTable[130] +
                    (pageIndex + 1) + " " + (pageIndex + 1) + "\n");
            fileWriter.write (stringTable[123]);
            fileWriter.write (stringTable[128] + pageHeightInches * 72.0 +
                    stringTable[134]);
        }

        // Scale from device units to 72 points per inch
        if (graphics2D != null) {
            // All later coordinates are in device units; scaling by 72 / dpi turns them into
            // points. For example at 300 dpi the factor is 0.24, so 300 units become 72 points,
            // one inch; for the viewer target both factors are 72.
            graphics2D.scale (72.0 / horizontalDpi, 72.0 / verticalDpi);
        }
        else if (doPrint) {
            fileWriter.write ("" + 72.0 / horizontalDpi +
                    " " + 72.0 / verticalDpi + stringTable[47]);
        }

        // Page size in device units; for example 8.27 by 11.69 inches at 300 dpi gives 2481 by
        // 3507.
        int documentHeight = (int) (pageHeightInches * verticalDpi);
        int documentWidth = (int) (pageWidthInches * horizontalDpi);
        // In landscape the long side becomes the width, and the coordinates are turned a quarter
        // turn and shifted by the new width so text laid out across the long side lands on the
        // page. The PostScript branch writes the same rotation and shift as fragments.
        if (landscape) {
            int t = documentHeight;
            documentHeight = documentWidth;
            documentWidth = t;

            if (graphics2D != null) {
                graphics2D.rotate (-Math.PI / 2);
                graphics2D.translate (-documentWidth, 0);
            }
            else if (doPrint) {
                fileWriter.write (stringTable[124]);
                fileWriter.write ("" + -documentWidth + stringTable[125]);
            }
        }

        // Font 0 is selected first because the page number, header and footer are drawn with it,
        // and its metrics provide the character height and width for the whole page.
        FontMetrics fontMetrics = selectFont (graphics2D, fileWriter, 0, doPrint);

        int textAscent, charHeight, lineHeight, charWidth;
        // With a Graphics target the sizes come from the selected font, and the width of 'W'
        // serves as the fixed character width. For PostScript no metrics exist, so the sizes are
        // estimated from the font size: for fontSize 41 and scaledFontSize 41 the width is
        // ceil(24.6) = 25, the ascent (int) 29.93 = 29, and with spacing 1.2 the line height is
        // 49.
        if (graphics2D != null) {
            textAscent = fontMetrics.getMaxAscent();
            charHeight = fontMetrics.getHeight();
            lineHeight = (int) (charHeight * lineSpacing);
            charWidth = fontMetrics.charWidth ('W');
        }
        else {
            charHeight = (int) Math.ceil (fontSize);
            charWidth = (int) Math.ceil (0.6 * scaledFontSize);
            textAscent = (int) (charHeight * 0.73);
            lineHeight = (int) (charHeight * lineSpacing);
        }
        // Offset from the top of a line to the text baseline, centering the text in the line
        int overflow = textAscent + (lineHeight - charHeight) / 2;

        // The raster depends on the character cell and on the aspect ratio of the resolutions, so
        // it is reused across pages and only rebuilt when the width or line height differs from
        // the cached pair.
        if (graphics2D != null) {
            if (glyphRaster == null || cachedCharWidth != charWidth ||
                    cachedLineHeight != lineHeight) {
                glyphRaster = CharClasses.create (charWidth, lineHeight,
                        verticalDpi / horizontalDpi);
            }
            cachedCharWidth = charWidth;
            cachedLineHeight = lineHeight;
        }

        // On alternating pages the left and right margins are swapped
        int baseLeftLimit = (int) leftMargin;
        int baseRightLimit = (int) rightMargin;
        int mainColumnStart = 0;

        // evenSide is true for odd indices, that is the second, fourth and later printed pages.
        // With alternateColumns set and mirrorParity false, pageIndex 0 gives false == false, so
        // the first page has its margins swapped and page 1 does not.
        boolean evenSide = pageIndex % 2 != 0;
        if (alternateColumns && evenSide == mirrorParity) {
            baseLeftLimit = (int) rightMargin;
            baseRightLimit = (int) leftMargin;
            mainColumnStart = 1;
        }
        // Usable width is split evenly among the columns after removing both margins and the gaps
        // between columns; for example (2481 - 300 - 300 - 60 * 1) / 2 = 910.5 units for two
        // columns.
        double messageColumnWidth = (documentWidth - baseRightLimit - baseLeftLimit
                - columnGap * (columnCount - 1)) / columnCount;

        // A column narrower than four characters cannot hold readable text, so the page is refused
        // with a message that depends on the column count, extended when the resolution is below
        // 9. Returning NO_SUCH_PAGE ends the output, and renderDocument returns the message.
        if (messageColumnWidth < charWidth * 4) {
            if (columnCount > 1) {
                errorMessage = stringTable[126];
            }
            else {
                errorMessage = stringTable[133];
            }

            if (horizontalDpi < 9) {
                errorMessage += stringTable[129];
            }
            return NO_SUCH_PAGE;
        }

        // Every page starts in black; later runs only change the color when colorChanges is set.
        if (graphics2D != null) {
            graphics2D.setColor (Color.black);
        }
        else if (doPrint) {
            fileWriter.write (colorToPostScript (Color.black) + "\n");
        }

        // The heading line is placed at the top margin; headerStart and marginLimit bound the
        // horizontal space the header may use, and the page number narrows them from one side.
        int cursorY = (int) topMargin;
        int headerStart = baseLeftLimit;
        int marginLimit = documentWidth - baseRightLimit;
        // Marker drawn where a header or footer had to be cut.
        final String ELLIPSIS = stringTable[136];

        // Page number, on the side given by the margin swapping
        if (showPageNumbers) {

            // pageIndex starts at 0
            String pageNumber = new String (stringTable[138] + (pageIndex + 1));
            // On pages with swapped margins the number is right-aligned against the right margin
            // and the header's right limit moves left; otherwise it sits at the left margin and
            // the header starts after it. In both cases three character widths of space are added,
            // so a 75-unit number with 25-unit characters takes 150 units from the header.
            int pageNumberWidth = stringWidth (fontMetrics, charWidth,
                    pageNumber);
            if (mainColumnStart != 0) {
                drawString (graphics2D, fileWriter, pageNumber,
                        documentWidth - baseRightLimit - pageNumberWidth, cursorY + overflow, doPrint);
                marginLimit -= pageNumberWidth + charWidth * 3;
            }
            else {
                drawString (graphics2D, fileWriter, pageNumber, baseLeftLimit, cursorY + overflow, doPrint);
                headerStart += pageNumberWidth + charWidth * 3;
            }
        }

        // Page header, cut at the end if it does not fit
        if (headerBytes != null) {

            // When the full header does not fit, the room left after reserving the ellipsis is
            // passed to findBreakEnd, which returns the end index of the longest prefix that fits;
            // because the header starts at index 0 this is also its character count.
            int headerWidth = charsWidth (fontMetrics, charWidth, headerChars, 0, headerLength);
            int cutPos = headerLength;

            if (headerStart + headerWidth > marginLimit) {
                int maxHeaderWidth = marginLimit - headerStart
                        - stringWidth(fontMetrics, charWidth, ELLIPSIS);
                cutPos = findBreakEnd (fontMetrics, charWidth, headerChars, 0, headerLength,
                        maxHeaderWidth);
            }

            // cutPos can be zero or negative when not even the ellipsis leaves any room; then
            // nothing of the header is drawn.
            if (cutPos > 0) {

                drawByteRun (graphics2D, fileWriter, headerBytes, headerChars,
                        0, cutPos, headerStart, cursorY + overflow, doPrint);

                // The ellipsis is placed right after the drawn prefix, measured with the same
                // metrics used for the prefix.
                if (cutPos < headerLength) {
                    int partWidth = charsWidth (fontMetrics, charWidth, headerChars, 0, cutPos);
                    drawString (graphics2D, fileWriter, ELLIPSIS, headerStart + partWidth,
                            cursorY + overflow, doPrint);
                }
            }
        }

        // Page footer, cut at the beginning if it does not fit
        if (footerBytes != null) {

            // Below a header the footer gets the full line width
            if (headerBytes != null) {
                // With a header present the footer moves to the line below it and gets the full
                // width between the margins; without a header it shares the heading line, and its
                // limits still account for the page number.
                headerStart = baseLeftLimit;
                marginLimit = documentWidth - baseRightLimit;
            }
            // Baseline of the footer: the heading baseline, plus one line when a header occupies
            // that line.
            int footerY = cursorY + overflow + (headerBytes != null ? lineHeight : 0);
            int footerWidth = charsWidth (fontMetrics, charWidth, footerChars, 0, footerLength);
            int cutStart = 0;

            // The footer keeps its end and loses its beginning: findBreakStart returns the first
            // index of the longest tail that fits in the room left after the ellipsis.
            if (headerStart + footerWidth > marginLimit) {
                int maxFooterWidth = marginLimit - headerStart
                        - stringWidth(fontMetrics, charWidth, ELLIPSIS);
                cutStart = findBreakStart (fontMetrics, charWidth, footerChars, 0, footerLength,
                        maxFooterWidth);
            }

            // When the returned start reaches footerLength no part fits and nothing is drawn; when
            // the footer was cut, the ellipsis is drawn first and the tail follows it.
            if (cutStart < footerLength) {
                int atX = headerStart;
                if (cutStart > 0) {
                    drawString (graphics2D, fileWriter, ELLIPSIS, headerStart, footerY, doPrint);
                    atX += stringWidth (fontMetrics, charWidth, ELLIPSIS);
                }
                drawByteRun (graphics2D, fileWriter, footerBytes, footerChars, cutStart,
                        footerLength - cutStart, atX, footerY, doPrint);
            }
        }

        // Leave three lines below the page heading, and one more if both header and footer are shown
        cursorY += (showPageNumbers || headerBytes != null || footerBytes != null ? lineHeight * 3 : 0);
        // Example with line height 49: page number plus header and footer move the text 147 + 49 =
        // 196 units below the top margin.
        cursorY += headerBytes != null && footerBytes != null ? lineHeight : 0;

        int currentLeft = baseLeftLimit;
        int cursorX = currentLeft;
        Color currentColor = null;
        int previousStyle = -1;
        // Index of the column being filled, counting from 0; when it reaches columnCount the page
        // is full.
        int columnDepth = 0;
        // The rightmost position at which characters can be printed
        int columnLimit = baseLeftLimit + (int) messageColumnWidth;
        // Lowest position text may reach: the page height minus the bottom margin, for example
        // 3507 - 300 = 3207.
        int textLimit = documentHeight - (int) bottomMargin;

        // At least two lines must fit below the heading; with a top margin of 300, a 196-unit
        // heading and 49-unit lines, the page needs 496 + 98 = 594 units of height above the
        // bottom margin.
        if (cursorY + lineHeight * 2 > textLimit) {
            errorMessage = stringTable[127];
            if (verticalDpi < 9) {
                errorMessage += stringTable[132];
            }
            return NO_SUCH_PAGE;
        }

        // Each pass of this loop handles either one run of characters that can be drawn together
        // or a single line feed, which may also stand in for a wrap.
        int pos = scanFrom;
        while (pos < textLength) {

            // The mask turns the signed byte into a value from 0 to 255.
            char ch = (char) (textBytes[pos] & 0xFF);
            char flag = charFlags[pos];

            // A form feed ends the page if so configured, unless it is hidden text
            if (stopAtFormFeed && ch == '\f' && (flag & 0x80) == 0) {
                // The loop stops with pos on the form feed, and that offset is stored below as the
                // page end, so the next page begins just after the form feed.
                break;
            }

            boolean insertLineFeed = false;
            if (ch != '\n') {

                // startIndex marks the first character of the run; after the scan below, pos
                // points one past its last character.
                int startIndex = pos;
                // The low five bits select one of up to 32 palette entries for color and font
                // style.
                int paletteIndex = flag & 0x1f;
                boolean englishDigits = (flag & 0x80) != 0;
                Color nextColor;
                int termIndex;  // index of the font used for this run
                // Runs with flag bit 0x80 use theme color 1 and the marker value 4, which lies
                // outside the four-entry font table; the check before selectFont below keeps that
                // value from ever being used as a font index.
                if (englishDigits) {
                    nextColor = FontCache.getThemeColor (1);
                    termIndex = 4;
                }
                else {
                    nextColor = FontCache.getPaletteColor (paletteIndex);
                    termIndex = FontCache.getPaletteValue (paletteIndex);
                }

                // Find the end of the run that can be drawn in a single pass: it ends at a
                // line feed or where the hidden state, the color or the font changes.
                pos++;
                // The run grows while each next character can be drawn the same way. Characters
                // with flag bit 0x80 only need the same flag bit, so such a run continues across
                // line feeds and form feeds; other runs stop at a line feed, at a form feed when
                // stopAtFormFeed is set, at a color change when colors are used, and at a change
                // of font index.
                while (pos < textLength) {
                    char nextFlag = charFlags[pos];
                    if (((nextFlag & 0x80) != 0) != englishDigits) {
                        break;
                    }
                    if (englishDigits) {
                        pos++;
                        continue;
                    }
                    if ((char) (textBytes[pos] & 0xFF) == '\n' ||
                            (stopAtFormFeed && (textBytes[pos] & 0xFF) == 12)) {
                        break;
                    }
                    // A different palette entry does not end the run if it draws the same way; for
                    // example entries 3 and 5 that are both black and both use font 0 are merged
                    // into one run.
                    int currentStyle = nextFlag & 0x1f;
                    if (currentStyle == paletteIndex) {
                        pos++;
                        continue;
                    }
                    if (colorChanges) {
                        Color cand = FontCache.getPaletteColor (currentStyle);
                        // The identity test settles the common case of a shared Color object
                        // without calling equals.
                        if (nextColor != cand && !cand.equals(nextColor)) {
                            break;
                        }
                    }
                    if (FontCache.getPaletteValue (currentStyle) != termIndex) {
                        break;
                    }
                    pos++;
                }

                // previousStyle starts at -1, so the first ordinary run always selects its font;
                // afterwards a font is only selected when the index changes.
                if (termIndex != previousStyle && !englishDigits) {
                    fontMetrics = selectFont (graphics2D, fileWriter, termIndex, doPrint);
                    previousStyle = termIndex;
                }

                // Hidden text is measured with the fixed character width
                FontMetrics currentFont = (englishDigits ? null : fontMetrics);

                // When the run would pass the column's right edge, findBreakEnd turns the
                // remaining width into the end index of the part that fits. With fixed width,
                // cursorX 700, columnLimit 910 and characters 25 wide, 210 / 25 = 8 characters
                // fit, so pos becomes startIndex + 8.
                if (cursorX + charsWidth (currentFont, charWidth, textChars, startIndex, pos - startIndex)
                        > columnLimit) {

                    // Cut the run where the column ends and wrap the line
                    pos = findBreakEnd (currentFont, charWidth, textChars, startIndex, pos,
                            columnLimit - cursorX);
                    // The run is cut, so after drawing its first part the code below treats the
                    // cut as a line feed.
                    insertLineFeed = true;

                    // Only for PostScript output, and only once per file because askedOnce is
                    // cleared here: the message includes how many characters fit on a line, for
                    // example (910 - 0) / 25 = 36. Answering yes stores stringTable[119] as the
                    // error, which exportToFile recognizes and does not show as an alert.
                    if (graphics2D == null && askedOnce && doPrint) {
                        askedOnce = false;
                        int charCount = (columnLimit - currentLeft) / charWidth;
                        boolean stop = MessageDialog.askYesNo (parent,
                                stringTable[137] + charCount + stringTable[135] + stringTable[131],
                                stringTable[122]);
                        if (stop) {
                            errorMessage = stringTable[119];
                            return NO_SUCH_PAGE;
                        }
                    }
                }

                // Nothing is drawn when no character fits, which happens when the cursor already
                // sits at the column edge.
                if (pos > startIndex) {

                    // The color is written only when it differs from the last one set on this
                    // page, which keeps the PostScript output short.
                    if (colorChanges && currentColor != nextColor && !nextColor.equals(currentColor)) {
                        setColor (graphics2D, fileWriter, nextColor, doPrint);
                        currentColor = nextColor;
                    }

                    // For Graphics output the glyph raster draws the raw bytes at the line's top
                    // and returns the width advanced; for PostScript the coordinates and bytes are
                    // written with a fixed fragment and the cursor moves by the fixed character
                    // width.
                    if (englishDigits) {  // hidden text, drawn as glyph images

                        if (graphics2D != null) {
                            cursorX += CharClasses.drawRun (graphics2D, glyphRaster,
                                    cursorX, cursorY, textBytes, startIndex, pos - startIndex, doPrint);
                        }
                        else {
                            if (doPrint) {
                                fileWriter.write (cursorX + " " + -cursorY + " " +
                                        toPostScriptBytes (textBytes, startIndex, pos - startIndex)
                                        + stringTable[120]);
                            }
                            cursorX += (pos - startIndex) * charWidth;
                        }
                    }
                    else {
                        // Ordinary runs are drawn at the baseline, overflow units below the top of
                        // the line, and the cursor advances by the measured width of exactly the
                        // drawn characters.
                        drawByteRun (graphics2D, fileWriter, textBytes, textChars,
                                startIndex, pos - startIndex, cursorX, cursorY + overflow, doPrint);
                        cursorX += charsWidth (fontMetrics, charWidth, textChars, startIndex, pos - startIndex);
                    }
                }

                // Without a wrap, pos already points at the next unread character, so the loop
                // restarts without the increment at its end.
                if (!insertLineFeed)
                    continue;

                // Handle the wrap as a line feed
                pos--;
                // After the decrement pos points at the last character drawn, and the increment at
                // the end of the loop brings it back to the cut position, so the cut character
                // starts the next line. If the page ends here instead, this last drawn character
                // is stored as the page end, and the next page starts one past it.
                ch = '\n';
            }

            // A line feed moves down one line; when the following line would pass the bottom
            // limit, layout moves to the next column instead. For example with line height 49 and
            // limit 3207, reaching cursorY 3185 ends the column, since 3185 + 49 > 3207.
            if (ch == '\n') {

                cursorY += lineHeight;

                if (cursorY + lineHeight > textLimit) {

                    // Continue in the next column, or end the page after the last one
                    columnDepth++;
                    // After the last column the page is full; pos stays on the line feed or on the
                    // last drawn character, which becomes this page's end offset.
                    if (columnDepth >= columnCount) {
                        abortRequested = insertLineFeed;
                        break;
                    }
                    // Later columns start at the top margin, without the space reserved for the
                    // heading; the left edge moves by one column width plus a gap per column, for
                    // example 300 + 1 * (910.5 + 60) = 1270.
                    cursorY = (int) topMargin;
                    currentLeft = (int) (baseLeftLimit + columnDepth *
                            (messageColumnWidth + columnGap));
                    columnLimit = currentLeft + (int) messageColumnWidth;
                }

                cursorX = currentLeft;
            }
            pos++;
        }

        // The end offset is what the next page starts from; the flag value is carried unchanged
        // from the previous page.
        pageStartOffsets[pageIndex] = pos;
        pageStartFlags[pageIndex] = startFlag;

        // Closes the PostScript page with a fixed fragment.
        if (graphics2D == null && doPrint) {
            fileWriter.write (stringTable[121]);
        }

        // A page that ran to the end of the text still exists; the following call sees its offset
        // at textLength and reports no further page.
        return PAGE_EXISTS;
    }

    /**
     * Draws part of the text either on the graphics, using the characters, or as
     * PostScript, using the bytes.
     *
     * @throws IOException if the file cannot be written.
     * @param doPrint Whether anything is to be drawn at all.
     */
    private static void drawByteRun (Graphics graphics, FileWriter fileWriter, byte[] bytes,
                                     char[] chars, int start, int length, int x, int y, boolean doPrint) throws IOException {
        // During silent layout nothing is drawn or written; the caller still advances the cursor
        // by the measured width.
        if (!doPrint) return;

        // The Graphics draws the mapped characters, while PostScript receives the original bytes
        // as a string, with the y coordinate written negated as in the other PostScript
        // coordinates of this class.
        if (graphics != null) {
            graphics.drawChars (chars, start, length, x, y);
        }
        else {
            fileWriter.write ("" + x + " " + -y +
                    stringTable[3]);
            fileWriter.write (toPostScriptBytes (bytes, start, length) +
                    stringTable[2]);
        }
    }

    /**
     * Draws a string either on the graphics or as PostScript.
     *
     * @throws IOException if the file cannot be written.
     * @param doPrint Whether anything is to be drawn at all.
     */
    private static void drawString (Graphics graphics, FileWriter fileWriter, String s,
                                    int x, int y, boolean doPrint) throws IOException {
        // Same split as drawByteRun, for strings that exist only as Java text such as the page
        // number and the ellipsis.
        if (!doPrint) return;

        if (graphics != null) {

            graphics.drawString (s, x, y);

        }
        else {
            fileWriter.write ("" + x + " " + -y +
                    stringTable[3]);
            // The string is turned into bytes with the platform's default encoding before being
            // written as a PostScript string.
            fileWriter.write (toPostScriptString (s) + stringTable[2]);
        }
    }

    /**
     * Sets the color on the graphics, or writes it as PostScript when doPrint is set.
     *
     * @throws IOException if the file cannot be written.
     */
    private static void setColor (Graphics graphics, FileWriter fileWriter, Color color,
                                  boolean doPrint) throws IOException {
        // The Graphics color is set even during silent layout; only the PostScript branch depends
        // on doPrint.
        if (graphics != null) {

            graphics.setColor (color);

        }
        else if (doPrint) {
            fileWriter.write (colorToPostScript (color) + "\n");
        }
    }

    /**
     * Without metrics, which is the case for PostScript and for runs with flag bit 0x80, every
     * character counts as charWidth; for example "12" with width 25 measures 50.
     */
    private static int stringWidth (FontMetrics fontMetrics, int charWidth, String s) {
        return fontMetrics != null ? fontMetrics.stringWidth (s) : s.length() * charWidth;
    }

    /**
     * Same rule as stringWidth for a slice of a character array: with no metrics, length 8 and
     * width 25 give 200.
     */
    private static int charsWidth (FontMetrics fontMetrics, int charWidth, char[] chars,
                                   int start, int length) {
        return fontMetrics != null ? fontMetrics.charsWidth (chars, start, length) :
                length * charWidth;
    }

    /**
     * Returns an end index, not a count. With no metrics the result is start plus the whole
     * characters that fit: start 10, maxWidth 210 and width 25 give 10 + 8 = 18; a negative
     * maxWidth yields an index before start.
     */
    private static int findBreakEnd (FontMetrics fontMetrics, int charWidth, char[] chars,
                                     int start, int end, int maxWidth) {

        return fontMetrics != null ? findFitEnd (chars, start, end, fontMetrics, maxWidth) :
                start + maxWidth / charWidth;
    }

    /**
     * Returns the first index of the tail that fits. With no metrics, start 0, length 40, maxWidth
     * 500 and width 25 give 40 - 20 = 20, so the last 20 characters are kept.
     */
    private static int findBreakStart (FontMetrics fontMetrics, int charWidth, char[] chars,
                                       int start, int length, int maxWidth) {

        return fontMetrics != null ? findFitStart (chars, start, length, fontMetrics, maxWidth) :
                start + length - maxWidth / charWidth;
    }

    /**
     * Selects the prepared font with index fontIndex.
     *
     * @param graphics The graphics to print upon if printing to a Graphics.
     * @param fileWriter The stream to print upon if printing to PostScript.
     * @return the font metrics, or null when writing PostScript.
     */
    private FontMetrics selectFont (Graphics graphics, FileWriter fileWriter,
                                    int fontIndex, boolean doPrint) throws IOException {

        // Even during silent layout the font is set on the Graphics, because the returned metrics
        // decide where runs are cut; PostScript output only writes a fragment followed by the font
        // index.
        if (graphics != null) {

            graphics.setFont (fonts[fontIndex]);
            return graphics.getFontMetrics();

        }
        else if (doPrint) {
            fileWriter.write (stringTable[83] + fontIndex + "\n");
        }
        return null;
    }

    /**
     * Converts the specified array of bytes to a PostScript string.
     */
    private static StringBuffer toPostScriptBytes (byte[] bytes, int start, int length) {
        // Builds a parenthesized PostScript string; the capacity of twice the length leaves room
        // for escapes and line breaks without regrowing in most cases.
        StringBuffer buffer = new StringBuffer (length * 2);
        buffer.append ('(');
        int lineLength = 0;
        for (int i = start; i < start + length; i++) {
            char byteValue = (char) (bytes[i] & 0xFF);
            // Before a character that could take the line past 70 output characters, a break
            // fragment is inserted and the count restarts, keeping lines of the PostScript file
            // short.
            if (lineLength + 5 > 70) {
                // Break long strings over several lines
                buffer.append (stringTable[82]);
                lineLength = 0;
            }
            // Parentheses and backslashes are escaped
            if (byteValue == '(' || byteValue == ')' || byteValue == '\\') {
                buffer.append ('\\');
                lineLength++;
            }
            if (byteValue >= 0x20 && byteValue < 0x80) {
                buffer.append (byteValue);
                lineLength++;
            }
            else {  // three octal digits, most significant first
                // Bytes outside printable ASCII are written as three octal digits taken from bits
                // 8-6, 5-3 and 2-0; for example 0xE9, which is 233 = 3 * 64 + 5 * 8 + 1, becomes
                // "351".
                buffer.append ("" +
                        ((byteValue >> 6) & 0x07) +
                        ((byteValue >> 3) & 0x07) +
                        ((byteValue) & 0x07));
                lineLength += 4;
            }
        }
        buffer.append (')');
        return buffer;
    }

    private static StringBuffer toPostScriptString (String s) {
        // Uses the platform's default encoding, so the bytes written for these strings depend on
        // it.
        byte[] bytes = s.getBytes();
        return toPostScriptBytes (bytes, 0, bytes.length);
    }

    private static String colorToPostScript (Color c) {
        // Each component is scaled from 0-255 to 0-1 and formatted by formatUnit; for example red
        // 128 gives 0.502, formatted as "502", and the three values are followed by a fixed
        // fragment.
        return formatUnit (c.getRed() / 255.0) + " " +
                formatUnit (c.getGreen() / 255.0) + " " +
                formatUnit (c.getBlue() / 255.0) + stringTable[84];
    }

    /**
     * Formats a number in the range [0, 1] with three fractional digits.
     */
    private static String formatUnit (double value) {
        // Values of at least 1 and below 0.001 return fixed text; the others get exactly three
        // digits by adding 1000 and dropping the leading 1: 0.25 gives 1250 and then "250", and
        // 0.05 gives 1050 and then "050", keeping the leading zero.
        if (value >= 1.0)
            return "";
        else if (value < 0.001)
            return "";
        else
            return "" + Integer.toString ((int) (1000 + value * 1000)).substring (1);
    }

    private static int findFitEnd (char[] chars, int start, int length,
                                   FontMetrics fontMetrics, int maxW) {
        // j grows while the characters from start up to j still fit in maxW, and the loop stops at
        // the first j that is too wide; j - 1 is then the end index of the longest fitting prefix.
        // With 10-unit characters and maxW 35 the widths 10, 20 and 30 fit and 40 does not, so the
        // result is start + 3; if even the first character is too wide the result is start.
        int j = start + 1;
        while (j < length && fontMetrics.charsWidth (chars, start, j - start) <= maxW) {
            j++;
        }
        return j - 1;
    }

    private static int findFitStart (char[] chars, int start, int length,
                                     FontMetrics fontMetrics, int maxW) {

        // Mirror of findFitEnd: j moves left while the tail from j to length still fits, and j + 1
        // is the first index of the longest fitting tail. With length 10, 10-unit characters and
        // maxW 35, j stops at 6 and the result is 7, keeping indices 7 to 9.
        int j = length - 1;
        while (j >= start && fontMetrics.charsWidth (chars, j, length - j) <= maxW) {
            j--;
        }
        return j + 1;
    }

    /**
     * Renders the text to the given target and returns an error message, or null on success.
     */
    public String renderDocument (byte[] bytes, char[] flags, int length, SettingsStore properties,
                                  String documentName, int target, File file, Component parent) {
        // Resetting the cache sizes to -1 forces a fresh glyph raster, and lastPage = -1 makes
        // print() lay out pages from the first one for this rendering.
        cachedCharWidth = -1;
        cachedLineHeight = -1;
        lastPage = -1;
        abortRequested = false;
        PrinterJob printerJob = null;
        PageFormat pageFormat = null;
        Paper paperSize = null;

        // Only the printer target needs a print job; its default page is reshaped below to the
        // paper size from the settings.
        if (target == MODE_PRINT) {

            printerJob = PrinterJob.getPrinterJob();
            pageFormat = printerJob.defaultPage();
            paperSize = pageFormat.getPaper();
        }

        // Retrieve document size
        pageWidthInches = properties.getDouble(20);
        // Paper size in points, 72 per inch; for example 8.27 inches gives 595.44 points.
        double paperWidth = pageWidthInches * 72.0;  // 72 points per inch
        pageHeightInches = properties.getDouble(21);
        double paperHeight = pageHeightInches * 72.0;

        // A bad paper size is recorded but processing continues; all output except the encoded
        // file is skipped later while an error is present.
        if (paperWidth <= 0) {
            errorMessage = stringTable[35];
        }
        else if (paperHeight <= 0) {
            errorMessage = stringTable[30];
        }

        // The imageable area is the whole sheet because margins are applied by printPage itself;
        // registering this object makes the job call print() for each page.
        if (target == MODE_PRINT) {
            paperSize.setSize (paperWidth, paperHeight);
            paperSize.setImageableArea (0, 0, paperWidth, paperHeight);
            pageFormat.setPaper(paperSize);
            printerJob.setPrintable (this, pageFormat);
        }

        // Only the references are stored; the caller's arrays must stay unchanged until this
        // method returns, and they are released at its end.
        textBytes = bytes;
        charFlags = flags;
        textLength = length;

        // Characters for drawing; hidden text keeps its raw byte values
        if (target == MODE_PRINT || target == MODE_VIEW) {
            // Characters are only needed where Java draws text or where the viewer file is
            // written; PostScript and the encoded file work from the bytes.
            textChars = new char[length];
            for (int i = 0; i < length; i++) {
                if ((charFlags[i] & 0x80) == 0) {
                    textChars[i] = CharMapper.toChar (textBytes[i]);
                }
                else {
                    textChars[i] = (char) (textBytes[i] & 0xFF);
                }
            }
        }

        double fontSizePoints;
        // Printer and PostScript output use the configured resolutions; the other targets use 1.0,
        // so margins and font size stay in their configured units.
        if (target == MODE_PRINT || target == MODE_SAVE_PS) {

            verticalDpi = properties.getDouble(23);
            horizontalDpi = properties.getDouble(22);

        }
        else {

            horizontalDpi = verticalDpi = 1.0;
        }

        lineSpacing = properties.getDouble(29);
        colorChanges = properties.getBoolean(9);
        stopAtFormFeed = properties.getBoolean(12);
        columnCount = properties.getInt(38);
        alternateColumns = properties.getBoolean(14);
        mirrorParity = properties.getBoolean(15);
        showPageNumbers = properties.getBoolean(10);
        landscape = properties.getBoolean(13);
        // A resolution below 1 is reported and replaced by 300 so that the rest of the setup can
        // still compute values.
        if (horizontalDpi < 1.0) {
            errorMessage = stringTable[33];
            horizontalDpi = 300;
        }

        if (verticalDpi < 1.0) {
            errorMessage = stringTable[59];
            verticalDpi = 300;
        }

        // On a rotated page the printer's horizontal axis runs along the text's vertical axis, so
        // the two resolutions are exchanged.
        if (landscape) {
            double t = verticalDpi;
            verticalDpi = horizontalDpi;
            horizontalDpi = t;
        }

        fontSizePoints = properties.getDouble(30);
        leftMargin = properties.getDouble(24);
        rightMargin = properties.getDouble(25);
        topMargin = properties.getDouble(26);
        bottomMargin = properties.getDouble(27);
        columnGap = properties.getDouble(28);
        // An empty header setting means no header at all; the footer, when enabled, is a fixed
        // prefix followed by the document name.
        String header = properties.getString(81);
        if (header.length() == 0) {
            header = null;
        }
        String footer = null;
        if (properties.getBoolean(11)) {
            footer = stringTable[53] + documentName;
        }

        // Converts margins and gap from inches to device units for their axis; with 300 dpi, a
        // 0.5-inch top margin becomes 150.
        leftMargin *= horizontalDpi;
        rightMargin *= horizontalDpi;
        topMargin *= verticalDpi;
        bottomMargin *= verticalDpi;
        columnGap *= horizontalDpi;

        if (target == MODE_PRINT || target == MODE_SAVE_PS) {

            // Font sizes in device units from points: 10 points at 300 dpi vertically give (int)
            // 41.67 = 41, and at 600 dpi horizontally give 83. Other targets keep the point size
            // for both.
            fontSize = (int) (fontSizePoints / 72.0 * verticalDpi);
            scaledFontSize = (int) (fontSizePoints / 72.0 * horizontalDpi);

        }
        else {

            scaledFontSize = fontSize = (int) fontSizePoints;
        }

        // Build the font table: plain, italic, bold and bold italic
        String fontName = properties.getString (82);
        // The base font is stretched sideways when the horizontal size differs, for example by 83
        // / 41 ≈ 2.02, and the other three styles are derived from the stretched font so every
        // entry carries the same transform.
        if (target == MODE_PRINT) {

            Font baseFont = new Font (fontName, Font.PLAIN, fontSize);
            fonts = new Font [4];
            fonts[0] = baseFont;
            if (scaledFontSize != fontSize) {
                fonts[0] = fonts[0].deriveFont (Font.PLAIN, new AffineTransform(
                        (double) scaledFontSize / fontSize, 0, 0, 1, 0, 0));
            }
            fonts[1] = fonts[0].deriveFont (Font.ITALIC);
            fonts[2] = fonts[0].deriveFont (Font.BOLD);
            fonts[3] = fonts[0].deriveFont (Font.BOLD | Font.ITALIC);

        }

        // Print and view targets measure the header by characters and also keep bytes for it; the
        // other targets only keep bytes, and their length is the byte count.
        headerLength = 0;
        if (header != null) {
            if (target == MODE_PRINT || target == MODE_VIEW) {
                headerChars = header.toCharArray();
                headerBytes = CharMapper.toBytes (header);
                headerLength = headerChars.length;
            }
            else {
                headerBytes = CharMapper.toBytes (header);
                headerLength = headerBytes.length;
            }
        }

        footerLength = 0;
        if (footer != null) {
            if (target == MODE_PRINT || target == MODE_VIEW) {
                footerChars = footer.toCharArray();
                footerBytes = CharMapper.toBytes (footer);
                footerLength = footerChars.length;
            }
            else {
                footerBytes = CharMapper.toBytes (footer);
                footerLength = footer.length();
            }
        }

        // The checks only run when no earlier error was recorded, and only the first failing check
        // sets the message, in the order left, right, top, bottom, gap, font size.
        if (errorMessage == null) {

            if (leftMargin < 0) {
                errorMessage = stringTable[39];
            }
            else if (rightMargin < 0) {
                errorMessage = stringTable[23];
            }
            else if (topMargin < 0) {
                errorMessage = stringTable[60];
            }
            else if (bottomMargin < 0) {
                errorMessage = stringTable[11];
            }
            else if (columnGap < 0 && columnCount > 1) {
                errorMessage = stringTable[22];
            }
            else if (scaledFontSize < 0 || fontSize < 0) {
                errorMessage = stringTable[31];
            }
            else if (scaledFontSize == 0 || fontSize == 0) {
                errorMessage = stringTable[58];
                if (verticalDpi < 9 || horizontalDpi < 9) {
                    errorMessage += stringTable[8];
                }
            }
        }

        // The encoded format is written even when the settings were rejected
        output:
        if (errorMessage == null || target == MODE_SAVE_ENCODED) {
            // The enclosing label lets a failure to open the output file jump past writing while
            // the cleanup after the block still runs. The encoded target is written even when the
            // settings were rejected.
            if (target == MODE_PRINT) {
                // printerJob.print() calls print() back for each page before returning, so all
                // instance fields must stay in place until then; cancelling the dialog prints
                // nothing and records no error.
                BusyScope.startWait ();
                if (printerJob.printDialog()) {
                    try {
                        printerJob.print();
                    }
                    catch (PrinterException e) {
                        errorMessage = stringTable[29] + e.getMessage();
                    }
                }
                BusyScope.endWait ();
            }
            else if (target == MODE_VIEW) {

                File documentFile = null;
                if (!documentName.startsWith("")
                        || !documentName.endsWith("")) {
                    documentFile = new File (documentName);
                }
                // The description ends up in the header of the viewer's temporary file; viewer
                // problems are shown in an alert here rather than returned, so this target returns
                // null unless an earlier error was set.
                String description = FileIo.describeFileWithSuffix(documentName,
                        documentFile, "", null);
                String viewerError = launchViewer(properties, description);
                if (viewerError != null) {
                    MessageDialog.showAlert (parent, viewerError);
                }
            }
            else if (target == MODE_SAVE_PS || target == MODE_SAVE_ENCODED) {

                // Failing to open the output stores a message and leaves the labeled block, so
                // nothing is written and the file is not added to the recent list.
                FileWriter fileWriter;
                try {
                    fileWriter = new FileWriter (file);
                }
                catch (IOException e) {
                    errorMessage = FileIo.describeOpenFailure(e, file, stringTable[5]);
                    break output;
                }

                try {
                    if (target == MODE_SAVE_ENCODED) {

                        // The encoded target ignores any earlier settings error by clearing it,
                        // then writes the whole encoded text in one call.
                        errorMessage = null;
                        fileWriter.write (new String (encodeStream (textBytes, charFlags, textLength, fontName, (int)
                                        Math.ceil(fontSizePoints), colorChanges, stopAtFormFeed)));

                    }
                    else {  // PostScript

                        // The file begins with fixed fragments and the paper size in whole points
                        // rounded up, for example 595.44 becomes 596.
                        fileWriter.write (stringTable[54]);
                        fileWriter.write (stringTable[25] + (int)
                                Math.ceil(paperWidth) + " " + (int) Math.ceil(paperHeight) + "\n");
                        fileWriter.write (stringTable[9]);
                        fileWriter.write (stringTable[38]);
                        fileWriter.write (stringTable[62]);
                        fileWriter.write (stringTable[13]);
                        fileWriter.write (stringTable[20]);

                        // Copy the prologue file into the output
                        File prologueFile = new File (PathSetup.getDataDir(), "");
                        // The prologue file is copied character by character; an open failure
                        // stores a message, which stops the copy loop before it reads.
                        BufferedReader prologueReader = null;
                        try {
                            // an empty (hidden) file name names the data folder itself: an empty prologue
                            prologueReader = new BufferedReader (prologueFile.isDirectory() ? new java.io.StringReader ("") : new FileReader (prologueFile));
                        }
                        catch (IOException e) {
                            errorMessage = FileIo.describeOpenFailure(e, prologueFile, stringTable[51]);
                        }

                        int intData;
                        // Copying stops at the end of the file or at the first write failure,
                        // whose message is then kept.
                        while (errorMessage == null && (intData = prologueReader.read()) != -1) {
                            try {
                                fileWriter.write ((char) intData);
                            }
                            catch (IOException e) {
                                errorMessage = FileIo.describeStreamFailure(e, file, stringTable[5]);
                            }
                        }

                        FileIo.closeReader (prologueReader);
                        // The generated part of the prologue follows the copied file; it depends
                        // on how CharMapper maps each byte value.
                        fileWriter.write (buildPrologue());
                        fileWriter.write (stringTable[67]);
                        fileWriter.write (stringTable[19]);
                        fileWriter.write (stringTable[10]);
                        fileWriter.write (stringTable[32]);
                        fileWriter.write (stringTable[27]);
                        fileWriter.write (stringTable[61]);

                        fileWriter.write (stringTable[6]);
                        // The font size in vertical device units is written into the prologue, for
                        // example 41 at 10 points and 300 dpi.
                        fileWriter.write (stringTable[49] + fontSize + stringTable[42]);
                        fileWriter.write (stringTable[67]);
                        fileWriter.write (stringTable[34]);
                        fileWriter.write (stringTable[65]);
                        fileWriter.write (stringTable[17]);
                        fileWriter.write (stringTable[32]);
                        fileWriter.write (stringTable[26]);
                        fileWriter.write (stringTable[4]);
                        fileWriter.write (stringTable[52]);
                        fileWriter.write (stringTable[24]);
                        fileWriter.write (stringTable[43]);
                        // Written as a double, so a width of ceil(0.6 * 41) appears as 25.0;
                        // printPage uses the same estimate for PostScript character width.
                        fileWriter.write (stringTable[45] + Math.ceil(0.6 * scaledFontSize) + stringTable[16]);
                        fileWriter.write (stringTable[57]);
                        // Same scaling from device units to points that each page applies, written
                        // once more for the prologue.
                        fileWriter.write ("" + 72.0 / horizontalDpi + " " + 72.0 / verticalDpi + stringTable[47]);
                        fileWriter.write (stringTable[12] + Math.ceil(fontSize) +
                                (landscape ? stringTable[21] : stringTable[7]) + stringTable[46]);
                        fileWriter.write (stringTable[64]);
                        // Integer division: a font size of 41 gives 20.
                        fileWriter.write (stringTable[37] + fontSize / 2 + stringTable[48]);
                        fileWriter.write (stringTable[55]);
                        fileWriter.write (stringTable[40] + fontSize / 2 + stringTable[50]);
                        fileWriter.write (stringTable[18]);
                        fileWriter.write (stringTable[44]);
                        fileWriter.write (stringTable[15]);
                        fileWriter.write (stringTable[66]);
                        fileWriter.write (stringTable[63]);
                        fileWriter.write (stringTable[56]);
                        fileWriter.write (stringTable[41]);

                        // Pages are generated in order until printPage reports a missing page,
                        // because each page starts where the previous one stopped. With three
                        // pages the calls for pages 0, 1 and 2 succeed, the call for page 3 fails,
                        // currentPage ends at 4, and 3 is written as the page count.
                        boolean morePages = errorMessage == null;
                        askedOnce = true;  // the line-width question is asked at most once
                        int currentPage = 0;
                        while (morePages) {
                            morePages = printPage (null, null, fileWriter, currentPage, parent, true) != NO_SUCH_PAGE;
                            currentPage++;
                        }
                        fileWriter.write (stringTable[36]);
                        fileWriter.write (stringTable[14] + (currentPage - 1) + "\n");
                        fileWriter.write (stringTable[28]);
                    }
                }
                catch (IOException e) {
                    // A write error anywhere in the PostScript or encoded output replaces any
                    // earlier message.
                    errorMessage = FileIo.describeStreamFailure(e, file, stringTable[5]);
                }

                // The file is recorded in the recent list and the writer is closed even after a
                // write error.
                MainFrame.recordRecent(file);
                FileIo.closeWriter (fileWriter);
            }
        }

        // Release the members used by the printer
        textBytes = headerBytes = footerBytes = null;
        // Dropping the references lets the large arrays be collected between renderings; fonts and
        // page offsets are rebuilt by the next call.
        textChars =  headerChars =   footerChars = null;
        charFlags = null;
        fonts = null;
        pageStartOffsets = null;
        pageStartFlags = null;
        glyphRaster = null;

        // The message is cleared before returning because renderDocument only validates settings
        // while errorMessage is null, so a stale message would block the next rendering.
        String error = errorMessage;
        errorMessage = null;
        return error;
    }

    private int writeIntDigits (int n, byte[] buffer) {
        // Writes the decimal digits of n right-aligned at the end of buffer and returns the index
        // of the first one; for 305 in an 8-byte buffer the digits land at 5, 6 and 7 and 5 is
        // returned. Zero writes two '-' characters, and a negative n returns -1 without writing.
        if (n < 0) return -1;
        int j = buffer.length - 1;
        if (n > 0) {
            while (n > 0) {
                buffer[j--] = (byte) ('0' + n % 10);
                n /= 10;
            }
        }
        else {
            buffer[j--] = '-';
            buffer[j--] = '-';
        }
        return j + 1;
    }

    /**
     * Writes the text and settings to a temporary file and starts the external viewer on it.
     * Returns an error message, or null on success.
     */
    private String launchViewer (SettingsStore properties, String description) {
        File tempFile;
        try {
            // The temporary file is removed when the JVM exits, and earlier on every failure
            // below, but not after the viewer starts, since the viewer still needs to read it.
            tempFile = java.nio.file.Files.createTempFile(stringTable[74], stringTable[147]).toFile();
            tempFile.deleteOnExit();
        }
        catch (IOException e) {
            return stringTable[145] + e.getMessage();
        }

        FileOutputStream stream;
        try {
            stream = new FileOutputStream (tempFile);
        }
        catch (IOException e) {
            tempFile.delete();
            return FileIo.describeOpenFailure(e, tempFile, stringTable[5]);
        }

        // Settings header, followed by the text, flags, header and footer as 16-bit characters
        StringBuffer buffer = new StringBuffer();
        // Header lines hold the description length and text, the values 128 and 31 (equal to the
        // flag masks 0x80 and 0x1f used in layout), the text, header and footer lengths, the page
        // size, and the settings, with booleans written as one of two fixed strings.
        buffer.append (description.length());
        buffer.append ("\n");
        buffer.append (description);
        buffer.append ("\n");
        buffer.append (128);
        buffer.append ("\n");
        buffer.append (31);
        buffer.append ("\n");
        buffer.append (textLength);
        buffer.append ("\n");
        buffer.append (headerLength);
        buffer.append ("\n");
        buffer.append (footerLength);
        buffer.append ("\n");
        buffer.append (pageWidthInches);
        buffer.append (" ");
        buffer.append (pageHeightInches);
        buffer.append ("\n");
        buffer.append (stopAtFormFeed ? stringTable[142] : stringTable[143]);
        buffer.append (landscape ? stringTable[142] : stringTable[143]);
        buffer.append (lineSpacing);
        buffer.append ("\n");
        buffer.append (colorChanges ? stringTable[142] : stringTable[143]);
        buffer.append (columnCount);
        buffer.append ("\n");
        buffer.append (alternateColumns ? stringTable[142] : stringTable[143]);
        buffer.append (mirrorParity ? stringTable[142] : stringTable[143]);
        buffer.append (showPageNumbers ? stringTable[142] : stringTable[143]);
        buffer.append (fontSize);
        buffer.append ("\n");
        // Margins and gap are written after conversion to device units; for this target the
        // resolution is 1.0, so they keep their configured values.
        buffer.append (leftMargin);
        buffer.append ("\n");
        buffer.append (rightMargin);
        buffer.append ("\n");
        buffer.append (topMargin);
        buffer.append ("\n");
        buffer.append (bottomMargin);
        buffer.append ("\n");
        buffer.append (columnGap);
        buffer.append ("\n");
        // The color for characters with flag bit 0x80 comes first, then the count and the colors
        // and font values of the 18 palette entries.
        buffer.append (FontCache.getThemeColor (1).getRGB());
        buffer.append ("\n");
        buffer.append (18);
        buffer.append ("\n");
        for (int i = 0; i < 18; i++) {
            buffer.append (FontCache.getPaletteColor (i).getRGB());
            buffer.append ("\n");
        }
        for (int i = 0; i < 18; i++) {
            buffer.append (FontCache.getPaletteValue (i));
            buffer.append ("\n");
        }
        String fontName = properties.getString (82);
        // The font name's length is followed directly by the name, with no separator between them.
        buffer.append (fontName.length());
        buffer.append (fontName);
        buffer.append ("\n");

        try {
            // After the header, every character of the text, the flags, the header and the footer
            // is written as two bytes, low byte first; for example U+00E9 becomes 0xE9 then 0x00.
            // textChars and headerChars exist here because they are built for MODE_VIEW.
            stream.write (CharMapper.toBytes (new String (buffer)));
            for (int i = 0; i < textLength; i++) {
                stream.write ((byte) (textChars[i] & 0xFF));
                stream.write ((byte) (textChars[i] >> 8));
            }
            for (int i = 0; i < textLength; i++) {
                stream.write ((byte) (charFlags[i] & 0xFF));
                stream.write ((byte) (charFlags[i] >> 8));
            }
            for (int i = 0; i < headerLength; i++) {
                stream.write ((byte) (headerChars[i] & 0xFF));
                stream.write ((byte) (headerChars[i] >> 8));
            }
            for (int i = 0; i < footerLength; i++) {
                stream.write ((byte) (footerChars[i] & 0xFF));
                stream.write ((byte) (footerChars[i] >> 8));
            }
        }
        catch (IOException e) {
            // On a write failure the stream is closed and the partial file deleted before the
            // message is returned.
            FileIo.closeOutputStream (stream);
            tempFile.delete();
            return FileIo.describeStreamFailure(e, tempFile, stringTable[5]);
        }
        FileIo.closeOutputStream (stream);

        // The viewer program is looked up under the application root; if it is missing, the
        // temporary file is deleted and a message with its full path is returned.
        File viewer = new File (PathSetup.getRoot(), stringTable[140]);
        if (!viewer.exists()) {
            tempFile.delete();
            return stringTable[144] + viewer.getAbsolutePath() + stringTable[146];
        }

        // Passing the program and file as separate array elements keeps a space in either path
        // from splitting the arguments.
        String[] command = new String [2];
        command[0] = viewer.getAbsolutePath();
        try {
            command[1] = tempFile.getCanonicalPath();
        }
        catch (Exception e) {}
        String commandLine = command[0] + " " + command[1];
        MainFrame.printToConsole ("\n", 0);
        MainFrame.printToConsole (stringTable[141] + commandLine + "\n", 1);
        try {
            // exec starts the viewer without waiting for it; the console receives the command line
            // before and a closing line after.
            Runtime.getRuntime().exec (command);
        }
        catch (IOException e) {
            tempFile.delete();
            MainFrame.printToConsole (stringTable[139], 2);
            return stringTable[79] + commandLine + stringTable[76] + e.getMessage();
        }
        MainFrame.printToConsole (stringTable[139], 2);
        return null;
    }

    /**
     * Encodes the text with its fonts and colors into a single text buffer.
     */
    public static StringBuffer encodeStream (byte[] bytes, char[] flags, int length, String fontName,
                                             int fontSize, boolean useColors, boolean formFeeds) {
        // Starts with fixed fragments and the face name of the font, taken from a size-1 Font
        // built with the configured name.
        StringBuffer buffer = new StringBuffer();
        buffer.append (stringTable[98]);
        buffer.append (stringTable[99] + new Font (fontName, Font.PLAIN, 1).getFontName() + stringTable[102]);

        // Map each palette index, and the hidden-text color as the last entry, to a color slot
        int[] colorSlots = new int [19];
        // Slots 0 to 17 belong to palette entries and slot 18 to characters with flag bit 0x80.
        int hiddenIndex = 18;
        Color[] colors = new Color [19];
        int colorCount = 0;
        // Without colors every slot points to a single black entry.
        if (!useColors) {
            colorCount = 1;
            colors[0] = Color.black;
            for (int i = 0; i < colorSlots.length; i++) {
                colorSlots[i] = 0;
            }
        }
        else {
            // Colors are collected without duplicates, so two palette entries that are both black
            // share one table entry; slot 18 takes theme color 1.
            for (int i = 0; i < colorSlots.length; i++) {
                Color color;
                if (i == colorSlots.length - 1) {
                    color = FontCache.getThemeColor (1);
                }
                else {
                    color = FontCache.getPaletteColor (i);
                }
                int found = -1;
                for (int j = 0; j < colorCount; j++) {
                    if (colors[j].equals (color)) {
                        found = j;
                        break;
                    }
                }
                if (found >= 0) {
                    colorSlots[i] = found;
                }
                else {
                    colorSlots[i] = colorCount;
                    colors[colorCount++] = color;
                }
            }
        }

        // Only colors that occur in the text are written to the color table
        boolean[] used = new boolean [colorCount];
        // Only colors actually used by non-line-feed characters are marked, so unused palette
        // colors do not appear in the color table.
        if (!useColors) {
            used[0] = true;
        }
        else {
            for (int i = 0; i < length; i++) {
                if (bytes[i] != 10) {
                    if ((flags[i] & 0x80) != 0) {
                        used[colorSlots[18]] = true;
                    }
                    else {
                        used[colorSlots[flags[i] & 0x1f]] = true;
                    }
                }
            }
        }
        // Used colors are renumbered consecutively; for example used flags true, false, true give
        // the numbers 0, -1, 1, and every slot is remapped so characters refer to table positions.
        int[] renumbered = new int [colorCount];
        int usedCount = 0;
        for (int i = 0; i < colorCount; i++) {
            if (used[i]) {
                renumbered[i] = usedCount++;
            }
            else {
                renumbered[i] = -1;
            }
        }
        for (int i = 0; i < colorSlots.length; i++) {
            colorSlots[i] = renumbered[colorSlots[i]];
        }

        // The color table lists the used colors in their renumbered order, each written as its
        // red, green and blue values between fixed fragments.
        buffer.append (stringTable[95]);
        for (int i = 0; i < colorCount; i++) {
            if (used[i]) {
                buffer.append (stringTable[103] + colors[i].getRed() + stringTable[90] + colors[i].getGreen()
                        + stringTable[97] + colors[i].getBlue() + "");
            }
        }
        buffer.append ("");
        buffer.append (stringTable[96]);
        // The size is given in half points, so 10 points is written as 20.
        int halfPoints = fontSize * 2;
        buffer.append (stringTable[87]);
        buffer.append (halfPoints);

        // The current values start outside any real value so the first character emits its font
        // and color; bold and italic start off.
        int currentColor = -1;
        int currentFont = -1;
        int currentBold = 0;
        int currentItalic = 0;
        int runCount = 0;
        boolean pendingSpace = false;
        for (int i = 0; i < length; i++) {
            // runCount reaches 40 every 39 characters after the first, at indices 39, 78 and so
            // on; there it restarts at 1 and any pending separator from a line feed is dropped.
            if (++runCount == 40) {
                runCount = 1;
                pendingSpace = false;
            }
            char c = (char) (bytes[i] & 0xFF);
            // At a line feed, font 2 is switched back to font 1 with a fragment, then the line
            // feed fragment is written, and the next character is marked to be preceded by a
            // space.
            if (c == '\n') {
                if (currentFont == 2) {
                    currentFont = 1;
                    buffer.append (stringTable[92]);
                }
                buffer.append (stringTable[89]);
                pendingSpace = true;
            }
            else {
                // Characters with flag bit 0x80 use font 2, plain style and color slot 18; others
                // use font 1 with bold taken from bit 2 and italic from bit 1 of the palette's
                // font value, so value 3 gives bold italic, matching the fonts table order plain,
                // italic, bold, bold italic.
                char flag = flags[i];
                boolean hidden = (flag & 0x80) != 0;
                int font = hidden ? 2 : 1;
                int color = colorSlots[hidden ? hiddenIndex : flag & 0x1f];
                int italic;
                int bold;
                if (hidden) {
                    italic = 0;
                    bold = 0;
                }
                else {
                    int style = FontCache.getPaletteValue (flag & 0x1f);
                    bold = (style & 2) != 0 ? 1 : 0;
                    italic = (style & 1) != 0 ? 1 : 0;
                }
                // Each change of font, bold, italic or color writes its control fragment, and any
                // of them, like a pending line feed, requires a space before the character itself.
                boolean separate = pendingSpace;
                pendingSpace = false;
                if (font != currentFont) {
                    currentFont = font;
                    separate = true;
                    buffer.append (stringTable[86] + font);
                }
                if (bold != currentBold) {
                    currentBold = bold;
                    separate = true;
                    buffer.append (bold != 0 ? stringTable[104] : stringTable[93]);
                }
                if (italic != currentItalic) {
                    currentItalic = italic;
                    separate = true;
                    buffer.append (italic != 0 ? stringTable[105] : stringTable[91]);
                }
                if (color != currentColor) {
                    currentColor = color;
                    separate = true;
                    buffer.append (stringTable[88] + color);
                }
                if (separate) {
                    buffer.append (" ");
                }
                // With formFeeds enabled a form feed is written as a fixed fragment instead of as
                // a character.
                if (c == '\f' && formFeeds) {
                    buffer.append (stringTable[101]);
                }
                else {
                    // When CharMapper maps the byte to a different character, outside font 2, a
                    // fragment with the mapped code follows; codes of 0x8000 and above are written
                    // as 32767 minus the code, so U+8000 gives -1 and U+FFFD gives -32766.
                    char mapped = CharMapper.toChar ((byte) c);
                    if (font != 2 && mapped != c) {
                        buffer.append (stringTable[85]);
                        if (mapped < '\u8000') {
                            buffer.append ((int) mapped);
                        }
                        else {
                            buffer.append (32767 - mapped);
                        }
                    }
                    // A tab becomes a fixed fragment, printable ASCII other than backslash and
                    // braces is copied, and every other byte is written after a fragment as two
                    // lowercase hexadecimal digits; for example 0xE9 gives "e9" and '{' gives
                    // "7b".
                    if (c == '\t') {
                        buffer.append (stringTable[106]);
                    }
                    else if (c >= ' ' && c <= '\u007f' && c != '\\' && c != '{' && c != '}') {
                        buffer.append (c);
                    }
                    else {
                        // Two hexadecimal digits
                        buffer.append (stringTable[100]);
                        int high = (c & 0xf0) / 16;
                        buffer.append ((char) (high <= 9 ? '0' + high : 'a' + high - 10));
                        int low = c & 0xf;
                        buffer.append ((char) (low <= 9 ? '0' + low : 'a' + low - 10));
                    }
                }
            }
        }
        // Closes the encoded text with a fixed fragment.
        buffer.append (stringTable[94]);
        return buffer;
    }

    /**
     * Writes the document as PostScript to a temporary file and runs the configured
     * print command on it.
     */
    public void runConversion (Component parent, SettingsStore prop, EditorPanel editor, String documentName) {

        File psFile = null;
        try {
            // The PostScript goes to a temporary file removed at JVM exit and also deleted once
            // the command has run or failed.
            psFile = java.nio.file.Files.createTempFile(stringTable[74], stringTable[72]).toFile();
            psFile.deleteOnExit();
        }
        catch (IOException e) {
            MessageDialog.showAlert (parent, FileIo.describeFileFailure(e, psFile));
            return;
        }
        BusyScope.startWait ();

        // The export reuses the save path with no overwrite question, because the file was just
        // created.
        boolean result = exportToFile(MODE_SAVE_PS, psFile, parent, false, prop, editor, documentName);

        if (result) {
            // Expand the arguments of the print command
            List arguments = CommandLauncher.splitArguments(prop.getString (85), null, null);
            SourceFile file = new SourceFile(psFile.getAbsolutePath(), null, null);
            ErrorHolder expandError = new ErrorHolder();

            String homeDir = prop.getSettingValue (87);
            String workingDir = prop.getSettingValue (88);

            for (int i = 0; i < arguments.size(); i++) {

                String expanded = CommandLauncher.expandString((String) arguments.get(i), file, null,
                        homeDir, workingDir, "", "", "", "", false, null, expandError, null, null);
                if (expandError.message != null) {
                    MessageDialog.showAlert (parent, stringTable[78] + (String) arguments.get(i) +
                            stringTable[81] + expandError.message);
                    psFile.delete();
                    BusyScope.endWait ();
                    return;
                }
                arguments.set (i, expanded);
            }

            // The joined command is for display only; the program is run from the argument array.
            String fullCommand = TextUtil.join(arguments, " ");
            MainFrame.printToConsole(stringTable[68] + fullCommand + "\n", 3);

            try {
                IntBox exitCode = new IntBox();
                // A non-zero exit code produces an alert with the command, the file path, any
                // captured output and the exit code; a failure to start gives an alert with the
                // exception message instead.
                String output = CommandLauncher.execAndCapture(TextUtil.toStringArray(arguments), exitCode);

                if (exitCode.value != 0) {
                    String outputLabel = "";
                    if (output != null) {
                        outputLabel = stringTable[77] + output + stringTable[75];
                    }
                    MessageDialog.showAlert (parent, stringTable[71] + fullCommand +
                            stringTable[80] + "" + psFile.getAbsolutePath() +
                            stringTable[70] + outputLabel + "" + stringTable[73] + exitCode.value +
                            stringTable[69]);
                }
            }
            catch (IOException e) {
                MessageDialog.showAlert (parent, stringTable[79] + fullCommand +
                        stringTable[80] + "" + psFile.getAbsolutePath() + stringTable[76] +
                        e.getMessage());
            }
        }

        psFile.delete();
        BusyScope.endWait ();
    }

    public FileChooser getFileDialog (FileChooser fileDialog, JFrame parent,
                                      File selectedFile, SettingsStore prop, EditorPanel editor, String documentName, int target) {
        // The dialog is built on the first call only, and only then are the editor, settings, name
        // and target captured in dialogHandler; later calls with an existing dialog just show it
        // again.
        if (fileDialog == null) {

            fileDialog = new FileChooser (1, parent,
                    target == MODE_SAVE_ENCODED ? stringTable[1] : stringTable[0], 0);
            FileFilter fileFilter = (target ==
                    MODE_SAVE_ENCODED ? textFilter : postScriptFilter);
            fileDialog.addChoosableFileFilter (fileFilter);
            fileDialog.setupChooser();
            fileDialog.setFileFilter (fileFilter);

            fileDialog.setCurrentDirectory (selectedFile);
            dialogHandler = new ExportSession (editor, prop, documentName, target);
            // Approval of the dialog is routed to actionListener, which works with this printer's
            // dialogHandler.
            DocumentWindow.addApproval(fileDialog, actionListener, SelectFileListener.actionCommand);
        }

        fileDialog.setDialogVisible (true);
        return fileDialog;
    }

    /**
     * Renders the editor's text to the given target and file, asking first before an
     * existing file is overwritten if so requested. Returns whether it succeeded.
     */
    public boolean exportToFile(int target, File file, Component parent, boolean promptBeforeOverwrite, SettingsStore prop, EditorPanel editor, String documentName) {
        // The overwrite question is only asked when requested and the file exists; declining
        // returns false without rendering.
        if (promptBeforeOverwrite && file.exists() && !MessageDialog.confirmFileAction(parent, file)) {
            return false;
        }

        BusyScope.startWait ();
        // The editor supplies the bytes, flags and length that renderDocument lays out.
        ByteSequence layout = editor.layoutForComponent(parent);
        String error = renderDocument (layout.bytes, layout.chars, layout.length, prop, documentName, target, file, parent);
        BusyScope.endWait ();

        if (error != null) {
            // stringTable[119] is the message stored when the user chose to stop at the line-width
            // question, so it is not shown again; the export still counts as failed.
            if (!error.equals(stringTable[119])) {
                MessageDialog.showAlert (parent, error);
            }
            return false;
        }
        return true;
    }

    /**
     * Returns the single instance of this class
     */
    public static PostScriptPrinter getInstance () {
        return instance;
    }

    private static String buildPrologue () {
        int endRange;

        // Find how far the byte-to-character mapping is the identity
        for (endRange = 0; endRange < 256 && CharMapper.toChar((byte) endRange)
                == endRange; endRange++) {
        }

        // When every byte value maps to the same character code, a fixed fragment is enough and no
        // glyph table is built.
        if (endRange == 256) {
            return stringTable[113];
        }

        // Glyph names indexed by character
        String[] glyphs = new String [65536];
        // A full 65536-entry table lets each mapped character find its glyph name by direct index.
        for (int i = 0; i < charMappings.length; i++) {
            CharMapping charMapping = PostScriptPrinter.charMappings[i];
            glyphs[charMapping.code] = charMapping.text;
        }

        StringBuffer buf = new StringBuffer();
        buf.append (stringTable[117]);
        int wordsOut = 0;

        // One glyph name is written per byte value. A run of more than five consecutive identity
        // mappings is written as a range instead: if bytes 32 to 126 map to themselves, j stops at
        // 127, the range 32 to 126 is written, and i jumps to 126 so the loop continues at 127. A
        // run of exactly five is written one by one.
        for (int i = 0; i < 256; i++) {
            char c = CharMapper.toChar((byte) i);
            if (c == i) {
                // Runs of more than five identity mappings are written as a range
                int j;
                for (j = i + 1; j < 256 && CharMapper.toChar((byte) j) == j; j++) {
                }
                if (j > i + 5) {
                    if (wordsOut > 0) buf.append ('\n');
                    buf.append ("" + i + stringTable[21] +
                            (j - 1) + stringTable[109]);
                    wordsOut = 0;
                    i = j - 1;
                    continue;
                }
            }
            // Characters without a mapping entry fall back to one of three fixed names chosen by
            // byte value: one for 0, 8 and 29, one for 9 and 13, and one for all others.
            String glyph = glyphs[c];
            if (glyph == null) {
                if (i == 0 || i == 8 || i == 29) {
                    glyph = stringTable[118];
                }
                else if (i == 9 || i == 13) {
                    glyph = stringTable[111];
                }
                else {
                    glyph = stringTable[112];
                }
            }
            String entry = "" + glyph;
            // Entries are wrapped so that no output line grows past 70 characters.
            if (wordsOut + entry.length() > 70) {
                buf.append ('\n');
                wordsOut = 0;
            }
            buf.append (entry);
            wordsOut += entry.length();
        }

        // The glyph list is followed by fixed closing fragments.
        buf.append (stringTable[114]);
        buf.append (stringTable[116]);
        buf.append (stringTable[108]);
        buf.append (stringTable[115]);
        buf.append (stringTable[107]);
        buf.append (stringTable[110]);

        return buf.toString();
    }

    private static char[] charsFromLiteral (String s) {
        // Only single-character strings are changed here, by XOR with 31; decodeLiteral then
        // applies its own key, which for index 0 is 53. Longer strings pass through unchanged.
        char[] buf = s.toCharArray();
        if (buf.length == 1) {
            buf[0] ^= 31;
        }
        return buf;
    }

    /**
     * Decodes a string literal with a repeating five-character XOR key.
     */
    private static String decodeLiteral (char[] buf) {
        // Each character is XORed with a key chosen by its index modulo 5; for example index 7
        // gives 7 % 5 = 2 and key 8. The array is changed in place, and the result is interned, so
        // equal results share one String instance.
        int len = buf.length;
        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 31;
                    break;
            }
            buf[i] ^= key;
        }
        return new String (buf).intern();
    }
}
