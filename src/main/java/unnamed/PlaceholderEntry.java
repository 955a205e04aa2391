package unnamed;

/**
 * A constant pool slot with nothing to read: the second slot of a Long or Double, or an unknown tag.
 */
public class PlaceholderEntry extends Index {
}
