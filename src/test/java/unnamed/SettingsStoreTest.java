/*
 * Tests of SettingsStore and the dialogs that edit it: stores chained by parent, where a store
 * that sets nothing reads its parent's value and lists gather entries from every layer; round
 * trips through toConfigText and loadFromString; option and item edit dialogs writing back into a
 * store; saving to and reading back the external settings file; and tab splitting. The static
 * setup runs before any test so the path root and user folder exist.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

public class SettingsStoreTest {
    /**
     * Header line placed in front of every text these tests pass to loadFromString, built once in
     * folders from TokenCategory.getStartChar(0).
     */
    static String head;

    @BeforeClass
    public static void folders() throws Exception {
        // Each folder is set up only when it is not yet initialized, so a run that has already set
        // it up keeps its folders.
        if (PathSetup.getRoot() == null) {
            PathSetup.initialize(new File("data").getAbsoluteFile());
        }
        if (AppDirs.getUserDir() == null) {
            // createTempFile followed by delete gives a unique path that does not yet exist; it
            // goes into the ide.userdir property before AppDirs.initialize is called.
            File user = File.createTempFile("user", "");
            user.delete();
            System.setProperty("ide.userdir", user.getPath());
            AppDirs.initialize();
        }
        head = TokenCategory.getStartChar(0) + "\n";
    }

    @Test
    public void layersPassValuesDownAndListsAccumulate() {
        SettingsStore def = new SettingsStore(0), global = new SettingsStore(1);
        SettingsStore user = new SettingsStore(2), project = new SettingsStore(3);
        global.setParent(def);
        user.setParent(global);
        project.setParentStore(user);
        // Four stores chain def, global, user, project; project has no values yet, so slot 35
        // reads through to the 12 from def.
        def.loadFromString(head + "i#a012\ns#i0alpha\n");
        assertEquals(12, project.getInt(35));
        user.loadFromString(head + "i#a016\ns#i0beta\n");
        project.loadFromString(head + "i#a020\n");
        // def is loaded again after the other layers: global, which sets nothing itself, now sees
        // 14, while user and project keep their own 16 and 20.
        def.loadFromString(head + "i#a014\ns#i0alpha\n");
        assertEquals(14, global.getInt(35));
        assertEquals(16, user.getInt(35));
        assertEquals(20, project.getInt(35));
        // project sets no list, yet slot 87 gathers entries from the layers, nearest first: beta
        // from user, then alpha from def.
        assertEquals("[beta, alpha]", project.getList(87, false).toString());
    }

    @Test
    public void savedTextLoadsBackTheSameValues() {
        SettingsStore a = new SettingsStore(1);
        a.setTabIndex(1);
        a.setIntAndDefault(35, 33);
        a.setDefaultBoolean(0, false);
        // The value holds a tab and a newline, so the round trip checks that these characters come
        // back unchanged through toConfigText and loadFromString.
        a.defaults[82] = "Mono\tspaced\n2";
        a.defaultSet[82] = false;
        // An entry written straight into the arrays, read back on b through getStoredText(3, 0).
        a.entryValues[0][3] = "javac -g %f";
        a.entrySet[0][3] = false;
        SettingsStore b = new SettingsStore(1);
        assertTrue(b.loadFromString(a.toConfigText().toString()));
        assertEquals(1, b.getTabIndex());
        assertEquals(33, b.getInt(35));
        assertFalse(b.getBoolean(0));
        assertEquals("Mono\tspaced\n2", b.getString(82));
        assertEquals("javac -g %f", b.getStoredText(3, 0));
        // Text not in the expected form is refused with false; the next assert expects slot 35
        // then to read the value held in the static settings table entry.
        assertFalse(b.loadFromString("broken"));
        assertEquals(((SpanToken) SettingsStore.settings[35]).data, b.getInt(35));
    }

    @Test
    public void settingsDialogOpensAndAppliesAValue() {
        SettingsStore store = new SettingsStore(1);
        StyleOptionsDialog dialog = new StyleOptionsDialog(store, null);
        dialog.refresh(true);
        // With the control deselected, its off value 18 is what saveValues puts into the store, as
        // the assert checks.
        dialog.singleControls[35].setSelected(false);
        dialog.singleControls[35].setOffValue(Integer.valueOf(18));
        dialog.layoutChooser.setSelectedIndex(3); // Java: its page shows though the language labels are all empty
        assertTrue(dialog.cardPanels[3].isVisible());
        dialog.saveValues();
        assertEquals(18, store.getInt(35));
        dialog.dispose();
    }

    @Test
    public void classPathEntryFromItsEditorReachesTheStore() {
        SettingsStore store = new SettingsStore(1);
        StyleOptionsDialog dialog = new StyleOptionsDialog(store, null);
        dialog.refresh(true);
        PathListPanel paths = (PathListPanel) dialog.singleControls[87].asComponent();
        // setEntry(null, 0) starts a new entry; actionPerformed adds the typed path to the panel,
        // and saveValues then carries the panel's list into the store.
        EntryEditDialog2 entry = new EntryEditDialog2(paths, dialog);
        entry.setEntry(null, 0);
        entry.nameField.setText("/opt/lib/a.jar");
        entry.actionPerformed(new ActionEvent(entry, 0, ""));
        dialog.saveValues();
        assertEquals("[/opt/lib/a.jar]", store.getList(87, false).toString());
        StyleOptionsDialog again = new StyleOptionsDialog(store, null); // opened again, its list shows the entry
        again.refresh(true);
        assertEquals("/opt/lib/a.jar", ((PathListPanel) again.singleControls[87].asComponent()).getSettingValue());
    }

    @Test
    public void unregisteredCopyLeavesSystemCommandSetsReadOnly() {
        // No registration is present, and ItemEditDialog then marks the command set read-only.
        assertNull(Registration.getCurrent());
        StyleOptionsDialog dialog = new StyleOptionsDialog(SettingsStore.getGlobalStore(), null);
        ItemEditDialog edit = new ItemEditDialog(dialog, null, 0, new PrefixedName("x", 1), false);
        assertTrue(edit.readOnly);
    }

    @Test
    public void emptyNameOfANewCommandSetIsRefused() throws Exception {
        SettingsStore store = new SettingsStore(1);
        final ItemEditDialog edit = new ItemEditDialog(new StyleOptionsDialog(store, null), null, 0, null, true);
        // The save runs on its own thread so this thread can find and close the message it shows;
        // join then waits at most five seconds.
        Thread save = new Thread() {
            public void run() {
                edit.actionPerformed(new ActionEvent(edit, 0, ""));
            }
        };
        save.start();
        Window alert = MainTest.shownMessage();
        assertNotNull(alert);
        alert.dispose();
        save.join(5000);
        // Refusing the empty name leaves no last value and writes no user file.
        assertNull(edit.lastValue);
        assertFalse(SettingsStore.userFiles[0].exists());
    }

    @Test
    public void commandSetSavedToAFileOpensWithAllItsValues() throws Exception {
        StyleOptionsDialog options = new StyleOptionsDialog(new SettingsStore(1), null);
        // A command set built in one dialog is serialized with serializeFields into a temporary
        // file, then read into a second dialog through its chooser and FileOpenListener2.
        ItemEditDialog saved = new ItemEditDialog(options, null, 0, null, true);
        saved.editors[51].setOffValue("java -cp classes Main");
        File file = File.createTempFile("commands", ".txt");
        CacheStore.writeText(file, saved.serializeFields().toString());
        ItemEditDialog opened = new ItemEditDialog(options, null, 0, null, true);
        opened.openChooser = new FileChooser(0, opened, "", 0);
        opened.openChooser.setSelectedFile(file);
        new FileOpenListener2(opened).actionPerformed(new ActionEvent(opened, 0, ""));
        assertEquals("java -cp classes Main", opened.editors[51].getValue());
        file.delete();
    }

    @Test
    public void savedSettingsAreReadAgainAtTheNextStart() {
        SettingsStore global = SettingsStore.getGlobalStore();
        int old = global.getInt(35);
        // The raised value is saved, then the store in memory is set back, so only the file read
        // below can carry old + 1 and the shared global store ends as it began.
        global.setIntAndDefault(35, old + 1);
        SettingsStore.saveAll();
        global.setIntAndDefault(35, old);
        Object saved = CacheStore.readExternalFile("settings");
        assertTrue(saved instanceof char[]);
        SettingsStore next = new SettingsStore(1);
        assertTrue(next.loadFromString(new String((char[]) saved)));
        assertEquals(old + 1, next.getInt(35));
    }

    @Test
    public void searchFoldersAreListedOnceInTheClassPath() {
        SettingsStore user = new SettingsStore(2);
        // applyChanges runs twice; the string in SLOT_111 must not change, so folders added by the
        // first call are not appended again.
        user.applyChanges(0);
        String once = (String) user.defaults[SettingsStore.SLOT_111];
        user.applyChanges(0);
        assertEquals(once, user.defaults[SettingsStore.SLOT_111]);
    }

    @Test
    public void tabbedListSplitsOnlyWithinItsRange() {
        // Range 0 to 3 covers a, tab and b, so both splitters return a and b and leave c out.
        String s = "a\tb\tc";
        assertEquals(java.util.Arrays.asList("a", "b"), java.util.Arrays.asList(TabDelimitedText.splitRange(s, 0, 3)));
        assertEquals(java.util.Arrays.asList("a", "b"), java.util.Arrays.asList(TabDelimitedText.splitRaw(s, 0, 3)));
    }
}
