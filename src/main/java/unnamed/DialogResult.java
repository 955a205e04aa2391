package unnamed;

/** What the user chose in a message dialog: the button's index and the text typed (nothing reads the check box). */
public class DialogResult {
    private final int option;
    private final String input;

    public DialogResult(int option, boolean checked, String input) {
        this.option = option;
        this.input = input;
    }

    public int getOption() {
        return option;
    }

    public String getResult() {
        return input;
    }
}
