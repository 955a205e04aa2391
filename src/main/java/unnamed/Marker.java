/*
 * Plain data holder pairing an int offset with a string label.
 */
package unnamed;

public class Marker {
    int offset;

    String label;
}
