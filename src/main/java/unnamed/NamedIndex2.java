package unnamed;

class NamedIndex2 {
    /**
     * The string value of the name
     */
    public String name;

    /**
     * The index of the name
     */
    public int index;

    public NamedIndex2(String _name, int _index) {
        name = _name;
        index = _index;
    }
}
