package unnamed;

import java.io.Serializable;

/**
 * Serializable holder for byte and character data.
 */
public class EncodedPayload implements Serializable {

    public char chars[];

    /**
     * Nothing in this class ties count to the length of either array.
     */
    public int count;

    public byte bytes[];
}
