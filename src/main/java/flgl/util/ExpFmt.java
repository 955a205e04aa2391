package flgl.util;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Formats numbers with a bounded count of significant digits, switching to
 * exponent notation for very large or very small magnitudes.
 */
public class ExpFmt {

    public static String format(double value, int digits) {
        double magnitude = Math.abs(value);
        // Zero and magnitudes from 0.001 up to below 1e6 are written plainly. For example
        // format(1234567, 3) gives 1.23e+06. digits must be at least 1 for the pattern to be
        // valid.
        if (value != 0 && (magnitude < 1e-3 || magnitude >= 1e6)) {
            return String.format("%." + (digits - 1) + "e", value);
        }
        // new BigDecimal(double) takes the exact binary value, so format(123.456, 4) gives 123.5.
        return new BigDecimal(value).round(new MathContext(digits)).stripTrailingZeros().toPlainString();
    }
}
