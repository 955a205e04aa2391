package unnamed;

/**
 * Scanner base of Java: the C family scanner in the given mode.
 */
public class ChannelBase extends IndexedBase {
    ChannelBase(int mode) {
        // The mode is passed on to IndexedBase unchanged.
        super(mode);
    }
}
