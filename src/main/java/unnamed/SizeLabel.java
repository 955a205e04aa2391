/*
 * JLabel for numbers. Its preferred and minimum sizes come from a fixed probe text rather than the
 * shown value. setValue formats a double to about two significant digits.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JLabel;

// Compact number display. Layout-friendly.
public class SizeLabel extends JLabel {
    private static String probeText = xorDecode(toXorChars(""));

    public Dimension getPreferredSize() {
        String s = getText();
        // The probe text is swapped in only for measuring and the real text is put back, so the
        // measured size never depends on the current value.
        setText(probeText);
        Dimension dim = super.getPreferredSize();
        setText(s);
        return dim;
    }

    public Dimension getMinimumSize() {
        return getPreferredSize(); // layout-friendly
    }

    public void setValue(double val) {
        setText(formatValue(val));
    }

    // Formats with about two significant digits
    private static String formatValue(double v) {
        // Values of 9.5 and above are rounded to whole numbers; for example, 12.3 gives 12 and 9.6
        // gives 10.
        if(v >= 9.5) return String.valueOf((int)(v + 0.5));
        if(v >= 0.95) {
            // Adding 0.05 rounds to one decimal: 3.46 becomes 3.51 and gives "3.5", and 0.95
            // becomes 1.0.
            v += 0.05;
            return String.valueOf((int)v) + "." + 
                (int)(10 * (v - (int)v));
        }

        // Below 0.95, two decimals are kept with no leading zero: 0.123 becomes 0.128, so i = 1
        // and the next digit is 2, giving ".12".
        v += 0.005;
        int i = (int)(10 * v);
        return "." + i + (int)(((10 * v) - i) * 10);
    }
private static char[] toXorChars(String src) { char[] arr = src.toCharArray(); if(arr.length == 1) arr[0] ^= LAST_KEY; return arr; }
private static final int LAST_KEY = 92;
private static String xorDecode(char[] data) { int t = data.length; data = data; for(int i = 0; i < (t = data.length) ; ++i) data[i] = (char)(data[i] ^ keyAt(i%5)); return new String(data).intern(); // decode
}
private static final int keyAt(int x){switch(x){case 0:return 73;case 1:return 50;case 2:return 73;case 3:return 38;default:return LAST_KEY;}}
}
