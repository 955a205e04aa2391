/*
 * Walks the tokens of one scanner pass and records block marks through CodeFormatter.mark at byte
 * offsets into data. It keeps a stack of open block kinds, with a flag per level telling whether
 * the block still awaits its begin. Loops and units are not marked at the keyword that opens them.
 * Instead the offset of their first keyword (for, while, procedure and so on) is held as pending
 * until loop, is, do or begin arrives. Any unmatched end, or a block still open at the end of the
 * text, ends the pass with the scanner's error message.
 */
package unnamed;

/**
 * Finds the control structure of an Ada or VHDL text for the diagram. Blocks open at if, case,
 * loop (from a for or while in front of it), record, declare, begin and the units that have a
 * body (procedure, function, package, task, protected, entry, accept, select, entity,
 * architecture, process, block, component, generate) and close at the matching end. The begin
 * of a unit, elsif, else, when (in a case) and exception are its branches.
 */
class BlockParser {
    /**
     * Stands for no pending loop or unit start.
     */
    private static final int NONE = -1;

    /**
     * Parses with the shared scanner instance.
     */
    public static String parse(SettingsStore settings, byte[] data, int length, String name) {
        return parse(SharedOptions.getInstance(), settings, data, length, name);
    }

    /** Marks the blocks of the text; returns the error message, or null if the text parsed. */
    static String parse(OptionBase scanner, SettingsStore settings, byte[] data, int length, String name) {
        scanner.parse(settings, data, length, name);
        // waiting is true for a block opened by is, do or declare until its begin arrives. That
        // begin then marks a branch instead of opening a new block.
        int[] kinds = new int[64];
        boolean[] waiting = new boolean[64];
        int depth = 0;
        int pendingLoop = NONE;
        int pendingUnit = NONE;
        // Code of the previous token, compared with '(' and with keyword codes from the scanner.
        int previous = 0;
        int parens = 0;
        IntTriple token = new IntTriple();
        int code;
        while ((code = scanner.nextChar(token)) != 0) {
            // Codes of 0x100 and above are words. Their text is read byte for byte and lowercased,
            // because Ada and VHDL keywords ignore case. Other tokens get an empty word that
            // matches no keyword.
            String word = code >= 0x100 ? new String(data, token.second, token.third - token.second,
                    java.nio.charset.StandardCharsets.ISO_8859_1).toLowerCase() : "";
            int start = token.second;
            // Both stacks double together before any push, so kinds[depth] and waiting[depth] stay
            // in range. For example, at depth 63 the size 64 becomes 128.
            if (depth + 1 >= kinds.length) {
                kinds = grow(kinds);
                boolean[] w = new boolean[waiting.length * 2];
                System.arraycopy(waiting, 0, w, 0, waiting.length);
                waiting = w;
            }
            if (word.equals("end")) {
                if (depth == 0) {
                    scanner.reportError("'end' without a block", token);
                    return scanner.error;
                }
                CodeFormatter.mark(start, CodeFormatter.CLOSE);
                depth--;
                // Skips the rest of the end statement, up to its ';'. Otherwise "end if;" or "end
                // loop;" would open a new block.
                while ((code = scanner.nextChar(token)) != 0 && code != ';') {
                }
                pendingLoop = pendingUnit = NONE;
                previous = ';';
                continue;
            }
            // An if right after '(' begins a parenthesised conditional expression, which has no
            // end.
            if (word.equals("if") && previous != '(') {
                CodeFormatter.mark(start, CodeFormatter.OPEN | CodeFormatter.IF);
                kinds[depth] = CodeFormatter.IF;
                waiting[depth++] = false;
            } else if (word.equals("case")) {
                CodeFormatter.mark(start, CodeFormatter.OPEN | CodeFormatter.SWITCH);
                kinds[depth] = CodeFormatter.SWITCH;
                waiting[depth++] = false;
            } else if (word.equals("for") || word.equals("while")) {
                // Only the first for or while is kept, so the loop mark lands at the start of the
                // loop statement.
                if (pendingLoop == NONE) {
                    pendingLoop = start;
                }
            } else if (word.equals("loop") || word.equals("generate") && pendingLoop != NONE) {
                CodeFormatter.mark(pendingLoop != NONE ? pendingLoop : start, CodeFormatter.OPEN | CodeFormatter.LOOP);
                kinds[depth] = CodeFormatter.LOOP;
                waiting[depth++] = false;
                pendingLoop = NONE;
            } else if (word.equals("elsif") || word.equals("else")) {
                // "or else" is a short-circuit operator, not a branch of the if.
                if (depth > 0 && kinds[depth - 1] == CodeFormatter.IF && previous != scanner.keywordCode("or")) {
                    CodeFormatter.mark(start, CodeFormatter.BRANCH);
                }
            } else if (word.equals("when")) {
                // "exit when" and "next when" are conditional exits, not case alternatives.
                if (depth > 0 && kinds[depth - 1] == CodeFormatter.SWITCH
                        && previous != scanner.keywordCode("exit") && previous != scanner.keywordCode("next")) {
                    CodeFormatter.mark(start, CodeFormatter.BRANCH);
                }
            } else if (word.equals("exception")) {
                if (depth > 0 && kinds[depth - 1] == CodeFormatter.SEQUENCE) {
                    CodeFormatter.mark(start, CodeFormatter.BRANCH);
                }
            } else if (word.equals("record") && !(previous == scanner.keywordCode("null"))
                    || word.equals("declare") || word.equals("select")) {
                CodeFormatter.mark(start, CodeFormatter.OPEN | CodeFormatter.SEQUENCE);
                kinds[depth] = CodeFormatter.SEQUENCE;
                waiting[depth++] = word.equals("declare");
            } else if (word.equals("procedure") || word.equals("function") || word.equals("package")
                    || word.equals("task") || word.equals("protected") || word.equals("entry")
                    || word.equals("accept") || word.equals("entity") || word.equals("architecture")
                    || word.equals("process") || word.equals("block") || word.equals("component")) {
                if (pendingUnit == NONE) {
                    pendingUnit = start;
                }
                if (word.equals("accept")) {
                    pendingLoop = NONE;
                }
            } else if ((word.equals("is") || word.equals("do")) && pendingUnit != NONE) {
                CodeFormatter.mark(pendingUnit, CodeFormatter.OPEN | CodeFormatter.SEQUENCE);
                kinds[depth] = CodeFormatter.SEQUENCE;
                waiting[depth++] = true;
                pendingUnit = NONE;
            } else if (word.equals("begin")) {
                if (pendingUnit != NONE) {
                    CodeFormatter.mark(pendingUnit, CodeFormatter.OPEN | CodeFormatter.SEQUENCE);
                    kinds[depth] = CodeFormatter.SEQUENCE;
                    waiting[depth++] = false;
                    pendingUnit = NONE;
                    CodeFormatter.mark(start, CodeFormatter.BRANCH);
                } else if (depth > 0 && waiting[depth - 1]) {
                    waiting[depth - 1] = false;
                    CodeFormatter.mark(start, CodeFormatter.BRANCH);
                } else {
                    CodeFormatter.mark(start, CodeFormatter.OPEN | CodeFormatter.SEQUENCE);
                    kinds[depth] = CodeFormatter.SEQUENCE;
                    waiting[depth++] = false;
                }
            } else if (code == '(' || code == ')') {
                parens += code == '(' ? 1 : -1;
            } else if (code == ';') {
                // A ';' inside parentheses ends only a parameter. For example, in "procedure P (A
                // : T; B : T);" only the last ';' drops the pending unit, so the specification
                // opens no block.
                if (parens <= 0) {
                    pendingLoop = pendingUnit = NONE;
                }
            } else if ((word.equals("new") || word.equals("separate") || word.equals("abstract")
                    || word.equals("null")) && previous == scanner.keywordCode("is") && depth > 0
                    && waiting[depth - 1]) {
                // "is new", "is separate", "is abstract", "is null": a declaration without a body
                depth--;
                CodeFormatter.mark(start, CodeFormatter.CLOSE);
            }
            // The end branch skips this line, leaving ';' as previous instead.
            previous = code;
        }
        // Every opened block needs its end before the text runs out.
        if (depth > 0) {
            scanner.reportError("'end' expected", null);
            return scanner.error;
        }
        return null;
    }

    /**
     * Returns a copy twice as long, with the old entries first.
     */
    private static int[] grow(int[] array) {
        int[] result = new int[array.length * 2];
        System.arraycopy(array, 0, result, 0, array.length);
        return result;
    }
}
