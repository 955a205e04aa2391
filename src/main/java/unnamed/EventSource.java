/*
 * Button for one dockable panel in a tab strip. Its text, tooltip and icon are read from the
 * panel, and the icon is rebuilt on font or look-and-feel changes so it stays a square whose side
 * is the font's line height. A forced-selected flag lets other code show the button as selected
 * apart from its model, and a painting flag is true only while paintComponent runs.
 */
package unnamed;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;

class EventSource extends JButton {
    public DockablePanel action;
    private boolean painting;
    private boolean forcedSelected;

    final TabStripPanel tabStrip;

    public EventSource(TabStripPanel tabStrip, DockablePanel action) {
        super(action.getTitle());
        this.tabStrip = tabStrip;
        setModel(new ArmedButtonModel(this, tabStrip));
        this.action = action;
        setMargin(new Insets(2, 2, 2, 2));
        setDefaultCapable(false);
        // Force is needed because a new button has no icon, and the non-forced path returns when
        // the icon is null.
        refreshIcon(true);
        addActionListener(TabStripPanel.sharedAction);
        addMouseListener(tabStrip.mouseHandler);
        setToolTipText("");
        setRequestFocusEnabled(false);
    }

    public String getText() {
        if (action == null) {
            // We're being called from the super constructor.
            return super.getText();
        }

        return action.getTitle();
    }

    /**
     * The tooltip is the panel's name, not its title; the empty text set in the constructor only
     * makes Swing ask this method for a tooltip.
     */
    public String getToolTipText(MouseEvent event) {
        return action.getName();
    }

    public void paintComponent(Graphics g) {
        painting = true;

        super.paintComponent(g);

        // The underline is drawn only for enabled panels, over the painted button.
        if (action.isEnabled()) {
            LabelPainter.drawUnderline(g, this);
        }

        painting = false;
    }

    public void updateUI() {
        super.updateUI();

        refreshIcon(false);
    }

    public void setFont(Font font) {
        super.setFont(font);

        refreshIcon(false);
    }

    /**
     * The null-icon early return also covers calls from updateUI or setFont during super
     * construction, while action is still null.
     */
    private void refreshIcon(boolean force) {
        Icon icon = getIcon();
        if (!force && icon == null) {
            return;
        }

        int metricHeight = getFontMetrics(getFont()).getHeight();

        // An icon already square at the line height is kept; e.g. at line height 16 a 16x16 icon
        // stays, while a 12x12 one is replaced by asking the panel for a 16x16 icon, passing the
        // old one.
        if (icon != null && (icon.getIconWidth() == metricHeight && icon.getIconHeight() == metricHeight))
            return;

        setIcon(action.iconFor(metricHeight, metricHeight, icon));

        revalidate();
    }

    // A forced selection keeps the button reported as selected.
    public boolean isSelected() {
        if (forcedSelected) {
            return true;
        } else {
            return super.isSelected();
        }
    }

    /**
     * Clearing the flag makes isSelected report the model's state again.
     */
    public void setForcedSelected(boolean forcedSelected) {
        this.forcedSelected = forcedSelected;
    }

    /**
     * Static accessors let other classes read the private flags.
     */
    static boolean isPainting(EventSource button) {
        return button.painting;
    }

    static boolean isForcedSelected(EventSource button) {
        return button.forcedSelected;
    }
}
