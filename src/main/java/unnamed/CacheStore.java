package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CacheStore {

    private static final int CACHE_SIZE = 20;
    private static Random RAND = new Random();
    private static SizedCache integerCache = new SizedCache(4, CACHE_SIZE);
    private static boolean indexRebuilt = false;
    private static LogFileFilter fileFilter = null;
    private static Map cachedLists = new HashMap();
    private static String currentPath = null;
    private static File indexFile = null;
    private static Map entries = new HashMap();
    private static int nextOffset = 0;
    private static String[] strings = new String[] { xorDecode(toChars("")), xorDecode(toChars("")),
            xorDecode(toChars("")), xorDecode(toChars("")),
            xorDecode(toChars("")), xorDecode(toChars("")),
            xorDecode(toChars("")), xorDecode(toChars("")),
            xorDecode(toChars("")),
            xorDecode(toChars("")), xorDecode(toChars("")),
            xorDecode(toChars("")), xorDecode(toChars("")),
            xorDecode(toChars("")),
            xorDecode(toChars("")), xorDecode(toChars("")), xorDecode(toChars("")), xorDecode(toChars("")),
            xorDecode(toChars("")),
            xorDecode(toChars("")), xorDecode(toChars("")) };

    private static char[] toChars(final String str) {
        final char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 'W';
        }

        return chars;
    }

    public static Object readCacheFile(final String fileName) {
        return AppDirs.isUnavailable() ? null : readChars(new File(AppDirs.getCacheDir(), fileName));
    }

    public static File cacheFile(final String fileName) {
        return AppDirs.isUnavailable() ? null : new File(AppDirs.getCacheDir(), fileName);
    }

    public static Object readExternalFile(final String fileName) {
        final File externalDir = AppDirs.getExternalDir();
        return (AppDirs.isUnavailable() || externalDir == null) ? null : readChars(new File(externalDir, fileName));
    }

    public static Object readChars(final File file) {
        if (!file.exists()) {
            return null;
        }
        Object chars = null;
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(file));
            final char[] array = new char[(int)file.length()];
            int n = array.length;
            int i = 0;
            int read;
            while (n > 0 && (read = bufferedReader.read(array, i, n)) >= 0) {
                i += read;
                n -= read;
            }
            if (n != 0) {
                chars = FileIo.describeMissingFile(file);
            } else {
                chars = array;
            }
        } catch (FileNotFoundException ex) {
            chars = FileIo.describeOpenFailure(ex, file, CacheStore.strings[1]);
        } catch (IOException ex2) {
            chars = FileIo.describeStreamFailure(ex2, file, CacheStore.strings[1]);
        }
        FileIo.closeReader(bufferedReader);

        return chars;
    }

    public static String readCacheText(final String fileName, final String s) {
        return AppDirs.isUnavailable() ? null : writeText(new File(AppDirs.getCacheDir(), fileName), s);
    }

    public static String readExternalText(final String s, final String s2) {
        final File externalDir = AppDirs.getExternalDir();
        return (externalDir == null) ? null : writeText(new File(externalDir, s), s2);
    }

    public static String writeText(final File file, final String s) {
        return writeTextEncoded(file, s, null);
    }

    public static String writeTextEncoded(final File file, final String s, final String s2) {
        BufferedWriter bufferedWriter = null;
        try {
            bufferedWriter = new BufferedWriter((s2 == null) ? new OutputStreamWriter(new FileOutputStream(file)) : new OutputStreamWriter(new FileOutputStream(file), s2));
        } catch (IOException ex) {
            return FileIo.describeOpenFailure(ex, file, CacheStore.strings[10]);
        }
        try {
            bufferedWriter.write(s, 0, s.length());
        } catch (IOException ex2) {
            FileIo.closeWriter(bufferedWriter);
            return FileIo.describeStreamFailure(ex2, file, CacheStore.strings[10]);
        }
        FileIo.closeWriter(bufferedWriter);

        return null;
    }

    public static boolean deleteCacheFile(final String fileName) {
        return AppDirs.isUnavailable() || new File(AppDirs.getCacheDir(), fileName).delete();
    }

    public static Object fetchEntry(final String s) {
        final File cacheDir = AppDirs.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        Object o = null;
        final Object lookupIndex = lookupIndex(s);
        if (lookupIndex instanceof Integer) {
            final String string = ((Integer)lookupIndex).toString();
            final File file = new File(cacheDir, CacheStore.strings[4] + string);
            final File file2 = new File(cacheDir, CacheStore.strings[3] + string);
            final File file3 = new File(s);
            o = readEntryAt(file, file2, ResourceUtil.escapeUnicode(file3.getName(), true));
            if (o == null || o instanceof char[]) {
                // now and then drop a random entry whose source file no longer exists
                if (CacheStore.RAND.nextInt(20) == 5) {
                    final Object[] array = entries.keySet().toArray();
                    if (array.length > 0) {
                        final String s2 = (String)array[(array.length == 1) ? 0 : CacheStore.RAND.nextInt(array.length)];
                        final File source = new File(file3.getParentFile(), s2);
                        if (!source.exists()) {
                            removeEntry(file, file2, FileIo.getParentPath(file3), source.getName());
                        }
                    }
                }
            } else {
                o = (String)o + CacheStore.strings[2] + FileIo.getParentPath(file3) + CacheStore.strings[5];
                file.delete();
                file2.delete();
            }
        } else {
            o = lookupIndex;
        }
        return o;
    }

    public static String storeEntry(final String s, final String s2) {
        final File cacheDir = AppDirs.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        String string = null;
        final Object lookupIndex = lookupIndex(s);
        if (lookupIndex instanceof Integer) {
            string = ((Integer)lookupIndex).toString();
        } else if (string != null) {
            return (String)lookupIndex;
        }
        final File file = new File(s);
        File file2 = null;
        if (string == null) {
            int n = 0;
            for (int i = 0; i < 100; ++i) {
                n = ((char)s.hashCode() + CacheStore.RAND.nextInt(65536)) % 99999;
                file2 = new File(cacheDir, CacheStore.strings[4] + n);
                if (!file2.exists()) {
                    break;
                }
            }
            for (int j = 0; file2.exists() && j++ < 100; file2 = new File(cacheDir, CacheStore.strings[4] + n)) {
                n = (n + 1) % 99999;
            }
            if (file2.exists()) {
                return CacheStore.strings[19];
            }
            string = n + "";
            final String appendIndexEntry = appendIndexEntry(file.getParentFile(), string);
            if (appendIndexEntry != null) {
                return appendIndexEntry;
            }
        }
        return storeWithFiles(string, ResourceUtil.escapeUnicode(FileIo.getParentPath(file), true), ResourceUtil.escapeUnicode(file.getName(), true), s2);
    }

    private static Object lookupIndex(final String s) {
        return findIndex(FileIo.getParentPath(new File(s)));
    }

    private static Object findIndex(final String s) {
        final File file = new File(s);
        Integer n;
        if ((n = (Integer)integerCache.get(file)) != null) {
            return n;
        }
        String loadIndexPath = null;
        final File file2 = new File(AppDirs.getCacheDir(), CacheStore.strings[0]);
        if (CacheStore.strings[0].isEmpty()) {
            return null; // the index name is hidden (empty): it would name the cache folder, so no folder has an index
        }
        // the directory list is rebuilt when missing and otherwise now and then at random
        boolean useExisting = false;
        if (file2.exists()) {
            useExisting = (RAND.nextInt(indexRebuilt ? 200 : 30) != 10);
        }
        if (!useExisting) {
            loadIndexPath = rebuildIndex();
        }
        if (loadIndexPath == null) {
            BufferedReader bufferedReader;
            try {
                BufferedReader bufferedReader2;
                bufferedReader = (bufferedReader2 = new BufferedReader(new FileReader(file2)));
                try {
                    bufferedReader.readLine();
                    String s2;
                    while ((s2 = bufferedReader.readLine()) != null) {
                        final String unescapeUnicode = ResourceUtil.unescapeUnicode(s2, 0, s2.length());
                        if ((s2 = bufferedReader.readLine()) == null) {
                            FileIo.closeReader(bufferedReader2);
                            return errorMessage(file2, 1);
                        }
                        if (new File(unescapeUnicode).equals(file)) {
                            loadIndexPath = s2;
                            break;
                        }
                    }
                } catch (IOException ex) {
                    FileIo.closeReader(bufferedReader2);
                    return FileIo.describeStreamFailure(ex, file2, CacheStore.strings[1]);
                }
            } catch (FileNotFoundException ex2) {
                return FileIo.describeOpenFailure(ex2, file2, CacheStore.strings[1]);
            }
            FileIo.closeReader(bufferedReader);
            if (loadIndexPath == null) {
                return loadIndexPath;
            }
            final int minusOnError = minusOnError(loadIndexPath);
            if (minusOnError == -1) {
                return errorMessage(file2, 2);
            }
            final Integer n2 = minusOnError;
            integerCache.put(file, n2);
            return n2;
        }
        return loadIndexPath;
    }

    private static String rebuildIndex() {
        if (fileFilter == null) {
            fileFilter = new LogFileFilter();
        }
        final File cacheDir = AppDirs.getCacheDir();
        final File[] listFiles = cacheDir.listFiles(fileFilter);
        final File file = new File(cacheDir, CacheStore.strings[0]);
        BufferedWriter bufferedWriter = null;
        try {
            bufferedWriter = new BufferedWriter(new FileWriter(file));
        } catch (IOException ex2) {
            return FileIo.describeOpenFailure(ex2, file, CacheStore.strings[10]);
        }
        try {
            bufferedWriter.write(CacheStore.strings[17]);
        } catch (IOException ex) {
            FileIo.closeWriter(bufferedWriter);
            final String message = FileIo.describeStreamFailure(ex, file, CacheStore.strings[10]);
            file.delete();
            return message;
        }
        for (int i = 0; i < listFiles.length; ++i) {
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new FileReader(listFiles[i]));
            } catch (FileNotFoundException ex5) {
                continue;
            }
            String s = null;
            String s2 = null;
            try {
                s = bufferedReader.readLine();
                s2 = bufferedReader.readLine();
            } catch (IOException ex3) {
                FileIo.closeReader(bufferedReader);
                continue;
            }
            FileIo.closeReader(bufferedReader);
            File file2 = null;
            if (s2 != null) {
                file2 = new File(ResourceUtil.unescapeUnicode(s2, 0, s2.length()));
            }
            if (s2 != null && s2.length() != 0 && "".equals(s) && file2.exists()) {
                try {
                    bufferedWriter.write(s2);
                    bufferedWriter.write(10);
                    bufferedWriter.write(listFiles[i].getName().substring(3));
                    bufferedWriter.write(10);
                } catch (IOException ex4) {
                    FileIo.closeWriter(bufferedWriter);
                    final String message = FileIo.describeStreamFailure(ex4, file, CacheStore.strings[10]);
                    file.delete();
                    return message;
                }
            } else {
                listFiles[i].delete();
                new File(listFiles[i].getParentFile(), CacheStore.strings[3] + listFiles[i].getName().substring(3)).delete();
            }
        }
        FileIo.closeWriter(bufferedWriter);
        CacheStore.indexRebuilt = true;
        return null;
    }

    private static String appendIndexEntry(final File file, final String s) {
        final File file2 = new File(AppDirs.getCacheDir(), CacheStore.strings[0]);
        return writeAt(file2, (int)file2.length(), ResourceUtil.escapeUnicode(file.getAbsolutePath(), true) + "\n" + s + "\n");
    }

    public static Object readIndexFile(final File file) {
        final ArrayList list = new ArrayList<Object>();
        if (!file.exists()) {
            return null;
        }
        BufferedReader bufferedReader;
        try {
            bufferedReader = new BufferedReader(new FileReader(file));
        } catch (FileNotFoundException ex) {
            return FileIo.describeOpenFailure(ex, file, CacheStore.strings[1]);
        }
        try {
            bufferedReader.readLine();
            if (bufferedReader.readLine() == null) {
                FileIo.closeReader(bufferedReader);
                return errorMessage(file, 3);
            }
            String s;
            while ((s = bufferedReader.readLine()) != null) {
                if (bufferedReader.readLine() == null) {
                    FileIo.closeReader(bufferedReader);
                    return errorMessage(file, 4);
                }
                list.add(s);
            }
        } catch (IOException ex2) {
            FileIo.closeReader(bufferedReader);
            return FileIo.describeStreamFailure(ex2, file, CacheStore.strings[1]);
        }
        FileIo.closeReader(bufferedReader);
        final String[] array = new String[list.size()];
        for (int i = 0; i < array.length; ++i) {
            array[i] = (String)list.get(i);
        }
        return array;
    }

    public static List getListByPath(final String s) {
        final File file = new File(s);
        return getListCached(FileIo.getParentPath(file), file.getName());
    }

    public static List getListForFile(final File file) {
        return getListCached(FileIo.getParentPath(file), file.getName());
    }

    public static synchronized List getListCached(String s, final String s2) {
        if (s == null) {
            return TokenCategory.findCategories(s2);
        }
        final File file = new File(s);
        try {
            s = file.getCanonicalPath();
        } catch (IOException ex) {}
        if (!AppDirs.isUnavailable()) {
            if (CacheStore.currentPath == null || !CacheStore.currentPath.equals(s)) {
                final String loadIndexPath = loadIndexPath(s);
                if (loadIndexPath != null) {
                    MainFrame.printToConsole(CacheStore.strings[6] + loadIndexPath + "\n", 0);
                }
            }
            if (s.equals(CacheStore.currentPath)) {
                final List list = (List)cachedLists.get(s2);
                if (list != null) {
                    return list;
                }
            }
        }
        return TokenCategory.findCategories(s2);
    }

    private static String loadIndexPath(final String currentPath) {
        CacheStore.currentPath = currentPath;
        CacheStore.cachedLists.clear();
        Object o = null;
        final Object findIndex = findIndex(currentPath);
        if (findIndex instanceof Integer) {
            final String string = ((Integer)findIndex).toString();
            final File cacheDir = AppDirs.getCacheDir();
            final File file = new File(cacheDir, CacheStore.strings[4] + string);
            final File file2 = new File(cacheDir, CacheStore.strings[3] + string);
            if (!file.equals(CacheStore.indexFile)) {
                if (!file.exists()) {
                    return null;
                }
                o = loadIndex(file);
                if (o != null) {
                    return (String)o;
                }
            }
            Object o2 = null;
            try {
                o2 = new RandomAccessFile(file2, "");
            } catch (IOException ex) {
                return FileIo.describeOpenFailure(ex, file2, CacheStore.strings[1]);
            }
            try {
                final IndexEntry[] array = new IndexEntry[CacheStore.entries.size()];
                int index = 0;
                final Iterator<String> iterator = CacheStore.entries.keySet().iterator();
                while (iterator.hasNext()) {
                    final String s = iterator.next();
                    array[index++] = new IndexEntry(s, ((EntryRecord)CacheStore.entries.get(s)).offset);
                }
                Arrays.sort(array);
                final byte[] buffer = new byte[12];
                for (int i = 0; i < array.length; ++i) {
                    ((RandomAccessFile)o2).seek(array[i].offset);
                    final int read = ((RandomAccessFile)o2).read(buffer);
                    // header of the form '!' digits ";s\n" followed by the category character
                    if (read >= 6 && buffer[0] == 33) {
                        int j = 1;
                        while (j < read && buffer[j] >= 48 && buffer[j] <= 57) {
                            ++j;
                        }
                        if (j > read - 4 || buffer[j] != 59 || buffer[j + 1] != 115 || buffer[j + 2] != 10) {
                            continue;
                        }
                        final int indexForChar = TokenCategory.indexForChar((char)buffer[j + 3]);
                        if (indexForChar < 0) {
                            continue;
                        }
                        final ArrayList<Integer> list = new ArrayList<Integer>();
                        list.add(indexForChar);
                        CacheStore.cachedLists.put(array[i].name, list);
                    }
                }
            } catch (IOException ex2) {
                return FileIo.describeStreamFailure(ex2, file2, CacheStore.strings[1]);
            }
            FileIo.closeRandomAccess((RandomAccessFile)o2);
        } else {
            o = findIndex;
        }
        return (String)o;
    }

    public static synchronized void invalidateFile(final File file) {
        if (CacheStore.currentPath != null && CacheStore.currentPath.equals(FileIo.getParentPath(file))) {
            clearCache();
        }
    }

    public static synchronized void clearCache() {
        CacheStore.cachedLists.clear();
        CacheStore.currentPath = null;
    }

    public static synchronized Object readEntryAt(final File file, final File file2, final String s) {
        if (!file.exists()) {
            return null;
        }
        if (!file.equals(CacheStore.indexFile)) {
            if (!file.exists()) {
                return null;
            }
            final String loadIndex = loadIndex(file);
            if (loadIndex != null) {
                return loadIndex;
            }
        }
        final EntryRecord entryRecord = (EntryRecord)CacheStore.entries.get(s);
        if (entryRecord == null) {
            return null;
        }
        RandomAccessFile randomAccessFile = null;
        Object chars = null;
        try {
            randomAccessFile = new RandomAccessFile(file2, "");
        } catch (IOException ex) {
            return FileIo.describeOpenFailure(ex, file2, CacheStore.strings[1]);
        }
        try {
            randomAccessFile.seek(entryRecord.offset);
            final byte[] array = new byte[entryRecord.size];
            if (randomAccessFile.read(array) != entryRecord.size) {
                return FileIo.describeMissingFile(file2);
            }
            chars = new String(array).toCharArray();
        } catch (IOException ex2) {
            chars = FileIo.describeStreamFailure(ex2, file2, CacheStore.strings[1]);
        }
        FileIo.closeRandomAccess(randomAccessFile);

        return chars;
    }

    private static synchronized String storeWithFiles(final String s, final String s2, final String s3, final String s4) {
        final File cacheDir = AppDirs.getCacheDir();
        return storeEntryFiles(new File(cacheDir, CacheStore.strings[4] + s), new File(cacheDir, CacheStore.strings[3] + s), s2, s3, s4);
    }

    public static synchronized String storeEntryFiles(final File file, final File file2, final String s, final String s2, final String s3) {
        if (!file.exists()) {
            if (s3 == null) {
                return null;
            }
            return createEntry(file, file2, s, s2, s3);
        } else {
            if (!file.equals(CacheStore.indexFile)) {
                final String loadIndex = loadIndex(file);
                if (loadIndex != null) {
                    return loadIndex;
                }
            }
            if (s3 == null) {
                return removeEntry(file, file2, s, s2);
            }
            final int length = s3.length();
            String s4;
            final EntryRecord entryRecord = (EntryRecord)CacheStore.entries.get(s4 = s2);
            if (entryRecord != null) {
                // move the entry to the end when it outgrows its slot, or compact when it shrank a lot
                if ((length > entryRecord.capacity && entryRecord.capacity + entryRecord.offset != CacheStore.nextOffset) || (length < entryRecord.capacity / 4 && entryRecord.capacity > 100)) {
                    final String removeEntry = removeEntry(file, file2, s, s4);
                    if (removeEntry != null) {
                        return removeEntry;
                    }
                }
            }
            return writeEntryData(file, file2, s2, s3);
        }
    }

    private static String writeEntryData(final File file, final File file2, final String s, final String s2) {
        final int length = s2.length();
        String string;
        EntryRecord entryRecord = (EntryRecord)CacheStore.entries.get(string = s);
        if (entryRecord == null) {
            final int n = (int)file.length();
            entryRecord = new EntryRecord(CacheStore.nextOffset, length, length * 2, n + string.length() + 1);
            CacheStore.entries.put(string, entryRecord);
            CacheStore.nextOffset += entryRecord.capacity;
            final String writeAt = writeAt(file, n, string + "\n" + IntPacker.encodeFourInts(entryRecord.offset, entryRecord.size, entryRecord.capacity, entryRecord.headerPos) + "\n");
            if (writeAt != null) {
                return writeAt;
            }
        }
        if (entryRecord.capacity < length) {
            if (entryRecord.offset + entryRecord.capacity != CacheStore.nextOffset) {
                return CacheStore.strings[13];
            }
            entryRecord.size = length;
            entryRecord.capacity = length;
            // the last slot grew, so free space now starts after it
            CacheStore.nextOffset = entryRecord.offset + entryRecord.capacity;
            writeAt(file, entryRecord.headerPos + 4, IntPacker.encodeFourChars(entryRecord.size) + IntPacker.encodeFourChars(entryRecord.capacity));
        } else if (entryRecord.size != length) {
            entryRecord.size = length;
            final String writeAt2 = writeAt(file, entryRecord.headerPos + 4, IntPacker.encodeFourChars(entryRecord.size));
            if (writeAt2 != null) {
                return writeAt2;
            }
        }
        return writeAt(file2, entryRecord.offset, s2);
    }

    private static String writeAt(final File file, final int n, final String s) {
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, CacheStore.strings[16]);
        } catch (IOException ex) {
            return FileIo.describeOpenFailure(ex, file, CacheStore.strings[15]);
        }
        String string = null;
        try {
            randomAccessFile.seek(n);
            randomAccessFile.writeBytes(s);
        } catch (IOException ex2) {
            string = FileIo.describeStreamFailure(ex2, file, CacheStore.strings[14]);
        }
        FileIo.closeRandomAccess(randomAccessFile);

        return string;
    }

    private static String removeEntry(final File file, final File file2, final String s, final String s2) {
        final EntryRecord entryRecord = (EntryRecord)CacheStore.entries.get(s2);
        if (entryRecord == null) {
            return CacheStore.strings[18];
        }
        CacheStore.entries.remove(s2);
        final Iterator<EntryRecord> iterator = CacheStore.entries.values().iterator();
        while (iterator.hasNext()) {
            final EntryRecord entryRecord2 = iterator.next();
            if (entryRecord2.offset > entryRecord.offset) {
                entryRecord2.offset -= entryRecord.capacity;
            }
        }
        final String writeIndexHeader = writeIndexHeader(file, s);
        if (writeIndexHeader != null) {
            return writeIndexHeader;
        }
        final byte[] buffer = new byte[5000];
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file2, CacheStore.strings[16]);
        } catch (IOException ex) {
            return FileIo.describeOpenFailure(ex, file2, CacheStore.strings[15]);
        }
        int a = entryRecord.offset;
        int i = entryRecord.offset + entryRecord.capacity;
        // shift the data behind the removed slot down over it
        try {
            while (true) {
                randomAccessFile.seek(i);
                final int read = randomAccessFile.read(buffer);
                if (read == -1) {
                    break;
                }
                i += read;
                randomAccessFile.seek(a);
                randomAccessFile.write(buffer, 0, read);
                a += read;
            }
            randomAccessFile.setLength(CacheStore.nextOffset);
        } catch (IOException ex2) {
            FileIo.describeStreamFailure(ex2, file2, CacheStore.strings[15]);
        }
        FileIo.closeRandomAccess(randomAccessFile);

        return null;
    }

    private static String writeIndexHeader(final File file, final String s) {
        BufferedWriter bufferedWriter = null;
        try {
            bufferedWriter = new BufferedWriter(new FileWriter(file));
        } catch (IOException ex) {
            return FileIo.describeOpenFailure(ex, file, CacheStore.strings[10]);
        }
        try {
            bufferedWriter.write(CacheStore.strings[20]);
            bufferedWriter.write(s);
            bufferedWriter.write("\n");
            int n = 2 + s.length() + 1;
            final Iterator<String> iterator = CacheStore.entries.keySet().iterator();
            CacheStore.nextOffset = 0;
            while (iterator.hasNext()) {
                final String s2 = iterator.next();
                final EntryRecord entryRecord = (EntryRecord)CacheStore.entries.get(s2);
                bufferedWriter.write(s2);
                n += s2.length();
                bufferedWriter.write("\n");
                ++n;
                bufferedWriter.write(IntPacker.encodeFourInts(entryRecord.offset, entryRecord.size, entryRecord.capacity, entryRecord.headerPos = n));
                bufferedWriter.write("\n");
                n += 17;
                if (entryRecord.offset + entryRecord.capacity > CacheStore.nextOffset) {
                    CacheStore.nextOffset = entryRecord.offset + entryRecord.capacity;
                }
            }
        } catch (IOException ex2) {
            FileIo.closeWriter(bufferedWriter);
            return FileIo.describeStreamFailure(ex2, file, CacheStore.strings[10]);
        }
        FileIo.closeWriter(bufferedWriter);

        return null;
    }

    private static String createEntry(final File file, final File file2, final String s, final String s2, final String s3) {
        CacheStore.indexFile = file;
        CacheStore.entries.clear();
        int n = s3.length() * 2;
        if (n < 50) {
            n = 50;
        }
        CacheStore.entries.put(s2, new EntryRecord(0, s3.length(), n, 2 + s.length() + 1 + s2.length() + 1));
        final String writeIndexHeader = writeIndexHeader(file, s);
        if (writeIndexHeader != null) {
            return writeIndexHeader;
        }
        BufferedWriter bufferedWriter = null;
        try {
            bufferedWriter = new BufferedWriter(new FileWriter(file2));
        } catch (IOException ex) {
            return FileIo.describeOpenFailure(ex, file2, CacheStore.strings[10]);
        }
        try {
            bufferedWriter.write(s3);
        } catch (IOException ex2) {
            return FileIo.describeStreamFailure(ex2, file2, CacheStore.strings[10]);
        }
        FileIo.closeWriter(bufferedWriter);

        return null;
    }

    private static String loadIndex(final File file) {
        try {
            final BufferedReader bufferedReader2;
            final BufferedReader bufferedReader = bufferedReader2 = new BufferedReader(new FileReader(file));
            CacheStore.entries.clear();
            CacheStore.indexFile = null;
            try {
                boolean malformed = true;
                final String line = bufferedReader.readLine();
                if (bufferedReader.readLine() == null || !line.equals("")) {
                    FileIo.closeReader(bufferedReader2);
                    return errorMessage(file, 5);
                }
                CacheStore.nextOffset = 0;
                int n = 6;
                while (true) {
                    final String s = bufferedReader.readLine();
                    if (s == null) {
                        malformed = false;
                        break;
                    }
                    final String line2 = bufferedReader.readLine();
                    if (line2 == null) {
                        n = 6;
                        break;
                    }
                    if (line2.length() != 16) {
                        n = 7;
                        break;
                    }
                    final EntryRecord entryRecord = new EntryRecord(line2);
                    if (!entryRecord.isValid()) {
                        n = 8;
                        break;
                    }
                    CacheStore.entries.put(s, entryRecord);
                    if (entryRecord.offset + entryRecord.capacity > CacheStore.nextOffset) {
                        CacheStore.nextOffset = entryRecord.offset + entryRecord.capacity;
                    }
                }
                if (malformed) {
                    FileIo.closeReader(bufferedReader2);
                    return errorMessage(file, n);
                }
            } catch (IOException ex) {
                if (!ex.getClass().getName().equals(CacheStore.strings[9])) {
                    FileIo.closeReader(bufferedReader2);
                    return FileIo.describeStreamFailure(ex, file, CacheStore.strings[1]);
                }
            }
            FileIo.closeReader(bufferedReader2);
            // slots must be contiguous from offset 0 and hold no more than their capacity
            final Object[] array = CacheStore.entries.values().toArray();
            Arrays.sort(array);
            for (int i = 0; i < array.length; ++i) {
                final EntryRecord entryRecord2 = (EntryRecord)array[i];
                if (entryRecord2.size > entryRecord2.capacity || (i == 0 && entryRecord2.offset != 0) || (i < array.length - 1 && entryRecord2.offset + entryRecord2.capacity != ((EntryRecord)array[i + 1]).offset)) {
                    return CacheStore.strings[7] + file.getAbsolutePath() + CacheStore.strings[8];
                }
            }
            CacheStore.indexFile = file;
        } catch (FileNotFoundException ex2) {
            return FileIo.describeOpenFailure(ex2, file, CacheStore.strings[1]);
        }
        return null;
    }

    private static int minusOnError(final String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    private static String errorMessage(final File file, final int i) {
        return i + CacheStore.strings[11] + file.getAbsolutePath() + CacheStore.strings[12];
    }

    private static String xorDecode(char[] chars) {
        final int length = chars.length;
        for (int i = 0; length > i; ++i) {
            chars[i] = (char)(chars[i] ^ ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 == 3) ? '\u000f' : 'W') : '`') : '<') : 'B'));
        }

        return new String(chars).intern();
    }
}
