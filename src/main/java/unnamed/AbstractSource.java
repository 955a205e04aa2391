package unnamed;

abstract class AbstractSource extends ValueTreeNode {

    final Globals globals;

    /**
     * The constructor is private, so only classes nested in this one can extend it.
     */
    private AbstractSource(Globals globals) {
        super(globals);
        this.globals = globals;
    }

    abstract public Object produce();
}
