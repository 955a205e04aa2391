package unnamed;

public interface RowListener {
    void onStateChanged(int row, boolean state);
    void onReset2();
}
