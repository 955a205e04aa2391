/*
 * Filters a file chooser's files by glob patterns typed as one string. setPattern splits and
 * compiles the string, accept tests each file name against the compiled patterns, and the
 * description is the typed text as given. The compiled patterns and their source globs are kept in
 * two parallel lists, so getExtension(i) names the glob behind patterns.get(i).
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.filechooser.FileFilter;

import org.apache.oro.text.GlobCompiler;
import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * A file filter on name patterns typed by the user: one or more globs (<code>*</code>, <code>?</code>,
 * <code>[...]</code>) separated by spaces, commas or semicolons. Directories pass when so asked.
 */
public class ExtensionFileFilter extends FileFilter {
    private String text;
    private final boolean showDirectories;
    private final List patterns = new ArrayList();
    private final List globs = new ArrayList();
    private final Perl5Matcher matcher = new Perl5Matcher();

    public ExtensionFileFilter(String text) {
        this(text, true);
    }

    public ExtensionFileFilter(String text, boolean showDirectories) {
        this.showDirectories = showDirectories;
        setPattern(text);
    }

    public void setPattern(String text) {
        this.text = text;
        patterns.clear();
        globs.clear();
        GlobCompiler compiler = new GlobCompiler();
        // Splits on runs of spaces, commas and semicolons, so "*.c, *.h" gives the two globs "*.c"
        // and "*.h".
        StringTokenizer tokens = new StringTokenizer(text, " ,;");
        while (tokens.hasMoreTokens()) {
            String glob = tokens.nextToken();
            try {
                // Matching ignores case only where the path separator is a backslash. A glob that
                // fails to compile is dropped from both lists, which keeps them parallel.
                patterns.add(compiler.compile(glob, File.separatorChar == '\\' ? GlobCompiler.CASE_INSENSITIVE_MASK : 0));
                globs.add(glob);
            } catch (MalformedPatternException e) {
            }
        }
    }

    public boolean accept(File f) {
        if (f.isDirectory()) {
            return showDirectories;
        }
        // Text with no usable glob, such as an empty string, lets every file through.
        if (patterns.isEmpty()) {
            return true;
        }
        for (int i = 0; i < patterns.size(); i++) {
            if (matcher.matches(f.getName(), (Pattern) patterns.get(i))) {
                return true;
            }
        }
        return false;
    }

    public String getDescription() {
        return text;
    }

    public int getExtensionCount() {
        return globs.size();
    }

    public String getExtension(int i) {
        return (String) globs.get(i);
    }
}
