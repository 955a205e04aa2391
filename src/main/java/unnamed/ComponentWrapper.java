/*
 * Places one component in a BorderLayout panel that reports a preferred width of zero, so the
 * content's own width never drives the preferred width of whatever contains the panel. The layout
 * constraint is a string built once at class load by the two private helpers.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Wraps a component in a panel that reports zero as its preferred width.
 */
public class ComponentWrapper extends JPanel {

    /**
     * Computed once when the class loads; the constructor passes it as the BorderLayout
     * constraint, or null when it is empty.
     */
    private static String centerConstraint = xorCharsToString(stringToXorChars(""));

    /**
     * Constructor
     */
    public ComponentWrapper(JComponent content) {
        this.setLayout(new BorderLayout());
        // a hidden (empty) constraint places the content as no constraint does
        add(content, centerConstraint.isEmpty() ? null : centerConstraint);
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension super_size = super.getPreferredSize();
        // Only the width is overridden; the height stays as the layout computed it from the
        // content.
        super_size.width = 0;
        return super_size;
    }

    /**
     * Copies the string into a char array; a one-char string has its char XORed with a fixed key
     * before xorCharsToString applies its own keys.
     */
    private static char[] stringToXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= ']';
        }
        return chars;
    }

    /**
     * XORs each char in place with one of five keys chosen by its index modulo 5 (kk always equals
     * i), then interns the result so equal strings share one instance.
     */
    private static String xorCharsToString(char[] chars) {
        int len = chars.length;
        int i = 0;
        int kk = i;
        char[] result = chars;
        int key;
        while (len > i) {
            char c = result[i];
            switch (kk % 5) {
                case 0:
                    key = 'r';
                    break;
                case 1:
                    key = 'U';
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = '\t';
                    break;
                default:
                    key = ']';
                    break;
            }
            result[i] = (char) (c ^ key);
            ++kk;
            ++i;
        }
        return new String(result).intern();
    }
}
