package unnamed;

/**
 * Finds what a Java text declares, for SourcePaths.parseClass: its package (the group's directory and label, null
 * in the default package) and its top-level classes, each a FileEntry named by the class: the public ones in
 * includes, the others in excludes.
 */
class ClassFileParser {

    static FileGroup parse(SettingsStore store, byte[] text, int length, String name) {
        FileGroup group = new FileGroup();
        group.directory = TextExtractor.extractPackage(text, length, store);
        group.label = group.directory;
        TextExtractor scanner = TextExtractor.getInstance();
        scanner.parse(store, text, length, name);
        IntTriple token = new IntTriple();
        // Only tokens outside every brace pair can declare a top-level type.
        int depth = 0;
        boolean isPublic = false;
        boolean typeNext = false;
        int code;
        while ((code = scanner.nextChar(token)) != 0) {
            if (code == '{') {
                depth++;
            } else if (code == '}') {
                // A closing brace ends a declaration, so its 'public' does not carry over to the
                // next one.
                depth--;
                isPublic = false;
            } else if (depth == 0) {
                if (code == ';') {
                    // A top-level ';', as ends a package or import statement, clears a pending
                    // 'public'.
                    isPublic = false;
                } else if (code == scanner.keywordCode("public")) {
                    isPublic = true;
                } else if (code == scanner.keywordCode("class") || code == scanner.keywordCode("interface")
                        || code == scanner.keywordCode("enum")) {
                    typeNext = true;
                } else if (typeNext && code == 'I') {
                    FileEntry entry = new FileEntry();
                    // ISO 8859-1 turns each byte into the character of the same value.
                    entry.name = new String(text, token.second, token.third - token.second,
                            java.nio.charset.StandardCharsets.ISO_8859_1);
                    (isPublic ? group.includes : group.excludes).add(entry);
                    typeNext = false;
                }
            }
        }
        return group;
    }
}
