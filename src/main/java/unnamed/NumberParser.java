/*
 * Parses optionally signed decimal integers starting at a given index, and runs of space-prefixed
 * integers into an int array. parseNumber writes the value into a Tally and returns the index just
 * past the digits; parseIntArray calls it once per leading space and collects each count.
 */
package unnamed;

public class NumberParser {
    /**
     * Returns -1 when start is past the end or no digit follows the optional '-'; e.g. "x-42 "
     * from 1 sets count to -42 and returns 4.
     */
    public static int parseNumber(String text, int start, Tally tally) {
        int length = text.length();
        if (start >= length) {
            return -1;
        }
        int position = start;
        tally.count = 0;
        tally.length = 0L;
        boolean negative = false;
        if (text.charAt(position) == '-') {
            negative = true;
            ++position;
        }
        int digitsStart = position;
        while (position < length) {
            char digit = text.charAt(position);
            if (digit < '0' || digit > '9') break;
            // count uses int and length long arithmetic, so on long digit runs count wraps while
            // length stays exact up to 18 digits.
            tally.count = tally.count * 10 + digit - 48;
            tally.length = tally.length * 10L + digit - 48L;
            ++position;
        }
        // no digits after the optional sign
        if (position == digitsStart) {
            return -1;
        }
        if (negative) {
            tally.count = -tally.count;
            tally.length = -tally.length;
        }
        return position;
    }

    // Reads a run of space-prefixed integers into holder.values.
    public static int parseIntArray(String text, int start, ValueHolder holder) {
        // Each value needs exactly one space before it: " 3 -7x" from 0 stores [3, -7] and returns
        // 5, while a trailing space makes parseNumber fail and the call return -1.
        int[] values = new int[50];
        int count = 0;
        int length = text.length();
        int position = start;
        // In that case holder is untouched; with no space at start, holder gets an empty array and
        // start is returned.
        if (position >= length) {
            return -1;
        }
        Tally tally = new Tally();
        while (position < length && text.charAt(position) == ' ') {
            if ((position = NumberParser.parseNumber(text, position + 1, tally)) < 0) {
                return -1;
            }
            if (count >= values.length) {
                int[] grown = new int[values.length * 2];
                System.arraycopy(values, 0, grown, 0, values.length);
                values = grown;
            }
            values[count++] = tally.count;
        }
        int[] result = new int[count];
        System.arraycopy(values, 0, result, 0, count);
        holder.values = result;
        return position;
    }
}
