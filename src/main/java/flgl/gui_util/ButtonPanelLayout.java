/*
 * Lays out a ButtonPanel's components in panel.rows rows and gives every component the width of
 * the widest JButton. Rows are filled ceil(n / rows) components at a time, and the last row takes
 * whatever remains. minimumLayoutSize sums the tallest component of each row and takes the widest
 * row. preferredLayoutSize adds panel.spacing gaps to that, and layoutContainer spreads any
 * leftover width and height between rows and buttons.
 */
package flgl.gui_util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JButton;

/**
 * This is a specialized layout manager (actually a layout strategy) which
 * causes a "special" JPanel spread its buttons over several rows
 *
 */
class ButtonPanelLayout implements LayoutManager {
    final GBLPanel.ButtonPanel panel;

    private ButtonPanelLayout(GBLPanel.ButtonPanel panel_) {
	panel = panel_;
    }

    ButtonPanelLayout(GBLPanel.ButtonPanel panel_, LayoutTag tag) {
	this(panel_);
    }

    /**
     * No bookkeeping is kept here, because every method reads the components from the container
     * when called.
     */
    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container parent) {
	Component [] components = parent.getComponents();
	Dimension size = minimumLayoutSize(parent);
	// The count per row rounds up: 7 buttons in 3 rows gives (7 + 2) / 3 = 3 per row, filled as 3,
	// 3, 1.
	int per_row =
	    (components.length + (panel.rows - 1)) / panel.rows;
	size.width += panel.spacing * (per_row - 1);
	size.height += panel.spacing * (panel.rows - 1);

	return size;
    }

    public Dimension minimumLayoutSize(Container parent) {
	Component [] components = parent.getComponents();
	Dimension minSize = new Dimension(0, 0);
	Dimension compPref;
	int max_button_width = maxButtonWidth();
	int per_row =
	    (components.length + (panel.rows - 1)) / panel.rows;
	int maxlineheight = 0;
	int linewidth = 0;

	for (int i = 0; i < components.length; i++) {
	    compPref = components[i].getPreferredSize();
	    if (compPref.height > maxlineheight)
		maxlineheight = compPref.height;

	    linewidth += max_button_width;
	    // A row ends after every per_row components and also at the last component, so a short
	    // final row is still counted.
	    if (((i + 1) % per_row == 0) || i == components.length - 1) {
		// line completed.  add to panel size.
		minSize.height += maxlineheight;

		if (linewidth > minSize.width)
		    minSize.width = linewidth;

		linewidth = 0;
		maxlineheight = 0;
	    }
	}

	return minSize;
    }

    public void layoutContainer(Container parent) {
	Dimension minSize = minimumLayoutSize(parent);
	Dimension parentSize = parent.getSize();
	int extra_width = parentSize.width - minSize.width;

	if (extra_width < 0)
	    extra_width = 0;

	int max_button_width = maxButtonWidth();
	Component [] components = parent.getComponents();
	int per_row =
	    (components.length + (panel.rows - 1)) / panel.rows;

	int start_index = 0;
	int separation = parentSize.height - minSize.height;

	if (separation < 0)
	    separation = 0;

	// Spare height is split evenly, with half a share above the first row: 60 spare pixels over 3
	// rows gives 20 between rows and 10 at the top.
	int spacing = separation / panel.rows;
	int top = spacing / 2;

	for (int i = 0; i < panel.rows; i++) {
	    int pack_this_row = per_row;

	    if (i == panel.rows - 1 || start_index + per_row > components.length)
		pack_this_row = components.length - start_index;

	    double spacing2 = extra_width / 2;
	    double left = 0.;

	    // One button is centred. Two buttons get a quarter of the spare width on each side and
	    // half between them. Three or more start at the left edge with gaps of extra_width / (n -
	    // 1): 90 spare pixels over 4 buttons gives 30-pixel gaps.
	    if (pack_this_row == 2) {
		left = spacing2 / 2.;
	    } else if (pack_this_row == 1) {
		left = extra_width / 2;
	    } else
		spacing2 = extra_width / (pack_this_row - 1);

	    int maxlineheight = 0;

	    for (int j = 0; j < pack_this_row; j++) {
		components[start_index].setLocation((int) left, top);

		Dimension compPref = components[start_index].getPreferredSize();

		compPref.width = max_button_width;
		components[start_index].setSize(compPref);
		left += compPref.width + spacing2;
		if (compPref.height > maxlineheight)
		    maxlineheight = compPref.height;

		start_index++;
	    }
	    top += spacing + maxlineheight;
	}
    }

    private int maxButtonWidth() {
	Component [] components = panel.getComponents();
	Dimension compPref;
	int max_button_width = 0;

	for (int i = 0; i < components.length; i++) {
	    if (components[i] instanceof JButton) {
		compPref = components[i].getPreferredSize();
		if (compPref.width > max_button_width)
		    max_button_width = compPref.width;
	    }
	}
	return max_button_width;
    }
}
