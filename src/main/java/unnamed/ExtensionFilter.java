package unnamed;

import java.io.File;
import java.util.List;

import javax.swing.filechooser.FileFilter;

public class ExtensionFilter extends FileFilter {

    public static final int ALL_FILES = -1;
    public static final int CUSTOM = -2;

    private int kind;

    private ExtensionFilter(int kind) {
        this.kind = kind;
    }

    private static ExtensionFilter cache[];

    public static ExtensionFilter forKind(int kind) {
        if (cache == null)
            cache = new ExtensionFilter[TokenCategory.getTypeCount() + 2];

        if (cache[kind + 2] == null)
            cache[kind + 2] = new ExtensionFilter(kind);

        return cache[kind + 2];
    }

    @Override
    public boolean accept(File file) {
        if (FileChecks.isAccessibleDirectory(file)) return true;

        if (kind == ALL_FILES)
            return true;

        List type = CacheStore.getListCached(FileIo.getParentPath(file), file.getName());

        if (type == null) {
            if ((kind == CUSTOM) && ((file.getName().endsWith(texts[3])) || (file.getName().endsWith(texts[4]))))
                return true;

            return false;
        }

        for (int i = 0; i < type.size(); i++) {
            int k = ((Integer) type.get(i)).intValue();

            if (kind == CUSTOM) {
                if (k == 6) {
                    if ((!file.getName().endsWith(texts[3])) && (!file.getName().endsWith(texts[4])))
                        continue;
                }

                return true;
            }

            if (k == kind)
                return true;

        }

        return false;
    }

    @Override
    public String getDescription() {
        if (kind == ALL_FILES)
            return texts[1];
        if (kind == CUSTOM)
            return texts[0];
        return TokenCategory.getName(kind) + texts[2];
    }

    @Override
    public String toString() {
        return getDescription();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ExtensionFilter)) return false;
        return kind == ((ExtensionFilter) o).kind;
    }

    @Override
    public int hashCode() {
        return kind;
    }

    public int getKind() {
        return kind;
    }

    public String[] getExtensions() {
        if (kind < 0) return new String[0];
        return TokenCategory.getWords(kind);
    }

    private static String[] texts;

    private static char[] toCharArray(String s) {
        char[] result = s.toCharArray();
        if (result.length == 1)
            result[0] = (char) (result[0] ^ (byte)0x63);
        return result;
    }

    private static String decodeXor(char[] chars) {
        int limit = chars.length;
        for (int i = 0; i < limit; i++)
            chars[i] = (char) (chars[i] ^ (byte)("\u0004pO\u001dc".charAt(i % 5)));
        return new String(chars).intern();
    }

    static {
        texts = new String[] {
            decodeXor(toCharArray("")), 
            decodeXor(toCharArray("")), 
            decodeXor(toCharArray("")), 
            decodeXor(toCharArray("")), 
            decodeXor(toCharArray(""))
        };
    }
}
