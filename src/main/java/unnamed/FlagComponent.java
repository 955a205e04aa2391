package unnamed;

/** A tool bar component shown only in the modes whose bits its flags hold. */
public interface FlagComponent {
    /**
     * Each set bit names one mode in which the component is shown.
     */
    public int getFlags();
}
