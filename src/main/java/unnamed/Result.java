package unnamed;

import java.awt.Component;
import java.io.File;
import javax.swing.JDialog;

/**
 * Ends a documentation run: removes the list of input files and, when the run wrote a newer
 * output page, tells the listener or opens the page.
 */
public class Result implements FlagCallback {

    private final File outputFile;
    private final long baseline;
    private final JDialog dialog;
    private final Component component;
    private final ResultListener listener;
    private final SettingsStore settings;
    private File inputFile;

    public Result(File outputFile, long baseline, JDialog dialog, Component component,
            ResultListener listener, SettingsStore settings) {
        this.outputFile = outputFile;
        this.baseline = baseline;
        this.dialog = dialog;
        this.component = component;
        this.listener = listener;
        this.settings = settings;
    }

    /** The temporary file that lists the run's input files. */
    public void setFile(File inputFile) {
        // May stay unset, and notifyState then deletes nothing.
        this.inputFile = inputFile;
    }

    public void notifyState(boolean changed, int exitValue, boolean aborted) {
        // Deleted first, so the list goes even when the run was aborted or wrote nothing.
        if (inputFile != null)
            inputFile.delete();
        // An unchanged lastModified means the page is not new, so nothing is shown.
        if (aborted || !outputFile.exists() || outputFile.lastModified() == baseline)
            return;
        // A listener takes over. Only without one is the page opened, with the dialog as parent if
        // given, else the component.
        if (listener != null)
            listener.resultReady(outputFile);
        else
            HelpLauncher.openFile(outputFile, true, dialog != null ? dialog : component);
    }
}
