package layout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Shows the pages a printable would print, one or several at a time.
 */
public class PrintPreviewPanel extends JPanel {

    /** What the preview needs to know of the print job. */
    public interface Data {
        int getHorizontalPages();

        int getVerticalPages();

        boolean isLandscape();

        double getHorizontalResolution();

        double getVerticalResolution();
    }

    public PrintPreviewPanel(Printable printable, PageFormat pageFormat, Data data) {
        super(new BorderLayout());
        this.printable = printable;
        this.pageFormat = pageFormat;
        this.data = data;
        pageCombo = new JComboBox();
        pageCombo.addActionListener(new PrintPreviewActionListener(this));
        pages = new PrintPagePanel(this);
        // The preview asks for 500 x 600 pixels until a layout gives it other room.
        pages.setPreferredSize(new Dimension(500, 600));
        add(pageCombo, BorderLayout.NORTH);
        add(pages, BorderLayout.CENTER);
    }

    /** Keeps the first page in range and redraws; relayout also revalidates the panel. */
    void refresh(boolean relayout) {
        // With 3 x 2 pages (count 6) and a 2 x 2 grid shown, firstPage is held at 2 or below, so
        // the last screen stays full.
        int count = horizontalPages * verticalPages;
        if (firstPage > count - pagesAcross * pagesDown) {
            firstPage = count - pagesAcross * pagesDown;
        }
        // With fewer pages than the grid holds, count less the grid is negative, so this lower
        // bound must come after the upper one.
        if (firstPage < 0) {
            firstPage = 0;
        }
        if (relayout) {
            // Needed when the grid of pages shown changes size, not just its content.
            revalidate();
        }
        pages.repaint();
    }

    /** Closes the window the preview stands in. */
    public void close() {
        getTopLevelAncestor().setVisible(false);
    }

    static final int maxPages = 4;

    final Data data;

    final PageFormat pageFormat;

    final Printable printable;

    final JComboBox pageCombo;

    private final PrintPagePanel pages;

    int firstPage;

    int horizontalPages;

    int verticalPages;

    int pagesAcross = 1;

    int pagesDown = 1;

    /** 0 fits the pages to the panel, 1 draws them at 72 dpi, 2 at 100 dpi, 3 at the printer's resolution. */
    int scaleMode;

    /** Set when the user chose to print. */
    boolean dismissed;
}
