/*
 * Pairs a display label with a value. toString gives the label and getValue gives the value.
 */
package unnamed;

public class LabeledValue
{
    private String label;
    private String value;

    public LabeledValue(String displayLabel, String value)
    {
        label = displayLabel;
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }

    @Override
    public String toString()
    {
        return label;
    }
}
