package unnamed;

/**
 * A listener that receives arrays of name pairs.
 */
public interface SettingsListener3 {

    /**
     * Receives a series of name pairs.
     *
     * @param pairs the pairs
     */
    public void accept(NamePair[] pairs);
}
