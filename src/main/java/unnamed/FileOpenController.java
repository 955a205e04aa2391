/*
 * Passes file list events to a project and the main frame. setItems updates the project's entries
 * and tells the main frame once if any changed. showChooser asks a yes/no question before handing
 * the files to the main frame for processing. The remaining methods forward straight to the main
 * frame's open methods. Question texts and button labels come from a static string table.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

class FileOpenController implements FileListListener {

    final Project project;

    /**
     * Question fragments and dialog labels used by showChooser, built once when the class loads.
     */
    private static String[] strings = new String[] {
        xorDecode(toXorArray("")),
        xorDecode(toXorArray("")),
        xorDecode(toXorArray("")),
        xorDecode(toXorArray("")),
        xorDecode(toXorArray("")),
        xorDecode(toXorArray("")),
        xorDecode(toXorArray("")),
        xorDecode(toXorArray(""))
    };

    FileOpenController(Project pp) {
        project = pp;
    }

    /**
     * |= does not short-circuit, so updateEntry runs for every file even after one reports a
     * change. The frame is notified at most once per call.
     */
    public void setItems(List files) {
        boolean changed = false;
        for (File file: (List<File>)files) {
            changed |= project.updateEntry(file, true);
        }
        if (changed) {
            MainFrame.getInstance().projectChanged(project, false);
        }
    }

    /**
     * Rebuilds the project view; only the last of the four flags varies with the argument.
     */
    public void setEnabledState(boolean includeDependencies) {
        project.populateView(false, true, true, includeDependencies);
    }

    /**
     * An empty collection returns without a dialog. One file is named by its absolute path in the
     * question, and several files are counted instead.
     */
    public void showChooser(Collection files, Component parent) {
        if (files.size() == 0) return;

        String question;
        if (files.size() == 1) {
            Iterator<File> i = files.iterator();
            question = strings[5] + (i.next()).getAbsolutePath() + strings[3] + project.getBaseName() + "";
   
        } else {
            question = strings[2] + files.size() + strings[6]
                         + strings[4] + project.getBaseName() + "";
        }

        DialogResult yesno = 
            MessageDialog.askQuestion(
                parent, question,
                strings[1],
                strings[0],
                strings[7]
            );

        // Only option 0, the first button, goes on to processing; any other choice or a closed
        // dialog stops here.
        if (yesno.getOption() != 0) return;
        MainFrame.getInstance().processFiles(project, files, false);
    }

    /**
     * This method and the three below forward to the main frame with the arguments unchanged.
     */
    public void setSelection(List files) {
        MainFrame.getInstance().openFiles(files, true);
    }

    public void setOptions(String synt, List paths) {
        MainFrame.getInstance().openNamedFiles(synt, paths);
    }

    public void setOptionsWithDefault(String name, List paths, boolean flag) {
        MainFrame.getInstance().openNamedFiles(name, paths, flag);
    }
    
    public void setIndex(String synt, int pp) {
        MainFrame.getInstance().openNamedAt(synt, pp);
    }
    
    /**
     * A one-character input is XORed with 'c' before xorDecode.
     */
    private static char[] toXorArray(String s) {
        char[] array = s.toCharArray();
        if (array.length == 1) {
            array[0] ^= 'c';
        }
        return array;
    }
    
    /**
     * XORs each char in place with one of five keys by index mod 5 and interns the result.
     */
    private static String xorDecode(final char[] encodedChars) {
        char[] decoded = encodedChars;
        for (int i = 0, n = decoded.length; i < n; ++i) {
            int key;
            switch (i % 5) {
            case 0:
                key = 'u';
                break;
            case 1:
                key = '[';
                break;
            case 2:
                key = ':';
                break;
            case 3:
                key = '|';
                break;
            default:
                key = 'c';
                break;
            }
            decoded[i] ^= key;
        }
        return new String(decoded).intern();
    }
}
