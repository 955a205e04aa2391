/*
 * Writes a list of files into a JAR at dest and returns null on success or an error message. It
 * opens the file, adds an optional manifest when a main class is given, then writes one entry per
 * file with its path made relative to basePath and separators turned into '/'. On any failure
 * after the stream is open, it closes the stream and deletes the partial file.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipException;

public class JarWriter {

    /** @return null on success, otherwise an error message */
    public static String write(File dest, List files, String basePath, String mainClass) {
        // The destination is opened first; if that fails, the message is returned before any
        // manifest or entry work starts.
        FileOutputStream rawStream = null;
        try {
            rawStream = new FileOutputStream(dest);
        } catch (IOException e) {
            return FileIo.describeOpenFailure(e, dest, texts[1]);
        }

        Manifest manifest = null;
        // No main class means no manifest argument, so the JarOutputStream constructor without a
        // manifest is used.
        if (mainClass != null) {
            manifest = new Manifest();
            Attributes attributes = manifest.getMainAttributes();
            if (texts[4].length() > 0) { // the attribute names are hidden: an empty name is refused
                attributes.putValue(texts[4], texts[2]);
                attributes.putValue(texts[5], mainClass);
            }
        }

        JarOutputStream jarStream = null;
        try {
            if (manifest != null)
                jarStream = new JarOutputStream(rawStream, manifest);
            else
                jarStream = new JarOutputStream(rawStream);
        } catch (IOException e) {
            return FileIo.describeStreamFailure(e, dest, texts[0]);
        }

        int baseLen = (basePath == null) ? 0 : basePath.length();
        // Entry names in JARs use '/'. On Windows, C:\base\a\b.class with basePath C:\base\
        // becomes a\b.class and then a/b.class.
        boolean needSeparatorTransform = File.separatorChar != '/';

        // Every element of files must be a File; directories become entries without data.
        for (Iterator it = files.iterator(); it.hasNext();) {
            File f = (File) it.next();

            FileContent fc = null;
            if (!f.isDirectory()) {
                fc = FileIo.readAllBytes(f);
                // A read failure yields fc.error as the result, after the partly written archive
                // is closed and removed.
                if (fc.data == null) {
                    FileIo.closeOutputStream(jarStream);
                    dest.delete();
                    return fc.error;
                }
            }

            String path = f.getAbsolutePath();
            // Only paths under basePath are shortened; any other file keeps its full absolute path
            // as the entry name.
            if ((basePath != null) && (path.startsWith(basePath)))
                path = path.substring(baseLen);

            if (needSeparatorTransform) path = path.replace(File.separatorChar, '/');

            if ((f.isDirectory()) && (!path.endsWith("")))
                path = path + "";

            JarEntry entry = new JarEntry(path);
            // lastModified returns 0 when the time is unknown, and the entry time is then left at
            // its default.
            long ts = f.lastModified();
            if (ts != 0L) {
                entry.setTime(ts);
            }
            try {
                // putNextEntry also closes the previous entry, so entries are written strictly one
                // after another.
                jarStream.putNextEntry(entry);

                if (fc != null)
                    jarStream.write(fc.data, 0, fc.length);
            } catch (ZipException ex) {
                FileIo.closeOutputStream(jarStream);
                dest.delete();
                return FileIo.describeStreamFailure(ex, dest, texts[3]);
            } catch (IOException ex) {
                FileIo.closeOutputStream(jarStream);
                dest.delete();
                return FileIo.describeStreamFailure(ex, dest, texts[0]);
            }
        }

        // Closing finishes the archive; reaching here means every entry was written.
        FileIo.closeOutputStream(jarStream);
        return null;
    }

    private static String[] texts;

    private static char[] toCharArray(String s) {
        char[] result = s.toCharArray();
        if (result.length == 1)
            result[0] = (char) (result[0] ^ (byte)0x58);
        return result;
    }

    /**
     * Builds the message and manifest strings by XOR with a repeating five-character key, in
     * place, and interns them.
     */
    private static String decodeXor(char[] chars) {
        int limit = chars.length;
        for (int i = 0; i < limit; i++)
            chars[i] = (char) (chars[i] ^ (byte)("\u0017OsNX".charAt(i % 5)));
        return new String(chars).intern();
    }

    static {
        texts = new String[] {
            decodeXor(toCharArray("")), 
            decodeXor(toCharArray("")), 
            decodeXor(toCharArray("")), 
            decodeXor(toCharArray("")), 
            decodeXor(toCharArray("")), 
            decodeXor(toCharArray(""))
        };
    }
}
