package unnamed;

class IndexSetter implements Runnable {
    private int index;
    final ComboCache combo;
    public IndexSetter(ComboCache combo, int index) {
        this.combo = combo;
        this.index = index;
    }
    public void run() {
        combo.comboBox.setSelectedIndex(index);
    }
}
