/*
 * File subclass that also keeps a URI form of its path and, when built against a base directory, a
 * path relative to that base. relativize climbs from the base until an ancestor contains the file,
 * adding one labels[2] to the URI and one labels[5] step to relativePath per level. resolve reads
 * the other way: a labels[1] URI climbs one parent per leading "%u", expands "%s" to the
 * separator, and the result is relativized against the same base. equals adds the relative flag
 * and URI to File's path comparison.
 */
package unnamed;

import java.io.File;

public class PathFile extends File {
    /**
     * True only after relativize found an ancestor of a non-null base that contains this file.
     */
    protected boolean relative;
    protected String uri;
    /**
     * Directory part of the relative path up to its last separator; null while the file is not
     * relative.
     */
    protected String relativePath;
    private static String[] labels;

    /**
     * The (File, File) constructor with no base builds an absolute URI first; the three fields are
     * then overwritten with this object's values.
     */
    public PathFile copy() {
        PathFile pf = new PathFile(this, null);
        pf.relative = this.relative;
        pf.uri = this.uri;
        pf.relativePath = this.relativePath;
        return pf;
    }

    public static PathFile fromPath(String path, File base) {
        String absolutePath = path;
        if (path.startsWith("")) {
            absolutePath = new File(base, path).getAbsolutePath();
        }
        String normalized = FileIo.normalizePath(absolutePath);
        return new PathFile(normalized);
    }

    public static PathFile resolve(String uri, File base) {
        if (labels[0].length() > 0 && uri.startsWith(labels[0])) {
            // Drops the first four characters and treats the rest as a plain path.
            String file = uri.substring(4);
            return new PathFile(file);
        }
        if (labels[1].length() > 0 && uri.startsWith(labels[1]) && base != null) {
            int length = uri.length();
            // A base that is not an accessible directory is replaced by its parent, matching what
            // relativize does.
            if (!FileChecks.isAccessibleDirectory(base)) {
                base = base.getParentFile();
            }
            File resolvedBase = base;
            // Scanning starts after the first two characters.
            int i = 2;
            // each "%u" climbs one directory up
            while (i < length - 1 && uri.charAt(i) == '%' && uri.charAt(i + 1) == 'u') {
                i = i + 2;
                // Climbing past the root leaves resolvedBase null, and new File(null, child) then
                // takes the remainder as a path of its own.
                if ((resolvedBase = resolvedBase.getParentFile()) != null) continue;
                break;
            }
            // Each escape pair yields one character, so the output never exceeds the input length;
            // e.g. after the first two characters, "%u%ufoo%sbar" with base directory /a/b/c gives
            // /a/foo/bar.
            char[] chars = new char[length];
            int offset = 0;
            while (i < length) {
                char ch = uri.charAt(i);
                // A '%' in the last position is copied as is; any other "%x" yields x.
                if (ch == '%' && i != length - 1) {
                    ++i;
                    char nextChar = uri.charAt(i);
                    if (nextChar == 's') {
                        chars[offset++] = File.separatorChar;
                    } else {
                        chars[offset++] = nextChar;
                    }
                } else {
                    chars[offset++] = ch;
                }
                ++i;
            }
            String f2 = new String(chars, 0, offset);
            File absolute = new File(resolvedBase, f2);
            // Relativized against the adjusted base, so uri and relativePath are rebuilt rather
            // than taken from the input.
            return new PathFile(absolute, base);
        }
        PathFile ph = new PathFile(uri);
        return ph;
    }

    /**
     * Never relative: relativePath stays null and uri is the pathname, prefixed with labels[0]
     * when it starts with labels[1].
     */
    public PathFile(String pathname) {
        super(pathname);
        this.relative = false;
        if (pathname.startsWith(labels[1])) {
            this.uri = labels[0] + pathname;
        } else {
            this.uri = pathname;
        }
    }

    public PathFile(File file, File base) {
        super(file.getAbsolutePath());
        this.relativize(base);
    }

    /**
     * Returns false only when no ancestor of base contains the file, leaving uri absolute and
     * relative false. E.g. base /a/b/ and file /a/c/d.txt take one climb to /a/, so relativePath
     * becomes labels[5] + "/c/" and uri becomes labels[1] + labels[2] + "c" + labels[3] + "d.txt".
     */
    public boolean relativize(File base) {
        this.relative = false;
        this.relativePath = null;
        StringBuffer slashes = null;
        File walkPath = null;
        StringBuffer prefix = null;
        String target = null;
        String baseAbsolute = null;
        String targetAbsolute = null;
        String walkPathAbsolute = null;
        targetAbsolute = this.getAbsolutePath();
        if (this.isDirectory() && !targetAbsolute.endsWith(File.separator)) {
            targetAbsolute = targetAbsolute + File.separatorChar;
        }
        if (base == null) {
            if (targetAbsolute.startsWith(labels[1])) {
                this.uri = labels[0] + targetAbsolute;
            } else {
                this.uri = targetAbsolute;
            }
            return true;
        }
        if (!FileChecks.isAccessibleDirectory(base)) {
            base = base.getParentFile();
        }
        baseAbsolute = base.getAbsolutePath();
        // The trailing separator keeps /a/b from matching a sibling such as /a/bc in the
        // startsWith test.
        if (!baseAbsolute.endsWith(File.separator)) {
            baseAbsolute = baseAbsolute + File.separatorChar;
        }
        walkPath = base;
        walkPathAbsolute = baseAbsolute;
        prefix = new StringBuffer(labels[1]);
        slashes = new StringBuffer();
        // climb from base until it contains this file
        while (!targetAbsolute.startsWith(walkPathAbsolute)) {
            walkPath = walkPath.getParentFile();
            if (walkPath == null) {
                target = !targetAbsolute.startsWith(labels[1]) ? targetAbsolute : labels[0] + targetAbsolute;
                this.uri = target;
                return false;
            }
            walkPathAbsolute = walkPath.getAbsolutePath();
            if (!walkPathAbsolute.endsWith(File.separator)) {
                walkPathAbsolute = walkPathAbsolute + File.separatorChar;
            }
            prefix.append(labels[2]);
            slashes.append(labels[5] + File.separatorChar);
        }
        this.relative = true;
        int prefixLen = walkPathAbsolute.length();
        target = targetAbsolute.substring(prefixLen);
        slashes.append(target);
        this.relativePath = new String(slashes);
        int lastIndex = this.relativePath.lastIndexOf(File.separatorChar);
        // Cuts after the last separator unless it is already the last character; with no separator
        // the directory part becomes empty.
        if (lastIndex >= 0 && lastIndex < this.relativePath.length() - 1) {
            this.relativePath = this.relativePath.substring(0, lastIndex + 1);
        } else if (lastIndex == -1) {
            this.relativePath = "";
        }
        int uriLen = target.length();
        int i = 0;
        // Each separator in the remainder becomes labels[3] and each '%' becomes labels[4]; other
        // characters are copied.
        while (i < uriLen) {
            char ch = target.charAt(i);
            if (ch == File.separatorChar) {
                prefix.append(labels[3]);
            } else if (ch == '%') {
                prefix.append(labels[4]);
            } else {
                prefix.append(ch);
            }
            ++i;
        }
        this.uri = new String(prefix);
        return true;
    }

    /**
     * Relative files return relativePath; others return the absolute directory (the file itself if
     * a directory, else its parent) with a trailing separator, or an empty string when there is no
     * parent.
     */
    public String getDirectoryPath() {
        String directoryPath = null;
        if (this.relativePath == null) {
            if (this.isDirectory()) {
                directoryPath = this.getAbsolutePath();
            } else {
                File parent = this.getParentFile();
                if (parent == null) {
                    return "";
                }
                directoryPath = parent.getAbsolutePath();
            }
            if (!directoryPath.endsWith(separator)) {
                directoryPath = directoryPath + File.separatorChar;
            }
            return directoryPath;
        }
        return this.relativePath;
    }

    /**
     * A plain File is compared by path alone, while another PathFile must also match the relative
     * flag and uri; hashCode stays File's, which equal PathFiles share.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof File) {
            if (!(obj instanceof PathFile)) {
                return super.equals(obj);
            }
            PathFile alt = (PathFile)obj;
            return alt.relative == this.relative && super.equals(obj) && alt.uri.equals(this.uri);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public String getUri() {
        return this.uri;
    }

    public boolean isRelative() {
        return this.relative;
    }

    /**
     * A relative file is recomputed against the new base and becomes absolute if no ancestor of
     * that base contains it.
     */
    public void refreshRelative(File base) {
        if (!this.relative) {
            return;
        }
        this.relativize(base);
    }

    public String getBaseName() {
        if (this.isDirectory()) {
            return "";
        }
        return this.getName();
    }

    @Override
    public String toString() {
        String result = "";
        if (this.relative) {
            if (this.relativePath.startsWith("")) {
                result = this.relativePath + (this.isDirectory() ? "" : this.getName());
            } else {
                result = "" + File.separatorChar + this.relativePath + (this.isDirectory() ? "" : this.getName());
            }
        } else {
            result = this.getAbsolutePath();
        }
        return result;
    }

    private static char[] encodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 0x56);
        }
        return chars;
    }

    // Reverses the XOR scrambling of the label strings.
    private static String decode(char[] chars) {
        // The key cycles with the index modulo 5; single-character inputs were altered once more
        // beforehand.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 86;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        // Runs at class load, before any constructor reads labels[0] or labels[1].
        String[] s = new String[6];
        s[0] = PathFile.decode(PathFile.encodeChars(""));
        s[1] = PathFile.decode(PathFile.encodeChars(""));
        s[2] = PathFile.decode(PathFile.encodeChars(""));
        s[3] = PathFile.decode(PathFile.encodeChars(""));
        s[4] = PathFile.decode(PathFile.encodeChars(""));
        s[5] = PathFile.decode(PathFile.encodeChars(""));
        labels = s;
    }
}
