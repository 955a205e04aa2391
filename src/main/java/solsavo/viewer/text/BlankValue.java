package solsavo.viewer.text;

class BlankValue
{
    private BlankValue() {}

    // Package-level constructor used by StringTableView.
    BlankValue(ColumnTable unused) { this(); }

    public String toString() { return " "; }
}
