/*
 * Checks that a save-mode FileChooser built with an empty third argument hands back a dotless
 * typed file name unchanged.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class FileChooserTest {

    @Test(timeout = 60000)
    public void saveChooserWithoutExtensionKeepsATypedNameWithoutDot() {
        // There is no class setup here, so the shared display setup is run directly.
        EditorPanelTest.display();
        FileChooser chooser = new FileChooser(FileChooser.MODE_SAVE, null, "");
        File typed = new File(System.getProperty("java.io.tmpdir"), "notes");
        chooser.setSelectedFile(typed);
        assertEquals(typed, chooser.getSelectedFile());
        chooser.getDialog().dispose();
    }
}
