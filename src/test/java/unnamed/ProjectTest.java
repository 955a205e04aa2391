package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Projects: a project file the program wrote, or one with a broken record, is refused. */
public class ProjectTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void start() throws Exception {
        MainTest.start();
    }

    File source(String name, String text) throws Exception {
        return FileScanThreadTest.write(folder.getRoot(), name, text);
    }

    /** New writes the project file; its section tags are hidden (empty), so the reader refuses it and the
     *  code's alert shows: no project opens. */
    @Test
    public void newProjectIsWrittenButItsOpeningEndsInTheAlert() throws Exception {
        final MainFrame frame = MainTest.start();
        final File pf = new File(folder.getRoot(), "menu.prj");
        final boolean[] opened = {true};
        SwingUtilities.invokeLater(() -> opened[0] = frame.openFile(pf, frame, true, false, true));
        assertTrue(UpdateCheckTest.closeMessage());
        SwingUtilities.invokeAndWait(() -> {});
        assertFalse(opened[0]);
        assertTrue(pf.length() > 0);
        assertEquals(0, Project.getOpenCount());
    }

    @Test
    public void recordRunningPastTheEndIsRefused() throws Exception {
        assertTrue(Project.openProject(source("p.prj", "!99;s\nx"), null, false) instanceof String);
    }

    /** Removing a source takes its class files (a nested class's too) out of the project's class folder, and
     *  leaves those of a class whose name only begins with the same name. */
    @Test
    public void removingASourceTakesOnlyItsOwnClassFiles() throws Exception {
        File out = folder.newFolder("out");
        for (String name : new String[] {"Foo.class", "Foo$1.class", "FooBar.class"})
            assertTrue(new File(out, name).createNewFile());
        File foo = source("Foo.java", "public class Foo {}");
        Project p = new Project(true);
        p.addEntry(foo, false);
        Field target = Project.class.getDeclaredField("pendingSettingsPanel"); // the class folder a project file names
        target.setAccessible(true);
        target.set(p, "a" + out.getPath());
        p.removeEntry(foo);
        assertEquals("[FooBar.class]", Arrays.toString(out.list()));
    }

    /** An unsaved project (no file yet) imports into the start folder: the chosen file moves there. */
    @Test
    public void unsavedProjectImportsIntoTheStartFolder() throws Exception {
        Field last = MainFrame.class.getDeclaredField("lastDirectory");
        last.setAccessible(true);
        Object oldLast = last.get(null);
        File start = folder.newFolder("start"), picked = source("A.java", "class A {}");
        last.set(null, start);
        Project p = new Project(false);
        try {
            SwingUtilities.invokeAndWait(() -> {
                p.showImport(null);
                p.importChooser.setSelectedFiles(new File[] {picked});
                p.importChooser.approveSelection();
            });
            assertTrue(p.containsFile(new File(start, "A.java")));
        } finally {
            last.set(null, oldLast);
            if (p.importChooser != null)
                SwingUtilities.invokeAndWait(() -> p.importChooser.getDialog().dispose());
        }
    }

    /** The source root of the main class comes first among the collected roots; the sources are named by their
     *  class alone, as the source suffix is hidden. */
    @Test
    public void mainClassSourceRootComesFirst() throws Exception {
        File main = FileScanThreadTest.write(folder.newFolder("one", "p"), "Main", "package p;\npublic class Main {}");
        File a = FileScanThreadTest.write(folder.newFolder("two"), "A", "public class A {}");
        List<File> sources = Arrays.asList(main, a);
        assertEquals(new File(folder.getRoot(), "one").getPath(), SourcePaths.collectSourceFiles(sources, "p.Main").get(0));
        assertEquals(new File(folder.getRoot(), "two").getPath(), SourcePaths.collectSourceFiles(sources, "A").get(0));
    }
}
