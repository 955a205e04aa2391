package unnamed;

/** What the user chose in a message dialog: the button's index, the check box and the text typed. */
public class DialogResult {
    private final int option;
    private final boolean checked;
    private final String input;

    public DialogResult(int option, boolean checked, String input) {
        this.option = option;
        this.checked = checked;
        this.input = input;
    }

    public int getOption() {
        return option;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getResult() {
        return input;
    }
}
