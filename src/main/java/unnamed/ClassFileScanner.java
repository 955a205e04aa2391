/*
 * Parses Java class files from a DataInputStream and records results in a shared IndexNode,
 * reading only as far as the option bits require. parseFile opens a file for parseClassFile, which
 * reads the header and constant pool, skips fields, checks methods, and hands attributes to
 * parseAttribute, which recurses into method code to reach line tables. The public methods build
 * the node, pick flags and read answers back from it: a method's source line, a member check,
 * class names, or covered lines. The changed-class walks drain the node's children set as a
 * worklist of related files, while resolveDependencyOrder orders classes from files and jars.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ClassFileScanner {
    // Java class file access flag constants (JVM spec)
    private static final int ACC_PUBLIC = 0x0001;
    private static final int ACC_PRIVATE = 0x0002;
    private static final int ACC_PROTECTED = 0x0004;
    private static final int ACC_STATIC = 0x0008;
    private static final int ACC_FINAL = 0x0010;
    private static final int ACC_SYNCHRONIZED = 0x0020;
    private static final int ACC_NATIVE = 0x0100;
    private static final int ACC_INTERFACE = 0x0200;
    private static final int ACC_ABSTRACT = 0x0400;
    private static final int ACC_STRICT = 0x0800;

    // JVM constant pool tag constants
    public static final int TAG_CLASS = 7;
    public static final int TAG_FIELDREF = 9;
    public static final int TAG_METHODREF = 10;
    public static final int TAG_INTERFACE_METHODREF = 11;
    public static final int TAG_STRING = 8;
    public static final int TAG_INTEGER = 3;
    public static final int TAG_FLOAT = 4;
    public static final int TAG_LONG = 5;
    public static final int TAG_DOUBLE = 6;
    public static final int TAG_NAME_AND_TYPE = 12;
    public static final int TAG_UTF8 = 1;

    // Option bits selecting what the parser collects
    public static final int FLAG_MEMBER_CHECK = 1;
    /**
     * Finds the line of the method named by the node's name field at the bytecode offset held in
     * its size field; findSourceLine passes this as the literal 2.
     */
    public static final int FLAG_LINE_LOOKUP = 2;
    /**
     * Reads the class-level attribute listing nested class names into the children set; ensureSets
     * creates children and leaves for it.
     */
    public static final int FLAG_CHILD_CLASSES = 4;
    /**
     * Walks the line tables of every method rather than only the target one, marking the node's
     * visited array.
     */
    public static final int FLAG_ALL_METHODS = 8;
    /**
     * Collects class constants other than this class into the parents set.
     */
    public static final int FLAG_REFERENCED_CLASSES = 16;
    /**
     * With FLAG_REFERENCED_CLASSES, tests each name against five prefixes from STRINGS before
     * adding it.
     */
    public static final int FLAG_EXCLUDE_PREFIXES = 32;

    /**
     * No option bits: parseClassFile stops right after the this and super class indices.
     */
    private static final int MODE_NONE = 0;

    private static final int MODE_ONE = 1;

    private static final int MODE_TWO = 2;

    private static final int MODE_THREE = 3;

    /**
     * Fills pool from index 1, because slot 0 of a class-file constant pool is unused and stays
     * null; each tag decides how many bytes follow. Long and double constants occupy two slots, so
     * the loop steps an extra index and fills the second with a placeholder. Example: a pool count
     * of 5 with a long at index 2 fills 1, 2, a placeholder at 3, then 4.
     */
    public static void readConstantPool(DataInputStream input, Index[] pool) throws IOException {
        for (int i = 1; i < pool.length; ++i) {
            int tag = input.readUnsignedByte();

            switch (tag) {
                case TAG_CLASS:
                case TAG_STRING: {
                    pool[i] = new ClassRefEntry(tag,
                            input.readUnsignedShort());
                    break;
                }
                case TAG_FIELDREF:
                case TAG_METHODREF:
                case TAG_INTERFACE_METHODREF: {
                    pool[i] = new MemberRefEntry(tag,
                            input.readUnsignedShort(),
                            input.readUnsignedShort());
                    break;
                }
                case TAG_INTEGER: {
                    pool[i] = new IndexedValue(input.readInt());
                    break;
                }
                case TAG_FLOAT: {
                    pool[i] = new FloatValue(input.readFloat());
                    break;
                }
                case TAG_LONG: {
                    pool[i] = new LongOperand(input.readLong());
                    i++;
                    pool[i] = new PlaceholderEntry();
                    break;
                }
                case TAG_DOUBLE: {
                    pool[i] = new DoubleValue(input.readDouble());
                    i++;
                    pool[i] = new PlaceholderEntry();
                    break;
                }
                // Tag 1 is TAG_UTF8; readUTF reads the two-byte length and the modified UTF-8
                // bytes that the class format uses.
                case 1: {
                    pool[i] = new NamedItem(input.readUTF());
                    break;
                }
                case TAG_NAME_AND_TYPE: {
                    pool[i] = new GridPosition(
                            input.readUnsignedShort(),
                            input.readUnsignedShort());
                    break;
                }
                // Any other tag becomes a placeholder and no bytes are read for it.
                default:
                    pool[i] = new PlaceholderEntry();
                    break;
            }
        }
    }

    /**
     * Returns the text of a UTF-8 pool entry; a null slot or any other entry kind raises
     * FailureException, and an index past the pool raises ArrayIndexOutOfBoundsException, both of
     * which parseClassFile turns into a null result.
     */
    public static String getUtf8(Index[] pool,
                                 int im) throws ArrayIndexOutOfBoundsException, FailureException {
        Index pe = pool[im];
        if ((pe == null) || !(pe instanceof NamedItem)) {
            throw new FailureException();
        }

        return ((NamedItem) pe).text;
    }

    /**
     * Follows a class entry to its name and swaps internal slashes for dots, so java/lang/String
     * becomes java.lang.String.
     */
    public static String getDottedClassName(Index[] pool,
                                            int im) throws ArrayIndexOutOfBoundsException, FailureException {
        return getUtf8(pool, getClassNameIndex(pool, im)).replace('/', '.');
    }

    /**
     * Returns the UTF-8 index stored in a class entry; TAG_STRING entries are built as
     * ClassRefEntry too, so they also pass this check.
     */
    public static int getClassNameIndex(Index[] pool,
                                        int im) throws ArrayIndexOutOfBoundsException, FailureException {
        Index pe = pool[im];
        if ((pe == null) || !(pe instanceof ClassRefEntry)) {
            throw new FailureException();
        }

        return ((ClassRefEntry) pe).nameIndex;
    }

    /**
     * Same lookup as getDottedClassName but keeps the slash-separated internal form, which the
     * prefix matching in the changed-class walks relies on.
     */
    public static String getClassNameRaw(Index[] pool,
                                         int im) throws ArrayIndexOutOfBoundsException, FailureException {
        return getUtf8(pool, getClassNameIndex(pool, im));
    }

    /**
     * Returns the entry readConstantPool builds for TAG_NAME_AND_TYPE, checked by its Java type.
     */
    public static GridPosition getNameAndTypeEntry(Index[] pool,
                                                   int im) throws ArrayIndexOutOfBoundsException, FailureException {
        Index pe = pool[im];
        if ((pe == null) || !(pe instanceof GridPosition)) {
            throw new FailureException();
        }

        return (GridPosition) pe;
    }

    /**
     * Tests whether the entry's value field holds one of the field, method or interface method
     * reference tags.
     */
    public static boolean isMemberRefEntry(Index[] pool,
                                           int im) throws ArrayIndexOutOfBoundsException, FailureException {
        return pool[im].value == TAG_FIELDREF
                || pool[im].value == TAG_METHODREF
                || pool[im].value == TAG_INTERFACE_METHODREF;
    }

    /**
     * Returns the zero-based source line for the method named hotspot at bytecode offset
     * hotspotOffset, or -1 when the file is absent. The IndexNode carries the name and offset in,
     * and parseAttribute writes the line into its index field when a line-table entry matches.
     */
    public static int findSourceLine(String filename, String hotspot, int hotspotOffset) {
        IndexNode i = new IndexNode();
        i.name = hotspot;
        i.size = hotspotOffset;

        File file = new File(filename);
        if (!file.exists()) {
            return -1;
        }

        // 2 is FLAG_LINE_LOOKUP, so only method names are read and only the matching method's line
        // table is examined.
        parseFile(file, i, 2);

        return i.index;
    }

    /**
     * Opens the file and delegates parsing; a file that cannot be opened yields null, and a
     * failure while closing is ignored so the parsed result is still returned.
     */
    private static ClassNamePair parseFile(File file, IndexNode i, int flags) {
        String fileName;
        InputStream inputStream;
        DataInputStream dataInput;
        ClassNamePair result;

        // Sets are prepared here as well as in parseClassFile, which resolveDependencyOrder also
        // calls directly.
        ensureSets(i, flags);

        fileName = file.getName();

        // Acquire the byte stream

        try {
            inputStream = new FileInputStream(file);
        } catch (FileNotFoundException fnf) {
            return null;
        }

        dataInput = new DataInputStream(inputStream);
        result = parseClassFile(dataInput, i, flags);

        try {
            dataInput.close();
        } catch (IOException e) {
        }

        return result;
    }

    /**
     * Reads the class file in format order and returns the raw this and super class names, or null
     * on a bad magic number, truncated stream, out-of-range index or wrong entry kind. Each
     * section is found only by reading the one before it, so every field must be consumed in
     * order; reading stops as soon as the flags need nothing further.
     */
    private static ClassNamePair parseClassFile(DataInputStream dataStream, IndexNode i, int flags) {
        int attributeCount;
        int offset;
        ClassNamePair result;
        ClassNamePair failure;

        ensureSets(i, flags);

        result = null;
        failure = null;

        try {

            // Verify 'magic' number

            if (dataStream.readInt() != (int) 0xCAFEBABE) {
                return failure;
            }

            // Skip version number

            dataStream.readUnsignedShort();
            dataStream.readUnsignedShort();

            // The count is one more than the number of entries, matching a pool array indexed from
            // 1.
            int poolSize = dataStream.readUnsignedShort();
            Index[] pool = new Index[poolSize];
            readConstantPool(dataStream, pool);

            // Class access flags, read only to advance the stream.
            dataStream.readUnsignedShort();

            int thisClassIndex = dataStream.readUnsignedShort();
            int superClassIndex = dataStream.readUnsignedShort();

            // A super class index of 0 refers to the empty slot 0, which raises FailureException
            // and makes the whole parse return null.
            String className = getClassNameRaw(pool, thisClassIndex);
            String superClassName = getClassNameRaw(pool, superClassIndex);

            if ((flags & FLAG_REFERENCED_CLASSES) != 0) {
                // Scans every non-null class constant except this class's own entry; the super
                // class entry is included.
                for (int i1 = 1; i1 < poolSize; ++i1) {
                    if (i1 != thisClassIndex
                            && pool[i1] != null
                            && pool[i1].value == TAG_CLASS) {
                        String referencedClass = getDottedClassName(pool, i1);
                        if (!referencedClass.startsWith("")
                                && ((flags & FLAG_EXCLUDE_PREFIXES) == 0
                                || (!referencedClass.startsWith(STRINGS[4])
                                && !referencedClass.startsWith(STRINGS[6])
                                && !referencedClass.startsWith(STRINGS[8])
                                && !referencedClass.startsWith(STRINGS[7])
                                && !referencedClass.startsWith(STRINGS[5])))) {
                            i.parents.add(referencedClass);
                        }
                    }
                }
            }

            // Without any member-related flag the interfaces, fields and methods are left unread.
            if ((flags & (FLAG_MEMBER_CHECK | FLAG_LINE_LOOKUP | FLAG_CHILD_CLASSES | FLAG_ALL_METHODS)) == 0) {
                return new ClassNamePair(className, superClassName);
            }

            // Interface indices are read only to move past them.
            int interfaceCount = dataStream.readUnsignedShort();
            for (int idx = 0; idx < interfaceCount; ++idx) {
                dataStream.readUnsignedShort();
            }

            // Field attributes are skipped whole; only method attributes are examined.
            skipMembers(dataStream, dataStream.readUnsignedShort());
            parseMembers(dataStream, dataStream.readUnsignedShort(), pool, i, flags);

            // Class attributes follow the methods, so they are reached only when nested class
            // names are wanted.
            if ((flags & FLAG_CHILD_CLASSES) == 0) {
                return new ClassNamePair(className, superClassName);
            }

            // Fall down into the attribute section

            attributeCount = dataStream.readUnsignedShort();
            for (offset = 0; offset < attributeCount; ++offset) {
                // Context 3 tells parseAttribute this is a class-level attribute.
                parseAttribute(dataStream, pool, 3, false, i, flags);
            }

            if (className == null
                    || superClassName == null) {
                return failure;
            }

            return new ClassNamePair(className, superClassName);
        } catch (IOException ioException) {
        } catch (ArrayIndexOutOfBoundsException aioob) {
        } catch (FailureException fe) {
        }

        return failure;
    }

    /**
     * Creates missing result sets for the flags in use and keeps existing ones, so a set the
     * caller supplies, as readClassName does, or sets filled by earlier parses of the same node
     * carry over.
     */
    private static void ensureSets(IndexNode i, int flags) {
        if ((flags & FLAG_REFERENCED_CLASSES) != 0
                && i.parents == null) {
            i.parents = new HashSet();
        }

        if ((flags & FLAG_CHILD_CLASSES) != 0) {
            if (i.children == null) {
                i.children = new HashSet();
            }

            if (i.leaves == null) {
                i.leaves = new HashSet();
            }
        }
    }

    // Skip a single attribute structure

    private static void skipAttribute(DataInputStream dataStream) throws IOException {
        // Reads the two-byte name index and the four-byte length, then skips that many bytes of
        // body.
        dataStream.readUnsignedShort();
        dataStream.skipBytes(dataStream.readInt());
    }

    // Skip the fields table

    private static void skipMembers(DataInputStream dataStream, int iterations) throws IOException {
        int attributeCount;
        int offset;

        // Each entry has access flags, name and descriptor indices, then its own attributes, all
        // of which must be consumed to reach the next entry.
        for (int i = 0; i < iterations; ++i) {
            // Skip access flags, name, and type indicies

            dataStream.readUnsignedShort();
            dataStream.readUnsignedShort();
            dataStream.readUnsignedShort();

            attributeCount = dataStream.readUnsignedShort();
            for (offset = 0; offset < attributeCount; ++offset) {
                skipAttribute(dataStream);
            }
        }
    }

    // Parse the methods table

    private static void parseMembers(DataInputStream dataStream,
                                     int iterations,
                                     Index[] pool,
                                     IndexNode i,
                                     int flags) throws IOException, ArrayIndexOutOfBoundsException, FailureException {
        String memberName;
        String memberTypeName;
        int accessFlags;
        boolean isTargetField;
        int attributeCount;
        int offset;
        int nameIndex;
        int typeIndex;

        for (int iteration = 0; iteration < iterations; ++iteration) {
            accessFlags = dataStream.readUnsignedShort();

            nameIndex = dataStream.readUnsignedShort();
            typeIndex = dataStream.readUnsignedShort();

            attributeCount = dataStream.readUnsignedShort();

            isTargetField = false;
            memberName = null;
            // A method's name is resolved only when a flag compares it; its descriptor only for
            // FLAG_MEMBER_CHECK.
            if ((flags & (FLAG_MEMBER_CHECK | FLAG_LINE_LOOKUP)) != 0) {
                memberName = getUtf8(pool, nameIndex);
            }

            if ((flags & FLAG_MEMBER_CHECK) != 0) {
                memberTypeName = getUtf8(pool, typeIndex);
                // A match needs both texts from STRINGS and both ACC_STATIC and ACC_PUBLIC; once
                // set, terminal is not cleared by later methods.
                if (memberName.equals(STRINGS[2])
                        && memberTypeName.equals(STRINGS[3])
                        && (accessFlags & ACC_STATIC) != 0
                        && (accessFlags & ACC_PUBLIC) != 0) {
                    i.terminal = true;
                }
            }

            if ((flags & FLAG_LINE_LOOKUP) != 0) {
                // isTargetField gates which method's line table may set the node's index in
                // parseAttribute.
                isTargetField = i.name.equals(memberName);
            }

            for (offset = 0; offset < attributeCount; ++offset) {
                // Context 1 tells parseAttribute this is a method-level attribute.
                parseAttribute(dataStream, pool, 1, isTargetField, i, flags);
            }
        }
    }

    // Parse an attribute structure

    private static void parseAttribute(DataInputStream dataStream,
                                       Index[] pool,
                                       int context,
                                       boolean inTargetField,
                                       IndexNode i,
                                       int flags) throws IOException, ArrayIndexOutOfBoundsException, FailureException {
        // context tells where the attribute sits: 3 for the class, 1 for a method, 2 inside a
        // method's code attribute. An attribute matching no branch is skipped by its declared
        // length, which keeps the stream aligned; the matching branches instead read their bodies
        // field by field.
        String attributeName = getUtf8(pool, dataStream.readUnsignedShort());
        int attributeLength = dataStream.readInt();

        if (context == 3
                && attributeName.equals(STRINGS[9])
                && (flags & FLAG_CHILD_CLASSES) != 0) {
            int sharedIdx;
            // Each entry has four two-byte fields and only the first, a class pool index, is used.
            // Names already in leaves were visited before, so they are not queued again.
            int entryCount = dataStream.readUnsignedShort();
            for (int entityI = 0; entityI < entryCount; ++entityI) {
                sharedIdx = dataStream.readUnsignedShort();
                dataStream.readUnsignedShort();
                dataStream.readUnsignedShort();
                dataStream.readUnsignedShort();
                String s = getClassNameRaw(pool, sharedIdx);

                if (!i.leaves.contains(s)) {
                    i.children.add(s);
                }
            }
        } else if (context == 1
                && attributeName.equals(STRINGS[10])
                && (inTargetField || (flags & FLAG_ALL_METHODS) != 0)) {
            // The body holds two shorts, a code block with a four-byte length, a table of
            // eight-byte rows, then nested attributes parsed with context 2 so the line table
            // inside is reached. Example: a table length of 3 skips 24 bytes.
            dataStream.readUnsignedShort();
            dataStream.readUnsignedShort();
            dataStream.skipBytes(dataStream.readInt());
            dataStream.skipBytes(dataStream.readUnsignedShort() * 8);
            int attrCount = dataStream.readUnsignedShort();

            for (int i1 = 0; i1 < attrCount; ++i1) {
                parseAttribute(dataStream, pool, 2, inTargetField, i, flags);
            }
        } else if (context == 2
                && attributeName.equals(STRINGS[11])) {
            // Entries are pairs of start offset and line number, and the line is shifted to a
            // zero-based index.
            int entryCount = dataStream.readUnsignedShort();

            int biggestLineNo = -1;
            for (int entityIdx = 0; entityIdx < entryCount; ++entityIdx) {
                int startPc = dataStream.readUnsignedShort();
                int lineNumber = (dataStream.readUnsignedShort() - 1);

                // Only indices from 1 up to the array length minus one are marked in visited.
                if (i.visited != null && lineNumber < i.visited.length && lineNumber > 0) {
                    i.visited[lineNumber] = true;
                }

                // For the target method, keeps the entry with the greatest start offset not beyond
                // the wanted offset, whatever the table order. Example: entries (0,10), (5,12),
                // (9,14) with offset 7 pick offset 5, so index becomes 11.
                if (inTargetField && startPc <= i.size && startPc > biggestLineNo) {
                    biggestLineNo = startPc;
                    i.index = lineNumber;
                }
            }
        } else {
            dataStream.skipBytes(attributeLength);
        }
    }

    /**
     * Visits the dependency class files and the related classes they list, marking in a
     * codeLineCount-long array each zero-based line found in any method's line table, and returns
     * that array. changed[0] is cleared first and set when a visited file has a nonzero timestamp
     * earlier than the deploy path's. A missing dependency or a null jarResourceName yields an
     * empty array; changed must hold at least one element.
     */
    public static boolean[] findChangedClasses(String deployPath,
                                               String jarResourceName,
                                               String workPath,
                                               String className,
                                               String[] dependencies,
                                               int codeLineCount,
                                               boolean[] changed) {
        IndexNode i = new IndexNode();
        i.visited = new boolean[codeLineCount];

        changed[0] = false;

        long lastModified;
        File jarFile;
        boolean[] visitedLines;
        String filePath;
        String referencePathname;
        int index;
        String classPrefix;
        File dependencyFile;
        long referenceLastModified;
        long dependencyLastModified;
        List dependencyList;

        jarFile = new File(deployPath);
        lastModified = jarFile.lastModified();

        if (jarResourceName == null) {
            return new boolean[0];
        }

        // Builds the directory holding the class files. Example: jarResourceName out, workPath
        // classes and className a.b give out/classes/a/b/ with a slash separator.
        workPath = ((workPath != null)
                && (workPath.length() > 0))
                ? (jarResourceName
                + File.separator
                + workPath
                + File.separator)
                : (jarResourceName
                + File.separator);

        if (className != null
                && className.length() > 0) {
            workPath = workPath
                    + className.replace('.', File.separatorChar)
                    + File.separator;
        }

        for (int idx = 0; idx < dependencies.length; ++idx) {
            // Each dependency name gets the suffix from STRINGS[1] appended.
            filePath = workPath + dependencies[idx] + STRINGS[1];
            dependencyFile = new File(filePath);
            if (!dependencyFile.exists()) {
                return new boolean[0];
            }

            referenceLastModified = dependencyFile.lastModified();
            // A zero timestamp, which File.lastModified returns for a missing file, skips the
            // comparison.
            if (lastModified != 0
                    && referenceLastModified != 0
                    && referenceLastModified < lastModified) {
                changed[0] = true;
            }

            // Nested names from this file land in children; the node is shared by every iteration,
            // so leaves keeps a name from being queued twice across dependencies.
            ClassNamePair classNamePair = parseFile(dependencyFile,
                    i,
                    FLAG_CHILD_CLASSES
                            | FLAG_ALL_METHODS);

            if (classNamePair != null) {
                // Related names are matched against the raw slash-separated name of the parsed
                // class.
                classPrefix = classNamePair.className + "";

                // Drains children as a worklist: each pass copies the set because parsing adds to
                // it, and every name moves to leaves even when it fails the prefix test, so the
                // loop ends once no new names appear.
                while (i.children.size() > 0) {
                    dependencyList = new ArrayList(i.children);
                    for (int j = 0; j < dependencyList.size(); ++j) {
                        filePath = (String) dependencyList.get(j);

                        // Avoid recursion, load each referenced class at most once

                        i.children.remove(filePath);
                        i.leaves.add(filePath);

                        if (filePath.startsWith(classPrefix)) {
                            // Only the text after the last slash is kept, since related classes
                            // are looked up in the same directory.
                            index = filePath.lastIndexOf('/');
                            if (index > 0) {
                                filePath = filePath.substring(index + 1);
                            }

                            referencePathname = workPath + filePath + STRINGS[1];

                            dependencyFile = new File(referencePathname);
                            dependencyLastModified = dependencyFile.lastModified();

                            if (lastModified != 0
                                    && dependencyLastModified != 0
                                    && dependencyLastModified < lastModified) {
                                changed[0] = true;
                            }

                            // A file that does not exist gives a zero timestamp and a null parse,
                            // so it adds nothing.
                            parseFile(dependencyFile,
                                    i,
                                    FLAG_CHILD_CLASSES
                                            | FLAG_ALL_METHODS);
                        }
                    }
                }
            }
        }

        visitedLines = i.visited;
        return visitedLines;
    }

    /**
     * Returns the raw internal name of the class in file, or null when it cannot be parsed. A
     * non-null referencedClassNames becomes the node's parents set and receives collected names
     * directly; a non-null status requests the member check and gets its outcome in status[0].
     */
    public static String readClassName(File file,
                                       boolean[] status,
                                       Set referencedClassNames,
                                       boolean excludePrefixed) {
        IndexNode i = new IndexNode();

        if (status != null) {
            status[0] = false;
        }

        // With neither status nor a set, the mode stays empty and the parse stops after the
        // header.
        int mode = MODE_NONE;

        // Indicate which mode it is

        if (referencedClassNames != null) {
            i.parents = referencedClassNames;
            mode |= FLAG_REFERENCED_CLASSES;
        }

        if (excludePrefixed) {
            mode |= FLAG_EXCLUDE_PREFIXES;
        }

        if (status != null) {
            mode |= FLAG_MEMBER_CHECK;
        }

        ClassNamePair className = parseFile(file, i, mode);

        if (className == null) {
            return null;
        }

        if (status != null) {
            status[0] = i.terminal;
        }

        return className.className;
    }

    // Resolve class dependencies

    public static List resolveDependencyOrder(List files,
                                              List rootClasses) {
        // Returns dotted class names reachable from rootClasses: a class joins once closure holds
        // its resourceName, and names are listed in joining order. Files ending with the
        // STRINGS[1] suffix are parsed directly and those ending with STRINGS[0] are opened as
        // jars whose matching entries are parsed; other files, unreadable jars and unparsable
        // classes are passed over.
        IndexNode i = new IndexNode();
        List retries = new ArrayList();
        Set closure = new HashSet();
        List ordered = new ArrayList();
        boolean processed;

        for (int idx = 0; idx < rootClasses.size(); ++idx) {
            closure.add(rootClasses.get(idx));
        }

        File file;
        JarFile jarFile;
        boolean jarWasFound;
        InputStream inputStream;
        String entryName;
        JarEntry entry;
        DataInputStream dataInput;
        ClassNamePair classNamePair;

        // processed records whether the first pass admitted anything; if not, the retry loop never
        // runs.
        processed = false;
        for (int idx = 0; idx < files.size(); ++idx) {
            jarFile = null;
            entry = null;
            inputStream = null;

            file = (File) files.get(idx);
            if (file.getName().endsWith(STRINGS[1])) {
                // Only the header is read; with no flags ensureSets does nothing.
                classNamePair = parseFile(file,
                        i,
                        MODE_NONE);
                if (classNamePair != null) {
                    classNamePair.toDottedNames();

                    if (closure.contains(
                            classNamePair.resourceName)) {
                        closure.add(classNamePair.className);
                        ordered.add(classNamePair.className);
                        processed = true;
                    } else {
                        retries.add(classNamePair);
                    }
                }
            } else if (file.getName().endsWith(STRINGS[0])) {
                jarWasFound = true;
                try {
                    jarFile = new JarFile(file);
                } catch (IOException ioe) {
                    jarWasFound = false;
                }

                if (jarWasFound) {
                    // Each entry gets its own stream, closed after parsing whether or not the
                    // parse succeeded.
                    for (Enumeration entries = jarFile.entries(); entries.hasMoreElements(); ) {
                        dataInput = null;

                        entry = (JarEntry) entries.nextElement();
                        entryName = entry.getName();
                        if (!entryName.endsWith(STRINGS[1])) {
                            continue;
                        }

                        try {
                            inputStream = jarFile.getInputStream(entry);
                        } catch (IOException ioe) {
                            continue;
                        }

                        dataInput = new DataInputStream(inputStream);
                        classNamePair = parseClassFile(dataInput, i, MODE_NONE);

                        if (classNamePair == null) {
                            try {
                                dataInput.close();
                            } catch (IOException ioe) {
                            }

                            continue;
                        }

                        classNamePair.toDottedNames();

                        if (closure.contains(
                                classNamePair.resourceName)) {
                            closure.add(classNamePair.className);
                            ordered.add(classNamePair.className);
                            processed = true;
                        } else {
                            retries.add(classNamePair);
                        }

                        try {
                            dataInput.close();
                        } catch (IOException ioe) {
                        }

                        dataInput = null;
                    }

                    try {
                        jarFile.close();
                    } catch (IOException ioe) {
                    }
                }
            }
        }

        // Repeats passes over deferred classes until one admits nothing. Example: retries holding
        // C with resourceName B before B with resourceName root A: the first pass admits B, the
        // second C, and the third admits nothing and ends the loop.
        while (processed) {
            processed = false;

            for (int idx = 0; idx < retries.size(); ++idx) {
                classNamePair = (ClassNamePair) retries.get(idx);

                // The className check keeps a class already admitted from being listed twice.
                if (closure.contains(classNamePair.resourceName) && !closure.contains(classNamePair.className)) {
                    closure.add(classNamePair.className);
                    ordered.add(classNamePair.className);
                    processed = true;
                }
            }
        }

        return ordered;
    }

    /**
     * Reports whether a dependency or a related class file found from it has a nonzero timestamp
     * earlier than the deploy path's, returning at the first one. Unlike findChangedClasses,
     * missing dependencies are skipped and only FLAG_CHILD_CLASSES is used, so line tables are not
     * examined.
     */
    public static boolean hasChangedClasses(String deployPath, String jarResourceName, String workPath, String className, String[] dependencies) {
        long deployLastModified = new File(deployPath).lastModified();

        if (jarResourceName == null) {
            return false;
        }

        IndexNode i = new IndexNode();

        workPath = ((workPath != null)
                && (workPath.length() > 0))
                ? (jarResourceName
                + File.separator
                + workPath
                + File.separator)
                : (jarResourceName
                + File.separator);

        if ((className != null)
                && (className.length() > 0)) {
            workPath = workPath
                    + className.replace('.', File.separatorChar)
                    + File.separator;
        }

        String filePath;
        String referencedFile;
        int index;
        String classPrefix;
        File file;
        long referenceLastModified;
        long fileLastModified;
        List workList;

        for (int idx = 0; idx < dependencies.length; ++idx) {
            filePath = workPath + dependencies[idx] + STRINGS[1];
            file = new File(filePath);
            if (!file.exists()) {
                continue;
            }

            referenceLastModified = file.lastModified();
            if (deployLastModified != 0
                    && referenceLastModified != 0
                    && referenceLastModified < deployLastModified) {
                return true;
            }

            ClassNamePair classNamePair = parseFile(file, i, FLAG_CHILD_CLASSES);
            if (classNamePair != null) {
                classPrefix = classNamePair.className + "";

                // Same worklist drain as findChangedClasses: leaves blocks repeats and the prefix
                // test keeps only names under the parsed class.
                while (i.children.size() > 0) {
                    workList = new ArrayList(i.children);
                    for (int j = 0; j < workList.size(); ++j) {
                        filePath = (String) workList.get(j);

                        // Avoid recursion, load each referenced class at most once

                        i.children.remove(filePath);
                        i.leaves.add(filePath);

                        if (filePath.startsWith(classPrefix)) {
                            index = filePath.lastIndexOf('/');
                            if (index > 0) {
                                filePath = filePath.substring(index + 1);
                            }

                            referencedFile = workPath + filePath + STRINGS[1];

                            file = new File(referencedFile);

                            fileLastModified = file.lastModified();
                            if (deployLastModified != 0
                                    && fileLastModified != 0
                                    && fileLastModified < deployLastModified) {
                                return true;
                            }

                            parseFile(file,
                                    i,
                                    FLAG_CHILD_CLASSES);
                        }
                    }
                }
            }
        }

        return false;
    }

    // Decoding helpers for the string table below

    private static char[] toXorChars(String clearText) {
        // A one-character input is XORed with 123 before xorDecode; longer input passes through
        // unchanged.
        char[] arr = clearText.toCharArray();
        if (arr.length == 1) {
            arr[0] ^= 123;
        }
        return arr;
    }

    private static String xorDecode(char[] arr) {
        // XORs each char in place with one of five keys picked by position mod 5, so index 7 uses
        // the key for 2, which is 68, then returns the interned string.
        int m = 0, len = arr.length;
        while (m < len) {
            int key;
            switch (m % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 123;
                    break;
            }
            arr[m] = (char) (arr[m] ^ key);
            m = m + 1;
        }
        return new String(arr).intern();
    }

    /**
     * Built once at class initialization; the parser uses entries by index as file suffixes,
     * compared method names and descriptors, attribute names and excluded prefixes.
     */
    private static String[] STRINGS = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
    };
}
