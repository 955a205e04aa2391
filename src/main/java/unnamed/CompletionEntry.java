package unnamed;

/**
 * One match of the help search index: the word (or words) found and the sorted codes of the index
 * entries that hold it. The search panel lists these and highlights the words on the page it opens.
 */
class CompletionEntry {
    final String name;
    final String[] displayNames;
    final char[] codes;

    CompletionEntry(String name, char[] codes) {
        // A single word is shown as itself.
        this(name, new String[] { name }, codes);
    }

    CompletionEntry(String name, String[] value, char[] codes) {
        this.name = name;
        this.displayNames = value;
        this.codes = codes;
    }

    public String toString() {
        return name;
    }
}
