/*
 * Supplies, through overridden hooks of IndexedBase, the keyword list and the case and comment
 * settings for Ada and VHDL source; the constructor's mode picks the list.
 */
package unnamed;

/**
 * Scanner of Ada (mode 0) and VHDL (mode 1): words in any case, "--" comments, strings with
 * doubled quotes.
 */
public class OptionBase extends IndexedBase {
    /**
     * Ada reserved words, all lowercase and in alphabetical order.
     */
    private static final String[] ADA_WORDS = {"abort", "abs", "abstract", "accept", "access",
            "aliased", "all", "and", "array", "at", "begin", "body", "case", "constant", "declare",
            "delay", "delta", "digits", "do", "else", "elsif", "end", "entry", "exception", "exit",
            "for", "function", "generic", "goto", "if", "in", "interface", "is", "limited", "loop",
            "mod", "new", "not", "null", "of", "or", "others", "out", "overriding", "package",
            "pragma", "private", "procedure", "protected", "raise", "range", "record", "rem",
            "renames", "requeue", "return", "reverse", "select", "separate", "some", "subtype",
            "synchronized", "tagged", "task", "terminate", "then", "type", "until", "use", "when",
            "while", "with", "xor"};
    /**
     * VHDL reserved words, all lowercase; common words such as begin and end appear in both lists.
     */
    private static final String[] VHDL_WORDS = {"abs", "access", "after", "alias", "all", "and",
            "architecture", "array", "assert", "attribute", "begin", "block", "body", "buffer",
            "bus", "case", "component", "configuration", "constant", "disconnect", "downto", "else",
            "elsif", "end", "entity", "exit", "file", "for", "function", "generate", "generic",
            "group", "guarded", "if", "impure", "in", "inertial", "inout", "is", "label", "library",
            "linkage", "literal", "loop", "map", "mod", "nand", "new", "next", "nor", "not", "null",
            "of", "on", "open", "or", "others", "out", "package", "port", "postponed", "procedure",
            "process", "pure", "range", "record", "register", "reject", "rem", "report", "return",
            "rol", "ror", "select", "severity", "signal", "shared", "sla", "sll", "sra", "srl",
            "subtype", "then", "to", "transport", "type", "unaffected", "units", "until", "use",
            "variable", "wait", "when", "while", "with", "xnor", "xor"};

    /**
     * The mode goes to IndexedBase, and keywordList reads it back through the inherited mode
     * field.
     */
    OptionBase(int mode) {
        super(mode);
    }

    protected String[] keywordList() {
        // Only mode 1 selects VHDL; any other value, for example 2, gets the Ada list.
        return mode == 1 ? VHDL_WORDS : ADA_WORDS;
    }

    /**
     * Fixed at true for both modes, since Ada and VHDL keywords are case-insensitive.
     */
    protected boolean ignoreCase() {
        return true;
    }

    /**
     * Both languages start line comments with two dashes, so no mode check is needed.
     */
    protected boolean dashComments() {
        return true;
    }
}
