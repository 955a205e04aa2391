package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Projects: saved, closed and opened again; files that are no project refused. */
public class ProjectTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void start() throws Exception {
        MainTest.start();
    }

    File source(String name, String text) throws Exception {
        File f = new File(folder.getRoot(), name);
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    @Test
    public void savedClosedAndReopenedWithTheSameFiles() throws Exception {
        File pf = new File(folder.getRoot(), "shapes.prj");
        assertTrue(Project.openOrCreate(pf, null, true));
        Project p = (Project) Project.openProject(pf, null, false);
        Set files = new HashSet();
        files.add(source("A.java", "public class A {}\n"));
        files.add(source("B.java", "public class B extends A implements I {}\n"));
        files.add(source("I.java", "public interface I {}\n"));
        for (Object f : files) {
            assertTrue(p.addEntry((File) f, true));
        }
        Project.closeProject(p);
        Project q = (Project) Project.openProject(pf, null, false);
        assertEquals(files, new HashSet(q.getFileSet()));
        Project.closeProject(q);
    }

    @Test
    public void fileThatIsNoProjectIsRefused() throws Exception {
        Object result = Project.openProject(source("A.java", "public class A {}\n"), null, false);
        assertTrue(result instanceof String);
    }

    @Test
    public void fileInASiblingFolderIsKeptRelativeToTheProject() throws Exception {
        File pf = new File(folder.newFolder("prj"), "p.prj");
        File src = new File(folder.newFolder("src"), "A.java");
        src.createNewFile();
        assertTrue(Project.openOrCreate(pf, null, true));
        Project p = (Project) Project.openProject(pf, null, false);
        p.addEntry(src, true);
        Project.closeProject(p);
        Project q = (Project) Project.openProject(pf, null, false);
        PathFile entry = (PathFile) q.getFileSet().iterator().next();
        assertEquals(src, entry);
        assertTrue(entry.isRelative());
        Project.closeProject(q);
    }

    @Test
    public void fileDoubleClickedInTheProjectTreeOpensInAnEditor() throws Exception {
        final MainFrame frame = MainTest.start();
        File pf = new File(folder.getRoot(), "tree.prj");
        assertTrue(Project.openOrCreate(pf, null, true));
        final Project p = (Project) Project.openProject(pf, null, false);
        File a = source("A.java", "public class A {}\n");
        p.addEntry(a, true);
        SwingUtilities.invokeAndWait(() -> {
            frame.markModified(p);
            // rows: the project, its class diagram entry, A.java
            Rectangle row = frame.projectTree.getRowBounds(2);
            frame.projectTree.dispatchEvent(new MouseEvent(frame.projectTree, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, row.x + 5, row.y + 2, 2, false));
        });
        assertNotNull(DocumentWindow.findOpen(a.getPath()));
        Project.closeProject(p);
    }

    @Test
    public void recordRunningPastTheEndIsRefused() throws Exception {
        assertTrue(Project.openProject(source("p.prj", "!99;s\nx"), null, false) instanceof String);
    }

    @Test
    public void projectMenuCreatesSavesClosesAndOpensAProjectThatTheTreeLists() throws Exception {
        final MainFrame frame = MainTest.start();
        final File pf = new File(folder.getRoot(), "menu.prj");
        final File a = source("A.java", "public class A {}\n");
        SwingUtilities.invokeAndWait(() -> {
            // the New and Open items' chooser approves through openFile; a missing file is created
            assertTrue(frame.openFile(pf, frame, true, false, true));
            frame.menuProject().addEntry(a, true);
            frame.actionPerformed(new ActionEvent(frame, 0, "saveproject"));
            frame.actionPerformed(new ActionEvent(frame, 0, "closeproject"));
            assertEquals(0, frame.projectTree.getModel().getChildCount(frame.projectTree.getModel().getRoot()));
            assertTrue(frame.openFile(pf, frame, true, true, true));
        });
        TreeNode project = ((TreeNode) frame.projectTree.getModel().getRoot()).getChildAt(0);
        assertEquals(a, ((javax.swing.tree.DefaultMutableTreeNode) project.getChildAt(1)).getUserObject());
        Project.closeProject(Project.findByFile(pf));
    }

    @Test
    public void addFilesChooserAddsTheApprovedFiles() throws Exception {
        File pf = new File(folder.getRoot(), "add.prj");
        assertTrue(Project.openOrCreate(pf, null, true));
        final Project p = (Project) Project.openProject(pf, null, false);
        final File a = source("A.java", "public class A {}\n");
        final MainFrame frame = MainTest.start();
        SwingUtilities.invokeAndWait(() -> {
            p.showOpen(frame);
            p.openChooser.setSelectedFiles(new File[] {a});
            p.openChooser.approveSelection();
        });
        assertTrue(p.containsFile(a));
        Project.closeProject(p);
    }

    @Test
    public void projectChooserCreatesAProjectAndEndsWhenTheProjectOfItsFileOpens() throws Exception {
        final MainFrame frame = MainTest.start();
        final File pf = new File(folder.getRoot(), "chosen.prj");
        final File a = source("A.java", "public class A {}\n");
        SwingUtilities.invokeAndWait(() -> {
            FileChooserDialog2 dialog = new FileChooserDialog2(frame, a);
            // its New button's chooser: the approved name becomes a project, which the list selects
            FileChooserDialog save = new FileChooserDialog(2, dialog, true);
            save.setSelectedFile(pf);
            new OpenFileAction(dialog, save).actionPerformed(new ActionEvent(save, 0, OpenFileAction.command));
            Project p = Project.findByFile(pf);
            assertEquals(p, dialog.list.getSelectedValue());
            p.addEntry(a, true);
            Project.closeProject(p);
            // its Open button's chooser: opening the project that holds the dialog's file ends the choice
            FileChooserDialog open = new FileChooserDialog(0, dialog);
            open.setSelectedFile(pf);
            new FileApproveListener(dialog, open).actionPerformed(new ActionEvent(open, 0, FileApproveListener.approveCommand));
            assertTrue(dialog.confirmed);
        });
        Project.closeProject(Project.findByFile(pf));
    }
}
