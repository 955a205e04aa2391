package unnamed;

/**
 * What the print-to-file dialog needs when its file is chosen: the editor, its settings, the
 * document name and the export target.
 */
class ExportSession {
    EditorPanel editor;
    SettingsStore settings;
    String documentName;
    int target;

    /**
     * Stores the references given; editor and settings are shared, not copied.
     */
    ExportSession(EditorPanel editor, SettingsStore settings, String documentName, int target) {
        this.editor = editor;
        this.settings = settings;
        this.documentName = documentName;
        this.target = target;
    }
}
