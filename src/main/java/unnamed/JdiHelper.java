/*
 * Parses a Java expression by recursive descent into a tree of Node objects, then evaluates that
 * tree in the selected frame of a suspended debuggee through JDI. evaluate first stores the frame,
 * VM, workbench variables, this object and extra named values in static fields. The parser, the
 * nodes and every helper read those fields, so two evaluations must never run at the same time.
 * Names are resolved only when a node is evaluated, into DebugVariable objects that can also be
 * assigned. Method calls pick an overload and run in the frame's thread. Any failure travels as an
 * EvaluationError up to evaluate, which turns it into a WrappedValue result.
 */
package unnamed;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.BooleanType;
import com.sun.jdi.BooleanValue;
import com.sun.jdi.ByteType;
import com.sun.jdi.CharType;
import com.sun.jdi.CharValue;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.DoubleType;
import com.sun.jdi.Field;
import com.sun.jdi.FloatType;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.IntegerType;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.InvocationException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.LongType;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveType;
import com.sun.jdi.PrimitiveValue;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ShortType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.StringReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

import java.util.ArrayList;
import java.util.List;

/**
 * The expression evaluator of the debugger: reads a Java expression and evaluates it in the
 * selected frame of the debugged VM. Names resolve to locals, fields of this, workbench
 * variables, classes and their statics; it knows array elements and length, method calls,
 * the unary and binary operators, the conditional, casts and plain assignment. Every failure
 * comes back as a WrappedValue that carries the message, or the thrown exception.
 */
class JdiHelper {
    /** Whether a type not yet loaded is loaded in the debuggee when an expression needs it. */
    static boolean autoLoadClasses = true;
    /** The debugger of the running evaluation, which holds the workbench variables. */
    static Globals variables;

    /**
     * The frame of the running evaluation. Locals, frameType and the thread used for invocations
     * all come from it. evaluate clears it when it ends.
     */
    private static StackFrameInfo2 frameInfo;
    /**
     * The debuggee whose mirrorOf creates every literal and computed value. evaluate sets it
     * before parsing starts, because the parser already mirrors literals.
     */
    private static VirtualMachine vm;
    /**
     * The object whose fields and methods unqualified names reach. When it is null, the evaluation
     * is in a static context.
     */
    private static ObjectReference thisObject;
    /**
     * Named values that are checked before any local, field or workbench variable. They cannot be
     * assigned.
     */
    private static NamedValuePair[] extraValues;

    /**
     * The whole expression text, and pos, the cursor that every parsing method moves forward past
     * what it consumes.
     */
    private String text;
    private int pos;

    /** A failure, thrown from anywhere in the evaluation up to evaluate. */
    static class EvaluationError extends RuntimeException {
        /**
         * The exception object the debuggee threw when an invoked method failed, or null for any
         * other failure. When it is set, evaluate shows that object's type name instead of the
         * message.
         */
        final Value thrown;

        /**
         * The message becomes the RuntimeException message, which evaluate shows when no thrown
         * object is carried.
         */
        EvaluationError(String message, Value thrown) {
            super(message);
            this.thrown = thrown;
        }
    }

    private JdiHelper(String text) {
        this.text = text;
    }

    /**
     * Evaluates expr in frame. this is the frame's this unless target names another object;
     * extra adds named values that shadow every other name. A non-null type asks for the
     * result in that type (a widening of primitives). Errors give a WrappedValue.
     */
    public static TypedValue evaluate(Object unused, String expr, StackFrameInfo2 frame, VirtualMachine machine,
            Globals globals, Type type, int flags, ObjectReference target, NamedValuePair[] extra) {
        // The shared state has to be set before the parser is created, since parsePrimary calls
        // vm.mirrorOf while it reads literals.
        frameInfo = frame;
        vm = machine;
        variables = globals;
        extraValues = extra;
        thisObject = target;
        // With no explicit target, this falls back to the frame's own this object. Any runtime
        // failure while reading it leaves thisObject null, which is then treated as a static
        // context.
        if (thisObject == null && frame != null) {
            StackFrame sf = frame.getFrame();
            if (sf != null) {
                try {
                    thisObject = sf.thisObject();
                } catch (RuntimeException e) {
                    thisObject = null;
                }
            }
        }
        try {
            // A null expression becomes empty text, which parsePrimary rejects as "Expression
            // expected".
            JdiHelper parser = new JdiHelper(expr == null ? "" : expr);
            Node node = parser.parseExpression();
            // Only whitespace may follow a complete expression. For example, in "a b" the parser
            // stops after a, and evaluation fails with "Unexpected 'b'".
            parser.skipSpace();
            if (parser.pos < parser.text.length()) {
                throw new EvaluationError("Unexpected '" + parser.text.substring(parser.pos) + "'", null);
            }
            // Parsing finishes before any evaluation. A syntax error therefore runs no code in the
            // debuggee, not even calls that come earlier in the text.
            ValueTypeHolder result = node.eval();
            Value value = result.getValue();
            Type resultType = result.getType();
            // The requested type is applied only between two different primitive types. For
            // example, int 3 asked for as long becomes LongValue 3 with type long. Between boolean
            // and a number, convertPrimitive gives null and the original value is kept.
            if (type instanceof PrimitiveType && value instanceof PrimitiveValue && !type.equals(value.type())) {
                Value converted = convertPrimitive((PrimitiveValue) value, (PrimitiveType) type);
                if (converted != null) {
                    value = converted;
                    resultType = type;
                }
            }
            // Flag 4 marks a result whose top node is primary: a literal, name, call,
            // parenthesized expression or postfix chain. Unary, cast, binary, conditional and
            // assignment results get 0.
            return new TypedValue(value, resultType, node.primary ? 4 : 0, valueText(value));
        } catch (EvaluationError e) {
            WrappedValue w;
            // An exception thrown in the debuggee is shown by its type name and keeps the
            // exception object. Every other failure shows its message.
            if (e.thrown instanceof ObjectReference) {
                w = new WrappedValue(typeNameOf(((ObjectReference) e.thrown).referenceType(), null),
                        (ObjectReference) e.thrown);
            } else {
                w = new WrappedValue(e.getMessage(), null);
            }
            return new TypedValue(w, null, 0, w.getText());
        } catch (VMDisconnectedException e) {
            WrappedValue w = new WrappedValue("VM disconnected", null);
            return new TypedValue(w, null, 0, w.getText());
        } catch (VMOutOfMemoryException e) {
            WrappedValue w = new WrappedValue("VM out of memory", null);
            return new TypedValue(w, null, 0, w.getText());
        } catch (ObjectCollectedException e) {
            WrappedValue w = new WrappedValue("Object collected", null);
            return new TypedValue(w, null, 0, w.getText());
        } finally {
            // Runs on success and on every failure, so no frame, object or extra value stays
            // reachable after the call. vm and variables stay set.
            frameInfo = null;
            thisObject = null;
            extraValues = null;
        }
    }

    /**
     * Globals.formatValue is tried first. JDI's own toString is used only when it gives null.
     */
    private static String valueText(Value value) {
        if (value == null) {
            return "null";
        }
        String s = Globals.formatValue(value);
        if (s != null) {
            return s;
        }
        return value.toString();
    }

    // ---- failures and the helpers the variables use ----

    static void reportFailure(String message, IntTriple position, boolean runtime) {
        // Always throws, so code that follows a call to it runs only when no failure was reported.
        throw new EvaluationError(message, null);
    }

    static Type resolveType(Value value, IntTriple position) {
        // The null literal has no type. The caller gets null here, not an exception.
        if (value == null) {
            return null;
        }
        return value.type();
    }

    static String typeNameOf(Type type, IntTriple position) {
        return type == null ? "null" : Globals.typeName(type);
    }

    /** Loads a class by name in the debuggee through the selected thread. */
    static ReferenceType loadClass(String name, IntTriple position) {
        // Without a debugger or a selected frame there is no thread to load with, so the result is
        // null.
        if (variables == null || frameInfo == null) {
            return null;
        }
        return variables.findClassByName(name, frameInfo.getThread());
    }

    static Value getFieldValue(ReferenceType type, Field field, IntTriple position) {
        return type.getValue(field);
    }

    static Value getFieldValue(ObjectReference object, Field field, IntTriple position) {
        return object.getValue(field);
    }

    static Value getElement(ArrayReference array, int index, IntTriple position) {
        // The bounds are checked here so the failure reads like Java's. For example, index 5 on an
        // array of length 3 gives "Index 5 out of bounds for length 3".
        if (index < 0 || index >= array.length()) {
            reportFailure("Index " + index + " out of bounds for length " + array.length(), position, true);
        }
        return array.getValue(index);
    }

    /** Whether a value of type source may be assigned to type target without a conversion. */
    static boolean isAssignable(Type target, Type source, boolean cast, IntTriple position) {
        // A null value fits any reference type but no primitive type.
        if (source == null) {
            return !(target instanceof PrimitiveType);
        }
        if (target.equals(source)) {
            return true;
        }
        // Primitive types are assignable only to themselves. Widening is handled separately by
        // widens and convertPrimitive.
        if (target instanceof PrimitiveType || source instanceof PrimitiveType) {
            return false;
        }
        if (target instanceof ReferenceType && source instanceof ReferenceType) {
            if (target.name().equals("java.lang.Object")) {
                return true;
            }
            // An array fits Object, Cloneable and Serializable, or an array type whose component
            // types fit. For example, String[] fits Object[] through String fitting Object, but
            // int[] does not fit long[], because the primitive components int and long differ.
            if (source instanceof ArrayType) {
                if (!(target instanceof ArrayType)) {
                    return target.name().equals("java.lang.Cloneable") || target.name().equals("java.io.Serializable");
                }
                try {
                    return isAssignable(((ArrayType) target).componentType(), ((ArrayType) source).componentType(), cast, position);
                } catch (ClassNotLoadedException e) {
                    return false;
                }
            }
            // A class fits an interface when the interface is among all the interfaces Globals
            // collects for that class. Any other pair of reference types goes to
            // Globals.isSubtype.
            if (target instanceof InterfaceType && source instanceof ClassType) {
                return Globals.getAllInterfaces((ClassType) source).contains(target);
            }
            return Globals.isSubtype((ReferenceType) target, (ReferenceType) source);
        }
        return false;
    }

    /** Whether a boxing or unboxing conversion makes source fit target. */
    static boolean isConvertible(Type target, Type source, boolean cast, IntTriple position) {
        // For unboxing, only the source is checked, to be one of the wrapper classes in BOXES. The
        // primitive inside it is matched to the target later, when invoke converts the argument.
        if (target instanceof PrimitiveType && source instanceof ClassType) {
            return primitiveOf(source.name()) != null;
        }
        // For boxing, the target must be the primitive's own wrapper, Object or Number. For
        // example, int fits Integer, Object and Number, but not Long.
        if (source instanceof PrimitiveType && target instanceof ReferenceType) {
            String box = boxOf(source);
            return box != null && (target.name().equals(box) || target.name().equals("java.lang.Object")
                    || target.name().equals("java.lang.Number"));
        }
        return false;
    }

    /** Unboxes a wrapper object, or boxes a primitive value. */
    static Value convert(Value value, IntTriple position) {
        // Wrapper objects lose their box and primitives gain one. Boxing runs valueOf in the
        // debuggee, so it needs a suspended thread.
        if (value instanceof ObjectReference) {
            return unbox(value);
        }
        if (value instanceof PrimitiveValue) {
            return box((PrimitiveValue) value);
        }
        return value;
    }

    /** A widening or narrowing primitive conversion; null between boolean and a number. */
    static Value convertPrimitive(PrimitiveValue value, PrimitiveType type) {
        // Boolean converts only to boolean. Any pairing of boolean with a number gives null, and
        // callers treat that null as a failed conversion.
        if (type instanceof BooleanType || value instanceof BooleanValue) {
            return type instanceof BooleanType && value instanceof BooleanValue ? value : null;
        }
        // The conversions use JDI's accessor for the target type, which behaves like a Java cast.
        // For example, int 300 to byte gives 44, and double 3.9 to int gives 3.
        if (type instanceof ByteType) {
            return vm().mirrorOf(value.byteValue());
        } else if (type instanceof ShortType) {
            return vm().mirrorOf(value.shortValue());
        } else if (type instanceof CharType) {
            return vm().mirrorOf(value.charValue());
        } else if (type instanceof IntegerType) {
            return vm().mirrorOf(value.intValue());
        } else if (type instanceof LongType) {
            return vm().mirrorOf(value.longValue());
        } else if (type instanceof FloatType) {
            return vm().mirrorOf(value.floatValue());
        } else if (type instanceof DoubleType) {
            return vm().mirrorOf(value.doubleValue());
        }
        return null;
    }

    private static VirtualMachine vm() {
        return vm;
    }

    /**
     * Linear search of BOXES from a wrapper name to its primitive name. For example,
     * "java.lang.Integer" gives "int", and "java.lang.String" gives null.
     */
    private static String primitiveOf(String boxName) {
        String[][] pairs = BOXES;
        for (int i = 0; i < pairs.length; i++) {
            if (pairs[i][1].equals(boxName)) {
                return pairs[i][0];
            }
        }
        return null;
    }

    /**
     * The reverse lookup, from a primitive type's name to its wrapper class name. Any
     * non-primitive type gives null.
     */
    private static String boxOf(Type primitive) {
        String[][] pairs = BOXES;
        for (int i = 0; i < pairs.length; i++) {
            if (pairs[i][0].equals(primitive.name())) {
                return pairs[i][1];
            }
        }
        return null;
    }

    /**
     * Each row pairs a primitive name with its wrapper's class name. primitiveOf and boxOf depend
     * on this table, and so do isConvertible, unbox and box.
     */
    private static final String[][] BOXES = {
        {"boolean", "java.lang.Boolean"}, {"byte", "java.lang.Byte"}, {"char", "java.lang.Character"},
        {"short", "java.lang.Short"}, {"int", "java.lang.Integer"}, {"long", "java.lang.Long"},
        {"float", "java.lang.Float"}, {"double", "java.lang.Double"},
    };

    /** The primitive inside a wrapper object, read from its value field; other values pass. */
    private static Value unbox(Value value) {
        // The primitive is read straight from the wrapper's field named value, so no code runs in
        // the debuggee. For example, an Integer holding 7 gives IntegerValue 7. Strings, other
        // objects, and wrappers without that field pass through unchanged.
        if (value instanceof ObjectReference && !(value instanceof StringReference)) {
            ReferenceType type = ((ObjectReference) value).referenceType();
            if (primitiveOf(type.name()) != null) {
                Field f = type.fieldByName("value");
                if (f != null) {
                    return ((ObjectReference) value).getValue(f);
                }
            }
        }
        return value;
    }

    private static Value box(PrimitiveValue value) {
        // The wrapper class must already be loaded in the debuggee, because findType sees only
        // loaded classes. Otherwise boxing fails.
        String box = boxOf(value.type());
        ReferenceType type = findType(box);
        if (!(type instanceof ClassType)) {
            reportFailure("Cannot box " + value, null, true);
        }
        List args = new ArrayList();
        args.add(value);
        // Only static valueOf overloads are considered. An exact primitive match wins over one
        // that needs a conversion, so for int the int overload is chosen over a String one.
        Method m = chooseMethod(type, "valueOf", args, true);
        return invoke(null, (ClassType) type, m, args);
    }

    // ---- the parser: builds a tree of nodes, evaluated afterwards ----

    abstract static class Node {
        /**
         * Set on literals, names, calls, parenthesized expressions and postfix chains. evaluate
         * reports it as flag 4.
         */
        boolean primary;

        abstract ValueTypeHolder eval();

        /**
         * Only names, fields and array elements override this. Any other left side of "=", such as
         * "a + b = 1", fails with "Not a variable".
         */
        DebugVariable variable() {
            throw new EvaluationError("Not a variable", null);
        }
    }

    void skipSpace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    /**
     * The text must start with op, and the next character must not turn it into a longer operator.
     * For example, in "a<=b" peek("<") is false, while "<=", which LEVELS lists earlier, matches.
     */
    private boolean peek(String op) {
        skipSpace();
        if (!text.startsWith(op, pos)) {
            return false;
        }
        // "=" is not "==", "&" is not "&&", "<" is not "<<" or "<=".
        int end = pos + op.length();
        if (end < text.length()) {
            char next = text.charAt(end);
            if ((op.equals("=") || op.equals("!") || op.equals("<") || op.equals(">")) && next == '=') {
                return false;
            }
            if ((op.equals("&") && next == '&') || (op.equals("|") && next == '|')) {
                return false;
            }
            // Rejecting "<<" and ">>" here keeps "<" and ">" from consuming half of a shift
            // operator.
            if ((op.equals("<") && next == '<') || (op.equals(">") && next == '>')) {
                return false;
            }
            if ((op.equals("+") && next == '+') || (op.equals("-") && next == '-')) {
                return false;
            }
            // A one-character arithmetic or bitwise operator followed by "=" is a compound
            // assignment, which is not parsed. For example, "x += 1" leaves "+= 1" unconsumed, and
            // evaluate reports it as unexpected.
            if (op.length() == 1 && "+-*/%&|^".indexOf(op.charAt(0)) >= 0 && next == '=') {
                return false;
            }
        }
        return true;
    }

    /**
     * Like peek, but consumes op when it matches, so optional tokens can be tried in a row.
     */
    private boolean accept(String op) {
        if (peek(op)) {
            pos += op.length();
            return true;
        }
        return false;
    }

    /**
     * Turns a required token that is missing into a syntax failure naming the token.
     */
    private void expect(String op) {
        if (!accept(op)) {
            throw new EvaluationError("'" + op + "' expected", null);
        }
    }

    /**
     * Assignment has the lowest precedence and recurses on its right side, so "a = b = 3" assigns
     * 3 to b and then to a.
     */
    Node parseExpression() {
        Node left = parseConditional();
        if (accept("=")) {
            final Node target = left;
            final Node value = parseExpression();
            return new Node() {
                ValueTypeHolder eval() {
                    // The target is resolved before the value is evaluated. The variable is read
                    // back after the store, so the result shows what is now held, with the
                    // variable's type and name.
                    DebugVariable v = target.variable();
                    ValueTypeHolder val = value.eval();
                    v.convertAndAssign(val.getValue(), null);
                    Value now = v.fetchValue(null);
                    return new ValueTypeHolder(now, v.getType(), v.getName());
                }
            };
        }
        return left;
    }

    private Node parseConditional() {
        // The middle part is a full expression and the last part is a conditional. So "a ? b : c ?
        // d : e" groups as a ? b : (c ? d : e), and only the chosen branch is evaluated.
        final Node cond = parseBinary(0);
        if (accept("?")) {
            final Node a = parseExpression();
            expect(":");
            final Node b = parseConditional();
            return new Node() {
                ValueTypeHolder eval() {
                    return truth(cond.eval().getValue()) ? a.eval() : b.eval();
                }
            };
        }
        return cond;
    }

    /**
     * Precedence levels from lowest to highest. Within a level, a longer operator must come before
     * its prefix: ">>>" before ">>", and "<=" before "<". peek does not stop ">>" from matching
     * the start of ">>>".
     */
    private static final String[][] LEVELS = {
        {"||"}, {"&&"}, {"|"}, {"^"}, {"&"}, {"==", "!="}, {"<=", ">=", "<", ">", "instanceof"},
        {"<<", ">>>", ">>"}, {"+", "-"}, {"*", "/", "%"},
    };

    /**
     * Each level parses the next higher level, then loops to the left, so "8 - 3 - 2" is (8 - 3) -
     * 2, which is 3. Past the last level, the unary parser takes over.
     */
    private Node parseBinary(int level) {
        if (level == LEVELS.length) {
            return parseUnary();
        }
        Node left = parseBinary(level + 1);
        while (true) {
            String op = null;
            for (int i = 0; i < LEVELS[level].length; i++) {
                if (accept(LEVELS[level][i])) {
                    op = LEVELS[level][i];
                    break;
                }
            }
            if (op == null) {
                return left;
            }
            // The right side of instanceof is a type name, not an expression. The type is looked
            // up when the node is evaluated, and a null value gives false.
            if (op.equals("instanceof")) {
                final Node value = left;
                final String typeName = parseTypeName();
                left = new Node() {
                    ValueTypeHolder eval() {
                        Value v = value.eval().getValue();
                        Type t = findType(typeName);
                        if (t == null) {
                            throw new EvaluationError("Unknown type " + typeName, null);
                        }
                        boolean is = v != null && isAssignable(t, v.type(), false, null);
                        return primitive(vm.mirrorOf(is));
                    }
                };
                continue;
            }
            left = new BinaryNode(op, left, parseBinary(level + 1));
        }
    }

    /**
     * Prefix operators recurse, so "-~5" is -(~5), which is 6. peek keeps "!" from taking "!=",
     * and "-" and "+" are not taken when doubled, so "--x" reaches parsePrimary and fails there.
     */
    private Node parseUnary() {
        skipSpace();
        char unary = 0;
        if (peek("!")) {
            unary = '!';
        } else if (peekChar('~') || peekMinus() || peekPlus()) {
            unary = text.charAt(pos);
        }
        if (unary != 0) {
            pos++;
            final char op = unary;
            final Node operand = parseUnary();
            return new Node() {
                ValueTypeHolder eval() {
                    // The operand is unboxed first, so an Integer or Boolean object works as well
                    // as a primitive.
                    Value v = unbox(operand.eval().getValue());
                    if (op == '!') {
                        return primitive(vm.mirrorOf(!truth(v)));
                    }
                    PrimitiveValue p = number(v);
                    if (op == '+') {
                        return primitive(promote(p));
                    }
                    // Float and double can only be negated, and they keep their own type. A byte,
                    // short or char operand goes through intValue, so -'a' gives int -97.
                    if (isFloating(p)) {
                        if (op == '~') {
                            throw new EvaluationError("Bad operand for ~", null);
                        }
                        return p instanceof com.sun.jdi.FloatValue ? primitive(vm.mirrorOf(-p.floatValue()))
                                : primitive(vm.mirrorOf(-p.doubleValue()));
                    }
                    if (p instanceof com.sun.jdi.LongValue) {
                        return primitive(vm.mirrorOf(op == '-' ? -p.longValue() : ~p.longValue()));
                    }
                    return primitive(vm.mirrorOf(op == '-' ? -p.intValue() : ~p.intValue()));
                }
            };
        }
        // peekCast has already checked the whole "(Type)" form without moving pos, so skipping "("
        // here only consumes what was checked.
        if (peekCast()) {
            pos++;
            final String typeName = parseTypeName();
            expect(")");
            final Node operand = parseUnary();
            return new Node() {
                ValueTypeHolder eval() {
                    return cast(typeName, operand.eval());
                }
            };
        }
        return parsePostfix(parsePrimary());
    }

    private boolean peekChar(char c) {
        skipSpace();
        return pos < text.length() && text.charAt(pos) == c;
    }

    private boolean peekMinus() {
        return peekChar('-') && !text.startsWith("--", pos);
    }

    private boolean peekPlus() {
        return peekChar('+') && !text.startsWith("++", pos);
    }

    /** "(" followed by a primitive type name, or by a type name and ")" and an operand. */
    private boolean peekCast() {
        if (!peekChar('(')) {
            return false;
        }
        int save = pos;
        try {
            pos++;
            skipSpace();
            if (pos >= text.length() || !Character.isJavaIdentifierStart(text.charAt(pos))) {
                return false;
            }
            String name = parseTypeName();
            if (!accept(")")) {
                return false;
            }
            if (primitiveType(name) != null) {
                return true;
            }
            skipSpace();
            if (pos >= text.length()) {
                return false;
            }
            char c = text.charAt(pos);
            return Character.isJavaIdentifierStart(c) || c == '(' || c == '"' || c == '\'' || Character.isDigit(c);
        } catch (EvaluationError e) {
            return false;
        } finally {
            pos = save;
        }
    }

    private String parseTypeName() {
        // Builds a dotted name with trailing "[]" pairs. For example, "java.lang.String [ ]" gives
        // "java.lang.String[]". A dot that is not followed by an identifier start is left
        // unconsumed.
        StringBuffer sb = new StringBuffer(identifier());
        while (true) {
            int save = pos;
            if (accept(".")) {
                skipSpace();
                if (pos < text.length() && Character.isJavaIdentifierStart(text.charAt(pos))) {
                    sb.append('.').append(identifier());
                    continue;
                }
                pos = save;
            }
            if (accept("[")) {
                expect("]");
                sb.append("[]");
                continue;
            }
            return sb.toString();
        }
    }

    private String identifier() {
        skipSpace();
        int start = pos;
        // Uses Java's identifier character rules. Keywords are not excluded here, and parsePrimary
        // checks the few it knows.
        if (pos < text.length() && Character.isJavaIdentifierStart(text.charAt(pos))) {
            pos++;
            while (pos < text.length() && Character.isJavaIdentifierPart(text.charAt(pos))) {
                pos++;
            }
            return text.substring(start, pos);
        }
        throw new EvaluationError("Name expected", null);
    }

    private Node parsePrimary() {
        skipSpace();
        if (pos >= text.length()) {
            throw new EvaluationError("Expression expected", null);
        }
        char c = text.charAt(pos);
        Node node;
        // A parenthesized expression becomes primary itself, so its result is reported with flag 4
        // like any other primary.
        if (c == '(') {
            pos++;
            node = parseExpression();
            expect(")");
            node.primary = true;
            return node;
        }
        // A number may start with a digit, or with a dot followed by a digit, as in ".5".
        if (Character.isDigit(c) || (c == '.' && pos + 1 < text.length() && Character.isDigit(text.charAt(pos + 1)))) {
            node = literal(parseNumber());
        } else if (c == '"') {
            node = literal(vm.mirrorOf(parseQuoted('"')));
        } else if (c == '\'') {
            String s = parseQuoted('\'');
            // The quoted text must decode to exactly one character, so '\n' is accepted and 'ab'
            // is not.
            if (s.length() != 1) {
                throw new EvaluationError("Bad character literal", null);
            }
            node = literal(vm.mirrorOf(s.charAt(0)));
        } else if (Character.isJavaIdentifierStart(c)) {
            final String name = identifier();
            if (name.equals("true") || name.equals("false")) {
                node = literal(vm.mirrorOf(name.equals("true")));
            } else if (name.equals("null")) {
                node = literal(null);
            } else if (name.equals("this")) {
                node = new Node() {
                    ValueTypeHolder eval() {
                        if (thisObject == null) {
                            throw new EvaluationError("No this in a static context", null);
                        }
                        return new ValueTypeHolder(thisObject, thisObject.referenceType(), "this");
                    }
                };
            } else if (peek("(")) {
                final List args = parseArguments();
                node = new Node() {
                    ValueTypeHolder eval() {
                        // An unqualified call goes to this when there is one, and then static and
                        // instance overloads both count. In a static context, only static methods
                        // of the frame's declaring class are tried.
                        if (thisObject != null) {
                            return call(thisObject, thisObject.referenceType(), name, args);
                        }
                        return call(null, frameType(), name, args);
                    }
                };
            } else {
                // Any other identifier waits as a NameNode, because whether it is a variable, a
                // class or a qualified static is settled only at evaluation.
                node = new NameNode(name);
            }
        } else {
            throw new EvaluationError("Unexpected '" + c + "'", null);
        }
        node.primary = true;
        return node;
    }

    /**
     * The value was mirrored at parse time and is shared by every evaluation of this node. The
     * null literal has a null type.
     */
    private Node literal(final Value value) {
        return new Node() {
            ValueTypeHolder eval() {
                return new ValueTypeHolder(value, value == null ? null : value.type(), null);
            }
        };
    }

    private Value parseNumber() {
        int start = pos;
        boolean floating = false;
        // Hex numbers take every hex digit after "0x", so in "0x1F" the F is a digit, not a float
        // suffix. The result is 31.
        if (text.startsWith("0x", pos) || text.startsWith("0X", pos)) {
            pos += 2;
            while (pos < text.length() && Character.digit(text.charAt(pos), 16) >= 0) {
                pos++;
            }
        } else {
            while (pos < text.length()) {
                char c = text.charAt(pos);
                if (Character.isDigit(c)) {
                    pos++;
                } else if (c == '.' || c == 'e' || c == 'E') {
                    floating = true;
                    pos++;
                    if ((c == 'e' || c == 'E') && pos < text.length() && (text.charAt(pos) == '-' || text.charAt(pos) == '+')) {
                        pos++;
                    }
                } else {
                    break;
                }
            }
        }
        String digits = text.substring(start, pos).replace("_", "");
        // Only one suffix character is looked at. "10L" gives long 10 and "2.5f" gives a float.
        // Without a suffix, a floating literal is a double, and any other is an int through
        // Integer.decode, which reads "010" as octal 8.
        char suffix = pos < text.length() ? Character.toLowerCase(text.charAt(pos)) : ' ';
        try {
            if (suffix == 'l') {
                pos++;
                return vm.mirrorOf(Long.decode(digits).longValue());
            }
            if (suffix == 'f') {
                pos++;
                return vm.mirrorOf(Float.parseFloat(digits));
            }
            if (suffix == 'd') {
                pos++;
                return vm.mirrorOf(Double.parseDouble(digits));
            }
            if (floating) {
                return vm.mirrorOf(Double.parseDouble(digits));
            }
            return vm.mirrorOf(Integer.decode(digits).intValue());
        } catch (NumberFormatException e) {
            throw new EvaluationError("Bad number " + digits, null);
        }
    }

    /**
     * Called with pos on the opening quote. It returns the decoded content and leaves pos after
     * the closing quote.
     */
    private String parseQuoted(char quote) {
        pos++;
        StringBuffer sb = new StringBuffer();
        while (pos < text.length() && text.charAt(pos) != quote) {
            char c = text.charAt(pos++);
            if (c == '\\' && pos < text.length()) {
                char e = text.charAt(pos++);
                switch (e) {
                case 'n': c = '\n'; break;
                case 't': c = '\t'; break;
                case 'r': c = '\r'; break;
                case 'b': c = '\b'; break;
                case 'f': c = '\f'; break;
                case '0': c = '\0'; break;
                // Any other escaped character stands for itself, so \" and \\ give a quote and a
                // backslash. \0 is the only numeric escape.
                default: c = e; break;
                }
            }
            sb.append(c);
        }
        // Reaching the end of the text before a closing quote means the literal is unclosed.
        if (pos >= text.length()) {
            throw new EvaluationError("Unclosed literal", null);
        }
        pos++;
        return sb.toString();
    }

    /**
     * Either "()" or full expressions separated by commas. The nodes are kept and evaluated later,
     * left to right, when the call runs.
     */
    private List parseArguments() {
        expect("(");
        List args = new ArrayList();
        if (accept(")")) {
            return args;
        }
        do {
            args.add(parseExpression());
        } while (accept(","));
        expect(")");
        return args;
    }

    /**
     * Loops so that chains such as a.b[2].c().d are read in one pass, each step wrapping the node
     * built so far.
     */
    private Node parsePostfix(Node node) {
        while (true) {
            if (accept("[")) {
                final Node array = node;
                final Node index = parseExpression();
                expect("]");
                node = new Node() {
                    ValueTypeHolder eval() {
                        // Goes through variable(), so an element can both be read and be the
                        // target of an assignment, as in "arr[0] = 5".
                        return variable().createDescriptor(null);
                    }

                    DebugVariable variable() {
                        Value a = array.eval().getValue();
                        if (a == null) {
                            throw new EvaluationError("NullPointerException", null);
                        }
                        if (!(a instanceof ArrayReference)) {
                            throw new EvaluationError("Not an array: " + typeNameOf(a.type(), null), null);
                        }
                        // The index is unboxed and must be a byte, short, char or int value. A
                        // long or floating index is refused as Java does.
                        PrimitiveValue i = number(unbox(index.eval().getValue()));
                        if (isFloating(i) || i instanceof com.sun.jdi.LongValue) {
                            throw new EvaluationError("Array index is not an int", null);
                        }
                        // Called only to check the bounds, so a bad index fails here rather than
                        // when the variable is later read or written.
                        getElement((ArrayReference) a, i.intValue(), null);
                        return new ArrayElementVariable((ArrayReference) a, i.intValue());
                    }
                };
            } else if (peek(".") && !peekDigitAfterDot()) {
                pos++;
                final String name = identifier();
                final Node owner = node;
                if (peek("(")) {
                    final List args = parseArguments();
                    node = new Node() {
                        ValueTypeHolder eval() {
                            // When the owner is a plain name that stands only for a type, the call
                            // is static. For example, Math.max(1, 2) finds java.lang.Math through
                            // the java.lang fallback of findType.
                            if (owner instanceof NameNode && ((NameNode) owner).typeOnly() != null) {
                                return call(null, ((NameNode) owner).typeOnly(), name, args);
                            }
                            Value v = owner.eval().getValue();
                            if (v == null) {
                                throw new EvaluationError("NullPointerException", null);
                            }
                            if (!(v instanceof ObjectReference)) {
                                throw new EvaluationError("Cannot call " + name + " on a primitive", null);
                            }
                            return call((ObjectReference) v, ((ObjectReference) v).referenceType(), name, args);
                        }
                    };
                } else if (owner instanceof NameNode) {
                    node = ((NameNode) owner).qualify(name);
                } else {
                    node = new MemberNode(owner, name);
                }
            } else {
                node.primary = true;
                return node;
            }
            // Every member access, call and index result is primary.
            node.primary = true;
        }
    }

    private boolean peekDigitAfterDot() {
        return pos + 1 < text.length() && Character.isDigit(text.charAt(pos + 1));
    }

    // ---- names ----

    /** A dotted name whose meaning is settled only when it is evaluated. */
    class NameNode extends Node {
        final String name;

        NameNode(String name) {
            this.name = name;
        }

        Node qualify(String member) {
            return new NameNode(name + "." + member);
        }

        /** The type this name stands for, when it is one and no variable shadows it. */
        ReferenceType typeOnly() {
            if (resolve(false) != null) {
                return null;
            }
            return findType(name);
        }

        ValueTypeHolder eval() {
            // resolve runs again on each evaluation, so the meaning of a name follows the current
            // frame and the classes loaded at that moment.
            DebugVariable v = resolve(true);
            return v.createDescriptor(null);
        }

        DebugVariable variable() {
            return resolve(true);
        }

        /** The variable the name stands for; with required, an unknown name is an error. */
        private DebugVariable resolve(boolean required) {
            // The first part is tried as a simple name. If it is not one, the longest dotted
            // prefix that names a loaded class is used, and the part after it must be one of that
            // class's static fields. Every remaining part is a field of the value reached so far.
            String[] parts = name.split("\\.");
            DebugVariable v = simpleName(parts[0]);
            int used = 1;
            ReferenceType type = null;
            if (v == null) {
                // The longest prefix that names a class, then its statics.
                for (used = parts.length; used > 0; used--) {
                    type = findType(join(parts, used));
                    if (type != null) {
                        break;
                    }
                }
                // A name that is wholly a class, with no field after it, is not a variable. The
                // message names parts[0] when no prefix is a class, and the whole name otherwise.
                if (type == null || used == parts.length) {
                    if (!required) {
                        return null;
                    }
                    throw new EvaluationError("Unknown name " + (type == null ? parts[0] : name), null);
                }
                Field f = type.fieldByName(parts[used]);
                if (f == null || !f.isStatic()) {
                    if (!required) {
                        return null;
                    }
                    throw new EvaluationError("Unknown field " + parts[used] + " in " + type.name(), null);
                }
                v = new JdiFieldVariable(type, f);
                used++;
            }
            // Each step fetches the current value. A null reached in the middle fails in member
            // with "NullPointerException".
            for (int i = used; i < parts.length; i++) {
                v = member(v.fetchValue(null), parts[i]);
            }
            return v;
        }
    }

    /**
     * Joins the first count parts with dots. For example, parts {a, b, c} with count 2 give "a.b".
     */
    private static String join(String[] parts, int count) {
        StringBuffer sb = new StringBuffer(parts[0]);
        for (int i = 1; i < count; i++) {
            sb.append('.').append(parts[i]);
        }
        return sb.toString();
    }

    /** A field of the value of an expression, or the length of an array. */
    static class MemberNode extends Node {
        final Node owner;
        final String name;

        MemberNode(Node owner, String name) {
            this.owner = owner;
            this.name = name;
        }

        ValueTypeHolder eval() {
            Value v = owner.eval().getValue();
            // An array's length is answered directly as an int value, without building a variable.
            if (v instanceof ArrayReference && name.equals("length")) {
                return primitive(vm.mirrorOf(((ArrayReference) v).length()));
            }
            return member(v, name).createDescriptor(null);
        }

        DebugVariable variable() {
            return member(owner.eval().getValue(), name);
        }
    }

    private static DebugVariable member(Value v, final String name) {
        // The owner is evaluated for each access. A null owner gives Java's exception name as the
        // message, and a primitive owner has no fields.
        if (v == null) {
            throw new EvaluationError("NullPointerException", null);
        }
        if (v instanceof ArrayReference && name.equals("length")) {
            final int length = ((ArrayReference) v).length();
            // Array length is read-only: any assignment to it fails with "Cannot assign to
            // length".
            return new DebugVariable(null) {
                public Type getType() {
                    return vm.mirrorOf(length).type();
                }

                public String getName() {
                    return "int";
                }

                public void assignValue(Value value, IntTriple position) {
                    reportFailure("Cannot assign to length", position, false);
                }

                public Value fetchValue(IntTriple position) {
                    return vm.mirrorOf(length);
                }
            };
        }
        if (!(v instanceof ObjectReference)) {
            throw new EvaluationError("Unknown field " + name, null);
        }
        ObjectReference o = (ObjectReference) v;
        Field f = o.referenceType().fieldByName(name);
        if (f == null) {
            throw new EvaluationError("Unknown field " + name + " in " + o.referenceType().name(), null);
        }
        // A static field reached through an instance is bound to its declaring type, as Java does,
        // and is read without the instance.
        if (f.isStatic()) {
            return new JdiFieldVariable(f.declaringType(), f);
        }
        return new ObjectFieldValue(o, f);
    }

    /** A local, an extra value, a field of this or of the frame's class, or a workbench variable. */
    private static DebugVariable simpleName(final String name) {
        if (extraValues != null) {
            for (int i = 0; i < extraValues.length; i++) {
                if (extraValues[i].name.equals(name)) {
                    final Value value = extraValues[i].value;
                    // Extra values are exposed read-only, and their type comes from the value, or
                    // is null for a null value.
                    return new DebugVariable(null) {
                        public Type getType() {
                            return value == null ? null : value.type();
                        }

                        public String getName() {
                            return name;
                        }

                        public void assignValue(Value v, IntTriple position) {
                            reportFailure("Cannot assign to " + name, position, false);
                        }

                        public Value fetchValue(IntTriple position) {
                            return value;
                        }
                    };
                }
            }
        }
        StackFrame sf = frameInfo == null ? null : frameInfo.getFrame();
        if (sf != null) {
            try {
                // A frame compiled without local variable information throws
                // AbsentInformationException. The lookup then goes on to fields.
                final LocalVariable local = sf.visibleVariableByName(name);
                if (local != null) {
                    return new LocalVariableRef(local);
                }
            } catch (AbsentInformationException e) {
                // no local variable information: go on with fields
            }
        }
        if (thisObject != null) {
            Field f = thisObject.referenceType().fieldByName(name);
            if (f != null) {
                // A static field found through this is bound to its declaring type, and an
                // instance field is bound to this.
                return f.isStatic() ? (DebugVariable) new JdiFieldVariable(f.declaringType(), f)
                        : new ObjectFieldValue(thisObject, f);
            }
        }
        // This step matters mainly in a static context, where only static fields of the frame's
        // declaring class are accepted.
        ReferenceType frameType = frameType();
        if (frameType != null) {
            Field f = frameType.fieldByName(name);
            if (f != null && f.isStatic()) {
                return new JdiFieldVariable(f.declaringType(), f);
            }
        }
        if (variables != null && variables.getVariableInfo(name) != null) {
            return new VariableRef(name);
        }
        return null;
    }

    /** A local variable of the selected frame. */
    static class LocalVariableRef extends DebugVariable {
        final LocalVariable local;

        LocalVariableRef(LocalVariable local) {
            super(null);
            this.local = local;
        }

        public Type getType() {
            try {
                return local.type();
            } catch (ClassNotLoadedException e) {
                // A local whose type is not loaded yet is loaded by name through the debugger only
                // when autoLoadClasses is on. Otherwise the type is null.
                if (autoLoadClasses) {
                    return loadClass(local.typeName(), null);
                }
                return null;
            }
        }

        public String getName() {
            return local.name();
        }

        public void assignValue(Value v, IntTriple position) throws InvalidTypeException, ClassNotLoadedException {
            frameInfo.getFrame().setValue(local, v);
        }

        public Value fetchValue(IntTriple position) {
            return frameInfo.getFrame().getValue(local);
        }
    }

    /**
     * The declaring type of the frame's current location. It is null when no frame is selected.
     */
    private static ReferenceType frameType() {
        if (frameInfo == null || frameInfo.getFrame() == null) {
            return null;
        }
        return frameInfo.getFrame().location().declaringType();
    }

    /** A loaded class by name; an unqualified name is also tried in java.lang. */
    static ReferenceType findType(String name) {
        // Only loaded classes are found. The exact name comes first. An unqualified name is then
        // tried in java.lang, and then as a nested class of the frame's type. For example, in a
        // frame of p.Outer, "Inner" tries Inner, java.lang.Inner and then p.Outer$Inner. When
        // several classes match, the first in the list is used.
        if (vm == null || name == null) {
            return null;
        }
        List classes = vm.classesByName(name);
        if (classes.isEmpty() && name.indexOf('.') < 0) {
            classes = vm.classesByName("java.lang." + name);
        }
        if (classes.isEmpty()) {
            ReferenceType frameType = frameType();
            if (frameType != null && name.indexOf('.') < 0) {
                classes = vm.classesByName(frameType.name() + "$" + name);
            }
        }
        return classes.isEmpty() ? null : (ReferenceType) classes.get(0);
    }

    // ---- calls ----

    private static ValueTypeHolder call(ObjectReference target, ReferenceType type, String name, List argNodes) {
        if (type == null) {
            throw new EvaluationError("Unknown method " + name, null);
        }
        // All arguments are evaluated left to right before an overload is chosen, because the
        // choice depends on their runtime types.
        List args = new ArrayList();
        for (int i = 0; i < argNodes.size(); i++) {
            args.add(((Node) argNodes.get(i)).eval().getValue());
        }
        Method m = chooseMethod(type, name, args, target == null);
        Value result = invoke(target, type, m, args);
        Type resultType = null;
        try {
            // The declared return type is preferred. If it is not loaded, the runtime type of the
            // result is used instead, and null when the result is null.
            resultType = m.returnType();
        } catch (ClassNotLoadedException e) {
            resultType = result == null ? null : result.type();
        }
        return new ValueTypeHolder(result, resultType, name);
    }

    /** The method of that name whose parameters take the arguments, unboxing where needed. */
    private static Method chooseMethod(ReferenceType type, String name, List args, boolean staticOnly) {
        // One pass serves two rules. The first method in methodsByName order that takes the
        // arguments without boxing is returned at once. Otherwise the first one found that takes
        // them with boxing or unboxing is used. With both f(long) and f(int) and an int argument,
        // the earlier one in the list wins, since int also widens to long.
        List methods = type.methodsByName(name);
        Method found = null;
        for (int i = 0; i < methods.size(); i++) {
            Method m = (Method) methods.get(i);
            if (staticOnly && !m.isStatic()) {
                continue;
            }
            if (accepts(m, args, false)) {
                return m;
            }
            if (found == null && accepts(m, args, true)) {
                found = m;
            }
        }
        if (found == null) {
            throw new EvaluationError("No method " + name + " in " + type.name() + " takes "
                    + args.size() + " such arguments", null);
        }
        return found;
    }

    /**
     * The number of arguments must match exactly. Each argument must be assignable, a primitive
     * that widens, or, when convert is set, a box or unbox of the parameter type. A method whose
     * parameter types are not loaded is skipped.
     */
    private static boolean accepts(Method m, List args, boolean convert) {
        List types;
        try {
            types = m.argumentTypes();
        } catch (ClassNotLoadedException e) {
            return false;
        }
        if (types.size() != args.size()) {
            return false;
        }
        for (int i = 0; i < types.size(); i++) {
            Type t = (Type) types.get(i);
            Value v = (Value) args.get(i);
            Type vt = v == null ? null : v.type();
            if (isAssignable(t, vt, false, null)) {
                continue;
            }
            if (t instanceof PrimitiveType && v instanceof PrimitiveValue && widens(vt, t)) {
                continue;
            }
            if (convert && vt != null && isConvertible(t, vt, false, null)) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * The primitive types in widening order. The position of a name in this text serves as its
     * rank in widens, and cast also checks names against it.
     */
    private static final String WIDENING = "byte short char int long float double";

    /**
     * A char widens to int and above. Nothing but char widens to char. Otherwise a later rank
     * wins. For example, short to float is allowed because "float" comes after "short", while long
     * to int is not. Equal types also count as widening.
     */
    private static boolean widens(Type from, Type to) {
        if (from instanceof BooleanType || to instanceof BooleanType) {
            return false;
        }
        if (from instanceof CharType) {
            return WIDENING.indexOf(to.name()) >= WIDENING.indexOf("int");
        }
        if (to instanceof CharType) {
            return false;
        }
        return WIDENING.indexOf(to.name()) >= WIDENING.indexOf(from.name());
    }

    /**
     * Each argument is converted to the chosen parameter type before the call. For example, an
     * Integer holding 5 passed to a long parameter is unboxed to int 5 and then becomes long 5. An
     * int passed to Object is boxed. Null arguments pass as they are.
     */
    private static Value invoke(ObjectReference target, ReferenceType type, Method m, List args) {
        List actual = new ArrayList();
        try {
            List types = m.argumentTypes();
            for (int i = 0; i < args.size(); i++) {
                Value v = (Value) args.get(i);
                Type t = (Type) types.get(i);
                if (v != null && !isAssignable(t, v.type(), false, null)) {
                    // A primitive going to a primitive parameter skips boxing, so only
                    // convertPrimitive widens it.
                    if (!(t instanceof PrimitiveType && v instanceof PrimitiveValue)) {
                        v = convert(v, null);
                    }
                    if (t instanceof PrimitiveType && v instanceof PrimitiveValue) {
                        v = convertPrimitive((PrimitiveValue) v, (PrimitiveType) t);
                    }
                }
                actual.add(v);
            }
        } catch (ClassNotLoadedException e) {
            throw new EvaluationError("Class not loaded: " + e.className(), null);
        }
        // Invocation runs in the selected frame's thread. That thread must be suspended by an
        // event, or JDI throws IncompatibleThreadStateException.
        ThreadReference thread = frameInfo == null ? null : frameInfo.getThread();
        if (thread == null) {
            throw new EvaluationError("No thread to run " + m.name(), null);
        }
        try {
            if (target != null) {
                // INVOKE_SINGLE_THREADED resumes only this thread during the call, so the other
                // debuggee threads stay suspended. An instance call goes through the target, and a
                // static call through its class or interface.
                return target.invokeMethod(thread, m, actual, ObjectReference.INVOKE_SINGLE_THREADED);
            }
            if (type instanceof ClassType) {
                return ((ClassType) type).invokeMethod(thread, m, actual, ObjectReference.INVOKE_SINGLE_THREADED);
            }
            if (type instanceof InterfaceType) {
                return ((InterfaceType) type).invokeMethod(thread, m, actual, ObjectReference.INVOKE_SINGLE_THREADED);
            }
            throw new EvaluationError("Cannot call " + m.name(), null);
        } catch (InvocationException e) {
            // An exception thrown by the invoked code is carried with its type name, so evaluate
            // can hand the exception object back to the caller.
            throw new EvaluationError(e.exception().referenceType().name(), e.exception());
        } catch (IncompatibleThreadStateException e) {
            throw new EvaluationError("The thread is not suspended at a breakpoint", null);
        } catch (InvalidTypeException e) {
            throw new EvaluationError("Wrong argument types for " + m.name(), null);
        } catch (ClassNotLoadedException e) {
            throw new EvaluationError("Class not loaded: " + e.className(), null);
        }
    }

    // ---- operators ----

    private static ValueTypeHolder primitive(Value v) {
        // The value must not be null, because its type is read from it.
        return new ValueTypeHolder(v, v.type(), null);
    }

    private static boolean truth(Value v) {
        // Unboxing first lets a Boolean object stand where a condition is needed. Any other value
        // fails with its text.
        v = unbox(v);
        if (!(v instanceof BooleanValue)) {
            throw new EvaluationError("Not a boolean: " + valueText(v), null);
        }
        return ((BooleanValue) v).value();
    }

    private static PrimitiveValue number(Value v) {
        // Accepts any numeric primitive, char included, and refuses booleans, objects and null.
        if (!(v instanceof PrimitiveValue) || v instanceof BooleanValue) {
            throw new EvaluationError("Not a number: " + valueText(v), null);
        }
        return (PrimitiveValue) v;
    }

    private static boolean isFloating(PrimitiveValue p) {
        return p instanceof com.sun.jdi.FloatValue || p instanceof com.sun.jdi.DoubleValue;
    }

    /** Unary promotion: byte, short and char become int. */
    private static Value promote(PrimitiveValue p) {
        // Matches Java's unary promotion, so +(byte) 5 gives int 5. Long, float and double are
        // returned unchanged.
        if (p instanceof com.sun.jdi.ByteValue || p instanceof com.sun.jdi.ShortValue || p instanceof CharValue) {
            return vm.mirrorOf(p.intValue());
        }
        return p;
    }

    /**
     * Follows Java's binary numeric promotion: double if either side is double, else float, else
     * long, else int. The left operand is evaluated before the right one, and && and || stop
     * early.
     */
    static class BinaryNode extends Node {
        final String op;
        final Node left;
        final Node right;

        BinaryNode(String op, Node left, Node right) {
            this.op = op;
            this.left = left;
            this.right = right;
        }

        ValueTypeHolder eval() {
            if (op.equals("&&")) {
                return primitive(vm.mirrorOf(truth(left.eval().getValue()) && truth(right.eval().getValue())));
            }
            if (op.equals("||")) {
                return primitive(vm.mirrorOf(truth(left.eval().getValue()) || truth(right.eval().getValue())));
            }
            Value a = left.eval().getValue();
            Value b = right.eval().getValue();
            // Concatenation applies when either side is a String. The other side goes through
            // stringOf, which may run toString in the debuggee. For example, "x=" + 3 gives "x=3",
            // mirrored into the debuggee as a new string.
            if (op.equals("+") && (a instanceof StringReference || b instanceof StringReference)) {
                return primitive(vm.mirrorOf(stringOf(a) + stringOf(b)));
            }
            // == and != compare references unless both sides unbox to primitives. Two Integer
            // objects holding 1000 therefore compare by value here and give true. Mirrors of the
            // same debuggee object are equal.
            if ((op.equals("==") || op.equals("!=")) && !(unbox(a) instanceof PrimitiveValue && unbox(b) instanceof PrimitiveValue)) {
                boolean same = a == null ? b == null : a.equals(b);
                return primitive(vm.mirrorOf(op.equals("==") == same));
            }
            a = unbox(a);
            b = unbox(b);
            // Two booleans allow only the logical operators and equality. Ordering operators such
            // as < fail.
            if (a instanceof BooleanValue && b instanceof BooleanValue) {
                boolean x = ((BooleanValue) a).value();
                boolean y = ((BooleanValue) b).value();
                if (op.equals("&")) {
                    return primitive(vm.mirrorOf(x & y));
                } else if (op.equals("|")) {
                    return primitive(vm.mirrorOf(x | y));
                } else if (op.equals("^")) {
                    return primitive(vm.mirrorOf(x ^ y));
                } else if (op.equals("==")) {
                    return primitive(vm.mirrorOf(x == y));
                } else if (op.equals("!=")) {
                    return primitive(vm.mirrorOf(x != y));
                }
                throw new EvaluationError("Bad operands for " + op, null);
            }
            PrimitiveValue x = number(a);
            PrimitiveValue y = number(b);
            if (op.equals("<<") || op.equals(">>") || op.equals(">>>")) {
                if (isFloating(x) || isFloating(y)) {
                    throw new EvaluationError("Bad operands for " + op, null);
                }
                // The shift count comes from the right operand and the result type from the left
                // one, and Java masks the count. For example, an int 1 << 33 gives 2, while a long
                // 1L << 33 gives 8589934592.
                int n = (int) y.longValue();
                if (x instanceof com.sun.jdi.LongValue) {
                    long v = x.longValue();
                    return primitive(vm.mirrorOf(op.equals("<<") ? v << n : op.equals(">>") ? v >> n : v >>> n));
                }
                int v = x.intValue();
                return primitive(vm.mirrorOf(op.equals("<<") ? v << n : op.equals(">>") ? v >> n : v >>> n));
            }
            if (x instanceof com.sun.jdi.DoubleValue || y instanceof com.sun.jdi.DoubleValue) {
                return doubles(x.doubleValue(), y.doubleValue());
            }
            if (x instanceof com.sun.jdi.FloatValue || y instanceof com.sun.jdi.FloatValue) {
                // Float operands are computed in double, and the arithmetic results are rounded
                // back to float. Comparisons come back as booleans and are returned as they are.
                ValueTypeHolder d = doubles(x.floatValue(), y.floatValue());
                Value v = d.getValue();
                if (v instanceof com.sun.jdi.DoubleValue) {
                    return primitive(vm.mirrorOf((float) ((com.sun.jdi.DoubleValue) v).value()));
                }
                return d;
            }
            if (x instanceof com.sun.jdi.LongValue || y instanceof com.sun.jdi.LongValue) {
                return longs(x.longValue(), y.longValue(), false);
            }
            // Ints are computed in long and then cast back, so overflow wraps as in Java. For
            // example, 2147483647 + 1 gives -2147483648.
            return longs(x.intValue(), y.intValue(), true);
        }

        /**
         * Division by zero gives an infinity or NaN, as for Java doubles, with no error. Operators
         * that are not arithmetic fall through to compare. Double.compare sets the ordering, while
         * equality uses ==.
         */
        private ValueTypeHolder doubles(double x, double y) {
            if (op.equals("+")) {
                return primitive(vm.mirrorOf(x + y));
            } else if (op.equals("-")) {
                return primitive(vm.mirrorOf(x - y));
            } else if (op.equals("*")) {
                return primitive(vm.mirrorOf(x * y));
            } else if (op.equals("/")) {
                return primitive(vm.mirrorOf(x / y));
            } else if (op.equals("%")) {
                return primitive(vm.mirrorOf(x % y));
            }
            return compare(Double.compare(x, y), x == y);
        }

        /**
         * asInt decides whether the result is narrowed back to int. Integer division or remainder
         * by zero fails with Java's ArithmeticException text.
         */
        private ValueTypeHolder longs(long x, long y, boolean asInt) {
            long r;
            if (op.equals("+")) {
                r = x + y;
            } else if (op.equals("-")) {
                r = x - y;
            } else if (op.equals("*")) {
                r = x * y;
            } else if (op.equals("/") || op.equals("%")) {
                if (y == 0) {
                    throw new EvaluationError("ArithmeticException: / by zero", null);
                }
                r = op.equals("/") ? x / y : x % y;
            } else if (op.equals("&")) {
                r = x & y;
            } else if (op.equals("|")) {
                r = x | y;
            } else if (op.equals("^")) {
                r = x ^ y;
            } else {
                return compare(Long.compare(x, y), x == y);
            }
            return primitive(asInt ? vm.mirrorOf((int) r) : vm.mirrorOf(r));
        }

        /**
         * c is the sign from a compare method, and equal is kept apart so that doubles can use ==
         * for equality. Any operator that is not a comparison, such as a shift left over from bad
         * operands, fails here.
         */
        private ValueTypeHolder compare(int c, boolean equal) {
            boolean r;
            if (op.equals("<")) {
                r = c < 0;
            } else if (op.equals(">")) {
                r = c > 0;
            } else if (op.equals("<=")) {
                r = c <= 0;
            } else if (op.equals(">=")) {
                r = c >= 0;
            } else if (op.equals("==")) {
                r = equal;
            } else if (op.equals("!=")) {
                r = !equal;
            } else {
                throw new EvaluationError("Bad operands for " + op, null);
            }
            return primitive(vm.mirrorOf(r));
        }
    }

    /** The text String.valueOf gives: toString is run in the debuggee for objects. */
    private static String stringOf(Value v) {
        // A char becomes its character, not its code, and strings give their own text. For any
        // other object, toString runs in the debuggee, so a selected thread is needed.
        if (v == null) {
            return "null";
        }
        if (v instanceof StringReference) {
            return ((StringReference) v).value();
        }
        if (v instanceof CharValue) {
            return String.valueOf(((CharValue) v).value());
        }
        if (v instanceof PrimitiveValue) {
            return v.toString();
        }
        ObjectReference o = (ObjectReference) v;
        Method m = chooseMethod(o.referenceType(), "toString", new ArrayList(), false);
        Value s = invoke(o, o.referenceType(), m, new ArrayList());
        return s == null ? "null" : ((StringReference) s).value();
    }

    /**
     * JDI gives no direct way to get a primitive type by name here. So a sample value of that type
     * is mirrored and its type is taken. Any other name gives null.
     */
    private static PrimitiveType primitiveType(String name) {
        String[] names = {"boolean", "byte", "char", "short", "int", "long", "float", "double"};
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                Value v = sample(name);
                return (PrimitiveType) v.type();
            }
        }
        return null;
    }

    /**
     * Only the type of the value matters. The values themselves are never used.
     */
    private static Value sample(String name) {
        if (name.equals("boolean")) {
            return vm.mirrorOf(false);
        } else if (name.equals("byte")) {
            return vm.mirrorOf((byte) 0);
        } else if (name.equals("char")) {
            return vm.mirrorOf('0');
        } else if (name.equals("short")) {
            return vm.mirrorOf((short) 0);
        } else if (name.equals("int")) {
            return vm.mirrorOf(0);
        } else if (name.equals("long")) {
            return vm.mirrorOf(0L);
        } else if (name.equals("float")) {
            return vm.mirrorOf(0f);
        }
        return vm.mirrorOf(0d);
    }

    /** A cast: a primitive conversion, or a reference cast checked against the value's class. */
    private static ValueTypeHolder cast(String typeName, ValueTypeHolder operand) {
        // The primitive path unboxes the operand and converts it as a Java cast does. For example,
        // (int) 3.9 gives 3 and (char) 65 gives 'A'. A boolean cast to a number, or a number cast
        // to boolean, fails.
        if (vm != null && (typeName.equals("boolean") || WIDENING.indexOf(typeName) >= 0) && typeName.indexOf(' ') < 0) {
            PrimitiveType t = primitiveType(typeName);
            Value v = unbox(operand.getValue());
            if (!(v instanceof PrimitiveValue)) {
                throw new EvaluationError("Cannot cast " + valueText(v) + " to " + typeName, null);
            }
            Value r = convertPrimitive((PrimitiveValue) v, t);
            if (r == null) {
                throw new EvaluationError("Cannot cast " + valueText(v) + " to " + typeName, null);
            }
            return primitive(r);
        }
        ReferenceType t = findType(typeName);
        if (t == null) {
            throw new EvaluationError("Unknown type " + typeName, null);
        }
        Value v = operand.getValue();
        // A primitive cast to a reference type is boxed first, so (Object) 5 gives an Integer.
        if (v instanceof PrimitiveValue) {
            v = box((PrimitiveValue) v);
        }
        // The check is against the runtime type of the value. A null value passes any reference
        // cast. The value itself is not changed, and only its reported type becomes the cast type.
        if (v != null && !isAssignable(t, v.type(), true, null)) {
            throw new EvaluationError("ClassCastException: " + typeNameOf(v.type(), null) + " to " + t.name(), null);
        }
        return new ValueTypeHolder(v, t, null);
    }
}
