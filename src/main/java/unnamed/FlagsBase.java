package unnamed;

/**
 * Scanner base of Objective-C: the C family scanner in the given mode.
 */
public class FlagsBase extends IndexedBase {
    FlagsBase(int mode) {
        // IndexedBase picks its keyword list by mode; 2 gives Objective-C.
        super(mode);
    }
}
