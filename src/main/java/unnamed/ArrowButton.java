package unnamed;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;

import javax.swing.Icon;
import javax.swing.JButton;

public class ArrowButton extends JButton implements Icon {
    private int iconSize;

    private int arrowDirection;

    private GeneralPath arrowPath = new GeneralPath();

    private static String[] strings = {decodeString(encodeChars("")), decodeString(encodeChars(""))};

    public ArrowButton(String actionCommand, int direction) {
        super();
        arrowDirection = direction;
        setActionCommand(actionCommand);
        Insets margin = getMargin();
        Insets newMargin = new Insets(margin.top, margin.left, margin.bottom, margin.right);
        newMargin.right = 2;
        newMargin.left = 2;
        setMargin(newMargin);
        setHorizontalTextPosition(0);
        setVerticalTextPosition(3);
        setIcon(this);
    }

    public int getIconHeight() {
        return iconSize;
    }

    public int getIconWidth() {
        return iconSize;
    }

    @Override
    public void setFont(Font font) {
        super.setFont(font);
        if (font == null) {
            font = super.getFont();
        }
        iconSize = getFontMetrics(font).getHeight() / 4 * 3;
    }

    public void paintIcon(Component component, Graphics graphics, int x, int y) {
        Graphics2D g = (Graphics2D) graphics;
        if (!isEnabled()) {
            g.setColor(component.getBackground().darker());
        } else {
            g.setColor(component.getForeground());
        }

        try {
            g.setRenderingHint((RenderingHints.Key) RenderingHints.class.getField(strings[0]).get(null), RenderingHints.class.getField(strings[1]).get(null));
        } catch (Throwable e) {
        }

        GeneralPath path = new GeneralPath();
        if (arrowDirection == 0) {
            int arrowHalfWidth = (getIconWidth() + 1) / 2;
            int arrowBodyWidth = 2 * arrowHalfWidth;
            int arrowDepth = arrowBodyWidth / 3;
            int topY = arrowHalfWidth;
            int arrowHeight = getIconHeight();
            path.moveTo(x - 0.1f, y + topY - 0.5f);
            path.lineTo(x + arrowHalfWidth - 0.1f, y - 0.5f);
            path.lineTo(x + arrowHalfWidth + 0.1f, y - 0.5f);
            path.lineTo(x + arrowBodyWidth + 0.1f, y + topY - 0.5f);
            path.lineTo(x + arrowBodyWidth + 0.1f - arrowDepth, y + topY - 0.5f);
            path.lineTo(x + arrowBodyWidth + 0.1f - arrowDepth, y + arrowHeight - 0.5f);
            path.lineTo(x - 0.1f + arrowDepth, y + arrowHeight - 0.5f);
            path.lineTo(x - 0.1f + arrowDepth, y + topY - 0.5f);
        } else {
            int arrowHalfHeight = (getIconHeight() + 1) / 2;
            int arrowBodyHeight = 2 * arrowHalfHeight;
            int arrowDepth = arrowBodyHeight / 3;
            int topX = arrowHalfHeight;
            int arrowWidth = getIconWidth();
            if (arrowDirection == 2) {
                x += arrowWidth;
                arrowWidth = -arrowWidth;
                topX = -topX;
            }
            path.moveTo(x + topX - 0.5f, y - 0.1f);
            path.lineTo(x - 0.5f, y + arrowHalfHeight - 0.1f);
            path.lineTo(x - 0.5f, y + arrowHalfHeight + -0.1f);
            path.lineTo(x + topX - 0.5f, y + arrowBodyHeight + -0.1f);
            path.lineTo(x + topX - 0.5f, y + arrowBodyHeight + 0.1f - arrowDepth);
            path.lineTo(x + arrowWidth - 0.5f, y + arrowBodyHeight + 0.1f - arrowDepth);
            path.lineTo(x + arrowWidth - 0.5f, y - 0.1f + arrowDepth);
            path.lineTo(x + topX - 0.5f, y - 0.1f + arrowDepth);
        }

        g.fill(path);
        path.reset();
    }

    private static char[] encodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= '?';
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int charCount = chars.length;
        for (int index = 0; index < charCount; index++) {
            char current = chars[index];
            switch (index % 5) {
            case 0:
                current ^= '?';
                break;
            case 1:
                current ^= 'F';
                break;
            case 2:
                current ^= '7';
                break;
            case 3:
                current ^= '\u000e';
                break;
            default:
                current ^= '?';
                break;
            }
            chars[index] = current;
        }
        return new String(chars).intern();
    }
}
