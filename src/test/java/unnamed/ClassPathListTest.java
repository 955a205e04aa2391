package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

/** The class path list of the settings. */
public class ClassPathListTest {
    @BeforeClass
    public static void folders() throws Exception {
        SettingsStoreTest.folders();
    }

    /** The folder list (setting 89) shows before the search folders are known (they are set on the first
     *  change of the user's settings); its folder lines then stay out of the list. */
    @Test
    public void folderListShowsBeforeTheSearchFoldersAreKnown() {
        File[] dirs = SettingsStore.searchDirs;
        SettingsStore.searchDirs = null;
        try {
            PathListPanel list = new PathListPanel(false, SettingsStore.SLOT_111, false);
            list.setSettingValue("/opt/lib\n\t1");
            assertEquals("/opt/lib", list.getSettingValue());
        } finally {
            SettingsStore.searchDirs = dirs;
        }
    }

    /** Once the search folders are known, a folder line shows the folder and is saved as it came. */
    @Test
    public void folderLineShowsItsSearchFolder() {
        PathListPanel list = new PathListPanel(false, SettingsStore.SLOT_111, false);
        new SettingsStore(2).applyChanges(0);
        list.setSettingValue("/opt/lib\n\t1");
        assertEquals("/opt/lib\n\t1", list.getSettingValue());
    }
}
