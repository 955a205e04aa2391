/*
 * The constructor reads every token of the text from the scanner into three parallel arrays before
 * any parsing, and a recursive-descent pass then walks them with p as the one shared cursor.
 * statement chooses by the keyword at p. parens and braces skip bracketed parts but still descend
 * into any bodies found inside them. simple consumes every other statement. Each construct is
 * marked through block only after all its parts were consumed, so its close mark lands on its last
 * token. The first error sets failed, which stops every loop.
 */
package unnamed;

/**
 * Finds the control structure of a text in a language of the C family (C, C++, Java, Objective-C)
 * for the diagram: method and class bodies, if/else, loops, switch with its cases and try with its
 * handlers. The blocks are marked at their positions through CodeFormatter.mark; a text whose
 * braces or parentheses do not match is reported as an error.
 */
class ParseUtil {
    private final IndexedBase scanner;
    /**
     * Token i has its code, start offset and end offset at index i of these three arrays; count
     * entries are filled, and p is the next token to read.
     */
    private int[] codes = new int[256];
    private int[] starts = new int[256];
    private int[] ends = new int[256];
    private int count;
    private int p;
    /**
     * Above zero only while inside a switch body, so case and default are read as labels only
     * there; nested switches count up and back down.
     */
    private int switchDepth;
    private boolean failed;
    private final int kwIf, kwElse, kwFor, kwWhile, kwDo, kwSwitch, kwCase, kwDefault, kwTry, kwCatch,
            kwFinally, kwSynchronized, kwStruct, kwUnion, kwEnum, kwClass;

    public static String parseClass(SettingsStore settings, byte[] data, int length, String name) {
        return parse(DefaultSingleton.getInstance(), settings, data, length, name);
    }

    /** Marks the blocks of the text; returns the error message, or null if the text parsed. */
    static String parse(IndexedBase scanner, SettingsStore settings, byte[] data, int length, String name) {
        ParseUtil parser = new ParseUtil(scanner, settings, data, length, name);
        // The whole text is parsed as one unbraced list of statements, so a '}' left over at this
        // level is an error.
        parser.statements(false);
        return parser.failed ? scanner.error : null;
    }

    private ParseUtil(IndexedBase scanner, SettingsStore settings, byte[] data, int length, String name) {
        this.scanner = scanner;
        scanner.parse(settings, data, length, name);
        IntTriple token = new IntTriple();
        int code;
        while ((code = scanner.nextChar(token)) != 0) {
            // Full arrays double in size, 256 to 512 and so on, keeping the entries already read.
            if (count == codes.length) {
                codes = grow(codes);
                starts = grow(starts);
                ends = grow(ends);
            }
            codes[count] = code;
            starts[count] = token.second;
            ends[count++] = token.third;
        }
        // Keyword codes are looked up once, after the scan, and compared by code from then on.
        kwIf = either("if", "if");
        kwElse = either("else", "else");
        kwFor = either("for", "for");
        kwWhile = either("while", "while");
        kwDo = either("do", "do");
        kwSwitch = either("switch", "switch");
        kwCase = either("case", "case");
        kwDefault = either("default", "default");
        kwTry = either("try", "@try");
        kwCatch = either("catch", "@catch");
        kwFinally = either("finally", "@finally");
        kwSynchronized = either("synchronized", "@synchronized");
        kwStruct = either("struct", "struct");
        kwUnion = either("union", "union");
        kwEnum = either("enum", "enum");
        kwClass = either("class", "class");
    }

    private int either(String word, String alternative) {
        int code = scanner.keywordCode(word);
        return code >= 0 ? code : scanner.keywordCode(alternative);
    }

    private static int[] grow(int[] array) {
        int[] result = new int[array.length * 2];
        System.arraycopy(array, 0, result, 0, array.length);
        return result;
    }

    /**
     * An index past the last token gives 0, which every caller treats as end of text.
     */
    private int code(int index) {
        return index < count ? codes[index] : 0;
    }

    /**
     * Start offset of the token; past the end it is the end offset of the last token, so an error
     * at end of text points just after it, and it is 0 when there are no tokens.
     */
    private int at(int index) {
        return index < count ? starts[index] : index > 0 ? ends[count - 1] : 0;
    }

    /**
     * Only the first error is reported, at the start of the token at p; later calls return at
     * once.
     */
    private void error(String message) {
        if (failed) {
            return;
        }
        failed = true;
        IntTriple token = new IntTriple();
        token.second = at(p);
        scanner.reportError(message, token);
    }

    /**
     * Stops before a '}' without consuming it, so the caller can match it with closeBrace; at top
     * level (inBlock false) a '}' is an error.
     */
    private void statements(boolean inBlock) {
        while (!failed && p < count) {
            if (code(p) == '}') {
                if (inBlock) {
                    return;
                }
                error("unexpected '}'");
                return;
            }
            statement();
        }
    }

    private void closeBrace() {
        if (code(p) != '}') {
            error("'}' expected");
        } else {
            p++;
        }
    }

    private void statement() {
        int c = code(p);
        int start = p;
        if (c == '{') {
            p++;
            statements(true);
            closeBrace();
        } else if (c == kwIf) {
            p++;
            parens();
            statement();
            while (!failed && code(p) == kwElse) {
                CodeFormatter.mark(at(p), CodeFormatter.BRANCH);
                p++;
                if (code(p) == kwIf) {
                    p++;
                    parens();
                    statement();
                } else {
                    statement();
                    break;
                }
            }
            block(start, CodeFormatter.IF);
        } else if (c == kwFor || c == kwWhile) {
            p++;
            parens();
            statement();
            block(start, CodeFormatter.LOOP);
        } else if (c == kwDo) {
            p++;
            statement();
            if (code(p) != kwWhile) {
                error("'while' expected");
            }
            p++;
            parens();
            semicolon();
            block(start, CodeFormatter.LOOP);
        } else if (c == kwSwitch) {
            p++;
            parens();
            if (code(p) != '{') {
                error("'{' expected");
            }
            p++;
            switchDepth++;
            statements(true);
            switchDepth--;
            closeBrace();
            block(start, CodeFormatter.SWITCH);
        } else if ((c == kwCase || c == kwDefault) && switchDepth > 0) {
            CodeFormatter.mark(at(p), CodeFormatter.BRANCH);
            p++;
            // The label runs to ':', ';' or a '->' whose two tokens touch (the start of '>' equals
            // the end of '-'), and parenthesised parts are skipped whole so their contents cannot
            // end it. For "case (a) -> x;" it stops at '-' and p moves past both tokens. A ';' is
            // left in place, and the next statement reads it as empty.
            while (p < count && code(p) != ':' && code(p) != ';'
                    && !(code(p) == '-' && code(p + 1) == '>' && starts[p + 1] == ends[p])) {
                if (code(p) == '(') {
                    parens();
                } else {
                    p++;
                }
            }
            if (code(p) == ':') {
                p++;
            } else if (code(p) == '-') {
                p += 2;
            }
        } else if (c == kwTry) {
            p++;
            // The parenthesised resource list after try is optional, and so are parentheses after
            // catch or finally.
            if (code(p) == '(') {
                parens();
            }
            statement();
            while (!failed && (code(p) == kwCatch || code(p) == kwFinally)) {
                CodeFormatter.mark(at(p), CodeFormatter.BRANCH);
                p++;
                if (code(p) == '(') {
                    parens();
                }
                statement();
            }
            block(start, CodeFormatter.TRY);
        } else if (c == kwSynchronized && code(p + 1) == '(') {
            p++;
            parens();
            statement();
        } else if (c == kwElse) {
            error("'else' without 'if'");
        } else if (c == ';') {
            p++;
        } else {
            simple();
        }
    }

    /**
     * Marks from the start of token start to the start of the last consumed token (p - 1); nothing
     * is marked once parsing has failed.
     */
    private void block(int start, int kind) {
        if (!failed) {
            CodeFormatter.mark(at(start), CodeFormatter.OPEN | kind);
            CodeFormatter.mark(at(p - 1), CodeFormatter.CLOSE);
        }
    }

    private void semicolon() {
        if (code(p) != ';') {
            error("';' expected");
        } else {
            p++;
        }
    }

    /** Skips a parenthesised (or bracketed) part, parsing the bodies written inside it. */
    private void parens() {
        // ( and [ are counted together until depth is back to zero. A '{' inside, as in "f(() -> {
        // g(); })", goes to braces, which parses it as a body because the token before it is '>'.
        // A '}' or the end of text before the close is an error.
        if (code(p) != '(' && code(p) != '[') {
            error("'(' expected");
            return;
        }
        int depth = 0;
        do {
            int c = code(p);
            if (c == 0) {
                error("')' expected");
                return;
            }
            if (c == '(' || c == '[') {
                depth++;
                p++;
            } else if (c == ')' || c == ']') {
                depth--;
                p++;
            } else if (c == '{') {
                braces(p);
            } else if (c == '}') {
                error("')' expected");
                return;
            } else {
                p++;
            }
        } while (depth > 0 && !failed);
    }

    /**
     * Handles braces met inside a statement: an initializer is skipped, a body (of a method, class,
     * lambda or anonymous class) is parsed as a block of statements and marked from the statement
     * start. Returns whether it was a body.
     */
    private boolean braces(int start) {
        // The token before '{' decides. After '=', ',', ']', '(' or '{' the braces are an
        // initializer such as "= {1, 2}" or "new int[] {1}", skipped by counting braces. Otherwise
        // they are a body. start is where the SEQUENCE mark begins: the statement start when
        // called from simple, the '{' itself when called from parens.
        int prev = p > 0 ? code(p - 1) : 0;
        if (prev == '=' || prev == ',' || prev == ']' || prev == '(' || prev == '{') {
            int depth = 0;
            do {
                int c = code(p);
                if (c == 0) {
                    error("'}' expected");
                    return false;
                }
                if (c == '{') {
                    depth++;
                } else if (c == '}') {
                    depth--;
                }
                p++;
            } while (depth > 0);
            return false;
        }
        p++;
        statements(true);
        closeBrace();
        block(start, CodeFormatter.SEQUENCE);
        return true;
    }

    /** A declaration or expression statement, ending at ';' or after a body. */
    private void simple() {
        // record notes a struct, union, enum or class keyword and call notes a '(' earlier in the
        // statement; together they decide whether a body ends it.
        int start = p;
        boolean record = false;
        boolean call = false;
        while (!failed) {
            int c = code(p);
            if (c == 0) {
                error("';' expected");
                return;
            }
            if (c == ';') {
                p++;
                return;
            }
            // A '}' ends the statement without being consumed, so the enclosing block can close on
            // it.
            if (c == '}') {
                return;
            }
            if (c == ')' || c == ']') {
                error("unexpected '" + (char) c + "'");
                return;
            }
            if (c == '(' || c == '[') {
                call |= c == '(';
                parens();
            } else if (c == '{') {
                if (!braces(start)) {
                    continue;
                }
                // After a body, a ';' ends the statement. ')', ',' or '.' mean the body sat inside
                // an expression, so scanning goes on. It also goes on for a struct-like
                // declaration with no '(' unless the scanner mode is 1, which lets "struct S {...}
                // s;" reach its ';'. Any other next token ends the statement at the body, as with
                // a method body.
                int next = code(p);
                if (next == ';') {
                    p++;
                    return;
                }
                if (next != ')' && next != ',' && next != '.' && !(record && !call && scanner.mode != 1)) {
                    return;
                }
            } else {
                record |= c == kwStruct || c == kwUnion || c == kwEnum || c == kwClass;
                p++;
            }
        }
    }
}
