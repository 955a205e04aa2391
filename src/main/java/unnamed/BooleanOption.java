package unnamed;

public class BooleanOption extends OptionSpec {

    /**
     * Constructor
     */
    public BooleanOption(String str, boolean b, char ltr, int flg) {
        super('B', str, ltr, 0, flg, new BooleanValue(b));
    }
}
