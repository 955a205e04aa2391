package unnamed;

/** A command on the standard input asked for the options: the settings dialog opens over the main window. */
class OptionsRunnable implements Runnable {
    public void run() {
        // The main window is passed as the parent, so the dialog opens over it.
        SettingsStore.getGlobalStore().showWindow(MainFrame.getInstance(), 0);
    }
}
