package unnamed;

public final class TreeParser implements StringParser
{
    public static final int MODE_PLAIN = 0;
    public static final int MODE_ALT = 1;
    public static final int MODE_STRICT = 2;
    final static char END_OF_INPUT = 65535;
    private boolean inCharClass;
    private boolean caseSensitive;
    private boolean multiline;
    private boolean anchoredStart;
    private boolean anchoredEnd;
    private char current;
    private int nodeCount;
    private int position;
    private int inputLength;
    private char[] input;
    private int groupDepth;
    private int groupCount;
    private static String[] messages = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };
    
    private static boolean isMetaChar(final char c) {
        return c == '*' || c == '?' || c == '+' || c == '[' || c == ']' || c == '(' || c == ')' || c == '|' || c == '.';
    }
    
    static boolean isWordChar(final char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_';
    }
    
    static boolean isLowerCase(final char c) {
        return c >= 'a' && c <= 'z';
    }
    
    static boolean isUpperCase(final char c) {
        return c >= 'A' && c <= 'Z';
    }
    
    static char swapCase(final char c) {
        if (isUpperCase(c)) {
            return (char)(c + ' ');
        }
        if (isLowerCase(c)) {
            return (char)(c - ' ');
        }
        return c;
    }
    
    private void expect(final char ch) throws ParseException {
        if (ch == this.current) {
            if (this.position < this.inputLength) {
                this.current = this.input[this.position++];
            }
            else {
                this.current = 65535;
            }
            return;
        }
        throw new ParseException(TreeParser.messages[9] + ch + TreeParser.messages[8] + this.current + TreeParser.messages[7] + this.position);
    }
    
    private void unread() {
        if (this.current != '\uffff') {
            --this.position;
        }
        this.current = this.input[this.position - 1];
    }
    
    private BitSetNode parseAlternation() throws ParseException {
        final BitSetNode left = this.parseSequence();
        if (this.current == '|') {
            this.expect('|');
            return new AltNode(left, this.parseAlternation());
        }
        return left;
    }
    
    private BitSetNode parseSequence() throws ParseException {
        final BitSetNode left = this.parseQuantified();
        if (this.current == ')') {
            if (this.groupDepth > this.groupCount) {
                return left;
            }
            throw new ParseException(TreeParser.messages[10] + this.position);
        }
        if (this.current == '|' || this.current == '\uffff') {
            return left;
        }
        final AndSetNode head = new AndSetNode();
        AndSetNode and = head;
        and.left = left;
        BitSetNode r;
        while (true) {
            r = this.parseQuantified();
            if (this.current == ')') {
                if (this.groupDepth <= this.groupCount) {
                    throw new ParseException(TreeParser.messages[10] + this.position);
                }
                and.right = r;
                return head;
            }
            if (this.current == '|' || this.current == '\uffff') {
                break;
            }
            and.right = new AndSetNode();
            and = (AndSetNode)and.right;
            and.left = r;
        }
        and.right = r;
        return head;
    }
    
    private BitSetNode parseQuantified() throws ParseException {
        final BitSetNode n = this.parseAtom();
        switch (this.current) {
            case '?': {
                this.expect('?');
                return new IndexedState(n);
            }
            case '*': {
                this.expect('*');
                return new InvertedBitSetNode(n);
            }
            case '+': {
                this.expect('+');
                return new FalseCondition(n);
            }
            case '{': {
                return this.parseBraces(n);
            }
            default: {
                return n;
            }
        }
    }
    
    private int parseNumber(final int baseRadix, final int minCount, final int maxCount) throws ParseException {
        int count = 0;
        final StringBuffer sb = new StringBuffer(4);
        while (Character.digit(this.current, baseRadix) != -1 && count < maxCount) {
            sb.append(this.current);
            this.expect(this.current);
            ++count;
        }
        if (count < minCount || count > maxCount) {
            throw new ParseException(TreeParser.messages[13] + this.position);
        }
        try {
            return Integer.parseInt(sb.toString(), baseRadix);
        }
        catch (NumberFormatException e) {
            throw new ParseException(TreeParser.messages[14] + this.position + TreeParser.messages[12]);
        }
    }
    
    // Expands {n}, {n,} and {n,m} into chains of copies of the node
    private BitSetNode parseBraces(BitSetNode node) throws ParseException {
        this.expect('{');
        int minCount = this.parseNumber(10, 1, Integer.MAX_VALUE);
        final int[] arr = { this.nodeCount };
        AndSetNode and;
        if (this.current == '}') {
            this.expect('}');
            if (minCount == 0) {
                throw new ParseException(TreeParser.messages[3] + this.position + TreeParser.messages[4]);
            }
            if (minCount == 1) {
                return node;
            }
            AndSetNode tail;
            and = tail = new AndSetNode();
            tail.left = node;
            while (--minCount > 1) {
                node = node.restrictTo(arr);
                tail.right = new AndSetNode();
                tail = (AndSetNode)tail.right;
                tail.left = node;
            }
            tail.right = node.restrictTo(arr);
        }
        else {
            if (this.current != ',') {
                throw new ParseException(TreeParser.messages[2] + this.current + TreeParser.messages[5] + this.position);
            }
            this.expect(',');
            if (this.current == '}') {
                this.expect('}');
                if (minCount == 0) {
                    return new InvertedBitSetNode(node);
                }
                if (minCount == 1) {
                    return new FalseCondition(node);
                }
                AndSetNode tail;
                and = tail = new AndSetNode();
                tail.left = node;
                while (--minCount > 0) {
                    node = node.restrictTo(arr);
                    tail.right = new AndSetNode();
                    tail = (AndSetNode)tail.right;
                    tail.left = node;
                }
                tail.right = new InvertedBitSetNode(node.restrictTo(arr));
            }
            else {
                int maxCount = this.parseNumber(10, 1, Integer.MAX_VALUE);
                this.expect('}');
                if (maxCount < minCount) {
                    throw new ParseException(TreeParser.messages[1] + maxCount + TreeParser.messages[0] + minCount + TreeParser.messages[6] + this.position);
                }
                if (maxCount == 0) {
                    throw new ParseException(TreeParser.messages[3] + this.position + TreeParser.messages[4]);
                }
                if (minCount == 0) {
                    if (maxCount == 1) {
                        return new IndexedState(node);
                    }
                    AndSetNode tail;
                    and = tail = new AndSetNode();
                    BitSetNode optional = new IndexedState(node);
                    tail.left = optional;
                    while (--maxCount > 1) {
                        optional = optional.restrictTo(arr);
                        tail.right = new AndSetNode();
                        tail = (AndSetNode)tail.right;
                        tail.left = optional;
                    }
                    tail.right = optional.restrictTo(arr);
                }
                else if (minCount == maxCount) {
                    if (minCount == 1) {
                        return node;
                    }
                    AndSetNode tail;
                    and = tail = new AndSetNode();
                    tail.left = node;
                    while (--minCount > 1) {
                        node = node.restrictTo(arr);
                        tail.right = new AndSetNode();
                        tail = (AndSetNode)tail.right;
                        tail.left = node;
                    }
                    tail.right = node.restrictTo(arr);
                }
                else {
                    AndSetNode tail;
                    and = tail = new AndSetNode();
                    tail.left = node;
                    for (int i = 1; i < minCount; i++) {
                        node = node.restrictTo(arr);
                        tail.right = new AndSetNode();
                        tail = (AndSetNode)tail.right;
                        tail.left = node;
                    }
                    BitSetNode optional = new IndexedState(node.restrictTo(arr));
                    int count = maxCount - minCount;
                    if (count == 1) {
                        tail.right = optional;
                    }
                    else {
                        tail.right = new AndSetNode();
                        AndSetNode optionalTail = (AndSetNode)tail.right;
                        optionalTail.left = optional;
                        while (--count > 1) {
                            optional = optional.restrictTo(arr);
                            optionalTail.right = new AndSetNode();
                            optionalTail = (AndSetNode)optionalTail.right;
                            optionalTail.left = optional;
                        }
                        optionalTail.right = optional.restrictTo(arr);
                    }
                }
            }
        }
        this.nodeCount = arr[0];
        return and;
    }
    
    private BitSetNode parseEscape() throws ParseException {
        BitSetNode node;
        this.expect('\\');
        if (this.current == 'x') {
            this.expect('x');
            final char hexValue = (char)this.parseNumber(16, 2, 2);
            node = this.literal(hexValue, this.nodeCount++);
            return node;
        }
        if (this.current == 'c') {
            // control character
            this.expect('c');
            final char upper = Character.toUpperCase(this.current);
            final int control = (upper > '?') ? (upper - '@') : (upper + '@');
            node = new CharNode((char)control, this.nodeCount++);
            this.expect(this.current);
            return node;
        }
        if (this.current >= '0' && this.current <= '9') {
            this.expect(this.current);
            if (this.current >= '0' && this.current <= '9') {
                // octal escape
                this.unread();
                node = this.literal((char)this.parseNumber(8, 2, 3), this.nodeCount++);
                return node;
            }
            this.unread();
            if (this.current == '0') {
                this.expect('0');
                node = new CharNode('\0', this.nodeCount++);
                return node;
            }
            Character.digit(this.current, 10);
            node = this.literal(this.current, this.nodeCount++);
            this.expect(this.current);
            return node;
        }
        if (this.current == 'b') {
            node = new CharNode('\b', this.nodeCount++);
            this.expect('b');
            return node;
        }
        char c = this.current;
        switch (this.current) {
            case 'n': {
                c = '\n';
                break;
            }
            case 't': {
                c = '\t';
                break;
            }
            case 'f': {
                c = '\f';
                break;
            }
            case 'r': {
                c = '\r';
                break;
            }
        }
        switch (c) {
            case 'd': {
                final CharSetNode2 set = new CharSetNode2(this.nodeCount++);
                set.addRange(48, 57);
                node = set;
                break;
            }
            case 'w': {
                final CharSetNode2 set = new CharSetNode2(this.nodeCount++);
                set.addRange(48, 57);
                set.addRange(97, 122);
                set.addRange(65, 90);
                set.add(95);
                node = set;
                break;
            }
            case 's': {
                final CharSetNode2 set = new CharSetNode2(this.nodeCount++);
                set.add(32);
                set.add(12);
                set.add(10);
                set.add(13);
                set.add(9);
                node = set;
                break;
            }
            case 'D': {
                final CharSetNode2 set = new NegatedSetNode(this.nodeCount++);
                set.addRange(48, 57);
                node = set;
                break;
            }
            case 'W': {
                final CharSetNode2 set = new NegatedSetNode(this.nodeCount++);
                set.addRange(48, 57);
                set.addRange(97, 122);
                set.addRange(65, 90);
                set.add(95);
                node = set;
                break;
            }
            case 'S': {
                final CharSetNode2 set = new NegatedSetNode(this.nodeCount++);
                set.add(32);
                set.add(12);
                set.add(10);
                set.add(13);
                set.add(9);
                node = set;
                break;
            }
            default: {
                node = this.literal(c, this.nodeCount++);
                break;
            }
        }
        this.expect(this.current);
        return node;
    }
    
    private BitSetNode parseAtom() throws ParseException {
        BitSetNode piP = null;
        if (this.current == '(') {
            this.expect('(');
            ++this.groupDepth;
            final BitSetNode node = this.parseAlternation();
            this.expect(')');
            piP = node;
            ++this.groupCount;
        }
        else if (this.current == '[') {
            piP = this.parseCharClass();
        }
        else if (this.current == '.') {
            this.expect('.');
            final CharSetNode2 n = new NegatedSetNode(this.nodeCount++);
            if (this.multiline) {
                n.add(10);
            }
            piP = n;
        }
        else if (this.current == '\\') {
            piP = this.parseEscape();
        }
        else {
            if (isMetaChar(this.current)) {
                throw new ParseException(TreeParser.messages[2] + this.current + TreeParser.messages[6] + this.position);
            }
            piP = this.literal(this.current, this.nodeCount++);
            this.expect(this.current);
        }
        return piP;
    }
    
    private BitSetNode parseCharClass() throws ParseException {
        this.expect('[');
        this.inCharClass = true;
        CharSetNode2 set;
        if (this.current == '^') {
            this.expect('^');
            set = new NegatedSetNode(this.nodeCount++);
        }
        else {
            set = new CharSetNode2(this.nodeCount++);
        }
        while (this.current != ']' && this.current != '\uffff') {
            char c;
            if (this.current == '\\') {
                final BitSetNode piP = this.parseEscape();
                --this.nodeCount;
                if (!(piP instanceof CharNode)) {
                    // merge a class escape such as \d into this set
                    final CharSetNode node = (CharSetNode)piP;
                    for (char e = '\0'; e < '\u0100'; ++e) {
                        if (node.matches(e)) {
                            set.add(e);
                        }
                    }
                    continue;
                }
                c = ((CharNode)piP).value;
                set.add(c);
                if (!this.caseSensitive) {
                    set.add(swapCase(c));
                }
            }
            else {
                c = this.current;
                set.add(this.current);
                if (!this.caseSensitive) {
                    set.add(swapCase(this.current));
                }
                this.expect(this.current);
            }
            if (this.current != '-') {
                continue;
            }
            this.expect('-');
            if (this.current == ']') {
                set.add(45);
                break;
            }
            char end;
            if (this.current == '\\') {
                final BitSetNode piP = this.parseEscape();
                --this.nodeCount;
                if (!(piP instanceof CharNode)) {
                    throw new ParseException(TreeParser.messages[11] + this.position);
                }
                end = ((CharNode)piP).value;
            }
            else {
                end = this.current;
                this.expect(this.current);
            }
            if (end < c) {
                throw new ParseException(TreeParser.messages[11] + this.position);
            }
            set.addRange(c + '\u0001', end);
            if (!this.caseSensitive) {
                set.addRange(swapCase((char)(c + '\u0001')), swapCase(end));
            }
        }
        this.expect(']');
        this.inCharClass = false;
        return set;
    }
    
    BitSetNode literal(final char c, final int n) {
        if (!this.inCharClass && !this.caseSensitive && (isUpperCase(c) || isLowerCase(c))) {
            final CharSetNode2 s = new CharSetNode2(n);
            s.add(c);
            s.add(swapCase(c));
            return s;
        }
        return new CharNode(c, n);
    }
    
    ByteMapBuilder compile2(final char[] input) throws ParseException {
        this.groupCount = 0;
        this.groupDepth = 0;
        this.input = input;
        this.position = 0;
        this.inputLength = this.input.length;
        this.inCharClass = false;
        this.nodeCount = 0;
        this.expect(this.current);
        if (this.current == '^') {
            this.anchoredStart = true;
            this.expect(this.current);
        }
        if (this.inputLength > 0 && input[this.inputLength - 1] == '$') {
            --this.inputLength;
            this.anchoredEnd = true;
        }
        ByteMapBuilder builder;
        if (this.inputLength > 1 || (this.inputLength == 1 && !this.anchoredStart)) {
            final AndSetNode and = new AndSetNode();
            and.left = this.parseAlternation();
            and.right = new CharNode('Ā', this.nodeCount++);
            builder = new ByteMapBuilder(and, this.nodeCount);
        }
        else {
            builder = new ByteMapBuilder(new CharNode('Ā', 0), 1);
        }
        builder.build();
        return builder;
    }
    
    public ParseNode parseCharsAt(final char[] array, final int n) throws ParseException {
        this.anchoredEnd = false;
        this.anchoredStart = false;
        this.caseSensitive = ((n & 1) == 0);
        this.multiline = ((n & 2) != 0);
        final ByteMapBuilder compile2 = this.compile2(array);
        final Dfa dfa = new Dfa(new String(array), compile2);
        dfa.code = n;
        dfa.inverted = this.anchoredStart;
        dfa.reversed = this.anchoredEnd;
        return dfa;
    }
    
    public ParseNode parseAt(final String s, final int n) throws ParseException {
        this.anchoredEnd = false;
        this.anchoredStart = false;
        this.caseSensitive = ((n & 1) == 0);
        this.multiline = ((n & 2) != 0);
        final ByteMapBuilder compile2 = this.compile2(s.toCharArray());
        final Dfa dfa = new Dfa(s, compile2);
        dfa.code = n;
        dfa.inverted = this.anchoredStart;
        dfa.reversed = this.anchoredEnd;
        return dfa;
    }
    
    public ParseNode parseChars(final char[] array) throws ParseException {
        return this.parseCharsAt(array, 0);
    }
    
    public ParseNode parse(final String s) throws ParseException {
        return this.parseAt(s, 0);
    }
    
    private static final char[] toXorChars(final String b) {
        final char[] array = b.toCharArray();
        if (array.length == 1) {
            array[0] ^= 'a';
        }
        return array;
    }
    
    // Reverses the rolling XOR applied to the stored strings
    private static final String decodeString(final char[] array) {
        final int length = array.length;
        char[] array2 = array;
        for (int i = 0; length > i; ++i) {
            final char[] array3 = array2;
            final int n = i;
            switch (i % 5) {
                case 0: {
                    array3[n] ^= '\u000f';
                    break;
                }
                case 1: {
                    array3[n] ^= 'U';
                    break;
                }
                case 2: {
                    array3[n] ^= 'W';
                    break;
                }
                case 3: {
                    array3[n] ^= '\u0005';
                    break;
                }
                default: {
                    array3[n] ^= 'a';
                    break;
                }
            }
        }
        return new String(array2).intern();
    }
}
