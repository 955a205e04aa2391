/*
 * Paints an underline beneath the text of a JLabel or button. It finds where the text lies inside
 * the insets with SwingUtilities.layoutCompoundLabel, using the component's own text, icon,
 * alignments and gap. The line is filled in the component's foreground colour at the bottom row of
 * the text box. The three rectangles are static and overwritten by every call, so calls must not
 * run concurrently.
 */
package unnamed;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class LabelPainter {

    /**
     * Scratch rectangles shared by all calls and reset at the start of each one.
     */
    private static Rectangle viewRect = new Rectangle();
    private static Rectangle iconRect = new Rectangle();
    private static Rectangle textRect = new Rectangle();

    public static void drawUnderline(Graphics g, JLabel label) {
        // Draws a thin line by default.
        drawUnderline(g, label, false);
    }

    public static void drawUnderline(Graphics g, JLabel label, boolean isThick) {
        Insets insets = label.getInsets();
        viewRect.x = insets.left;
        viewRect.y = insets.top;
        // The view is the component's area inside its insets.
        viewRect.width = label.getWidth() - (insets.left + insets.right);
        viewRect.height = label.getHeight() - (insets.top + insets.bottom);
        iconRect.setBounds(0, 0, 0, 0);
        textRect.setBounds(0, 0, 0, 0);

        FontMetrics fm = g.getFontMetrics();
        SwingUtilities.layoutCompoundLabel(label, fm, label.getText(), label.getIcon(), label.getVerticalAlignment(),
                label.getHorizontalAlignment(), label.getVerticalTextPosition(),
                label.getHorizontalTextPosition(), viewRect, iconRect, textRect,
                label.getIconTextGap());

        g.setColor(label.getForeground());
        // Ascent plus descent minus 1 is the last pixel row of the text box, counted from
        // textRect.y.
        int deltaY = fm.getAscent() + fm.getDescent() - 1;
        // The thickness is 1, or with isThick 1 + height / 15: a 16 px line height gives 2, and a
        // 14 px one stays at 1.
        g.fillRect(textRect.x, textRect.y + deltaY, textRect.width, 1 +
                ((isThick) ? (fm.getHeight() / 15) : 0));
    }

    public static void drawUnderline(Graphics g, AbstractButton button) {
        Insets insets = button.getInsets();
        viewRect.x = insets.left;
        viewRect.y = insets.top;
        viewRect.width = button.getWidth() - (insets.left + insets.right);
        viewRect.height = button.getHeight() - (insets.top + insets.bottom);
        iconRect.setBounds(0, 0, 0, 0);
        textRect.setBounds(0, 0, 0, 0);

        FontMetrics fm = g.getFontMetrics();
        SwingUtilities.layoutCompoundLabel(button, fm, button.getText(), button.getIcon(), button.getVerticalAlignment(),
                button.getHorizontalAlignment(), button.getVerticalTextPosition(),
                button.getHorizontalTextPosition(), viewRect, iconRect, textRect,
                button.getIconTextGap());

        g.setColor(button.getForeground());
        int deltaY = fm.getAscent() + fm.getDescent() - 1;
        // Buttons always use the thicker formula.
        int lineThickness = 1 + fm.getHeight() / 15;

        g.fillRect(textRect.x, textRect.y + deltaY, textRect.width, lineThickness);
    }
}
